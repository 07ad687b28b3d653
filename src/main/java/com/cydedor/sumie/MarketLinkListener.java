/*
 * Click handler that opens a fixed store details page through an ACTION_VIEW intent. If no app can
 * handle the intent, startActivity throws ActivityNotFoundException.
 */
package com.cydedor.sumie;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkListener implements View.OnClickListener {
	final MainActivity activity;

	MarketLinkListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Uri u = Uri.parse(
				"https://market.android.com/details?id=com.example.sumie.dx");
		Intent i = new Intent(
				Intent.ACTION_VIEW, u);
		activity.startActivity(i);
	}
}
