/*
 * Shows JavaScript alert() messages from the page as short toasts instead of dialogs.
 */
package com.cydedor.sumie;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

final class AlertChromeClient extends WebChromeClient {
	final WebViewActivity activity;

	AlertChromeClient(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(
			final WebView view, final String url, final String message,
			final JsResult result) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		// Confirming the result and returning true lets the script continue without a native alert
		// dialog.
		result.confirm();
		return true;
	}
}
