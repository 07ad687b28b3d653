/*
 * Receives the result of the image upload started by UploadHandler, reading filePath and the
 * activity back through that handler. The saved file is removed whichever way the request ends.
 * After a failure the send dialog stays open with its input, so the user can try again.
 */
package com.cydedor.sumie;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Both methods toast the outcome (contribution_ok or contribution_ng), delete the saved image and
 * dismiss progress. Only onSuccess also dismisses and clears sendDialog.
 */
final class UploadResultCallback extends AsyncHttpResponseHandler {
	final UploadHandler handler;

	UploadResultCallback(final UploadHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void onSuccess(final int statusCode, final Header[] headers,
			final byte[] responseBody) {
		Toast.makeText(handler.activity.getApplicationContext(),
				handler.activity.getString(R.string.contribution_ok),
				Toast.LENGTH_SHORT).show();
		// filePath is never null here, because UploadHandler returns before posting when saving
		// fails.
		File file = new File(handler.filePath);
		file.delete();
		handler.activity.progressDialog.dismiss();
		handler.activity.updateState();
		handler.activity.sendDialog.dismiss();
		// Clearing the field drops the finished dialog; NameDialogListener creates a new one on
		// the next click.
		handler.activity.sendDialog = null;
	}

	@Override
	public final void onFailure(final int statusCode, final Header[] headers,
			final byte[] responseBody, final Throwable error) {
		Toast.makeText(handler.activity.getApplicationContext(),
				handler.activity.getString(R.string.contribution_ng),
				Toast.LENGTH_SHORT).show();
		File file = new File(handler.filePath);
		file.delete();
		handler.activity.progressDialog.dismiss();
		handler.activity.updateState();
	}
}
