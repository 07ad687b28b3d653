/*
 * Upload response handler whose success and failure callbacks both do nothing, so the status,
 * response body and any error are dropped.
 */
package com.cydedor.sumie;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

final class NoopUploadCallback extends AsyncHttpResponseHandler {
	final WebViewActivity activity;

	NoopUploadCallback(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers,
			final byte[] responseBody) {

	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers,
			final byte[] responseBody, final Throwable error) {

	}
}
