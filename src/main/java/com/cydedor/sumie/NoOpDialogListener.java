/*
 * Dialog button handler with an empty body, for buttons that need no action of their own.
 */
package com.cydedor.sumie;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	NoOpDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
