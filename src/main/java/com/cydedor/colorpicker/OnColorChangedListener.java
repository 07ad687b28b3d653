package com.cydedor.colorpicker;

/**
 * Receives the colour chosen in a ColorPickerDialog.
 */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
