/*
 * Applies a pen chosen by position in a dialog list. It sets the colour and a per-pen width from
 * sizeStrings, then highlights the matching pen button. It then decides the final width, toggling
 * between 10 and 30 when the same pen is chosen twice.
 */
package com.cydedor.sumie;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

final class ColorChoiceListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ColorChoiceListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.colorString = activity.colorStrings[which];
		activity.drawingView.setColor(Color.parseColor(activity.colorString));
		// The setStrokeWidth call at the end overrides this width, but sizeStrings[which] must
		// still parse as an int, or NumberFormatException is thrown.
		activity.drawingView.setStrokeWidth(Integer.parseInt(activity.sizeStrings[which]));
		for (int j = 0; j < activity.penButtonIds.length; j++) {
			activity.findViewById(activity.penButtonIds[j])
					.setBackgroundResource(activity.penDrawables[j]);
		}

		// which indexes penButtonIds directly, so the list items must be in the same order as the
		// pen arrays.
		Button button = (Button)activity.findViewById(activity.penButtonIds[which]);
		button.setBackgroundResource(activity.penDrawablesSelected[which]);
		activity.drawingView.setColor(Color.parseColor(
				activity.colorStrings[which]));
		// Choosing the same pen again toggles between the thin and the thick brush
		if (activity.selectedButtonId == which) {
			if (activity.strokeWidth == 10) {
				activity.strokeWidth = 30;
				button.setBackgroundResource(
						activity.penDrawablesPressed[which]);
			} else {
				activity.strokeWidth = 10;
			}
		} else {
			activity.strokeWidth = 10;
		}
		// Unlike ColorButtonListener, this sets the stroke width unscaled and leaves the seek bar
		// untouched.
		activity.drawingView.setStrokeWidth(activity.strokeWidth);
		activity.selectedButtonId = which;
	}
}
