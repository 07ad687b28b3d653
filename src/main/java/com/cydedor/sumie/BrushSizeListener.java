package com.cydedor.sumie;

import android.widget.SeekBar;

final class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;

	BrushSizeListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(
			final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// fromUser is ignored, so a value-changing setProgress from ColorButtonListener also lands
		// here. Progress goes to setMaxWidth without display scaling.
		activity.strokeWidth = progress;
		activity.drawingView.setMaxWidth(activity.strokeWidth);
	}

	@Override
	public final void onStartTrackingTouch(
			final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(
			final SeekBar seekBar) {
	}
}
