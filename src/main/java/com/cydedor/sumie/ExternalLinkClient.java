/*
 * WebView client for the main ad. Taps on linked images go to an outside app through an
 * ACTION_VIEW intent, and the WebView loads every other URL itself.
 */
package com.cydedor.sumie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ExternalLinkClient extends WebViewClient {

	private final Activity activity;

	ExternalLinkClient(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(
			final WebView view, final String url) {
		boolean handled = false;
		// SRC_IMAGE_ANCHOR_TYPE means the last touch hit an image inside a link. When the hit test
		// is null or of another type, false is returned and the WebView loads the URL.
		if (view.getHitTestResult() != null
				&& view.getHitTestResult().getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			Uri u = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, u);
			activity.startActivity(i);
			handled = true;
		}
		return handled;
	}
}
