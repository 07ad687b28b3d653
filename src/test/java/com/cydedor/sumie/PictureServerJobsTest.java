/*
 * Checks the submit and device-registration jobs of the drawing and gallery screens against a
 * PictureServer on the port from mpict_url, over real HTTP. Results reach the UI only when the
 * main looper runs, so waitFor idles it and sleeps in 50 ms steps until a condition holds, then
 * asserts it. Storage is mounted before each test, and the server is stopped after any test that
 * started one. fillSendDialog drives the send dialog the same way in every submit test, apart from
 * the code it types.
 */
package com.cydedor.sumie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import pictureserver.PictureServer;

/** The jobs that talk to the picture server, against its stand-in over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class PictureServerJobsTest {
	/**
	 * Stays null in tests that start no server; the failed-upload test relies on nothing
	 * listening.
	 */
	private PictureServer server;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the stand-in where mpict_url points. */
	private void startServer(final Activity activity) throws IOException {
		// Takes only the port from mpict_url, so the app's own requests reach this server.
		server = new PictureServer(Uri.parse(activity.getString(R.string.mpict_url)).getPort());
		server.start();
	}

	private static SharedPreferences prefs(final Activity activity) {
		return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	}

	/** Runs the main looper, as the host does while the network answers, until done holds. */
	private static void waitFor(final BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of about 50 ms, roughly 20 s. The final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean toasted(final Activity activity, final int message) {
		return activity.getString(message).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Opens the send dialog, types the comment and the code (the shown one when code is null). */
	private static Dialog fillSendDialog(final MainActivity activity, final String code) {
		activity.findViewById(R.id.send).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The code shown in tPass, trimmed; typing it back passes the check, and any other text
		// such as "wrong" fails it.
		String shown = ((TextView) dialog.findViewById(R.id.tPass)).getText().toString().trim();
		((EditText) dialog.findViewById(R.id.ePassword)).setText(code == null ? shown : code);
		((EditText) dialog.findViewById(R.id.eComment)).setText("an old pond");
		dialog.findViewById(R.id.buttonOK).performClick();
		return dialog;
	}

	private static File[] savedPictures(final Activity activity) {
		File[] saved = new File(Environment.getExternalStorageDirectory(), activity.getPackageName()).listFiles();
		// listFiles gives null when the folder does not exist, which here counts as no saved
		// pictures.
		return saved == null ? new File[0] : saved;
	}

	@Test
	public void submitPostsTheDrawingWithTheNameAndCommentAndCloses() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		prefs(activity).edit().putString("name", "Basho").commit();
		startServer(activity);
		// Opens the dialog once to see the saved name already filled in; fillSendDialog then opens
		// it again.
		activity.findViewById(R.id.send).performClick();
		assertEquals("Basho", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eName)).getText().toString());
		Dialog dialog = fillSendDialog(activity, null);
		ProgressDialog progress = activity.progressDialog;
		assertTrue(progress.isShowing());
		waitFor(() -> toasted(activity, R.string.contribution_ok));

		PictureServer.Picture picture = server.pictures.get(0);
		assertEquals("Basho", picture.fields.get("name"));
		assertEquals("an old pond", picture.fields.get("comment"));
		assertEquals(activity.getPackageName(), picture.fields.get("packageName"));
		assertEquals(prefs(activity).getString("uuid", ""), picture.fields.get("uuid"));
		// The upload's first four bytes are the PNG signature.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(picture.png, 4));
		// A successful submit leaves no saved picture on storage, and it clears the progress
		// dialog, the send dialog and the sendDialog field.
		assertEquals(0, savedPictures(activity).length);
		assertFalse(progress.isShowing());
		assertFalse(dialog.isShowing());
		assertNull(activity.sendDialog);
	}

	@Test
	public void aWrongCodeKeepsTheDialogOpenAndSubmitsNothing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Dialog dialog = fillSendDialog(activity, "wrong");
		assertTrue(toasted(activity, R.string.no_password));
		assertTrue(dialog.isShowing());
		// With a wrong code no progress dialog is ever made, so nothing was sent.
		assertNull(activity.progressDialog);
	}

	@Test
	public void aFailedUploadSaysSoAndKeepsTheDialogOpen() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// No server is started here, so the upload fails and the toast is contribution_ng.
		Dialog dialog = fillSendDialog(activity, null);
		ProgressDialog progress = activity.progressDialog;
		waitFor(() -> toasted(activity, R.string.contribution_ng));
		assertFalse(progress.isShowing());
		assertTrue(dialog.isShowing());
		assertEquals(0, savedPictures(activity).length);
	}

	@Test
	public void aSubmitWithoutStorageEndsTheProgressAndKeepsTheDialogOpen() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Storage is unmounted after start, so the submit begins and its progress must still end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Dialog dialog = fillSendDialog(activity, null);
		ProgressDialog progress = activity.progressDialog;
		waitFor(() -> !progress.isShowing());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void pageLoadGivesThePageTheDeviceIdAndRegistersTheDeviceOnce() throws Exception {
		WebViewActivity gallery = Robolectric.setupActivity(WebViewActivity.class);
		startServer(gallery);
		WebView page = gallery.webView;
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The first page finish makes a uuid, stores it, passes it to the page through setUserId
		// and registers the device with the server.
		client.onPageFinished(page, page.getUrl());
		String uuid = prefs(gallery).getString("uuid", "");
		assertFalse(uuid.isEmpty());
		assertEquals("javascript:setUserId('" + uuid + "');", shadowOf(page).getLastLoadedUrl());
		waitFor(() -> server.devices.containsKey(uuid));
		assertEquals(gallery.getPackageName(), server.devices.get(uuid).get("packageName"));

		server.devices.clear();
		// A second finish reuses the stored uuid and registers nothing: after half a second and a
		// looper run, the cleared device map is still empty.
		client.onPageFinished(page, page.getUrl());
		assertEquals("javascript:setUserId('" + uuid + "');", shadowOf(page).getLastLoadedUrl());
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertTrue(server.devices.isEmpty());
	}
}
