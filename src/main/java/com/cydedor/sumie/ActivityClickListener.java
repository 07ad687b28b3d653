/*
 * Passes any click on the view it is attached to to the activity's saveImage method, always with
 * the argument 1.
 */
package com.cydedor.sumie;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActivityClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Invoked when a view is clicked.
     */
    @Override
    public final void onClick(final View view) {
        activity.saveImage(1);
    }
}
