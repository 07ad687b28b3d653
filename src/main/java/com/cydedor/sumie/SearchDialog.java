/*
 * Shows a search dialog with two text fields and OK and Cancel buttons, sized to 80% of the
 * display width. Both buttons route through one onClick. OK reads both fields and passes their
 * text to the SearchListener given at construction. Cancel dismisses the dialog.
 */
package com.cydedor.sumie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public final class SearchDialog extends Dialog implements View.OnClickListener {

    private EditText keyNameField;
    private EditText keywordField;
    private SearchListener listener;
    private Context context;

    public SearchDialog(final Context context, final SearchListener listener) {
        super(context);
        this.context = context;
        setContentView(R.layout.search_dialog);
        this.listener = listener;
        setTitle(this.context.getString(R.string.search));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final WindowManager wm = (WindowManager) this.context.getSystemService(Activity.WINDOW_SERVICE);
        final Display d = wm.getDefaultDisplay();
        // The width is truncated to an int, so a 1080-pixel-wide display gives a dialog 864 pixels
        // wide.
        params.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(params);

        bindClickListener(R.id.buttonOK);
        bindClickListener(R.id.buttonCancel);
    }

    private void bindClickListener(final int id) {
        final Button btn = (Button) findViewById(id);
        btn.setOnClickListener(this);
    }

    /**
     * Invoked when a view is clicked.
     */
    @Override
    public final void onClick(final View view) {
        // Clicks from any other view id fall through both cases and are ignored.
        switch (view.getId()) {
            case R.id.buttonOK:
                keyNameField = (EditText) findViewById(R.id.eKeyName);
                keywordField = (EditText) findViewById(R.id.eKeyword);
                // The fields are looked up again on each OK press. The dialog is not dismissed
                // here, so it stays open after the listener is called.
                listener.onSearch(keyNameField.getText().toString(), keywordField.getText().toString());
                break;
            case R.id.buttonCancel:
                dismiss();
                break;
        }
    }

}
