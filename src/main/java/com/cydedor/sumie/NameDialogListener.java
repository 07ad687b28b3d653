package com.cydedor.sumie;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class NameDialogListener implements View.OnClickListener {
	final MainActivity activity;

	NameDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final SharedPreferences prefs = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		final String name = prefs.getString("name", "");
		// Pre-fills with the last stored name, empty on first use. Kept in sendDialog so
		// UploadResultCallback can dismiss it.
		activity.sendDialog = new SendDialog(activity, activity, name);
		activity.sendDialog.show();
	}
}
