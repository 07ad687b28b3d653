/*
 * Creates a new search dialog on each click and stores it in the activity's searchDialog field,
 * replacing any earlier one.
 */
package com.cydedor.sumie;

import android.view.View;

final class OpenDialogListener implements View.OnClickListener {
	final WebViewActivity activity;

	OpenDialogListener(final WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.searchDialog =
				new SearchDialog(activity, activity);
		activity.searchDialog.show();
	}
}
