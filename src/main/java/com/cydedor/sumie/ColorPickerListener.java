/*
 * Opens a colour picker dialog that starts from the drawing view's current colour. It initialises
 * the picker's views and buttons before showing it, and hands the chosen colour to
 * ColorSelectedListener.
 */
package com.cydedor.sumie;

import android.view.View;

import com.cydedor.colorpicker.ColorPickerDialog;

final class ColorPickerListener implements View.OnClickListener {
	final MainActivity activity;

	ColorPickerListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final int color = activity.drawingView.getColor();
		final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, color);
		colorPickerDialog.initViews();
		colorPickerDialog.initButtons();
		colorPickerDialog.setOnColorChangedListener(new ColorSelectedListener(this));
		colorPickerDialog.show();
	}
}
