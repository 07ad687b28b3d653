/*
 * Toggles the drawing menus by hiding or showing both menu layouts and flipping the activity's
 * active flag. It moves the on/off button between design top margins 591 when hidden and 421 when
 * shown, and swaps its up and down icon to match.
 */
package com.cydedor.sumie;

import android.view.View;
import android.widget.Button;

final class ToggleButtonListener implements View.OnClickListener {
	final MainActivity activity;

	ToggleButtonListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		Button button = (Button) activity.findViewById(R.id.onoff);
		if (activity.active) {
			activity.menuLayout.setVisibility(View.INVISIBLE);
			activity.menuTopLayout.setVisibility(View.INVISIBLE);
			activity.active = false;
			// With the menus hidden the button drops 170 design pixels; on a 1920 px tall display,
			// 591 becomes 591*2 = 1182 px.
			AdLayoutUtils.placeView(activity,
					button, 0, 591);
			button.setBackgroundResource(R.drawable.up);
		} else {
			activity.menuLayout.setVisibility(View.VISIBLE);
			activity.menuTopLayout.setVisibility(View.VISIBLE);
			activity.active = true;
			AdLayoutUtils.placeView(activity,
					button, 0, 421);
			button.setBackgroundResource(R.drawable.down);
		}
	}
}
