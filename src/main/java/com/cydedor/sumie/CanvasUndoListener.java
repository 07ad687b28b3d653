/*
 * Click handler that asks the main activity's drawing view to undo its last step.
 */
package com.cydedor.sumie;

import android.view.View;

final class CanvasUndoListener implements View.OnClickListener {
	final MainActivity activity;

	CanvasUndoListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.drawingView.undo();
	}
}
