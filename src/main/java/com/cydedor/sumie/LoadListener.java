/*
 * A click on any view it is set on calls the activity's pickImage.
 */
package com.cydedor.sumie;

import android.view.View;

final class LoadListener implements View.OnClickListener {
	final MainActivity activity;

	LoadListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.pickImage();
	}
}
