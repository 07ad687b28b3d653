/*
 * Colour built from three seek bars over a preview strip, all in one vertical layout made in the
 * constructor. The caller must call initViews before initButtons: that puts preview, red, green
 * and blue bars, OK and Cancel in that child order, and getColor reads the bars, so OK would fail
 * without them. Each bar move recolours the preview from getColor. Any button click dismisses, and
 * only OK reports, and only when a listener is set.
 */
package com.cydedor.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with red, green and blue bars over a preview of it. The starting colour's alpha
 * is kept. OK hands the colour to the listener and closes; Cancel only closes.
 */
public class ColorPickerDialog extends Dialog
		implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Gives the starting red, green and blue, and the alpha that every colour from getColor keeps.
	 */
	private final int initialColor;
	private final LinearLayout layout;
	/**
	 * Indices 0, 1 and 2 are red, green and blue, the order getColor reads them in.
	 */
	private final SeekBar[] channelBars = new SeekBar[3];
	private View preview;
	/**
	 * Kept so onClick can tell OK apart; Cancel is not stored, so any other button counts as
	 * Cancel.
	 */
	private Button okButton;
	private OnColorChangedListener listener;

	public ColorPickerDialog(final Context context, final int initialColor) {
		super(context);
		this.initialColor = initialColor;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
	}

	/** The preview and one bar for each of red, green and blue, set from the starting colour. */
	public void initViews() {
		preview = new View(getContext());
		preview.setBackgroundColor(initialColor);
		// Fixed 80-pixel height across the full width.
		layout.addView(preview, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 80));
		int[] channels = {
				Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
		for (int i = 0; i < channelBars.length; i++) {
			channelBars[i] = new SeekBar(getContext());
			// A range of 0 to 255 makes each bar's progress the channel value itself.
			channelBars[i].setMax(255);
			channelBars[i].setProgress(channels[i]);
			// The listener is attached only after setProgress, so setting the start value fires no
			// onProgressChanged while later bars are still null.
			channelBars[i].setOnSeekBarChangeListener(this);
			layout.addView(channelBars[i]);
		}
	}

	public void initButtons() {
		// Added after whatever initViews put in, so the buttons sit below the bars.
		okButton = addButton(android.R.string.ok);
		addButton(android.R.string.cancel);
	}

	private Button addButton(final int text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	public void setOnColorChangedListener(final OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Example: a start of 0x88000000 with bars at 255, 0 and 128 gives 0x88FF0080.
	 */
	private int getColor() {
		return Color.argb(Color.alpha(initialColor), channelBars[0].getProgress(),
				channelBars[1].getProgress(), channelBars[2].getProgress());
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onClick(final View view) {
		// With no listener set, OK only closes, like Cancel.
		if (view == okButton && listener != null) {
			listener.onColorChanged(getColor());
		}
		dismiss();
	}
}
