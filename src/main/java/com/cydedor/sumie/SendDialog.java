/*
 * Shows a dialog with no title bar for a name and a comment, with the name prefilled. It also
 * shows a generated code that the user must type back before submitting. On OK, the typed code is
 * compared with the stored one. A match passes the name and comment to the SubmitCallback, and a
 * mismatch shows a long toast. Cancel dismisses the dialog, while OK never does.
 */
package com.cydedor.sumie;

import shared.util.auth.password.PasswordGenerator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public final class SendDialog extends Dialog implements View.OnClickListener {

    private EditText nameField;
    private EditText commentField;
    private SubmitCallback listener;
    private String password;
    private Context context;

    public SendDialog(final Context context, final SubmitCallback listener, final String defaultName) {
        super(context);
        this.context = context;
        // This must run before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_dialog);
        this.listener = listener;

        ((EditText) findViewById(R.id.eName)).setText(defaultName);

        setTitle(this.context.getString(R.string.contribution));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final WindowManager wm = (WindowManager) this.context.getSystemService(Activity.WINDOW_SERVICE);
        final Display d = wm.getDefaultDisplay();
        params.width = (int) (d.getWidth() * 0.8);
        getWindow().setAttributes(params);

        // The generated code is shown to the user, who must type it back before submitting.
        final TextView passView = (TextView) findViewById(R.id.tPass);
        // The code is generated once per dialog, so it stays the same for every OK press on this
        // instance.
        password = PasswordGenerator.generate();
        // The leading space is only for display. The stored password has no space, so the user
        // must type the code without one.
        passView.setText(" " + password);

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
        switch (view.getId()) {
            case R.id.buttonOK:
                final TextView passField = (TextView) findViewById(R.id.ePassword);
                final String rawPass = passField.getText().toString();
                // The match is exact and case-sensitive, with no trimming, so extra spaces typed
                // around the code make it fail.
                if (password.equals(rawPass)) {
                    nameField = (EditText) findViewById(R.id.eName);
                    commentField = (EditText) findViewById(R.id.eComment);
                    // The fields keep their text and the dialog stays open after this call, so
                    // pressing OK again submits again.
                    listener.submit(nameField.getText().toString(), commentField.getText().toString());
                }
                else {
                    // On a mismatch nothing is submitted, and the entered name, comment and code
                    // are left as typed.
                    final String message = context.getString(R.string.no_password);
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.buttonCancel:
                dismiss();
                break;
        }
    }

}
