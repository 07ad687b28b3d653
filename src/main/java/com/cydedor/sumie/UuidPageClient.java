/*
 * Extends the gallery page client so that, after each page load, the page receives the device id
 * through setUserId. The id is read from the same "uuid" preference that UploadHandler uses. On
 * first use a random one is generated and stored, and registerDevice is called that one time.
 */
package com.cydedor.sumie;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.UUID;

final class UuidPageClient extends PageLoadClient {
	final WebViewActivity activity;

	UuidPageClient(final WebViewActivity activity, final WebView webView) {
		super(activity, webView);
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		// Calling super first dismisses the loading spinner before the extra script runs.
		super.onPageFinished(view, url);
		final SharedPreferences prefs = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", "");
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("uuid", uuid);
			editor.commit();
			activity.registerDevice();
		}
		// A random UUID string holds only hex digits and hyphens, so it can be quoted in the
		// script as it is.
		view.loadUrl("javascript:setUserId('" + uuid + "');");
	}
}
