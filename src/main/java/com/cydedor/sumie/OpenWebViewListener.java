/*
 * Click handler that starts WebViewActivity from the main activity with an explicit intent.
 */
package com.cydedor.sumie;

import android.content.Intent;
import android.view.View;

final class OpenWebViewListener implements View.OnClickListener {
	final MainActivity activity;

	OpenWebViewListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(intent);
	}
}
