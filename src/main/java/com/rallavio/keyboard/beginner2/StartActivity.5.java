package com.rallavio.keyboard.beginner2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Entry-Screen where the user can choose a keyboard-layout.
 */
public class StartActivity extends AppCompatActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {

	private Context context = this;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private FileManager fileManager;

	private BoxSpinner spinnerLayoutOwn, spinnerLayoutDownloaded;

	private int mNormal, tsSmall;
	
	/**
	 * if the volume-up will switched to the layout currently set in the spinner with the higher level
	 */
	private boolean voltHigherLevelSet=false;
	private LayoutButton lbRemoveAccount;
	
	private List<String> ownKeyboards=new ArrayList<String>(), downloadedKeyboards=new ArrayList<String>();
	private ProgressDialog progress;

	private void backupRestore(){
		
		final List<Pair<String, String>> layouts=new ArrayList<Pair<String,String>>();
		
		// This handler drives a chain of single-layout downloads. It passes itself as the callback
		// for each next request, so every reply comes back here until the list is empty.
		Handler handlerDownloadLayout= new Handler(){
			@Override
            public void handleMessage(Message msg){
				// A nonzero what is shown as an error code and ends the chain. Layouts still in
				// the list are not fetched and no success dialog appears.
				if (msg.what!=0){
					progress.cancel();
					
					android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(context);
					dialog.setMessage(Language.GetString(Language.Lang_Start_ServerDownloadError)+" ("+String.valueOf(msg.what)+")");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					
					android.app.AlertDialog d=dialog.create();
					d.show();
					
					return;
				}
				
				// The starting message carries no obj, so nothing is written for it. It only
				// triggers the request for the first layout.
				if (msg.obj!=null){
					// The reply being handled always belongs to layouts.get(0), so the file must
					// be written before the entry is removed. Removing it first would store the
					// content under the next layout's name.
					String keyboardName=FileManager.GetNameFromFilePath(layouts.get(0).second)+".keyboard";
					CommunicationInternet.Result r=(CommunicationInternet.Result)msg.obj;
					String content=VService.GetSubString(r.content, "layout");
					
					VService.Instance.fileManager.writeFile(keyboardName, content);
					
					layouts.remove(0);
				}
				if (!layouts.isEmpty()){
					String url=layouts.get(0).first;
					VService.Instance.communicationInternet.getOwnLayout(url, this);
				} else {
					progress.cancel();
					
					android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(context);
					dialog.setMessage(Language.GetString(Language.Lang_Start_ServerRestoreSuccess));
					dialog.setCancelable(false);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The activity restarts itself with AutoFinish set, so everything is
							// rebuilt from the restored files and settings.
							Intent i=getIntent();
							i.putExtra("AutoFinish", true);
							finish();
							startActivity(i);
						}
					});
					
					android.app.AlertDialog d=dialog.create();
					d.show();
					return;
				}
				
			}
		};
		
		// Handles the backup reply. It applies colors and settings first, then fills the shared
		// layouts list and starts the layout chain.
		Handler handlerDownloadBackup=new Handler(){
            @Override
            public void handleMessage(Message msg){
				if (msg.what!=0){
					progress.cancel();
					
					android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(context);
					dialog.setMessage(Language.GetString(Language.Lang_Start_ServerDownloadError)+" ("+String.valueOf(msg.what)+")");
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					
					android.app.AlertDialog d=dialog.create();
					d.show();
					
					return;
				}
				
				CheckBox downSkin=(CheckBox)findViewById(R.id.Check_Start_ServerDownloadSkin);
				CheckBox downSettings=(CheckBox)findViewById(R.id.Check_Start_ServerDownloadSettings);
				
				//extract colors and settings
				CommunicationInternet.Result r=(CommunicationInternet.Result)msg.obj;
				String upload=VService.GetSubString(r.content, "upload");
				upload=VService.GetSubString(r.content, "colors")+VService.GetSubString(r.content, "settings");
				
				List<Pair<String,Pair<String,String>>> translatedSettings=new ArrayList<Pair<String,Pair<String,String>>>();
				// Entries are numbered key0, key1 and so on, and the loop stops at the first empty
				// key. With key0, key1 and key3, key3 is never read.
				for (int i=0;i<Integer.MAX_VALUE;i++){
					String key=VService.GetSubString(upload, "key"+String.valueOf(i));
					if (key.length()==0){
						break;
					}
					String value=VService.GetSubString(upload, "value"+String.valueOf(i));
					String type=VService.GetSubString(upload, "type"+String.valueOf(i));
					
					// Color entries are always stored as Integer, whatever type the backup sends
					// for them.
					if (key.contains("_ColorMod_")){
						translatedSettings.add(new Pair<String, Pair<String,String>>(key, new Pair<String,String>("Integer", value)));
					} else {
						translatedSettings.add(new Pair<String, Pair<String,String>>(key, new Pair<String,String>(type, value)));
					}
				}
				
				//remove settings which are not included in the chosen backup-colors/settings
				for (Map.Entry<String, ?> prefs:VService.Instance.settings.getAll().entrySet()){
					String key=prefs.getKey();
					
					//if skin is marked to download, or it's no color-setting and settings are marked to download
					//then remove
					if (!(key.contains("_ColorMod_") && downSkin.isChecked()) && 
							!(!key.contains("_ColorMod_") && downSettings.isChecked())){
						continue;
					}
					
					// Before writing, every local key in a selected category is removed, so
					// settings missing from the backup do not survive. Writes go through the same
					// editor after these removals, so a key present in the backup ends up with its
					// backup value.
					VService.Instance.editor.remove(key);
				}
				//write all colors & settings to the phone
				for (Pair<String, Pair<String, String>> set:translatedSettings){
					//if skin is marked to download, or it's no color-setting and settings are marked to download
					//then write
					if (!(set.first.contains("_ColorMod_") && downSkin.isChecked()) && 
							!(!set.first.contains("_ColorMod_") && downSettings.isChecked())){
						continue;
					}
					
					String value=set.second.first;
					// A value that fails to parse is skipped. Since its removal is already staged,
					// that key ends up absent after the commit. Unknown type names are skipped the
					// same way.
					try{
						if (value.equals("String")){
							VService.Instance.editor.putString(set.first, set.second.second);
						} else if (value.equals("Integer")){
							VService.Instance.editor.putInt(set.first, Integer.valueOf(set.second.second));
						} else if (value.equals("Boolean")){
							VService.Instance.editor.putBoolean(set.first, Boolean.valueOf(set.second.second));
						} else if (value.equals("Float")){
							VService.Instance.editor.putFloat(set.first, Float.valueOf(set.second.second));
						}
					} catch (Exception e){
						//ignore
					}
				}
				
				// Removals and writes take effect together only here, before any layout is
				// downloaded.
				VService.Instance.editor.commit();
				
				//collect all layouts selected for download
				LinearLayout downloadLayouts=(LinearLayout)findViewById(R.id.Layout_Start_ServerDownloadLayouts);
				// Every child here must be a CheckBox whose tag is the url string set by
				// createUploadItem.
				for (int i=0;i<downloadLayouts.getChildCount();i++){
					CheckBox dch=(CheckBox)downloadLayouts.getChildAt(i);
					if (dch.isChecked()){
						String url=(String)dch.getTag();
						String fileName=FileManager.TruncateName(FileManager.GetNameFromFilePath(url));
						layouts.add(new Pair<String,String>(fileName,url));
					}
				}
				

				new Message();
				// An empty message with what 0 and no obj starts the layout chain. If no layout
				// was checked, the list is empty and the success dialog shows at once.
				handlerDownloadLayout.sendEmptyMessage(0);
			}
		};
		// One dialog is reused across calls, with only its message reset.
		if (progress==null){
			progress=new ProgressDialog(context, Language.GetString(Language.LANG_Start_ServerDownloadProgress));
		} else {
			progress.setMessage(Language.GetString(Language.LANG_Start_ServerDownloadProgress));
		}
		progress.show();
		
		VService.Instance.communicationInternet.download(handlerDownloadBackup);
	}
	/**
	 * A user counts as logged in only when getUser() is non-null and isQuest() is false. Anything
	 * else shows the login or registration panels.
	 */
	private void refreshServer(){
		
		LinearLayout uploadDownload=(LinearLayout)findViewById(R.id.Layout_Start_ServerUploadDownload);
		LinearLayout logoutLayout=(LinearLayout)findViewById(R.id.Layout_Start_ServerLogout);
		
		LinearLayout loginRegistrationRadiogroup=(LinearLayout)findViewById(R.id.Layout_Start_ServerLoginRegistration);
		FrameLayout loginLayout=(FrameLayout)findViewById(R.id.Layout_Start_ServerLogin);
		FrameLayout registrationLayout=(FrameLayout)findViewById(R.id.Layout_Start_ServerRegistration);
		
		RadioGroup rgLoginRegistration=(RadioGroup)findViewById(R.id.RadioGroup_Start_ServerLoginRegistration);
		
		EditText editLoginPassword=(EditText)findViewById(R.id.Edit_Start_ServerLoginPassword);
		ImageView vLoginPassword=(ImageView)findViewById(R.id.Image_Start_ServerLoginPassword);
		TextView textLoginUser=(TextView)findViewById(R.id.Text_Start_ServerLoggedInUser);
		
		//logged in
		if (VService.Instance.communicationInternet.getUser()!=null && 
				VService.Instance.communicationInternet.getUser().isQuest()==false){
			//LoginRegistration
			lbRemoveAccount.setVisible(View.VISIBLE);
			
			
			loginRegistrationRadiogroup.setVisibility(View.GONE);
			
			//Logout
			logoutLayout.setVisibility(View.VISIBLE);
			
			//Upload/Download
			uploadDownload.setVisibility(View.VISIBLE);
			
			//Line logged in
			textLoginUser.setText(VService.Instance.communicationInternet.getUser().userName);
			
			vLoginPassword.setVisibility(View.GONE);
			editLoginPassword.setVisibility(View.GONE);
			
		} else {
			//LoginRegistration
			lbRemoveAccount.setVisible(View.GONE);
			
			loginRegistrationRadiogroup.setVisibility(View.VISIBLE);
			
			//Logout
			logoutLayout.setVisibility(View.GONE);
			
			//Upload/Download
			uploadDownload.setVisibility(View.GONE);
			
			// The radio group decides which of the login and registration forms is visible while
			// logged out.
			if (rgLoginRegistration.getCheckedRadioButtonId()==R.id.Radio_Start_ServerLogin){//Login
				loginLayout.setVisibility(View.VISIBLE);
				registrationLayout.setVisibility(View.GONE);
				
				vLoginPassword.setVisibility(View.VISIBLE);
				editLoginPassword.setEnabled(true);
				editLoginPassword.setVisibility(View.VISIBLE);
				
			} else {//Registration
				loginLayout.setVisibility(View.GONE);
				loginLayout.setVisibility(View.GONE);
				registrationLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Syncs the backup panels with the server state held in VService. With initFromServer false,
	 * the layout lists and checkboxes keep what the user last set, and only visibility and enabled
	 * states are refreshed.
	 */
	private void refreshBackup(boolean initFromServer){
		//Upload/Download
		//"Download" Button
		RadioButton rbDownload = findViewById(R.id.Radio_Start_ServerDownload);
		// With nothing on the server to download, Upload is forced before the group is read below,
		// so the download panel cannot stay visible.
		if (!VService.Instance.serverBackupInitDownloadColors && !VService.Instance.serverBackupInitDownloadSettings && VService.Instance.serverBackupInitLayoutsList.isEmpty()){//nothing to download
			rbDownload.setEnabled(false);
			rbDownload.setTextColor(Color.GRAY);
			
			((RadioGroup)findViewById(R.id.RadioGroup_Start_ServerUploadDownload)).check(R.id.Radio_Start_ServerUpload);
		} else {
			rbDownload.setEnabled(true);
			rbDownload.setTextColor(Color.BLACK);
		}
		
		//Upload/Download Layer
		LinearLayout uploadLayout=(LinearLayout)findViewById(R.id.Layout_Start_ServerUpload);
		LinearLayout downloadLayout=(LinearLayout)findViewById(R.id.Layout_Start_ServerDownload);
		RadioGroup rgUpDown=(RadioGroup)findViewById(R.id.RadioGroup_Start_ServerUploadDownload);
		if (rgUpDown.getCheckedRadioButtonId()==R.id.Radio_Start_ServerUpload){//Upload
			uploadLayout.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
		} else {//Download
			uploadLayout.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
		}
		
		//Upload
		//get keyboards
		List<String> files=VService.Instance.fileManager.getKeyboards();
		// Both lists are refilled on every call. A file that is neither own nor downloaded is left
		// out of the upload choices.
		ownKeyboards.clear();
		downloadedKeyboards.clear();
		for (String file:files){
			if (FileManager.IsThisFileOwn(FileManager.GetNameFromFilePath(file))){
				ownKeyboards.add(file);
			} else if (FileManager.IsThisFileDownloaded(FileManager.GetNameFromFilePath(file))){
				downloadedKeyboards.add(file);
			}
		}
		
		//UploadLayout
		CheckBox cbUploadLayout=(CheckBox)findViewById(R.id.Check_Start_ServerUploadLayout);
		TextView textUploadLayout=(TextView)findViewById(R.id.Text_Start_ServerUploadLayout);
		TextView textUploadSelectLayout=(TextView)findViewById(R.id.Text_Start_ServerUploadLayoutSelect);
		LinearLayout ulUploadLayouts=(LinearLayout)findViewById(R.id.Layout_Start_ServerUploadLayouts);
		if (cbUploadLayout.isChecked()){textUploadSelectLayout.setVisibility(View.VISIBLE);} 
		else {textUploadSelectLayout.setVisibility(View.GONE);}
		if (ownKeyboards.size()==0 && downloadedKeyboards.size()==0){//no layout
			cbUploadLayout.setChecked(false);
			cbUploadLayout.setEnabled(false);
			cbUploadLayout.setTextColor(Color.GRAY);
			textUploadLayout.setText(Language.GetString(Language.LANG_Start_ServerUploadLayoutContentNone));
			textUploadSelectLayout.setVisibility(View.GONE);
		} else {
			// Upload rows are rebuilt only here. Rebuilding them on every refresh would drop the
			// user's choices.
			if (initFromServer){
				ulUploadLayouts.removeAllViews();
				cbUploadLayout.setChecked(VService.Instance.serverBackupInitLayoutsList.isEmpty()==false);//check if upload layouts needs to be set hard
				cbUploadLayout.setEnabled(true);
				cbUploadLayout.setTextColor(Color.BLACK);
				textUploadLayout.setText(Language.GetString(Language.LANG_Start_ServerUploadLayoutContentCan));
				textUploadSelectLayout.setVisibility(View.VISIBLE);
				
				//set all keyboards that can be uploaded
				for (String keyboard:ownKeyboards){
					CheckBox c=createUploadItem(keyboard);
					// A checked item here is the current keyboard, which createUploadItem locks.
					// The master checkbox is then held on and locked too.
					if (c.isChecked()){
						cbUploadLayout.setChecked(true);
						cbUploadLayout.setEnabled(false);//cbUploadLayout must be one, however the user can't click the others
					}
					ulUploadLayouts.addView(c);
					// A layout already in the server backup starts checked.
					if (VService.Instance.serverBackupInitLayoutsList.contains(keyboard)){//special layout already neccessary to upload (backup)
						c.setChecked(true);
						cbUploadLayout.setChecked(true);
					}
				}
				for (String keyboard:downloadedKeyboards){
					CheckBox c=createUploadItem(keyboard);
					if (c.isChecked()){
						cbUploadLayout.setChecked(true);
						cbUploadLayout.setEnabled(false);//cbUploadLayout must be one, however the user can't click the others
					}
					ulUploadLayouts.addView(c);
					if (VService.Instance.serverBackupInitLayoutsList.contains(keyboard)){//special layout already neccessary to upload (backup)
						c.setChecked(true);
						cbUploadLayout.setChecked(true);
					}
				}
			}
		}
		
		//Upload Skin
		CheckBox cbUploadSkin=(CheckBox)findViewById(R.id.Check_Start_ServerUploadSkin);
		if (initFromServer){
			cbUploadSkin.setChecked(VService.Instance.serverBackupInitUploadColors);
		}
		
		//Upload Settings
		CheckBox cbUploadSettings=(CheckBox)findViewById(R.id.Check_Start_ServerUploadSettings);
		if (initFromServer) {
			cbUploadSettings.setChecked(VService.Instance.serverBackupInitUploadSettings);
		}
		
		//Upload Password
		
		TextView textUploadSharePassword=(TextView)findViewById(R.id.Text_Start_ServerUploadSharePassword);
		CheckBox cbUploadSharePassword=(CheckBox)findViewById(R.id.Check_Start_ServerUploadSharePassword);
		
		//share (otherwise the password can't be turned off while no sharing active)
		CheckBox cbUploadShare=(CheckBox)findViewById(R.id.Check_Start_ServerUploadShare);
		if (initFromServer){
			cbUploadShare.setChecked(VService.Instance.serverBackupInitSharing);
		}
		// With sharing off, password protection is forced off and cannot be enabled.
		if (cbUploadShare.isChecked()){
			textUploadSharePassword.setText(Language.GetString(Language.LANG_Start_ServerUploadSharePasswordContent));
			cbUploadSharePassword.setEnabled(true);
			cbUploadSharePassword.setTextColor(Color.BLACK);
		} else {
			textUploadSharePassword.setText(Language.GetString(Language.LANG_Start_ServerUploadSharePasswordContentNo));
			cbUploadSharePassword.setChecked(false);
			cbUploadSharePassword.setEnabled(false);
			cbUploadSharePassword.setTextColor(Color.GRAY);
		}
		
		EditText editUploadPassword1=(EditText)findViewById(R.id.Edit_Start_ServerUploadSharePassword);
		EditText editUploadPassword2=(EditText)findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);
		if (initFromServer) {
			cbUploadSharePassword.setChecked(VService.Instance.serverBackupInitProtected);
			cbUploadSharePassword.setTextColor(Color.BLACK);
			if (VService.Instance.serverBackupInitProtected){//txt for safety security
				editUploadPassword1.setText("*****");
				editUploadPassword2.setText("*****");
			}
		}
		if (cbUploadSharePassword.isChecked()){
			editUploadPassword1.setVisibility(View.VISIBLE);
			editUploadPassword2.setVisibility(View.VISIBLE);
		} else {
			editUploadPassword1.setVisibility(View.GONE);
			editUploadPassword2.setVisibility(View.GONE);
		}
		
		//Download
		//DownloadLayout
		CheckBox cbDownloadLayout=(CheckBox)findViewById(R.id.Check_Start_ServerDownloadLayout);
		TextView textDownloadLayout=(TextView)findViewById(R.id.Text_Start_ServerDownloadLayout);
		TextView textDownloadSelectLayout=(TextView)findViewById(R.id.Text_Start_ServerDownloadLayoutSelect);
		LinearLayout ulDownloadLayouts=(LinearLayout)findViewById(R.id.Layout_Start_ServerDownloadLayouts);
		if (cbDownloadLayout.isChecked()){textDownloadSelectLayout.setVisibility(View.VISIBLE);} 
		else {textDownloadSelectLayout.setVisibility(View.GONE);}
		// The download list holds urls from the server, and every entry starts checked.
		if (VService.Instance.serverBackupInitLayoutsList.size()==0){//no layout
			cbDownloadLayout.setChecked(false);
			cbDownloadLayout.setEnabled(false);
			cbDownloadLayout.setTextColor(Color.GRAY);
			textDownloadLayout.setText(Language.GetString(Language.LANG_Start_ServerDownloadLayoutContentNone));
			textDownloadSelectLayout.setVisibility(View.GONE);
		} else if (initFromServer){
			ulDownloadLayouts.removeAllViews();
			cbDownloadLayout.setChecked(true);
			cbDownloadLayout.setEnabled(true);
			cbDownloadLayout.setTextColor(Color.BLACK);
			textDownloadLayout.setText(Language.GetString(Language.LANG_Start_ServerDownloadLayoutContentCan));
			textDownloadSelectLayout.setVisibility(View.VISIBLE);
			
			//set all keyboards that can be downloaded
			for (String keyboard:VService.Instance.serverBackupInitLayoutsList){//url is saved in keyboard
				CheckBox c=createUploadItem(keyboard);
				ulDownloadLayouts.addView(c);
				c.setChecked(true);
			}
		}
		
		//DownloadSkin
		CheckBox cbDownloadSkin=(CheckBox)findViewById(R.id.Check_Start_ServerDownloadSkin);
		TextView textDownloadSkin=(TextView)findViewById(R.id.Text_Start_ServerDownloadSkin);
		if (initFromServer){
			cbDownloadSkin.setChecked(VService.Instance.serverBackupInitDownloadColors);
			// These checkboxes can only be enabled when the server backup contains that category,
			// so a missing category cannot be selected.
			cbDownloadSkin.setEnabled(cbDownloadSkin.isChecked());
			cbDownloadSkin.setTextColor(cbDownloadSkin.isChecked() ? Color.BLACK : Color.GRAY);
			textDownloadSkin.setText(cbDownloadSkin.isChecked() ? 
					Language.GetString(Language.LANG_Start_ServerDownloadColorsContent) : 
						Language.GetString(Language.LANG_Start_ServerDownloadColorsContentNo));
		}
		
		
		//DownloadSettings
		CheckBox cbDownloadSettings=(CheckBox)findViewById(R.id.Check_Start_ServerDownloadSettings);
		TextView textDownloadSettings=(TextView)findViewById(R.id.Text_Start_ServerDownloadSettings);
		if (initFromServer){
			cbDownloadSettings.setChecked(VService.Instance.serverBackupInitDownloadSettings);
			cbDownloadSettings.setEnabled(cbDownloadSettings.isChecked());
			cbDownloadSettings.setTextColor(cbDownloadSettings.isChecked() ? Color.BLACK : Color.GRAY);
			textDownloadSettings.setText(cbDownloadSettings.isChecked() ? 
					Language.GetString(Language.LANG_Start_ServerDownloadSettingsContent) : 
						Language.GetString(Language.LANG_Start_ServerDownloadSettingsContentNo));
		}
	}
	
	/**
	 * Builds one checkbox row for a keyboard file or url. The row for the current keyboard comes
	 * back checked and disabled, so it is always included.
	 */
	private CheckBox createUploadItem(String url){
		CheckBox c=new CheckBox(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin=mNormal;
		c.setLayoutParams(params);
		
		String keyboard=FileManager.GetNameFromFilePath(url);
		
		c.setText(FileManager.TranslatePreName(keyboard));
		c.setTag(keyboard);
		
		c.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
		c.setTextColor(Color.BLACK);
		// This second setTag replaces the first, so the tag holds the argument as passed.
		// backupRestore reads it back as the url.
		c.setTag(url);

		
		//mark and lock the current keyboard
		if (settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME).equals(keyboard)){
			c.setChecked(true);
			c.setEnabled(false);
		}
		
		return c;
	}
	
	/**
	 * Must run before setDownloadSpinnerLayoutItems, which checks whether the own radio button is
	 * enabled. Without own layouts the mode falls back to factory.
	 */
	private void setOwnLayoutSpinnerLayoutItems(){
		ArrayList<String> keyboardBoxItems=FileManager.TruncateNameList(FileManager.FilterFactoriesFromList((ArrayList<String>)FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getKeyboards(FileManager.FILE_PRE_NAME_OWN))));
		RadioButton rbMode=(RadioButton)findViewById(R.id.Radio_Start_LayoutModeOwn);
		if (keyboardBoxItems.size()>0){//at least one own file exists
			spinnerLayoutOwn.setItems(keyboardBoxItems);
			rbMode.setEnabled(true);
			rbMode.setTextColor(Color.BLACK);
		} else {//no own keyboards, only factory or download keyboards
			((RadioGroup)findViewById(R.id.RadioGroup_Start_LayoutMode)).check(R.id.Radio_Start_LayoutModeFactory);
			
			rbMode.setEnabled(false);
			rbMode.setTextColor(Color.GRAY);
		}
	}
	/**
	 * A non-null selectKeyboard also makes it the current keyboard. It is stored with the
	 * downloaded prefix and the downloaded mode is selected.
	 */
	private void setDownloadSpinnerLayoutItems(String selectKeyboard){
		ArrayList<String> keyboardBoxItems=FileManager.TruncateNameList(FileManager.FilterFactoriesFromList((ArrayList<String>)FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getKeyboards(FileManager.FILE_PRE_NAME_DOWNLOADED))));
		RadioButton rbMode=(RadioButton)findViewById(R.id.Radio_Start_LayoutModeDownloaded);
		if (keyboardBoxItems.size()>0){//at least one downloaded file exists
			spinnerLayoutDownloaded.setItems(keyboardBoxItems);
			rbMode.setEnabled(true);
			rbMode.setTextColor(Color.BLACK);
			
			if (selectKeyboard!=null){
				spinnerLayoutDownloaded.setCurrentItem(selectKeyboard);
				//switch to the downloaded layout
				editor.putString("CurrentKeyboard", FileManager.FILE_PRE_NAME_DOWNLOADED+spinnerLayoutDownloaded.getCurrentitem());
				editor.commit();
				
				// Reset so the volume-up switch does not target a layout from another mode.
				voltHigherLevelSet=false;
				((RadioGroup)findViewById(R.id.RadioGroup_Start_LayoutMode)).check(R.id.Radio_Start_LayoutModeDownloaded);
				drawKeyboardImages();//draw keyboard-images
			}
		} else {//no downloaded keyboards
			// The mode falls back to factory only when own layouts are unavailable too. Otherwise
			// an already selected own mode is kept.
			if (((RadioButton)findViewById(R.id.Radio_Start_LayoutModeOwn)).isEnabled()==false){//if they were no own files switch to factory files
				((RadioGroup)findViewById(R.id.RadioGroup_Start_LayoutMode)).check(R.id.Radio_Start_LayoutModeFactory);
			}
			
			rbMode.setEnabled(false);
			rbMode.setTextColor(Color.GRAY);
		}
	}
	/**
	 * if parameter keyboardName is a factory-layout the checkB1, checkB2, checkB3 will be checked or not
	 * controlled by the keyboardname
	 * @param keyboardName
	 */
	private void setFactoryChecksByKeyboardName(String keyboardName){
		// The early return for kmb1 also keeps the index reads below off a name shorter than six
		// characters.
		if (!FileManager.IsThisFileFactory(keyboardName+".keyboard") || "kmb1".equals(keyboardName)){//kmb1 is left untouched
			return;
		}
		CheckBox checkB1=(CheckBox)findViewById(R.id.Check_Start_LayoutFactorySymbols);
		CheckBox checkB2=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryHorizontalControl);
		CheckBox checkB3=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryExtraNum);
		
		char[] cs=keyboardName.toCharArray();
		
		// Reads the digits at positions 1, 3 and 5 of the pattern built by
		// calculateFactoryKeyboardName. For example, "s1c0n1" checks symbols, unchecks horizontal
		// control and checks extra num.
		checkB1.setChecked(cs[1]=='1');
		checkB2.setChecked(cs[3]=='1');
		checkB3.setChecked(cs[5]=='1');
	}
	/**
	 * Builds a factory name from the three checkboxes, giving eight possible names from "s0c0n0"
	 * to "s1c1n1". setFactoryChecksByKeyboardName depends on this exact letter and digit order.
	 */
	private String calculateFactoryKeyboardName(){
		CheckBox checkB1=(CheckBox)findViewById(R.id.Check_Start_LayoutFactorySymbols);
		CheckBox checkB2=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryHorizontalControl);
		CheckBox checkB3=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryExtraNum);
		
		String keyboardname="s";
		keyboardname+=(checkB1.isChecked() ? "1" : "0");
		keyboardname+="c";
		keyboardname+=(checkB2.isChecked() ? "1" : "0");
		keyboardname+="n";
		keyboardname+=(checkB3.isChecked() ? "1" : "0");
		return keyboardname;
	}
	
	
}
