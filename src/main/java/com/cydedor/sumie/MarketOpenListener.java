/*
 * OK button of the collaboration dialog. It opens a market: link for another app, using the
 * activity held by the parent CollaborationDialogListener.
 */
package com.cydedor.sumie;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketOpenListener implements DialogInterface.OnClickListener {
	final CollaborationDialogListener parent;

	MarketOpenListener(final CollaborationDialogListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Uri u = Uri.parse("market://details?id=com.example.webbrowser");
		Intent i = new Intent(Intent.ACTION_VIEW, u);
		// Without a store app nothing can open the link, and it does nothing.
		try {
			parent.activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
		}
	}
}
