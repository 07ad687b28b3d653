/*
 * WebView client for the gallery page. It shows a spinner while a page loads, routes links that
 * aren't web links and asks before deleting an item. onPageStarted creates one progress dialog,
 * and onPageFinished or onReceivedError dismisses it; a null field means none is showing. http and
 * https links load in the view, market: links open the store app at most once a second, and batu:
 * links store a numeric id in deleteId and ask yes or no. The delete listeners read deleteId and
 * webView back from this client.
 */
package com.cydedor.sumie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class PageLoadClient extends WebViewClient {
	private WebViewActivity activity;
	WebView webView;
	private ProgressDialog progressDialog;
	String deleteId;
	private long lastLaunchTime;

	public PageLoadClient(final WebViewActivity activity, final WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
		this.progressDialog = null;
	}

	/**
	 * Callers check for null first. Clearing the field lets the next onPageStarted build a new
	 * dialog.
	 */
	private void dismissProgress() {
		progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		if (progressDialog != null) {
			dismissProgress();
		}
	}

	@Override
	public void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		// The null check keeps a single dialog on screen when another load starts before the first
		// one finishes.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(view.getContext());
			this.progressDialog.setTitle(
					view.getContext().getString(R.string.communication));
			this.progressDialog.setMessage(
					view.getContext().getString(R.string.loading));
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setProgressStyle(
					ProgressDialog.STYLE_SPINNER);
			this.progressDialog.show();
		}
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		if (progressDialog != null) {
			dismissProgress();
		}
		Toast.makeText(view.getContext(), "err!", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Any scheme other than http or https is claimed, so the WebView never tries to load it.
		boolean handled = true;
		if (url.startsWith("http:") || url.startsWith("https:")) {
			handled = false;
		} else if (url.startsWith("market:")) {
			// Ignore repeated market links within one second
			long now = SystemClock.elapsedRealtime();
			// lastLaunchTime starts at 0, so the first market link opens. One arriving 400 ms
			// later gives t+1000 < t+400, which is false, so it is dropped.
			if (lastLaunchTime + 1000 < now) {
				lastLaunchTime = now;
				Uri u = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, u);
				// Without a store app nothing can open the link, and it does nothing.
				try {
					activity.startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
			}
		} else if (url.startsWith("batu:")) {
			try {
				deleteId = Integer.toString(Integer.parseInt(
						Uri.parse(url).getHost()));
				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.delete_q))
						.setPositiveButton(activity.getString(R.string.yes),
								new DeleteConfirmListener(this))
						.setNegativeButton(activity.getString(R.string.no),
								new DeleteCancelListener(this))
						.show();
			} catch (Exception e) {

			}
		}
		return handled;
	}
}
