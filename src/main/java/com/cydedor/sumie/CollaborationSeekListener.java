/*
 * Seek bar listener that shows the collaboration dialog as soon as the user touches the bar; it
 * changes no setting. The dialog's OK button goes to MarketOpenSeekListener. Progress changes and
 * the end of a touch do nothing.
 */
package com.cydedor.sumie;

import android.app.AlertDialog;
import android.widget.SeekBar;

final class CollaborationSeekListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;

	CollaborationSeekListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// This runs once at the start of each touch, so each drag opens exactly one dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setMessage(
				activity.getString(R.string.collaboration));
		alertDialog.setPositiveButton(
				"OK",
				new MarketOpenSeekListener(this));
		alertDialog.create();
		alertDialog.show();
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
