/*
 * Collects a user name and a password typed twice, then registers an account in two asynchronous
 * steps. The register button stays disabled until all three fields hold non-blank text. On click,
 * matching passwords show a progress dialog and start a login, which is skipped when already
 * logged in as guest; its result arrives on handlerLogin. On success handlerLogin calls
 * createAccount, whose result arrives on handlerRegistration, which either shows an error or
 * dismisses the dialog and sends message 0 to the caller's handlerRet. The handlers use the
 * no-argument Handler constructor, so they bind to the Looper of the thread that builds the
 * dialog.
 */
package com.rallavio.keyboard.beginner2;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

public class RegistrationDialog extends Dialog {
    /**
     * Caller's handler; it receives empty message 0 only after a successful registration, once
     * this dialog has been dismissed.
     */
    private Handler handlerRet;
    private int screenWidth, screenHeight;
    private int width, height;
    private int textSize;
    /**
     * Created on the first register click with matching passwords and reused on later clicks; both
     * result handlers cancel it.
     */
    private ProgressDialog progress;

    public RegistrationDialog(Context context, Handler handlerRet) {
        super(context, R.style.ZoomAnimatedDialog);
        this.handlerRet = handlerRet;

        setContentView(R.layout.registration_dialog);

        Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
        screenWidth = screenSize.first;
        screenHeight = screenSize.second;

        FrameLayout layoutRoot = findViewById(R.id.Layout_Registration_Root);
        // Landscape makes the dialog half the screen width with text at 6% of the screen height;
        // portrait uses 90% of the width with text at 6% of the width. For a 1920x1080 landscape
        // screen this gives width 960 and text (int)(108 * 0.6) = 64 px.
        if (screenWidth > screenHeight) {
            width = (int) (screenWidth * 0.5f);
            textSize = (int) ((screenHeight * 0.1) * 0.6);
        } else {
            width = (int) (screenWidth * 0.9f);
            textSize = (int) ((screenWidth * 0.1) * 0.6);
        }
        // Changes the width in place on the root's existing layout params; the height keeps its
        // layout value.
        layoutRoot.getLayoutParams().width = width;

        EditText edit = findViewById(R.id.Edit_Registration_User);
        edit.setTextSize(COMPLEX_UNIT_PX, textSize);
        edit.setHint(Language.GetString(Language.Lang_Login_UserName));
        // textWatcher is a field initializer, so it is already assigned here, because instance
        // initializers run before the constructor body.
        edit.addTextChangedListener(textWatcher);

        edit = findViewById(R.id.Edit_Registration_Password);
        edit.setTextSize(COMPLEX_UNIT_PX, textSize);
        edit.setHint(Language.GetString(Language.Lang_Login_Password));
        edit.addTextChangedListener(textWatcher);

        edit = findViewById(R.id.Edit_Registration_PasswordAgain);
        edit.setTextSize(COMPLEX_UNIT_PX, textSize);
        edit.setHint(Language.GetString(Language.Lang_Login_PasswordAgain));
        edit.addTextChangedListener(textWatcher);

        Button button = findViewById(R.id.Button_Registration_Register);
        button.setText(Language.GetString(Language.LANG_Registration));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edit1, edit2;

                edit1 = findViewById(R.id.Edit_Registration_Password);
                edit2 = findViewById(R.id.Edit_Registration_PasswordAgain);

                String pass1, pass2;
                // Both entries are trimmed before the comparison, so passwords that differ only in
                // leading or trailing spaces count as equal.
                pass1 = edit1.getText().toString().trim();
                pass2 = edit2.getText().toString().trim();

                if (pass1.equals(pass2)) {
                    if (progress == null)
                        progress = new ProgressDialog(getContext(), Language.GetString(Language.Lang_Registration_Progress));

                    progress.show();

                    // A guest session skips the login call and hands handlerLogin the success code
                    // 0 directly; otherwise login reports its result to handlerLogin.
                    if(VService.Instance.communicationInternet.isLoggedInAsGuest())
                        handlerLogin.sendEmptyMessage(0);
                    else
                        VService.Instance.communicationInternet.login("", "", handlerLogin);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(Language.GetString(Language.Lang_Registration_PasswordsNotEquals));
                    // The OK listener is empty, so the alert only closes and the registration
                    // dialog stays open for correction.
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        });
        // Starts disabled; textWatcher enables it once every field holds non-blank text.
        button.setEnabled(false);
    }

    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any non-zero what counts as a login failure: the progress is cancelled and a generic
            // error is shown, with no registration attempt.
            if (msg.what != 0) {
                progress.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(Language.GetString(Language.Lang_Registration_Error));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                return;
            }

            String user, password;
            EditText edit1, edit2;

            edit1 = findViewById(R.id.Edit_Registration_User);
            edit2 = findViewById(R.id.Edit_Registration_Password);

            // User and password are read from the fields again at this point and trimmed the same
            // way as in the click check.
            user = edit1.getText().toString().trim();
            password = edit2.getText().toString().trim();

            VService.Instance.communicationInternet.createAccount(user, password, handlerRegistration);
        }
    };

    private Handler handlerRegistration = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            progress.cancel();

            if (msg.what != 0) {
                String errorS = Language.GetString(Language.Lang_Registration_Error);
                // Only -3 has its own message, for an existing user; every other non-zero code
                // keeps the generic registration error.
                switch (msg.what) {
                    case -3:
                        errorS = Language.GetString(Language.Lang_Registration_UserExists);
                        break;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(errorS);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

                return;
            }

            // On success the dialog is dismissed before handlerRet is notified, so the caller gets
            // message 0 with this dialog already closed.
            progress.cancel();
            dismiss();
            handlerRet.sendEmptyMessage(0);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText edit1, edit2, edit3;

            Button button = findViewById(R.id.Button_Registration_Register);

            edit1 = findViewById(R.id.Edit_Registration_User);
            edit2 = findViewById(R.id.Edit_Registration_Password);
            edit3 = findViewById(R.id.Edit_Registration_PasswordAgain);

            String s1, s2, s3;
            s1 = edit1.getText().toString().trim();
            s2 = edit2.getText().toString().trim();
            s3 = edit3.getText().toString().trim();
            // Runs after an edit in any of the three fields, since all three share this watcher;
            // input made only of whitespace counts as empty.
            if ((s1.length() > 0) && (s2.length() > 0) && (s3.length() > 0))
                button.setEnabled(true);
            else
                button.setEnabled(false);
        }
    };
}
