package com.cydedor.sumie;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.UUID;

/**
 * For any message, stores the submitted name, then uploads the saved image with the device
 * details. When the image can't be saved, the upload ends there.
 */
final class UploadHandler extends Handler {
	final MainActivity activity;
	String filePath;

	UploadHandler(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message m) {
		final SharedPreferences prefs = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Committed before being read back below, so the upload sends the name just submitted.
		editor.putString("name", activity.submitName);
		editor.commit();

		RequestParams params = new RequestParams();
		// Kept in a field because UploadResultCallback deletes this file afterwards.
		filePath = activity.saveImage(2);
		// Nothing was saved, and saveImage has said why: the upload ends and the dialog stays.
		if (filePath == null) {
			activity.progressDialog.dismiss();
			activity.updateState();
			return;
		}
		try {
			params.put("upfile", new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String uuid = prefs.getString("uuid", "");
		// Same rule as UuidPageClient: an id is generated and stored only when none exists, so
		// both share one value.
		if (uuid.equals("")) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putString("uuid", uuid);
			editor2.commit();
		}
		String name = prefs.getString("name", "");
		String local = Locale.getDefault().toString();
		String model = Build.MODEL;
		String packageName = activity.getPackageName();
		params.put("uuid", uuid);
		params.put("local", local);
		params.put("model", model);
		params.put("name", name);
		params.put("comment", activity.submitMessage);
		params.put("packageName", packageName);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(activity.getString(R.string.mpict_url) + "/Uploads",
				params, new UploadResultCallback(this));
	}
}
