/*
 * Switches the gallery page to its pickup list by calling pickupGallery, shows a toast and moves
 * the four tab buttons so the pickup tab sits higher. The tabs sit at design columns 10, 100, 190
 * and 280, with a top margin of 5 for the active tab and 20 for the rest.
 */
package com.cydedor.sumie;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

final class PickupClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	PickupClickListener(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.webView.
				loadUrl("javascript:pickupGallery();");
		Toast.makeText(activity,
				activity.getString(R.string.webview_pickup),
				Toast.LENGTH_LONG).show();
		
		Button button = (Button)activity.findViewById(R.id.all);
		AdLayoutUtils.placeView(activity, button, 10, 20);
		
		button = (Button)activity.findViewById(R.id.good);
		AdLayoutUtils.placeView(activity, button, 100, 20);
		
		button = (Button)activity.findViewById(R.id.pickup);
		AdLayoutUtils.placeView(activity, button, 190, 5);
		
		button = (Button)activity.findViewById(R.id.search);
		AdLayoutUtils.placeView(activity, button, 280, 20);
	}
}
