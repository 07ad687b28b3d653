/*
 * A click on any view it is set on calls the activity's shareImage.
 */
package com.cydedor.sumie;

import android.view.View;

final class ShareListener implements View.OnClickListener {
	final MainActivity activity;

	ShareListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.shareImage();
	}
}
