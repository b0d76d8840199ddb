package com.rallavio.keyboard.beginner2;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import java.util.List;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {	
	/**
	 * Broadcasts are matched on these exact strings, so senders must use the same constants.
	 */
	public static String BROADCAST_ACTION_INITED_ERROR = "com.rallavio.keyboard.befinner2.inited.error";
	public static String BROADCAST_ACTION_INITED_OK = "com.rallavio.keyboard.befinner2.inited.ok";

	public static int SCREEN_SELECTING = 2;
	public static int SCREEN_LAYOUT = 3;

	/**
	 * The states are ordered, and the checks below compare them with < and >=.
	 */
	private static int STATE_UNDEFINED = 0;
	private static int STATE_ENABLED = 1;
	private static int STATE_SELECTED = 2;

	private static int PERMISSION_CALLBACK = 1;

	private Context context = this;
	private Activity activity = this;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private ProgressDialog progress;
	private Skin skin;

	private boolean autoShiftEnabled;
	private boolean autoSpaceComma;
	private boolean autoSpaceDot;
	private float heightModifier;
	private float keySizeModifierX;
	private float keySizeModifierY;
	private int longPressTime;
	private int offsetRows;
	private int offsetRowsOrig;
	private int offsetY;
	private int offsetYOrig;
	private boolean soundEnabled;
	private float soundVolume;
	private boolean speechForceHungarian;
	private boolean speechReplacePunctuation;
	private boolean vibrateEnabled;
	private int vibrateMod;

	private boolean started3 = false;
	private boolean manualStarted = false;
	private boolean voltHigherLevelSet = false;

	private int state = STATE_UNDEFINED;
	private int stateOld = STATE_UNDEFINED;
	private boolean watchStateOld = false;
	private BroadCastReceiver broadcastReceiver;
		
	private int colorButtonTextDo = Color.rgb(128, 0, 0);
	private int colorButtonTextDone = Color.rgb(0, 128, 0);
	private int colorButtonTextWait = Color.rgb(128, 0, 0);

	// Checks whether this keyboard is enabled and selected as the default input method
	// and updates the setup buttons and the reachable screens accordingly.
	private void drawButtonsState() {
		state = STATE_UNDEFINED;		
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();
		String packageName = getApplicationContext().getPackageName();
		String currentInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);		
		// Only the first enabled method from this package is checked. It counts as selected when
		// its id matches the DEFAULT_INPUT_METHOD secure setting.
		for (int i = 0; i < enabledInputMethods.size(); i++) {
			if (enabledInputMethods.get(i).getPackageName().equals(packageName)) {
				state = STATE_ENABLED;								
				if ( enabledInputMethods.get(i).getId().equals(currentInputMethod) ) {
					state = STATE_SELECTED;
				}
				break;
			}
		}
		// All entries are reset to true first, so each call rebuilds the locks from the current
		// state alone.
		for (int i = 0; i < enables.length; i++) {
			enables[i] = true;
		}		
		TextView textView = (TextView)findViewById(R.id.Text_Start_Enabling);
		if (state < STATE_ENABLED) {
			textView.setTextColor(colorButtonTextDo);
			textView.setText(Language.GetString(Language.LANG_Start_EnablingButtonDo));									
			for (int i = SCREEN_SELECTING; i < enables.length; i++) {
				enables[i] = false;
			}
			lbEnablingNext.setVisible(View.GONE);	
			lbEnablingNext.setEnabled(false);
		} else {
			textView.setTextColor(colorButtonTextDone);
			textView.setText(Language.GetString(Language.LANG_Start_EnablingButtonDone));
			lbEnablingNext.setVisible(View.VISIBLE);	
			lbEnablingNext.setEnabled(true);
		}		
		textView = (TextView)findViewById(R.id.Text_Start_Selecting);
		if (state < STATE_SELECTED) {
			textView.setTextColor(colorButtonTextDo);
			textView.setText(Language.GetString(Language.LANG_Start_SelectingButtonDo));				
			for (int i = SCREEN_LAYOUT; i < enables.length; i++) {
				enables[i] = false;
			}
			lbSelectingNext.setVisible(View.GONE);	
			lbSelectingNext.setEnabled(false);
			lbSelectingFinish.setVisible(View.GONE);	
			lbSelectingFinish.setEnabled(false);
		} else {
			textView.setTextColor(colorButtonTextDone);
			textView.setText(Language.GetString(Language.LANG_Start_SelectingButtonDone));
			textView = (TextView)findViewById(R.id.Text_Start_SelectingNext);
			textView.setTextColor(Color.BLUE);
			lbSelectingNext.setVisible(View.VISIBLE);	
			lbSelectingNext.setEnabled(true);
			textView = (TextView)findViewById(R.id.Text_Start_SelectingFinish);
			textView.setTextColor(colorButtonTextDone);
			lbSelectingFinish.setVisible(View.VISIBLE);	
			lbSelectingFinish.setEnabled(true);
		}		
		switcher.setEnables(enables);		
		// A state change is acted on only when watchStateOld was set before this call. It is
		// cleared at the end, so each change triggers at most one transition.
		if ( (stateOld != state) & watchStateOld ) {			
			if ((state >= STATE_ENABLED) & (stateOld < STATE_ENABLED)) {
				// When the keyboard has just become enabled, the switcher moves on to child 2, the
				// selecting screen, after 500 ms.
				switcher.selectChildDelayed(2, 500);
			} else {				
				if ((stateOld < STATE_SELECTED) & (state >= STATE_SELECTED)) {
					// When the keyboard has just become selected, the layout screens stay locked
					// and grayed with a preparing text. The BROADCAST_ACTION_INITED_OK receiver
					// unlocks them.
					for (int i = SCREEN_LAYOUT; i < enables.length; i++) {
						enables[i] = false;
					}
					switcher.setEnables(enables);
					lbSelectingNext.setVisible(View.VISIBLE);	
					lbSelectingNext.setEnabled(false);
					textView = (TextView)findViewById(R.id.Text_Start_SelectingNext);
					textView.setTextColor(colorButtonTextWait);
					textView.setText(Language.GetString(Language.LANG_Start_Preparing));					
					switcher.setGrayDisabled(true);
				}
			}			
		}
		stateOld = state;
		watchStateOld = false;
	}
	
	private boolean started = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		// The checks rerun each time the window regains focus, so changes made while away from the
		// activity are shown. Nothing runs until started is set.
		if (started) {
			if (hasFocus) { 
				drawButtonsState();
			}	
		}
	}
	

	/**
	 * One entry per switcher screen. Only the first two are reachable before the keyboard is
	 * enabled.
	 */
	private boolean[] enables = new boolean[] { true, true, false, false, false, false, false, false, false, false, false, false };
	
	private SwitcherLayout switcher;
	private BoxSpinner spinnerLayoutOwn;
	private VKeyboard keyboard;
	private LayoutButton lbEnablingNext;	
	private LayoutButton lbSelectingNext;
	private LayoutButton lbSelectingFinish;
	

	/**
	 * Saves pending setting changes, then finishes. If handlerFinish is null the activity finishes
	 * itself; otherwise message 0 is sent to handlerFinish instead.
	 */
	private void end(final Handler handlerFinish) {
		VService.CurrentlyTypingKey = false;
		if (state < STATE_SELECTED) {
			if (handlerFinish == null ) {
				exit();
			} else {
				handlerFinish.sendEmptyMessage(0);
			}
		}
		BoxSpinner spinner = (BoxSpinner)findViewById(R.id.BoxSpinner_Start_LayoutOwn);

		final String newKbName = settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME);
		final String newSkinName = ((BoxSpinner)findViewById(R.id.BoxSpinner_Start_Skin)).getCurrentitem();
				
		boolean saved = false;
		// Settings are compared and written only once started3 is set. Otherwise saved stays false
		// and the activity ends without reloading.
		if (started3) {
			RadioGroup radioGroup;													
			int newTypeMode = 0;
			boolean modified = false;
			radioGroup = (RadioGroup)findViewById(R.id.RadioGroup_Start_TypingMode);			
			if (radioGroup.getCheckedRadioButtonId() == R.id.Radio_Start_MoreFingers) {
				newTypeMode = 1;				
			}
			// All differences are gathered first, so the writes below happen only on a change and
			// go out in one commit.
			modified |= newTypeMode != VService.Instance.typeMode;					
			modified |= vibrateEnabled != VService.Instance.vibrateEnabled;
			modified |= vibrateMod != VService.Instance.vibrateMod;
			modified |= soundEnabled != VService.Instance.soundEnabled;
			modified |= soundVolume != VService.Instance.soundVolume;
			modified |= autoShiftEnabled != VService.Instance.autoShiftEnabled;
			modified |= autoSpaceDot != VService.Instance.autoSpaceDot;
			modified |= autoSpaceComma != VService.Instance.autoSpaceComma;
			int newPreviewShowMode = VKeyboardView.PREVIEW_SHOW_NONE;
			CheckBox checkBox = (CheckBox)findViewById(R.id.Check_Start_SettingPreviewWindow);
			CheckBox checkBoxLong = (CheckBox)findViewById(R.id.Check_Start_SettingPreviewWindowLong);
			// If the first box is unchecked, the preview is off and the long-press box is ignored.
			// If both boxes are checked, only long presses show a preview.
			if (checkBox.isChecked()) {
				newPreviewShowMode = VKeyboardView.PREVIEW_SHOW_ALL;
				if (checkBoxLong.isChecked()) {
					newPreviewShowMode = VKeyboardView.PREVIEW_SHOW_ONLYLONG;
				}
			}
			modified |= newPreviewShowMode != VService.Instance.previewShowMode;		
			modified |= speechReplacePunctuation != VService.Instance.speechReplacePunctuation;	
			modified |= speechForceHungarian != VService.Instance.speechForceHungarian;	
			modified |= longPressTime != VService.Instance.longPressTime;
			if (modified) {		

				VService.Instance.typeMode = newTypeMode;
				VService.Instance.editor.putInt("TypeMode", newTypeMode);
				VService.Instance.vibrateEnabled = vibrateEnabled;
				VService.Instance.editor.putBoolean("Vibrate", vibrateEnabled);
				VService.Instance.vibrateMod = vibrateMod;
				// The stored "VibrateLen" value is the percentage vibrateMod, while vibrateLen is
				// scaled between vibrateMin and vibrateMax. For example, min 10, max 60 and mod 50
				// give 10 + 50 * 50 / 100 = 35.
				VService.Instance.vibrateLen = VService.Instance.vibrateMin + (VService.Instance.vibrateMax - VService.Instance.vibrateMin) * vibrateMod / 100;
				VService.Instance.editor.putInt("VibrateLen", vibrateMod);
				VService.Instance.soundEnabled = soundEnabled;
				VService.Instance.editor.putBoolean("Sound", soundEnabled);
				VService.Instance.soundVolume = soundVolume;
				VService.Instance.editor.putFloat("SoundVolume", soundVolume);
				VService.Instance.autoShiftEnabled = autoShiftEnabled;
				VService.Instance.editor.putBoolean("AutoShift", autoShiftEnabled);
				VService.Instance.autoSpaceDot = autoSpaceDot;
				VService.Instance.editor.putBoolean("AutoSpaceDot", autoSpaceDot);
				VService.Instance.autoSpaceComma = autoSpaceComma;
				VService.Instance.editor.putBoolean("AutoSpaceComma", autoSpaceComma);
				VService.Instance.previewShowMode = newPreviewShowMode;
				VService.Instance.editor.putInt("PreviewMode", newPreviewShowMode);

				VService.Instance.longPressTime = longPressTime;
				VService.Instance.editor.putInt("LongPressTime", longPressTime);

				VService.Instance.speechReplacePunctuation = speechReplacePunctuation;
				VService.Instance.editor.putBoolean("SpeechReplacePunctuation", speechReplacePunctuation);
				VService.Instance.speechForceHungarian = speechForceHungarian;
				VService.Instance.editor.putBoolean("SpeechForceHungarian", speechForceHungarian);

				VService.Instance.editor.commit();
			}
			// saved marks changes that need the layout or skin reloaded, which is done off the UI
			// thread below.
			saved =  ! newKbName.equals(VService.Instance.keyboard.name);
			saved |=  ! newSkinName.equals(VService.Instance.skin.name);
			// Without a skin, the color modifier is not compared.
			if (skin != null) {
				 saved |=  ! skin.colorModifier.dataEqualsTo(VService.Instance.skin.colorModifier);
			}
			saved  |= heightModifier != VService.Instance.highModifier;
			saved  |= (keySizeModifierX != VService.Instance.keySizeModifierX) | (keySizeModifierY != VService.Instance.keySizeModifierY);
			checkBox = (CheckBox)findViewById(R.id.Check_Start_Offset);
			// An unchecked box zeroes the offset and stores it at once, before the comparison with
			// the original value.
			if ( !checkBox.isChecked()) {
				offsetY = 0;				
				editor.putInt("OffsetY", 0);
				editor.commit();
			}
			saved  |= offsetY != offsetYOrig;
			checkBox = (CheckBox)findViewById(R.id.Check_Start_RowsOffset);
			if ( !checkBox.isChecked()) {
				offsetRows = 0;				
				editor.putInt("RowsOffset",0);
				editor.commit();
			}
			saved  |= offsetRows != offsetRowsOrig;
		}
		if (saved) {			
			// The dialog cannot be cancelled, so the user waits until the background reload
			// reports back.
			final android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(Language.GetString(Language.LANG_Start_Saving));
			progress.show();
			// This handler is bound to the calling thread's looper, so the dismiss and the finish
			// step run there, not on the worker thread.
			final Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message message) {  
	                progress.dismiss();  
	                if (handlerFinish == null ) {
	    				exit();
	    			} else {
	    				handlerFinish.sendEmptyMessage(0);
	    			}
	            }
	        };		    
	        Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
					// The size and offset values are assigned before the layout and skin are set
					// in the same thread.
					VService.Instance.highModifier = heightModifier;
					VService.Instance.keySizeModifierX = keySizeModifierX;
					VService.Instance.keySizeModifierY = keySizeModifierY;
					VService.Instance.rowsOffset = offsetRows;
					VService.Instance.setKeyboardLayout(newKbName);
					VService.Instance.setKeyboardSkin(newSkinName);
					handler.sendEmptyMessage(0);
	            }
	        };
	        Thread thread = new Thread(runnable);
	        thread.start();
		} else {	
			// There is nothing to reload, so the activity finishes or notifies the caller at once.
			if (handlerFinish == null ) {
				exit();
			} else {
				handlerFinish.sendEmptyMessage(0);
			}
		}			
	}	


	@Override
	public void onBackPressed() {	
		end(null);
	}	


	@Override
	public void onDestroy() {	
		super.onDestroy();	
		unregisterReceiver(broadcastReceiver );
		switcher.close();
		// The service is stopped only if this activity started it.
		if (manualStarted) {			
			Intent mServiceIntent = new Intent(context, VService.class);
			context.stopService(mServiceIntent);
			manualStarted = false;
		}
	}


	private void exit() {		
		finish();		
	}
	

	public static int KEYBOARD_EDITOR_REQUEST = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == KEYBOARD_EDITOR_REQUEST) {
			if (resultCode == RESULT_OK) {
				String keyboardName = data.getStringExtra("KeyboardName");

				// Factory layouts are left untouched: the current keyboard and layout mode stay as
				// they were.
				if (FileManager.IsThisFileFactory(keyboardName+".keyboard")) {
					return;
				}

				setOwnLayoutSpinnerLayoutItems();
				// The edited layout becomes the current keyboard, and the own-layout mode is
				// checked to match.
				editor.putString("CurrentKeyboard", keyboardName);
				editor.commit();
				spinnerLayoutOwn.setCurrentItem(FileManager.TruncateName(keyboardName));
				
				RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup_Start_LayoutMode);
				radioGroup.check(R.id.Radio_Start_LayoutModeOwn);
				voltHigherLevelSet = false;
				drawKeyboardImages();
				refreshBackup(false);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean denied = false;
		if (requestCode ==  PERMISSION_CALLBACK) {
			// A request counts as denied unless it returns exactly one granted result, so an empty
			// result also counts as denied. Other request codes never show the dialog.
			denied = !((grantResults.length==1)&&(grantResults[0]==PackageManager.PERMISSION_GRANTED));
		}
		if (denied) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
			dialog.setMessage(Language.GetString(Language.LANG_Start_PermissionMessage));
			dialog.setTitle(Language.GetString(Language.LANG_Warning));
			dialog.setCancelable(false);
			dialog.setNegativeButton(Language.GetString(Language.LANG_Retry),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Retry uses the same request code, so its result comes back to this method.
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CALLBACK);
				}
			});
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Accepting the refusal is persisted, so it can be read elsewhere through
					// settings.
					editor.putBoolean("PermissionDeniedByDialog", true);
					editor.commit();
				}
			});
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
	}
	

	private class BroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.wtf("received", action);
			try {
				if ( action.equals(BROADCAST_ACTION_INITED_OK)	) {
					// Index 3 is SCREEN_LAYOUT, so this reopens every screen that was locked while
					// preparing.
					for (int i = 3; i < enables.length; i++) {
						enables[i] = true;
					}
					switcher.setEnables(enables);	
					lbSelectingNext.setVisible(View.VISIBLE);	
					lbSelectingNext.setEnabled(true);
					TextView textView = (TextView)findViewById(R.id.Text_Start_SelectingNext);
					textView.setTextColor(Color.BLUE);
					textView.setText(Language.GetString(Language.LANG_Start_SelectingGoSetup));		
					startStart3();					
					switcher.setGrayDisabled(false);
				} else if (action.equals(BROADCAST_ACTION_INITED_ERROR)) {					
				}

			} catch (Exception e) {
			}
		}
	};

}
