/*
 * Shows a login form with user name and password fields, sized from the screen, and submits them
 * through VService.Instance.communicationInternet.login. A shared TextWatcher keeps the login
 * button enabled only while both trimmed fields are non-empty. A click shows a progress dialog and
 * passes handlerLogin to the login call. handlerLogin then either clears the password and shows an
 * error, or dismisses the dialog and sends empty message 0 to the caller's handlerRet.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.core.util.Pair;

public class LoginDialog extends Dialog
{
	private int height;
	private int width;
	private int screenWidth;
	private int screenHeight;
	private int textSize;
	/**
	 * Caller's handler; it receives only message 0, sent once after a successful login.
	 */
	private Handler handlerRet;
	/**
	 * Created on the first login click and reused on later attempts; handlerLogin cancels it when
	 * the result arrives.
	 */
	private ProgressDialog progress;

	public LoginDialog(Context context, Handler handlerRet)
	{
		super(context, R.style.ZoomAnimatedDialog);
		this.handlerRet = handlerRet;  
		setContentView(R.layout.login_dialog);	

    	Pair<Integer, Integer> p = VService.calculateScreenSize(context);
        screenWidth = p.first;
        screenHeight = p.second;

    	FrameLayout fLayout = (FrameLayout) findViewById(R.id.Layout_Login_Root);
        // Landscape uses half the screen width and portrait nine tenths; text is 6% of the shorter
        // side, e.g. 1920x1080 gives width 960 and text size 64 px.
        if (screenWidth > screenHeight)
        {
        	width = (int) (0.5f*screenWidth);
        	textSize = (int) (screenHeight * 0.1 * 0.6);
        }
        else
        {
        	width = (int) (0.9f*screenWidth);
        	textSize = (int) (screenWidth * 0.1 * 0.6);
        }
    	fLayout.getLayoutParams().width = width;
    	
    	//User name
    	EditText et = (EditText)findViewById(R.id.Edit_Login_User);
    	et.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    	et.setHint(Language.GetString(Language.Lang_Login_UserName));
    	// textWatcher and handlerLogin are field initializers, so they are already set when the
    	// constructor body runs.
    	et.addTextChangedListener(textWatcher);
    	
    	//Password
    	et = (EditText)findViewById(R.id.Edit_Login_Password);
    	et.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    	et.setHint(Language.GetString(Language.Lang_Login_Password));
    	et.addTextChangedListener(textWatcher);
    	
    	//Login
    	Button button = (Button)findViewById(R.id.Button_Login_Login);
    	button.setText(Language.GetString(Language.LANG_Login));
    	button.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View v) 
			{
				String user = ((EditText)findViewById(R.id.Edit_Login_User)).getText().toString().trim();
				String password = ((EditText)findViewById(R.id.Edit_Login_Password)).getText().toString().trim();
				if (progress == null)
					progress = new ProgressDialog(getContext(), Language.GetString(Language.Lang_Login_Progress));
				progress.show();
				VService.Instance.communicationInternet.login(user, password, handlerLogin);
			}        		
    	});
    	// The setText below fires the watcher, which keeps the button disabled while the password
    	// is still empty.
    	button.setEnabled(false);    	
    	
    	((EditText)findViewById(R.id.Edit_Login_User)).setText(VService.Instance.settings.getString("user_name", ""));
	}

	private Handler handlerLogin = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// progress is non-null here because the click handler creates it before calling login.
			progress.cancel();
			// Any non-zero what counts as failure; clearing the password also disables the login
			// button through the watcher.
			if (msg.what != 0)
			{
				EditText et = (EditText)findViewById(R.id.Edit_Login_Password); 
				et.setText("");

				AlertDialog.Builder builder = new AlertDialog.Builder(LoginDialog.this.getContext());
    	        builder.setMessage(Language.GetString(Language.Lang_Login_Error));
    	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
    	        {
    	        	public void onClick(DialogInterface dialog, int id)
    	        	{
    	        	}
    	        	});
    	        AlertDialog alert = builder.create();
    	        alert.show();
			}
			else
			{
				LoginDialog.this.dismiss();
				handlerRet.sendEmptyMessage(0);
			}
		}
	};
	
	private TextWatcher textWatcher = new TextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
		public void afterTextChanged(Editable s)
		{
			Button button = (Button)findViewById(R.id.Button_Login_Login);
			EditText user = (EditText)findViewById(R.id.Edit_Login_User);
			EditText password = (EditText)findViewById(R.id.Edit_Login_Password);

			// Whitespace-only input counts as empty, matching the trimmed values the click handler
			// sends.
			button.setEnabled(user.getText().toString().trim().length() > 0 
					&& password.getText().toString().trim().length() > 0);
		}		
	};
}
