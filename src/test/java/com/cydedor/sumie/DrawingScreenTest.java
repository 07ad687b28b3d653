/*
 * Drives the drawing screen under Robolectric with native graphics, so strokes really ink the
 * canvas bitmap and pixels can be counted. Each test first calls start, which fills the activity
 * field that click, background, stroke, thickness and pickRed all read. stroke and thickness work
 * as a pair to measure pen width: one drags a line at y, the other counts non-white pixels in one
 * column across it. The DecodingMedia shadow lets picked images reach the canvas, and
 * restoreLocale undoes the default locale that two tests set.
 */
package com.cydedor.sumie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.After;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DrawingScreenTest.DecodingMedia.class)
public class DrawingScreenTest {
	/** The host decodes the picked image as Android does, where Robolectric hands back a blank one. */
	@Implements(MediaStore.Images.Media.class)
	public static class DecodingMedia {
		@Implementation
		protected static Bitmap getBitmap(final ContentResolver resolver, final Uri uri) throws IOException {
			// Reads whatever bytes the test registered for this uri through the resolver; pickRed
			// registers a PNG there.
			return BitmapFactory.decodeStream(resolver.openInputStream(uri));
		}
	}

	/**
	 * Read when the class loads, before any test changes the locale, so restoreLocale can put the
	 * host's default back after each test.
	 */
	private static final Locale DEFAULT_LOCALE = Locale.getDefault();
	private MainActivity activity;

	@After
	public void restoreLocale() {
		Locale.setDefault(DEFAULT_LOCALE);
	}

	private MainActivity start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		return activity;
	}

	/**
	 * Makes the package manager report a package the app checks for. Tests call it before start,
	 * and the picker then shows its coloured icon instead of the grey one.
	 */
	private void installBrowser() {
		PackageInfo browser = new PackageInfo();
		browser.packageName = "info.mocashamo.webbrowser";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.installPackage(browser);
	}

	/**
	 * Idles the main looper after the click, so work the click posted to the main thread has run
	 * before the assertions.
	 */
	private void click(final int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Gives the drawable resource id the background was created from, so it can be compared with
	 * R.drawable values.
	 */
	private int background(final int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Drags a horizontal stroke across MyView at y, in steps small enough not to thin it. */
	private void stroke(final int y) {
		// Every event uses the same time t. After the down at x 20, the moves go from 25 to 300 in
		// 5-pixel steps, 56 events, then the up at 300.
		long t = SystemClock.uptimeMillis();
		activity.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		for (int x = 25; x <= 300; x += 5) {
			activity.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		activity.drawingView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
	}

	/** The inked pixels in column 280 within 40 of y: the stroke's width there. */
	private int thickness(final int y) {
		// Samples rows y-40 to y+40, 81 pixels, at x 280, near the stroke's end where the width
		// has grown. Any pixel not exactly white counts, so blurred edges add to the width.
		Bitmap bitmap = activity.drawingView.getBitmap();
		int inked = 0;
		for (int row = y - 40; row <= y + 40; row++) {
			if (bitmap.getPixel(280, row) != Color.WHITE) {
				inked++;
			}
		}
		return inked;
	}

	@Test
	public void startPlacesControlsOnTheDesignGridAndLoadsAdMobOutsideJapan() {
		// The US locale shows the ad view and leaves the bottom web view unloaded; the Japan test
		// checks the reverse.
		Locale.setDefault(Locale.US);
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		RelativeLayout.LayoutParams save = (RelativeLayout.LayoutParams) activity.findViewById(R.id.save).getLayoutParams();
		// The display is 320x470: design x 430 is 143 pixels, design y 470 is 345.
		assertEquals(143, save.leftMargin);
		assertEquals(21, save.width);
		assertEquals(47, save.height);
		assertEquals(345, ((RelativeLayout.LayoutParams) activity.menuLayout.getLayoutParams()).topMargin);
		// A plain name means an unselected pen, suffix 2 a selected pen and suffix 3 a selected,
		// thick pen, as the pen tests show.
		assertEquals(R.drawable.c_black2, background(R.id.e_1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.webview).getVisibility());
		// Outside Japan the bottom web view gets no URL, yet the ad_sumie_72 view still loads its
		// URL.
		assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.ad_sumie_72_url),
				shadowOf((WebView) activity.findViewById(R.id.ad_sumie_72)).getLastLoadedUrl());
	}

	@Test
	public void drawingAStrokeInksTheBitmapWithAWidthGrowingToTheMaximum() {
		start();
		// Uses a fresh canvas and the default seek bar, so the maximum is the default one.
		stroke(200);
		int width = thickness(200);
		// 20, the default maximum, plus the blur's edge: far above the starting 2
		assertTrue("width " + width, width > 20 && width < 32);
	}

	@Test
	public void penButtonsSetColourAndHighlightAndTheSelectedPenTogglesThickness() {
		start();
		// Clicking the pen that is already selected switches it to thick: c_black3, and the seek
		// bar jumps to 50.
		click(R.id.e_1);
		assertEquals(R.drawable.c_black3, background(R.id.e_1));
		assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
		stroke(100);
		// A second click on the same pen switches it back to thin, so the stroke at 100 is thick
		// and the one at 300 is thin.
		click(R.id.e_1);
		assertEquals(R.drawable.c_black2, background(R.id.e_1));
		stroke(300);
		assertTrue("thick " + thickness(100), thickness(100) > 45);
		assertTrue("thin " + thickness(300), thickness(300) < 24);
		click(R.id.e_3);
		assertEquals(R.drawable.c_red2, background(R.id.e_3));
		assertEquals(R.drawable.c_black, background(R.id.e_1));
		// The red pen carries the same 0x88 alpha as the first pen.
		assertEquals(Color.parseColor("#88ff4444"), activity.drawingView.getColor());
	}

	@Test
	public void brushSizeSeekbarSetsTheMaximumWidth() {
		installBrowser();
		start();
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(40);
		stroke(200);
		assertTrue("width " + thickness(200), thickness(200) > 44 && thickness(200) < 54);
	}

	@Test
	public void undoRestoresTheStateBeforeTheLastStrokeAndKeepsOneLevel() {
		// The clear button undoes only the last stroke. After the stroke at 300 goes, a second
		// click still leaves the one at 100, so only one earlier state is kept.
		start();
		stroke(100);
		stroke(300);
		click(R.id.clear);
		assertTrue(thickness(100) > 0);
		assertEquals(0, thickness(300));
		click(R.id.clear);
		assertTrue(thickness(100) > 0);
	}

	@Test
	public void backButtonAndMenuItemClearTheCanvas() {
		start();
		stroke(200);
		// A thickness of 0 means the column near y is all white again, so the whole stroke is
		// gone.
		click(R.id.back);
		assertEquals(0, thickness(200));
		stroke(200);
		shadowOf(activity).clickMenuItem(R.id.menu2);
		assertEquals(0, thickness(200));
	}

	@Test
	public void sizeViewScalesEachDesignDimensionButLeavesFillParentAlone() {
		start();
		View view = activity.findViewById(R.id.dx);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(33, 44);
		view.setLayoutParams(params);
		// The display is 320x470, so heights scale by 470/640 (320 becomes 235) and widths by
		// 320/960 (480 becomes 160). FILL_PARENT leaves the old width of 33 in place instead of
		// writing -1.
		AdLayoutUtils.sizeView(activity, view, ViewGroup.LayoutParams.FILL_PARENT, 320);
		assertEquals(33, params.width);
		assertEquals(235, params.height);
		AdLayoutUtils.sizeView(activity, view, 480, ViewGroup.LayoutParams.FILL_PARENT);
		assertEquals(160, params.width);
		assertEquals(235, params.height);
		// placeView scales the position with the same factors, so (480, 320) lands at left 160 and
		// top 235.
		AdLayoutUtils.placeView(activity, view, 480, 320);
		assertEquals(160, params.leftMargin);
		assertEquals(235, params.topMargin);
	}

	@Test
	public void saveWritesARegisteredPngAndWithoutStorageShowsTheAlert() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		// The save goes to a folder named after the package on external storage. Both the toast
		// (the path, then save_ok) and the media insert's _data column carry the file's path.
		click(R.id.save);
		File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getPackageName()).listFiles();
		assertEquals(1, saved.length);
		byte[] png = Files.readAllBytes(saved[0].toPath());
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
		assertEquals(saved[0].getPath() + activity.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(saved[0].getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString("_data"));
		saved[0].delete();
		// menu3 saves again, so the folder is back to exactly one file after the delete.
		shadowOf(activity).clickMenuItem(R.id.menu3);
		assertEquals(1, saved[0].getParentFile().listFiles().length);

		// With storage unmounted, save writes nothing and shows the no_sdcard alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(R.id.save);
		assertEquals(activity.getString(R.string.no_sdcard),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSaveThatCannotWriteSaysSoAndNeitherRegistersNorSharesTheFile() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		// A plain file where the picture folder goes: the PNG can't be written.
		assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getPackageName()).createNewFile());
		click(R.id.save);
		assertEquals(activity.getString(R.string.save_ng), ShadowToast.getTextOfLatestToast());
		// After the failed save, share neither inserts media nor starts any activity.
		click(R.id.share);
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Answers the started pick with a red w x h image; returns where it lands in the canvas:
	 * left, width, top, height.
	 */
	private int[] pickRed(final int w, final int h) {
		// Takes the pick request started by the last load click or menu item, so one must be
		// started before each call.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://picked/" + w + "x" + h);
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(getMainLooper()).idle();
		Bitmap canvas = activity.drawingView.getBitmap();
		// -1 marks "not found yet" for left and top. Only exact Color.RED pixels count, so blended
		// edges are left out, and the counts are all red pixels on the line, not just one run.
		int[] place = {-1, 0, -1, 0};
		for (int x = 0; x < canvas.getWidth(); x++) {
			// The middle row gives the left edge and width; the middle column below gives the top
			// and height.
			if (canvas.getPixel(x, canvas.getHeight() / 2) == Color.RED) {
				place[0] = place[0] < 0 ? x : place[0];
				place[1]++;
			}
		}
		for (int y = 0; y < canvas.getHeight(); y++) {
			if (canvas.getPixel(canvas.getWidth() / 2, y) == Color.RED) {
				place[2] = place[2] < 0 ? y : place[2];
				place[3]++;
			}
		}
		return place;
	}

	@Test
	public void loadFitsThePickedImageToATallDisplayAndCentresIt() {
		start();
		click(R.id.load);
		// wide: fitted to the width, 320x160, centred in the 320x470 canvas
		assertArrayEquals(new int[] {0, 320, 155, 160}, pickRed(160, 80));
		// menu4 starts the same image pick as the load button.
		shadowOf(activity).clickMenuItem(R.id.menu4);
		// tall: fitted to the height
		assertArrayEquals(new int[] {66, 188, 0, 470}, pickRed(94, 235));
		// Fitted to the height 470, this 160x200 image would be 376 wide, over 320. It scales by 2
		// instead, to 320x400, and the top is (470-400)/2 = 35.
		click(R.id.load);
		// tall, but too wide once fitted to the height: fitted to the width
		assertArrayEquals(new int[] {0, 320, 35, 400}, pickRed(160, 200));
	}

	@Test
	@Config(qualifiers = "land")
	public void loadFitsThePickedImageToAWideDisplay() {
		// The land qualifier makes the display 470x320, the portrait test's sizes swapped, so the
		// cases mirror that test.
		start();
		click(R.id.load);
		// tall: fitted to the height, 160x320, centred in the 470x320 canvas
		assertArrayEquals(new int[] {155, 160, 0, 320}, pickRed(80, 160));
		click(R.id.load);
		// wide: fitted to the width
		assertArrayEquals(new int[] {0, 470, 80, 160}, pickRed(235, 80));
		// Fitted to the width 470, this 200x160 image would be 376 tall, over 320. It scales by 2
		// instead, to 400x320, and the left is (470-400)/2 = 35.
		click(R.id.load);
		// wide, but too tall once fitted to the width: fitted to the height
		assertArrayEquals(new int[] {35, 400, 0, 320}, pickRed(200, 160));
	}

	@Test
	public void shareButtonAndMenuItemSendTheSavedPngThroughAChooser() {
		// Storage is mounted because the shared stream must be a PNG file that exists on it, as
		// the last check in the loop requires.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		for (Runnable share : new Runnable[] {() -> click(R.id.share),
				() -> shadowOf(activity).clickMenuItem(R.id.menu5)}) {
			share.run();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/png", send.getType());
			assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
		}
	}

	@Test
	public void dxButtonAndMenuItemOpenTheDxStorePage() {
		start();
		click(R.id.dx);
		shadowOf(activity).clickMenuItem(R.id.menu6);
		// Reads the two started intents in order, the button's first and then the menu item's.
		// Each must view a store details page whose id ends in .dx.
		for (int i = 0; i < 2; i++) {
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertTrue(open.getDataString(), open.getDataString().matches("https://market.android.com/details\\?id=.*\\.dx"));
		}
	}

	@Test
	public void pickerWithTheBrowserInstalledSetsTheChosenColour() {
		installBrowser();
		start();
		assertEquals(R.drawable.i_picker, background(R.id.picker));
		click(R.id.picker);
		Dialog picker = ShadowDialog.getLatestDialog();
		// The dialog's first child is its layout. In it, child 0 is the preview, 1 to 3 are the
		// red, green and blue bars, and 4 is OK. Red is set to 255 and blue to 128, and green
		// stays at the pen's 0.
		ViewGroup views = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((SeekBar) views.getChildAt(1)).setProgress(255);
		((SeekBar) views.getChildAt(3)).setProgress(128);
		// OK reports the colour to the activity and dismisses the dialog.
		views.getChildAt(4).performClick();
		assertFalse(picker.isShowing());
		// The first pen's alpha 0x88 stays.
		assertEquals(Color.argb(0x88, 255, 0, 128), activity.drawingView.getColor());
		// Once a colour comes from the picker, the first pen's button no longer shows as selected.
		assertEquals(R.drawable.c_black, background(R.id.e_1));
	}

	@Test
	public void pickerAndSeekbarWithoutTheBrowserPromptToOpenTheStore() {
		start();
		assertEquals(R.drawable.i_picker_gray, background(R.id.picker));
		SeekBar seekBar = activity.findViewById(R.id.seekbar);
		long t = SystemClock.uptimeMillis();
		AlertDialog last = null;
		// The picker click and a seek bar touch each open their own prompt, which assertNotSame
		// checks against the previous one. Its positive button starts a market-scheme intent.
		for (Runnable touch : new Runnable[] {() -> click(R.id.picker),
				() -> seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0))}) {
			touch.run();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(last, prompt);
			assertEquals(activity.getString(R.string.collaboration), shadowOf(prompt).getMessage().toString());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
			last = prompt;
		}
		// A device without a store app: OK does nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.picker);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The seek bar is touched at (10, 5) rather than clicked, as in the loop above.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void menuColourListSelectsThePenAndTogglesItsThickness() {
		start();
		// menu1 lists the pens, and item 2 is red, the e_3 button.
		shadowOf(activity).clickMenuItem(R.id.menu1);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.pen_red), list.getItems()[2].toString());
		list.clickOnItem(2);
		assertEquals(R.drawable.c_red2, background(R.id.e_3));
		assertEquals(R.drawable.c_black, background(R.id.e_1));
		assertEquals(Color.parseColor("#88ff4444"), activity.drawingView.getColor());
		shadowOf(activity).clickMenuItem(R.id.menu1);
		// Choosing the already selected red pen again makes it thick: c_red3 and a strokeWidth of
		// 30.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(R.drawable.c_red3, background(R.id.e_3));
		assertEquals(30, activity.strokeWidth);
	}

	@Test
	public void onOffButtonHidesAndShowsBothMenusAndMovesItself() {
		start();
		View onOff = activity.findViewById(R.id.onoff);
		// Hiding moves the button down to a top of 434 and shows the up icon; showing puts it back
		// at 309 with the down icon.
		click(R.id.onoff);
		assertEquals(View.INVISIBLE, activity.menuLayout.getVisibility());
		assertEquals(View.INVISIBLE, activity.menuTopLayout.getVisibility());
		assertEquals(434, ((RelativeLayout.LayoutParams) onOff.getLayoutParams()).topMargin);
		assertEquals(R.drawable.up, background(R.id.onoff));
		click(R.id.onoff);
		assertEquals(View.VISIBLE, activity.menuLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.menuTopLayout.getVisibility());
		assertEquals(309, ((RelativeLayout.LayoutParams) onOff.getLayoutParams()).topMargin);
		assertEquals(R.drawable.down, background(R.id.onoff));
	}

	@Test
	public void backKeyAsksBeforeFinishing() {
		start();
		// Each back key shows the end_check prompt. The negative button leaves the activity
		// running, and the positive one finishes it, so only the end of the loop sees isFinishing
		// true.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.end_check), shadowOf(confirm).getMessage().toString());
			assertFalse(activity.isFinishing());
			confirm.getButton(button).performClick();
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void galleryButtonOpensTheGalleryScreen() {
		start();
		// The wv button starts WebViewActivity.
		click(R.id.wv);
		assertEquals(WebViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inJapanTheAdWebViewLoadsAndBothAdsOpenOnlyImageLinksOutside() {
		Locale.setDefault(Locale.JAPAN);
		start();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// In Japan both web views load about:blank and become visible, while the ad view is
		// hidden.
		for (int id : new int[] {R.id.webview, R.id.ad_sumie_72}) {
			WebView ad = activity.findViewById(id);
			assertEquals(View.VISIBLE, ad.getVisibility());
			assertEquals("about:blank", shadowOf(ad).getLastLoadedUrl());
			WebViewClient client = shadowOf(ad).getWebViewClient();
			// A plain link is left to the web view, which returns false and starts nothing.
			assertFalse(client.shouldOverrideUrlLoading(ad, "http://localhost/next"));
			assertNull(shadowOf(activity).getNextStartedActivity());
			// Once the hit test reports a link on an image, the same client returns true and opens
			// the URL outside in a viewing intent.
			shadowOf(ad).setHitTestResult(ShadowWebView.createHitTestResult(
					WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://localhost/a.png"));
			assertTrue(client.shouldOverrideUrlLoading(ad, "http://localhost/offer"));
			assertEquals("http://localhost/offer", shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}
}
