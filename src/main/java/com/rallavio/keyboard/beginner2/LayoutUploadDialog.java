/*
 * Upload dialog sized from the screen, with localized labels, a name and description field, public
 * and private access check boxes, and login, registration, cancel and upload buttons. Login state
 * comes from VService.Instance.communicationInternet. refreshState rewrites the check boxes,
 * username, access text and login button to match that state. It runs at the end of the
 * constructor and from each handler handed to the login, logout and registration flows.
 * checkListener keeps the two check boxes exclusive, and refreshState detaches it while setting
 * them. Pressing upload shows a lazily created ProgressDialog, and handlerUploadRet closes it and
 * shows an alert for a failure result.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

public class LayoutUploadDialog extends Dialog {
    private Bitmap preview;
    private int screenWidth;
    private int screenHeight;
    private int width;
    private int height;
    private int textSize;
    private int elementHeight;
    private int hMargin;
    private Handler handlerRet;
    private String content;
    private ProgressDialog progress;

    /**
     * Keeps one box checked at a time. Checking one unchecks the other and leaves only the
     * unchecked box clickable, so the checked one cannot be clicked off. The nested setChecked
     * re-enters this listener for the other box, but its setChecked there finds the box already in
     * that state, and CompoundButton only notifies on a change, so the recursion stops.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            CheckBox c1 = (CheckBox) findViewById(R.id.Check_Upload_AccessPublic);
            CheckBox c2 = (CheckBox) findViewById(R.id.Check_Upload_AccessPrivate);
            if (arg0.getId() == R.id.Check_Upload_AccessPrivate){
                c1.setChecked(!arg1);
                c1.setClickable(arg1);
                c2.setClickable(!arg1);
            }
            else{
                c2.setChecked(!arg1);
                c2.setClickable(arg1);
                c1.setClickable(!arg1);
            }

        };
    };


    public LayoutUploadDialog(Context context, VKeyboard ptr, Bitmap preview, Handler handlerRet) {
        super(context, R.style.ZoomAnimatedDialog);
        this.content = content;
        this.preview = preview;
        this.handlerRet = handlerRet;
        setContentView(R.layout.upload_dialog);

        Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
        this.screenWidth = screenSize.first;
        this.screenHeight = screenSize.second;

        FrameLayout root = (FrameLayout) findViewById(R.id.Layout_Upload_Root);
        // Example: a 1000 by 2000 screen gives a 900 by 1700 dialog.
        width = (int)(screenWidth * 0.9f);
        height = (int)(screenHeight * 0.85f);
        root.getLayoutParams().width = width;
        root.getLayoutParams().height = height;

        // Text height is 6% of the dialog height; a 1700 pixel dialog gives textSize 102,
        // elementHeight 255 and hMargin 102.
        textSize = (int) (height * 0.1 * 0.6);
        elementHeight = (int) (textSize * 2.5);
        hMargin = textSize;

        TextView t = (TextView) findViewById(R.id.Text_Upload_NameLabel);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels.
        t.setTextSize(0, textSize);
        t.setText(Language.GetString(Language.Lang_FileUpload_Name));
        EditText e = (EditText) findViewById(R.id.Edit_Upload_Name);
        e.setTextSize(0, textSize);
        // Upload is enabled only while the name holds at least one character; whitespace counts
        // here even though the upload click trims the name.
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                Button b = (Button) findViewById(R.id.Button_Upload_Ok);
                b.setEnabled(arg0.toString().length()>0);
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        t = (TextView) findViewById(R.id.Text_Upload_DescriptionLabel);
        t.setTextSize(0, textSize);
        t.setText(Language.GetString(Language.Lang_FileUpload_Description));
        e = (EditText) findViewById(R.id.Edit_Upload_Description);
        e.setTextSize(0, textSize);
        Button b = (Button) findViewById(R.id.Button_Upload_Login);
        b.setText(Language.GetString(Language.LANG_Login));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Button b = (Button) findViewById(R.id.Button_Upload_Login);
                // The tag is set by refreshState, which the constructor runs before any click can
                // happen. Both branches pass a handler that reruns refreshState on any message
                // from the login dialog or the logout call.
                if (b.getTag().equals("LOGIN")){
                    Handler guiHandler = new Handler() {
                        public void handleMessage(Message myMessage) {
                            refreshState();
                        }
                    };
                    new LoginDialog(getContext(), guiHandler).show();
                }
                else  if (b.getTag().equals("LOGOUT")){
                    Handler guiHandler = new Handler() {
                        public void handleMessage(Message myMessage) {
                            refreshState();
                        }
                    };
                    VService.Instance.communicationInternet.logout(guiHandler);
                }
            }
        });
        b = (Button) findViewById(R.id.Button_Upload_Registration);
        b.setText(Language.GetString(Language.LANG_Registration));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Like login, the registration dialog gets a handler that reruns refreshState on
                // any message.
                Handler guiHandler = new Handler() {
                    public void handleMessage(Message myMessage) {
                        refreshState();
                    }
                };
                new RegistrationDialog(getContext(), guiHandler).show();
            }
        });
        CheckBox c = (CheckBox) findViewById(R.id.Check_Upload_AccessPublic);
        c.setTextSize(0, textSize);
        c.setText(Language.GetString(Language.Lang_FileUpload_Public));
        c = (CheckBox) findViewById(R.id.Check_Upload_AccessPrivate);
        c.setTextSize(0, textSize);
        c.setText(Language.GetString(Language.Lang_FileUpload_Private));
        t = (TextView) findViewById(R.id.Text_Upload_Username);
        t.setTextSize(0, textSize);
        t = (TextView) findViewById(R.id.Text_Upload_Access);
        // The access status text uses three quarters of the normal text size.
        t.setTextSize(0, (int) (textSize * 0.75));

        b = (Button) findViewById(R.id.Button_Upload_Cancel);
        b.setText(Language.GetString(Language.LANG_Cancel));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        b = (Button) findViewById(R.id.Button_Upload_Ok);
        b.setText(Language.GetString(Language.LANG_Upload));
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String name = ((EditText) findViewById(R.id.Edit_Upload_Name)).getText().toString().trim();
                name = ((EditText) findViewById(R.id.Edit_Upload_Name)).getText().toString().trim();
                // One ProgressDialog is created on the first upload click and reused on later
                // ones.
                if (progress == null){
                    progress = new ProgressDialog(getContext(), Language.GetString(Language.Lang_FileUpoad_Progress));
                }
                progress.show();

            }

        });

        // Sets the initial login-dependent state, including the login button tag the click
        // listener relies on.
        refreshState();


    }


    private void refreshState(){
        CheckBox cPublic = (CheckBox) findViewById(R.id.Check_Upload_AccessPublic);
        CheckBox cPrivate = (CheckBox) findViewById(R.id.Check_Upload_AccessPrivate);
        TextView username = (TextView) findViewById(R.id.Text_Upload_Username);
        EditText access = (EditText) findViewById(R.id.Text_Upload_Access);
        Button b = (Button) findViewById(R.id.Button_Upload_Login);

        // Listeners are removed first so the setChecked calls below skip checkListener's
        // cross-updates and clickability changes; they are reattached at the end.
        cPublic.setOnCheckedChangeListener(null);
        cPrivate.setOnCheckedChangeListener(null);
        // Logged out: public is forced, private is disabled and greyed, and the button offers
        // login.
        if (VService.Instance.communicationInternet.isLoggedAsUser() == false){
            cPublic.setChecked(true);
            cPrivate.setChecked(false);
            cPublic.setClickable(false);
            cPrivate.setClickable(false);
            cPrivate.setEnabled(false);
            cPrivate.setTextColor(Color.GRAY);
            username.setText("");
            // Entry 0 of the access string array is shown in a red tint when logged out, and entry
            // 1 in a green tint when logged in.
            access.setText(Language.GetStringArray(Language.Lang_FileUpload_Access)[0]);
            access.setTextColor(Color.parseColor("#ffa0a0"));
            b.setTag("LOGIN");
            b.setText(Language.GetString(Language.LANG_Login));
        }
        else{
            // Logged in: private is preselected, both boxes are clickable, and the user name is
            // shown in parentheses.
            cPublic.setChecked(false);
            cPrivate.setChecked(true);
            cPublic.setClickable(true);
            cPrivate.setClickable(true);
            cPrivate.setEnabled(true);
            cPrivate.setTextColor(Color.WHITE);
            username.setText("(" + VService.Instance.communicationInternet.getUser().userName  +")");
            access.setText(Language.GetStringArray(Language.Lang_FileUpload_Access)[1]);
            access.setTextColor(Color.parseColor("#a0ffa0"));
            b.setTag("LOGOUT");
            b.setText(Language.GetString(Language.LANG_Logout));

        }
        cPublic.setOnCheckedChangeListener(checkListener);
        cPrivate.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Relies on progress having been created by an upload click. A what of 0 only closes the
     * progress dialog, and any other value also shows the failure alert.
     */
    private Handler handlerUploadRet = new Handler(){
        public void handleMessage(Message myMessage) {
            progress.cancel();
            if (myMessage.what != 0){
                // Upload failed
                String str = Language.GetString(Language.Lang_FileUpoad_ErrorUpload);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(str);
                // The OK button does nothing beyond closing the alert.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }});
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

}
