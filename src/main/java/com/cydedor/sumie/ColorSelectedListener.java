/*
 * Receives a picked colour, resets every pen button to its plain background and sets the colour on
 * the drawing view. The stroke width and the selected pen index are left unchanged.
 */
package com.cydedor.sumie;

import com.cydedor.colorpicker.OnColorChangedListener;

final class ColorSelectedListener implements OnColorChangedListener {
	final ColorPickerListener parent;
	ColorSelectedListener(final ColorPickerListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onColorChanged(final int color) {
		for (int i = 0; i < parent.activity.penButtonIds.length; i++) {
			parent.activity.findViewById(parent.activity.penButtonIds[i])
					.setBackgroundResource(parent.activity.penDrawables[i]);
		}
		parent.activity.drawingView.setColor(color);
	}
}
