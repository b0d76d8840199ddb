package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	public static int KEYBOARD_EDITOR_REQUEST = 1;
	public static int PURCHASE_REQUEST = 2;
	/**
	 * Permission request codes are separate from activity request codes, so this can share the
	 * value 1 with KEYBOARD_EDITOR_REQUEST.
	 */
	private static int PERMISSION_CALLBACK = 1;
	/**
	 * These ids are compared directly with the page ids the switcher reports.
	 */
	public static int SCREEN_WELCOME = 0, SCREEN_ENABLING = 1, SCREEN_SELECTING = 2, SCREEN_LAYOUT = 3, SCREEN_SKIN = 4, SCREEN_COLOR = 5, SCREEN_KEYSIZE = 6, SCREEN_HEIGHT = 7, SCREEN_SETTING = 8, SCREEN_SERVER = 9, SCREEN_HELP = 10 , SCREEN_LICENSE = 11;
	private static int STATE_UNDEFINED = 0, STATE_ENABLED = 1, STATE_SELECTED = 2;

	/**
	 * Senders must use exactly these action strings, because the receiver is registered for both
	 * in onCreate.
	 */
	public static String BROADCAST_ACTION_INITED_OK = "com.rallavio.keyboard.befinner2.inited.ok";
	public static String BROADCAST_ACTION_INITED_ERROR = "com.rallavio.keyboard.befinner2.inited.error";

	/**
	 * These alias this for use inside the anonymous classes below.
	 */
	private Context context = this;
	private Activity activity = this;

	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	private FileManager fileManager;

	/**
	 * Both state and stateOld start at STATE_UNDEFINED (0).
	 */
	private int state, stateOld = state = STATE_UNDEFINED;
	private boolean watchStateOld = false;

	private SwitcherLayout switcher;

	private BroadCastReceiver broadcastReceiver;

	private int width, height;
	private int mSmall, mNormal;
	private int ws;

	private float keySizeModifierX, keySizeModifierY;
	private int heightNormal;
	private float heightModifier;

	private ImageListDialog imageListDialog;

	private FrameLayout layb;
	private Vector<FrameLayout> keyBorders;
	private VKeyboard keyboard;
	private Skin skin;

	private Drawable colorButtonBackgroundNormal = new ColorDrawable(Color.rgb(200, 200, 200));
	private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));
	private Drawable colorWarningButtonBackgroundNormal = new ColorDrawable(Color.rgb(128, 40, 40));
	private Drawable colorWarningButtonBackgroundPressed = new ColorDrawable(Color.rgb(228, 140, 140));
	private Drawable colorButtonBackgroundTransparent = new ColorDrawable(0);
	private int colorButtonTextDo = Color.rgb(128, 0, 0); //dark red
	private int colorButtonTextDone = Color.rgb(0, 128, 0); //dark green
	private int colorButtonTextWait = Color.rgb(128, 0, 0); //dark red

	private boolean started = false;
	private boolean started3 = false;
	/**
	 * There is one flag per SCREEN_ id, indexed 0 to 11, and only the welcome and enabling screens
	 * start enabled. A new screen id needs an entry here.
	 */
	private boolean[] enables = {true, true, false, false, false, false, false, false, false, false, false, false}; //screen enables - if true, screen is enabled
	private boolean manualStarted = false;

	private Vector<String> modList;
	private Vector<String> mods;
	private byte[] colorModsBuffer = new byte[4];
	private Skin.ColorModifier colorModifierOrig = null;
	private boolean voltHigherLevelSet = false;
	private boolean choosingColorSet = false;

	private boolean autoShiftEnabled, soundEnabled, vibrateEnabled;
	private boolean speechForceHungarian;
	private boolean speechReplacePunctuation;
	private boolean autoSpaceDot, autoSpaceComma;
	private int bitmapKeyboardHeight, bitmapKeyboardWidth;
	private int longPressTime, vibrateMod;
	private float soundVolume;

	private int btWidth, btHeight;
	private int tsButton, tsNormal, tsBig, tsSmall, tsExtraSmall;
	private boolean offsetSettings;
	private int offsetY, offsetYOrig;
	private boolean offsetRowsSettings;
	private int offsetRows, offsetRowsOrig;

	private int lastValueSpinnerSkinColorModType, lastValueSpinnerSkinColorModChanelGroup, lastValueSpinnerSkinColorModChanel;

	private LayoutButton lbLogin, lbLogout, lbRegistration, lbRemoveAccount, lbUpload;

	private int startPage = -1;
	private boolean startOpenMenu = false;

	private Handler handlerLoadImage, handlerLoadText;
	private ProgressDialog progress;

	private List<String> ownKeyboards = new ArrayList<String>(), downloadedKeyboards = new ArrayList<String>();
	private BoxSpinner spinnerLayoutOwn, spinnerLayoutDownloaded;
	private final String originalKMBKeyboardName = "kmb1";

	private BoxSpinner spinnerSkin;
	private BoxSpinner spinnerSkinColorModType;
	private BoxSpinner spinnerSkinColorModChanelGroup;
	private BoxSpinner spinnerSkinColorModChanel;

	private int soundPressResourceId;

	private LayoutButton lbEnabling, lbEnablingNext;
	private LayoutButton lbSelecting, lbSelectingNext, lbSelectingFinish;
	private LayoutButton lbLayoutNext;
	private LayoutButton lbSkinNext;
	private LayoutButton lbColorNext;
	private LayoutButton lbKeySizeNext;
	private LayoutButton lbHeightNext;
	private LayoutButton lbSettingNext;
	private LayoutButton lbServerNext;
	private LayoutButton lbHelpNext;
	private LayoutButton lbLicenseNext;
	private LayoutButton lbDonation;

	private TextWatcher loginWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			setLoginButtonEnableState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	private TextWatcher registrationWatcherP = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// a changed password invalidates the repeated one
			((EditText)findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain)).setText("");
			setRegistrationButtonEnableState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	private TextWatcher registrationWatcherPA = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			setRegistrationButtonEnableState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	private View.OnFocusChangeListener serverBackupPasswordFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// Focus changes are ignored unless the server page is showing.
			if (switcher.getCurrentPageId() == SCREEN_SERVER)
			{
				EditText etPassword = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePassword);
				if (VService.Instance.serverBackupInitProtected && etPassword.getText().toString().trim().length() > 0)
				{
					// the prefilled protected password is cleared once the field is focused
					VService.Instance.serverBackupInitProtected = false;
					EditText etPasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);
					// The flag is reset on any focus change, but the fields are emptied only when
					// focus arrives. If the first change is a focus loss, the prefilled text
					// stays.
					if (hasFocus)
					{
						etPassword.setText("");
						etPasswordAgain.setText("");
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("StartActivity", "onCreate");

		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle b = intent.getExtras();
			if (b != null)
			{
				// -1 means no start page was requested, which matches the field's default.
				startPage = b.getInt("StartPage", -1);
				startOpenMenu = b.getBoolean("StartOpenMenu", false);
			}
		}

		settings = context.getSharedPreferences("VarioKeyboard", MODE_PRIVATE);
		editor = settings.edit();
		// The language must be set before the first Language.GetString call below.
		Language.LANGUAGE = VService.GetLanguage(settings);

		// The content view must be set before any findViewById call below.
		setContentView(R.layout.start_activity);

		if (VService.VERSION_DEVELOPING) {
			((TextView)findViewById(R.id.Text_Start_DeveloperMode)).setVisibility(View.VISIBLE);
		}

		TextView tvWait = (TextView)findViewById(R.id.Text_Start_WelcomeWait);
		tvWait.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvWait.setText(Language.GetString(Language.LANG_Loading));
		tvWait.setTextColor(colorButtonTextWait);

		fileManager = new FileManager(context);
		// If init fails, onCreate returns here, so the receiver, the switcher and keyBorders stay
		// unset. The dialog cannot be cancelled, and its only button ends the process with
		// System.exit(-1).
		if (!fileManager.init())
		{
			// This Handler is bound to the main looper, so the dialog is shown only after onCreate
			// has returned.
			Handler handlerFinish = new Handler(){
				public void handleMessage(Message msg)
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle(Language.GetString(Language.Lang_Error));
					alert.setMessage(Language.GetString(Language.LANG_File_SDCheckError));
					alert.setCancelable(false);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							System.exit(-1);
						}
					});
					AlertDialog dlg = alert.create();
					dlg.show();
				}
			};
			handlerFinish.sendEmptyMessage(0);
			return;
		}

		keyBorders = new Vector<FrameLayout>();

		// Registration errors are swallowed, so broadcastReceiver is non-null even when nothing
		// was registered.
		broadcastReceiver = new BroadCastReceiver();
        try
        {
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction(BROADCAST_ACTION_INITED_OK);
	        intentFilter.addAction(BROADCAST_ACTION_INITED_ERROR);
	        registerReceiver(broadcastReceiver, intentFilter);
        }
        catch(Exception e)
        {
        }

        switcher = (SwitcherLayout)findViewById(R.id.Switcher_Start_Work);
        switcher.setOnChildSelectedListener(new SwitcherLayout.OnChildSelectedListener()
        {
			@Override
        	public void beforeChildSelected(SwitcherLayout switcherLayout, int page, Handler handler)
			{
				// The switcher waits for a message on this handler before it changes page, so
				// sending it at once lets every page change go ahead.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void afterChildSelected(SwitcherLayout switcherLayout, int page)
			{
				int width = StartActivity.this.width;
				int mNormal = StartActivity.this.mNormal;
				if (page == SCREEN_LAYOUT)
				{
				}
				else if (page == SCREEN_SKIN)
				{
					TextView tvLayoutNext = (TextView)findViewById(R.id.Text_Start_LayoutNext);
					tvLayoutNext.setText(Language.GetString(Language.LANG_Next));
					tvLayoutNext.setTextColor(Color.BLUE);
				}
				else if (page == SCREEN_COLOR)
				{
				}
				else if (page == SCREEN_KEYSIZE)
				{
				}
				else if (page == SCREEN_SERVER)
				{
					final NestedScrollView sc = (NestedScrollView)StartActivity.this.findViewById(R.id.Scroll_Start_ServerContent);
					StartActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Each time the server page is shown, it is scrolled back to the top.
							sc.requestFocus(View.FOCUS_UP);
							sc.scrollTo(0, 0);
						}
					});
				}
			}
        });
        // The switcher reports its measured size as arg1 (width) and arg2 (height). start() runs
        // only after that, so setup that needs the size must not move into onCreate.
        switcher.setInitedHandler(new Handler()
        {
        	public void handleMessage(Message message)
        	{
        		width = message.arg1;
        		height = message.arg2;
        		start();
        	}
        });
        switcher.setCancelHandler(new Handler()
        {
        	public void handleMessage(Message message)
        	{
        		end(null);
        	}
        });
    }

}
