/*
 * Handles a tap on a pen button. It resets every pen to its plain background, marks the tapped one
 * selected and sets the drawing colour from that pen's colour string. It then picks a stroke
 * width, sets the scaled maximum width and syncs the seek bar.
 */
package com.cydedor.sumie;

import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

final class ColorButtonListener implements View.OnClickListener {
	final MainActivity activity;

	ColorButtonListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		for (int i = 0; i < activity.penButtonIds.length; i++) {
			activity.findViewById(activity.penButtonIds[i]).
					setBackgroundResource(activity.penDrawables[i]);
		}
		// The view id maps to the pen's index into the parallel colour and drawable arrays.
		int index = activity.buttonIndexMap.get(v.getId());
		v.setBackgroundResource(activity.penDrawablesSelected[index]);
		activity.drawingView.setColor(Color.parseColor(
				activity.colorStrings[index]));
		// Pressing the selected pen again toggles between the thin and the thick brush
		if (activity.selectedButtonId == index) {
			// Tapping the selected pen again toggles the width: 10 becomes 50, and any other value
			// becomes 10.
			if (activity.strokeWidth == 10) {
				activity.strokeWidth = 50;
				v.setBackgroundResource(
						activity.penDrawablesPressed[index]);
			} else {
				activity.strokeWidth = 10;
			}
		} else {
			activity.strokeWidth = 10;
		}
		// The width is scaled to the display but never drops below the unscaled value. On a 480 px
		// display, 50 scales to 37 and is raised back to 50.
		int size = AdLayoutUtils.scaleWidth(
				activity.getApplicationContext(),
				activity.strokeWidth);
		if (size < activity.strokeWidth) {
			size = activity.strokeWidth;
		}
		activity.drawingView.setMaxWidth(size);
		activity.selectedButtonId = index;
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		seekBar.setProgress(activity.strokeWidth);
	}
}
