package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private Context context = this;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private LayoutButton lbLogin, lbRegistration;

	private ProgressDialog progress;

	private FileManager fileManager;

	private void setLoginButtonEnableState() {
		final EditText loginUser = (EditText)findViewById(R.id.Edit_Start_ServerLoginUser);
		final EditText loginPassword = (EditText)findViewById(R.id.Edit_Start_ServerLoginPassword);
		final TextView buttonLogin = (TextView)findViewById(R.id.Text_Start_ServerLoginButton);

		// Whitespace-only input counts as empty, matching the trim applied before sending.
		lbLogin.setEnabled(loginUser.getText().toString().trim().length() > 0 &&
				loginPassword.getText().toString().trim().length() > 0);

		// Green marks the button as usable, gray as disabled.
		buttonLogin.setTextColor(lbLogin.isEnabled() ? Color.rgb(0x00, 0x80, 0x00) : Color.GRAY);
	}

	private void setRegistrationButtonEnableState() {
		final EditText registrationUser = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationUser);
		final EditText registrationPassword = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPassword);
		final EditText registrationPasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain);
		final TextView buttonRegistration = (TextView)findViewById(R.id.Text_Start_ServerRegistrationButton);

		lbRegistration.setEnabled(registrationUser.getText().toString().trim().length() > 0 &&
				registrationPassword.getText().toString().trim().length() > 0 &&
				registrationPasswordAgain.getText().toString().trim().length() > 0);

		buttonRegistration.setTextColor(lbRegistration.isEnabled() ? Color.rgb(0x00, 0x80, 0x00) : Color.GRAY);
	}

	private void login() {
		final EditText loginUser = (EditText)findViewById(R.id.Edit_Start_ServerLoginUser);
		final EditText loginPassword = (EditText)findViewById(R.id.Edit_Start_ServerLoginPassword);

		Handler handlerStatus = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();
				lbLogin.setEnabled(true);
				// Any non-zero code is shown to the user as a number, and the password is cleared
				// so it has to be typed again.
				if(msg.what != 0) {
					loginPassword.setText("");
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Login_Error) + " (" + String.valueOf(msg.what) + ")");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();

					return;
				}

				// Only on success does msg.obj carry a Result; error codes return above before
				// this cast.
				CommunicationInternet.Result result = (CommunicationInternet.Result)msg.obj;

				VService.Instance.serverBackupInitLayoutsList.clear();

				String upload = VService.GetSubString(result.content, "upload");
				// A missing "color" or "setting" key reads as 1 here, so the upload flags default
				// to on; the flags below default to off.
				VService.Instance.serverBackupInitUploadColors = VService.GetSubInt(upload, "color", 1) == 1;
				VService.Instance.serverBackupInitUploadSettings = VService.GetSubInt(upload, "setting", 1) == 1;

				VService.Instance.serverBackupInitDownloadColors = VService.GetSubInt(upload, "color", 0) == 1;
				VService.Instance.serverBackupInitDownloadSettings = VService.GetSubInt(upload, "setting", 0) == 1;

				VService.Instance.serverBackupInitSharing = VService.GetSubInt(upload, "public", 0) == 1;
				VService.Instance.serverBackupInitProtected = VService.GetSubInt(upload, "protected", 0) == 1;

				String layouts = VService.GetSubString(result.content, "layouts");

				// With no "layouts" part, or a count of 0, the cached list stays empty after the
				// clear above.
				if(!layouts.equals(""))
				{
					int count = VService.GetSubInt(layouts, "count", 0);

					for(int i =0; i < count; ++i)
					{
						String layout = VService.GetSubString(layouts, String.valueOf(i));
						String layoutName = VService.GetSubString(layout, "name");
						String layoutType = VService.GetSubString(layout, "type");
						// Any type other than "own", including an empty one, is treated as
						// downloaded. Example: name "Qwerty" of type "own" becomes filesPath + "/"
						// + FILE_PRE_NAME_OWN + "Qwerty.keyboard".
						String layoutFileNamePre = layoutType.equals("own") ? FileManager.FILE_PRE_NAME_OWN : FileManager.FILE_PRE_NAME_DOWNLOADED;

						VService.Instance.serverBackupInitLayoutsList.add(VService.Instance.fileManager.filesPath + "/" + layoutFileNamePre + layoutName + ".keyboard");
					}
				}
				refreshServer();
				refreshBackup(true);
			}
		};
		// First step of login: the status is requested only after login succeeds, and
		// handlerStatus then fills the backup state.
		Handler handlerLogin = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what != 0) {
					progress.cancel();
					lbLogin.setEnabled(true);
					loginPassword.setText("");
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Login_Error) + " (" + String.valueOf(msg.what) + ")");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();

					return;
				}
				VService.Instance.communicationInternet.getStatus(handlerStatus);
			}
		};

		// One progress dialog is created lazily and reused; later calls only swap its message.
		if(progress == null) {
			progress = new ProgressDialog(context,
					Language.GetString(Language.Lang_Login_Progress));
		} else {
			progress.setMessage(Language.GetString(Language.Lang_Login_Progress));
		}
		progress.show();

		// Blocks a second login while this one is running; each handler outcome enables the button
		// again.
		lbLogin.setEnabled(false);
		VService.Instance.communicationInternet.login(loginUser.getText().toString().trim(), loginPassword.getText().toString().trim(), handlerLogin);
	}

	private void registration() {
		final EditText registrationUser = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationUser);
		final EditText registrationPassword = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPassword);
		final EditText registrationPasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain);

		String user = registrationUser.getText().toString().trim();
		String password1 = registrationPassword.getText().toString().trim();
		String password2 = registrationPasswordAgain.getText().toString().trim();

		// Passwords are compared after trimming; a mismatch clears both fields and sends no
		// request.
		if(!password1.equals(password2)) {
			registrationPassword.setText("");
			registrationPasswordAgain.setText("");
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
			alert.setMessage(Language.GetString(Language.Lang_Registration_PasswordsNotEquals));
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.create().show();

			return;
		}

		Handler handlerRegistration = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();
				String error = null;
				// -3 gets its own message; every other non-zero code shows the generic error with
				// the number.
				if(msg.what == -3) {
					error = Language.GetString(Language.Lang_Registration_UserExists);
				}
				else if(msg.what != 0) {
					error = Language.GetString(Language.Lang_Registration_Error) + " (" + String.valueOf(msg.what) + ")";
				}

				if(error != null) {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(error);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();
				}
				// Runs whatever the outcome, so the server view also refreshes after a failed
				// registration.
				refreshServer();
			}
		};

		if(progress == null) {
			progress = new ProgressDialog(context,
					Language.GetString(Language.Lang_Registration_Progress));
		} else {
			progress.setMessage(Language.GetString(Language.Lang_Registration_Progress));
		}
		progress.show();
		VService.Instance.communicationInternet.createAccount(user, password1, handlerRegistration);
	}

	private void logout() {
		Handler handlerLogout = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				((EditText)findViewById(R.id.Edit_Start_ServerLoginUser)).setText(VService.Instance.settings.getString("user_name", ""));
				((EditText)findViewById(R.id.Edit_Start_ServerLoginPassword)).setText("");

				((EditText)findViewById(R.id.Edit_Start_ServerRegistrationUser)).setText("");
				((EditText)findViewById(R.id.Edit_Start_ServerRegistrationPassword)).setText("");
				((EditText)findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain)).setText("");

				((RadioGroup) findViewById(R.id.RadioGroup_Start_ServerLoginRegistration)).check(R.id.Radio_Start_ServerLogin);

				progress.cancel();
				refreshServer();
			}
		};

		if(progress == null) {
			progress = new ProgressDialog(context,
					Language.GetString(Language.Lang_Logout_Progress));
		} else {
			progress.setMessage(Language.GetString(Language.Lang_Logout_Progress));
		}
		progress.show();
		VService.Instance.communicationInternet.logout(handlerLogout);
	}

	private void removeAccount() {
		Handler handlerDeleteAccount = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();

				String message = Language.GetString(Language.LANG_Start_ServerRemoveAccountResultError);
				// Only on success are the session user and the stored "user_name" removed and the
				// form reset. On failure the fields keep their text and only the error is shown.
				if (msg.what == 0) {
					message = Language.GetString(Language.LANG_Start_ServerRemoveAccountResultOk);
					VService.Instance.communicationInternet.clearUser();

					VService.Instance.editor.remove("user_name");
					VService.Instance.editor.apply();

					((EditText) findViewById(R.id.Edit_Start_ServerLoginUser)).setText("");
					((EditText) findViewById(R.id.Edit_Start_ServerLoginPassword)).setText("");

					((EditText) findViewById(R.id.Edit_Start_ServerRegistrationUser)).setText("");
					((EditText) findViewById(R.id.Edit_Start_ServerRegistrationPassword)).setText("");
					((EditText) findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain)).setText("");

					((RadioGroup) findViewById(R.id.RadioGroup_Start_ServerLoginRegistration)).check(R.id.Radio_Start_ServerLogin);

					refreshServer();
				}
				android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
				alert.setMessage(message);
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				alert.create().show();
			}
		};

		// Deletion runs only after the user confirms this dialog; Cancel does nothing.
		android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
		alert.setMessage(Language.GetString(Language.Lang_RemoveAccount_Warning));
		alert.setPositiveButton(Language.GetString(Language.LANG_Start_ServerRemoveAccountYes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (progress == null) {
					progress = new ProgressDialog(context,
							Language.GetString(Language.Lang_RemoveAccount_Progress));
				} else {
					progress.setMessage(Language.GetString(Language.Lang_RemoveAccount_Progress));
				}
				progress.show();

				VService.Instance.communicationInternet.deleteAccount(handlerDeleteAccount);
			}
		});

		alert.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.create().show();
	}


	private void backupUpload() {
		final boolean upload_sharing = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadShare)).isChecked();
		// Password protection only counts when sharing is on; an unticked share box overrides the
		// password box.
		final boolean use_password = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadSharePassword)).isChecked() && upload_sharing;

		final EditText editSharePassword = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePassword);
		final EditText editSharePasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);

		final String share_password = use_password ? editSharePassword.getText().toString().trim() : "";
		// Without protection both password fields are cleared, so stale text cannot be read back
		// later.
		if(!use_password) {
			editSharePassword.setText("");
			editSharePasswordAgain.setText("");
		}
		// The repeat field is read only when sharing, so it is empty otherwise and never equals a
		// real password.
		final String share_password_again = upload_sharing ? editSharePasswordAgain.getText().toString().trim() : "";

		// An empty protected password stops the upload before any request is made; the dialog
		// cannot be dismissed without clearing both fields.
		if(upload_sharing && use_password && share_password.length() == 0) {
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
			alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadPasswordEmpty));
			alert.setCancelable(false);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					editSharePassword.setText("");
					editSharePasswordAgain.setText("");
				}
			});
			alert.create().show();

			return;
		}

		if(upload_sharing && use_password && !share_password.equals(share_password_again)) {
			android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
			alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadPasswordsNotEquals));
			alert.setCancelable(false);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					editSharePassword.setText("");
					editSharePasswordAgain.setText("");
				}
			});
			alert.create().show();

			return;
		}

		// Last step: rebuilds the cached backup state from the status reply, as after login, then
		// reports success.
		Handler handlerStatus = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();

				if(msg.what != 0) {
					progress.cancel();

					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadError) + " (" + String.valueOf(msg.what) + ")");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();

					return;
				}

				CommunicationInternet.Result result = (CommunicationInternet.Result)msg.obj;

				VService.Instance.serverBackupInitLayoutsList.clear();

				String upload = VService.GetSubString(result.content, "upload");
				VService.Instance.serverBackupInitUploadColors = VService.GetSubInt(upload, "color", 1) == 1;
				VService.Instance.serverBackupInitUploadSettings = VService.GetSubInt(upload, "setting", 1) == 1;

				VService.Instance.serverBackupInitDownloadColors = VService.GetSubInt(upload, "color", 0) == 1;
				VService.Instance.serverBackupInitDownloadSettings = VService.GetSubInt(upload, "setting", 0) == 1;

				VService.Instance.serverBackupInitSharing = VService.GetSubInt(upload, "public", 0) == 1;
				VService.Instance.serverBackupInitProtected = VService.GetSubInt(upload, "protected", 0) == 1;

				String layouts = VService.GetSubString(result.content, "layouts");

				if(!layouts.equals(""))
				{
					int count = VService.GetSubInt(layouts, "count", 0);

					for(int i =0; i < count; ++i)
					{
						String layout = VService.GetSubString(layouts, String.valueOf(i));
						String layoutName = VService.GetSubString(layout, "name");
						String layoutType = VService.GetSubString(layout, "type");
						String layoutFileNamePre = layoutType.equals("own") ? FileManager.FILE_PRE_NAME_OWN : FileManager.FILE_PRE_NAME_DOWNLOADED;

						VService.Instance.serverBackupInitLayoutsList.add(VService.Instance.fileManager.filesPath + "/" + layoutFileNamePre + layoutName + ".keyboard");
					}
				}
				refreshServer();
				refreshBackup(true);

				android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
				alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadSuccess));
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				alert.create().show();

			}
		};

		// Third step: after the layouts are stored, the status is fetched again so the backup view
		// matches the server.
		Handler handlerUploadLayouts = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what != 0) {
					progress.cancel();

					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadError) + " (" + String.valueOf(msg.what) + ")");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();

					return;
				}
				VService.Instance.communicationInternet.getStatus(handlerStatus);
			}
		};

		// Second step: layouts go up only after colors and settings were accepted. With layouts
		// unticked the chain ends here and no status refresh follows.
		Handler handlerUpload = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what != 0) {
					progress.cancel();

					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadError) + " (" + String.valueOf(msg.what) + ")");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();

					return;
				}
				if(((CheckBox)findViewById(R.id.Check_Start_ServerUploadLayout)).isChecked()) {
					// upload layouts
					LinearLayout layoutUploadLayouts = (LinearLayout) findViewById(R.id.Layout_Start_ServerUploadLayouts);
					List uploadLayouts = new ArrayList();

					// Every child of this container is cast to CheckBox; any other view type
					// throws. The tag of each ticked box is what gets uploaded.
					for(int i =0; i < layoutUploadLayouts.getChildCount(); ++i)
					{
						CheckBox checkUpload = (CheckBox)layoutUploadLayouts.getChildAt(i);

						if(checkUpload.isChecked()) {
							uploadLayouts.add(checkUpload.getTag());
						}
					}

					// A password equal to "*****" is sent as empty, as are all passwords when
					// protection is off.
					String share_password_temp = use_password && !share_password.equals("*****") ? share_password : "";

					VService.Instance.communicationInternet.uploadLayouts(uploadLayouts, upload_sharing, use_password, share_password_temp, handlerUploadLayouts);
				}
				else
				{
					progress.cancel();

					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
					alert.setMessage(Language.GetString(Language.Lang_Start_ServerUploadSuccess));
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.create().show();
				}
			}
		};

		// The upload chain starts from this handler, passed to end(), and not directly; the
		// progress dialog is shown only once it runs.
		Handler handlerEnd = new Handler(){
			public void handleMessage(Message msg){
				if(progress == null) {
					progress = new ProgressDialog(context, Language.GetString(Language.LANG_Start_ServerUploadProgress));
				} else {
					progress.setMessage(Language.GetString(Language.LANG_Start_ServerUploadProgress));
				}
				progress.show();

				boolean uploadSkin = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadSkin)).isChecked();
				boolean uploadSettings = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadSettings)).isChecked();

				// Walks every stored preference once. Keys containing "ColorMod" go to colors, all
				// others to settings, and each part is only filled when its checkbox is ticked.
				Object[] list = VService.Instance.settings.getAll().entrySet().toArray();
				// The index counts every entry, including skipped ones, so the numbering inside
				// colors or settings can have gaps. Example: entry 0 a setting and entry 1
				// "ColorModX" = 255 gives colors "(key1)ColorModX(/key1)(value1)255(/value1)".
				int i = 0;

				String colors = "", settings = "";

				for(Object entry : list) {
					Map.Entry<String, ?> paar = (Map.Entry<String, ?>) entry;
					String key = paar.getKey();
					String type = paar.getValue().getClass().getSimpleName();

					if(key.contains("ColorMod")) {
						if(uploadSkin) {
							colors += "(key" + String.valueOf(i) + ")" + key + "(/key" + String.valueOf(i) + ")";
							// Color entries are re-read with getInt, so they must be stored as
							// ints; SharedPreferences throws ClassCastException for any other
							// stored type.
							colors += "(value" + String.valueOf(i) + ")" + String.valueOf(VService.Instance.settings.getInt(key, 0)) + "(/value" + String.valueOf(i) + ")";
						}
					}
					else {
						if(uploadSettings) {
							settings += "(key" + String.valueOf(i) + ")" + key + "(/key" + String.valueOf(i) + ")";
							settings += "(value" + String.valueOf(i) + ")" + paar.getValue() + "(/value" + String.valueOf(i) + ")";
							// The simple class name (for example Boolean, Integer or String) goes
							// along with each setting, because the value itself is sent only as
							// text.
							settings += "(type" + String.valueOf(i) + ")" + type + "(/type" + String.valueOf(i) + ")";
						}
					}
					++i;
				}
				// sends the collected colors and settings to the server
				String share_password_temp = use_password && !share_password.equals("*****") ? share_password : "";
				VService.Instance.communicationInternet.upload(colors, settings, upload_sharing, use_password, share_password_temp, handlerUpload);
				}
		};

		end(handlerEnd);
	}

}
