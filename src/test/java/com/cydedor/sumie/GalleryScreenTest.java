/*
 * Tests the gallery screen by calling its WebView client and chrome client directly, as a loading
 * page would. Before each test, start opens the activity, stores a uuid so that page loads skip
 * device registration, and keeps the web view and its client for the helpers. lastLoaded reads the
 * last URL or javascript: call put into the page. top reads a view's top margin, where 3 marks the
 * raised tab and 14 the others.
 */
package com.cydedor.sumie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {
	/**
	 * The URL the activity loads at start; the callback calls below also pass it as the page's
	 * URL.
	 */
	private static final String GALLERY = "http://localhost:8765/Galleries/f";
	private WebViewActivity activity;
	private WebView page;
	private WebViewClient client;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(WebViewActivity.class);
		// A registered device, so that no page load here posts to the server.
		activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("uuid", "device-1").commit();
		page = activity.webView;
		client = shadowOf(page).getWebViewClient();
	}

	private String lastLoaded() {
		return shadowOf(page).getLastLoadedUrl();
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	private int top(final int id) {
		return ((RelativeLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).topMargin;
	}

	private void click(final int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void startLoadsTheGalleryWithOneProgressDialogPerPageLoad() {
		assertEquals(GALLERY, lastLoaded());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// On the 320x470 display, design (10, 5) is (3, 3) and design (100, 20) is (33, 14).
		assertEquals(3, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.all).getLayoutParams()).leftMargin);
		assertEquals(3, top(R.id.all));
		assertEquals(33, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.good).getLayoutParams()).leftMargin);
		assertEquals(14, top(R.id.good));

		// A second onPageStarted while the dialog is showing reuses it rather than stacking
		// another. Finishing or an error dismisses it, and the next start then makes a new one.
		client.onPageStarted(page, GALLERY, null);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		client.onPageStarted(page, GALLERY, null);
		assertSame(progress, ShadowDialog.getLatestDialog());
		client.onPageFinished(page, GALLERY);
		assertFalse(progress.isShowing());

		client.onPageStarted(page, GALLERY, null);
		Dialog next = ShadowDialog.getLatestDialog();
		assertNotSame(progress, next);
		// A load error also shows the "err!" toast.
		client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", GALLERY);
		assertFalse(next.isShowing());
		assertEquals("err!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsCallTheirGalleryToastAndRaiseTheChosenTab() {
		// The three arrays line up by index: each tab, the JavaScript call it loads and its toast.
		int[] tabs = {R.id.all, R.id.good, R.id.pickup};
		String[] calls = {"showGallery()", "goodGallery()", "pickupGallery()"};
		int[] toasts = {R.string.webview_all, R.string.webview_good, R.string.webview_pickup};
		for (int i = 0; i < tabs.length; i++) {
			click(tabs[i]);
			assertEquals("javascript:" + calls[i] + ";", lastLoaded());
			assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			for (int tab : new int[] {R.id.all, R.id.good, R.id.pickup, R.id.search}) {
				// Only the clicked tab is raised to 3; every other tab, search included, sits at
				// 14.
				assertEquals(tab == tabs[i] ? 3 : 14, top(tab));
			}
		}
	}

	@Test
	public void searchPassesTheEscapedTypeAndKeywordAndCancelOnlyCloses() {
		click(R.id.search);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.eKeyName)).setText("comment");
		((EditText) search.findViewById(R.id.eKeyword)).setText("it's a \\ line\n");
		search.findViewById(R.id.buttonOK).performClick();
		// The keyword is put in single quotes with ' escaped as \', \ as \\ and a newline as \n,
		// so the typed text cannot end the JavaScript string early.
		assertEquals("javascript:showGallery('comment', 'it\\'s a \\\\ line\\n');", lastLoaded());
		assertEquals(activity.getString(R.string.search_detail), ShadowToast.getTextOfLatestToast());
		assertFalse(search.isShowing());
		// A search raises the search tab and lowers the others.
		assertEquals(3, top(R.id.search));
		assertEquals(14, top(R.id.all));

		click(R.id.search);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.findViewById(R.id.buttonCancel).performClick();
		assertFalse(cancelled.isShowing());
		// Cancel loads nothing, so the last call is still the earlier search.
		assertEquals("javascript:showGallery('comment', 'it\\'s a \\\\ line\\n');", lastLoaded());
	}

	@Test
	public void deleteLinkAsksFirstAndIgnoresANonNumericId() {
		assertTrue(client.shouldOverrideUrlLoading(page, "batu://12"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_q), shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertEquals(GALLERY, lastLoaded());

		client.shouldOverrideUrlLoading(page, "batu://12");
		ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The positive button loads deleteGallery with the id quoted as a string.
		assertEquals("javascript:deleteGallery('12');", lastLoaded());

		// A non-numeric id is still consumed but opens no prompt: the latest dialog is the old
		// one.
		assertTrue(client.shouldOverrideUrlLoading(page, "batu://abc"));
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void marketLinksOpenAtMostOnceASecondAndOtherSchemesAreNotLoaded() {
		// The host has been up for a while.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		String market = "market://details?id=com.example.app";
		assertTrue(client.shouldOverrideUrlLoading(page, market));
		assertEquals(market, nextStarted().getDataString());
		ShadowSystemClock.advanceBy(Duration.ofMillis(500));
		// Only 500 ms have passed, so the link is consumed but nothing starts.
		assertTrue(client.shouldOverrideUrlLoading(page, market));
		assertNull(nextStarted());
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		// This is 1100 ms after the last link that opened but only 600 ms after the ignored one,
		// so the gap is counted from the last link that opened.
		client.shouldOverrideUrlLoading(page, market);
		assertEquals(market, nextStarted().getDataString());

		assertTrue(client.shouldOverrideUrlLoading(page, "intent://scan"));
		assertNull(nextStarted());
		assertFalse(client.shouldOverrideUrlLoading(page, GALLERY));
		assertFalse(client.shouldOverrideUrlLoading(page, "https://localhost/"));

		// A device without a store app: the link does nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		// Two seconds clears the one-second window, so the link really tries to start, and then it
		// finds no store app.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		assertTrue(client.shouldOverrideUrlLoading(page, market));
	}

	@Test
	public void javaScriptAlertShowsAsAToast() {
		boolean[] confirmed = {false};
		// The receiver records getResult when the result is finished, so true means the alert
		// confirmed it rather than cancelled it.
		JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
		assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, GALLERY, "Deleted", result));
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(confirmed[0]);
	}
}
