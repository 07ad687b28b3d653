/*
 * Click handler that clears everything drawn on the main activity's drawing view.
 */
package com.cydedor.sumie;

import android.view.View;

final class CanvasResetListener implements View.OnClickListener {
	final MainActivity activity;

	CanvasResetListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.drawingView.clear();
	}
}
