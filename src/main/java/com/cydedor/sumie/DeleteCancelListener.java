/*
 * Negative button of the delete question. It only dismisses the dialog and leaves the owner's
 * deleteId as it was.
 */
package com.cydedor.sumie;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
	final PageLoadClient owner;

	DeleteCancelListener(final PageLoadClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
