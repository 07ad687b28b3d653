package com.cydedor.sumie;

import android.widget.Toast;

import com.a.a.a.f;

import java.io.File;

/**
 * Both methods show the same contribution_ok toast, delete the saved image and dismiss progress.
 * Only a() also dismisses and clears screenState.
 */
final class UploadResultCallback extends f {
	final UploadHandler handler;

	UploadResultCallback(final UploadHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void a() {
		Toast.makeText(handler.activity.getApplicationContext(),
				handler.activity.getString(R.string.contribution_ok),
				Toast.LENGTH_SHORT).show();
		File file = new File(handler.filePath);
		file.delete();
		handler.activity.progressDialog.dismiss();
		handler.activity.updateState();
		handler.activity.screenState.dismiss();
		handler.activity.screenState = null;
	}

	@Override
	public final void b() {
		Toast.makeText(handler.activity.getApplicationContext(),
				handler.activity.getString(R.string.contribution_ok),
				Toast.LENGTH_SHORT).show();
		File file = new File(handler.filePath);
		file.delete();
		handler.activity.progressDialog.dismiss();
		handler.activity.updateState();
	}
}
