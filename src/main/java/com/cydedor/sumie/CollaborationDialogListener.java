/*
 * Shows a dialog with the collaboration text on each click. Its OK button goes to
 * MarketOpenListener, which opens a store link through this listener's activity.
 */
package com.cydedor.sumie;

import android.app.AlertDialog;
import android.view.View;

final class CollaborationDialogListener implements View.OnClickListener {
    final MainActivity activity;

    CollaborationDialogListener(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(
                activity.getString(R.string.collaboration));
        alertDialog.setPositiveButton(
                "OK",
                new MarketOpenListener(this));
        alertDialog.create();
        // show() builds and displays the dialog itself, so a new dialog appears on every click.
        alertDialog.show();
    }
}
