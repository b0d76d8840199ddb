/*
 * Runs the multi-page setup wizard for an input-method keyboard. The pages cover enabling and
 * selecting it in the system, choosing layout, skin, colors, key size and height, typing options,
 * a server account with backup and restore, help, and license extras. onCreate loads preferences
 * and waits for the SwitcherLayout to report its size. start() then builds the first three pages
 * and either waits for the keyboard service or starts it, and start3() builds the other pages once
 * the service instance and its file manager exist. The pages edit local copies of settings and
 * shared preferences. end() compares those copies with the running service, pushes any changes to
 * it and closes the activity.
 */
package com.rallavio.keyboard.beginner2;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code for the keyboard editor. onActivityResult acts only on results that carry this
	 * code and RESULT_OK.
	 */
	public static int KEYBOARD_EDITOR_REQUEST = 1;
	public static int PURCHASE_REQUEST = 2;
	/**
	 * Request code sent with the RECORD_AUDIO request. onRequestPermissionsResult treats a result
	 * as denied only when it carries this code.
	 */
	private static int PERMISSION_CALLBACK = 1;
	/**
	 * Page indexes of the switcher, also used as indexes into enables. Order matters:
	 * drawButtonsState locks every page from SCREEN_SELECTING or from SCREEN_LAYOUT up to the last
	 * index with a loop, so later pages must keep higher numbers.
	 */
	public static int SCREEN_WELCOME = 0, SCREEN_ENABLING = 1, SCREEN_SELECTING = 2, SCREEN_LAYOUT = 3, SCREEN_SKIN = 4, SCREEN_COLOR = 5, SCREEN_KEYSIZE = 6, SCREEN_HEIGHT = 7, SCREEN_SETTING = 8, SCREEN_SERVER = 9, SCREEN_HELP = 10 , SCREEN_LICENSE = 11;
	/**
	 * Ordered setup levels that the code compares with < and >=, so STATE_SELECTED also counts as
	 * enabled. New levels must keep the values ascending, or the comparisons in drawButtonsState
	 * and end() change meaning.
	 */
	private static int STATE_UNDEFINED = 0, STATE_ENABLED = 1, STATE_SELECTED = 2;

	/**
	 * Actions the BroadCastReceiver is registered for in onCreate. INITED_OK reopens the pages
	 * locked while the keyboard prepared; INITED_ERROR is received but its branch does nothing.
	 */
	public static String BROADCAST_ACTION_INITED_OK = "com.rallavio.keyboard.befinner2.inited.ok";
	public static String BROADCAST_ACTION_INITED_ERROR = "com.rallavio.keyboard.befinner2.inited.error";

	/**
	 * Aliases for this activity, used inside anonymous handlers and listeners where a bare this
	 * would mean the inner object.
	 */
	private Context context = this;
	private Activity activity = this;

	/**
	 * Private preferences named VarioKeyboard, opened in onCreate. Nearly every write here is
	 * followed by commit, so a value is on disk before the next read or before the service reloads
	 * it.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;

	/**
	 * Checks and clears local storage. Its init result decides in onCreate whether the wizard
	 * starts at all, and the factory reset uses it to delete files.
	 */
	private FileManager fileManager;

	/**
	 * state is recomputed by drawButtonsState from the system input method lists. stateOld holds
	 * the level from before the user left for system settings, so a rise can be seen on return.
	 * Both start at STATE_UNDEFINED.
	 */
	private int state, stateOld = state = STATE_UNDEFINED;
	/**
	 * Armed by the enable and select buttons just before they leave the wizard. drawButtonsState
	 * reacts to a level change only while this is true, then clears it, so ordinary focus changes
	 * never move pages.
	 */
	private boolean watchStateOld = false;

	/**
	 * The page container for the whole wizard. It reports its size, provides titles and menu, and
	 * takes the enables array that decides which pages can be reached.
	 */
	private SwitcherLayout switcher;

	private BroadCastReceiver broadcastReceiver;

	/**
	 * Pixel size of the switcher, delivered by its inited handler. start() then shrinks both by
	 * twice mSmall for the inner margin, so the later layout math works on the inner area.
	 */
	private int width, height;
	/**
	 * Margins as shares of the height. With a height of 1000, mSmall is 10 and mNormal is 20.
	 */
	private int mSmall, mNormal;
	/**
	 * Width of the height preview, 0.4 of the inner width. drawKeyboardHeight multiplies real
	 * pixel offsets by ws / width to draw them at preview scale.
	 */
	private int ws;

	/**
	 * Working copies of the key size factors, kept between 0.5 and 1.5 by their seek bars. end()
	 * compares them with the service values and applies them only on a change.
	 */
	private float keySizeModifierX, keySizeModifierY;
	/**
	 * Preview height of the keyboard at height factor 1.0, in preview pixels. heightModifier is
	 * the working copy of the service height factor that the height seek bar edits.
	 */
	private int heightNormal;
	private float heightModifier;

	/**
	 * Dialog listing downloaded color sets as images. A new one is made for each color choose
	 * request.
	 */
	private ImageListDialog imageListDialog;

	/**
	 * Border frames drawn over the key size preview, one per key, in the same order as
	 * keyboard.vkeys. The resize pass pairs frames and keys by index, so the two lists must be
	 * built from the same keyboard.
	 */
	private FrameLayout layb;
	private Vector<FrameLayout> keyBorders;
	/**
	 * Keyboard and skin last built for the previews. skin.colorModifier is the object the color
	 * page edits, saves and sends.
	 */
	private VKeyboard keyboard;
	private Skin skin;

	/**
	 * Normal and pressed drawables passed to every LayoutButton. The warning pair is used by the
	 * remove account button and the transparent one by the welcome video link.
	 */
	private Drawable colorButtonBackgroundNormal = new ColorDrawable(Color.rgb(200, 200, 200));
	private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));
	private Drawable colorWarningButtonBackgroundNormal = new ColorDrawable(Color.rgb(128, 40, 40));
	private Drawable colorWarningButtonBackgroundPressed = new ColorDrawable(Color.rgb(228, 140, 140));
	private Drawable colorButtonBackgroundTransparent = new ColorDrawable(0);
	/**
	 * Text colors for step buttons: Do marks a step still to take, Done a finished one, and Wait
	 * the next button while the keyboard prepares.
	 */
	private int colorButtonTextDo = Color.rgb(128, 0, 0); //dark red
	private int colorButtonTextDone = Color.rgb(0, 128, 0); //dark green
	private int colorButtonTextWait = Color.rgb(128, 0, 0); //dark red

	/**
	 * started lets onWindowFocusChanged recheck the input method state; it stays false while the
	 * activation key dialog is open. started3 makes start3 build the later pages only once.
	 */
	private boolean started = false;
	private boolean started3 = false;
	/**
	 * One reach flag per page, indexed by the SCREEN constants and pushed to the switcher. Only
	 * welcome and enabling are open until drawButtonsState reads the system state.
	 */
	private boolean[] enables = {true, true, false, false, false, false, false, false, false, false, false, false}; //screen enables - if true, screen is enabled
	/**
	 * True when this activity started the keyboard service itself. onDestroy stops the service in
	 * that case, and the factory reset then skips switching the input method.
	 */
	private boolean manualStarted = false;

	/**
	 * modList holds the color set names from the server list. mods holds their downloaded texts,
	 * and its size is the index of the next set to fetch.
	 */
	private Vector<String> modList;
	private Vector<String> mods;
	/**
	 * Four bytes used to pack the three color bars into one int. Byte 0 stays zero; bytes 1 to 3
	 * hold the red, green and blue shifts as signed values.
	 */
	private byte[] colorModsBuffer = new byte[4];
	/**
	 * Clone of the color modifier, taken the first time a skin with a new name is drawn.
	 */
	private Skin.ColorModifier colorModifierOrig = null;
	/**
	 * When false, the next preview rebuild moves the color type spinner to the highest level the
	 * skin uses and sets this back to true. Every layout or skin change clears it.
	 */
	private boolean voltHigherLevelSet = false;
	/**
	 * True while a color set download chain or its selection dialog is running. It keeps a second
	 * tap on the color choose button from starting a parallel chain.
	 */
	private boolean choosingColorSet = false;

	/**
	 * Working copies of the typing options. start3 reads them from the service; end() compares
	 * them and writes the changed ones back.
	 */
	private boolean autoShiftEnabled, soundEnabled, vibrateEnabled;
	private boolean speechForceHungarian;
	private boolean speechReplacePunctuation;
	private boolean autoSpaceDot, autoSpaceComma;
	/**
	 * Size of the preview bitmap. With an inner width of 680 and mNormal 20 it is 640 wide and 384
	 * high, and every preview image and the key size frame use it.
	 */
	private int bitmapKeyboardHeight, bitmapKeyboardWidth;
	/**
	 * longPressTime is in milliseconds, 200 to 1000 through its seek bar. vibrateMod runs from 0
	 * to 100 and is turned into a length in end().
	 */
	private int longPressTime, vibrateMod;
	/**
	 * Working copy of the click volume, 0.0 to 1.0, set from a seek bar in percent.
	 */
	private float soundVolume;

	/**
	 * Button size, from the screen width, and text sizes, from the height. All are set once in
	 * start().
	 */
	private int btWidth, btHeight;
	private int tsButton, tsNormal, tsBig, tsSmall, tsExtraSmall;
	/**
	 * offsetSettings and offsetRowsSettings mirror their check boxes. The Orig values keep the
	 * stored offsets, so end() can tell whether the keyboard must be rebuilt.
	 */
	private boolean offsetSettings;
	private int offsetY, offsetYOrig;
	private boolean offsetRowsSettings;
	private int offsetRows, offsetRowsOrig;

	/**
	 * Last indexes reported by the three color spinners. Their listeners and the type change
	 * dialog write them.
	 */
	private int lastValueSpinnerSkinColorModType, lastValueSpinnerSkinColorModChanelGroup, lastValueSpinnerSkinColorModChanel;

	private LayoutButton lbLogin, lbLogout, lbRegistration, lbRemoveAccount, lbUpload;

	/**
	 * Page to open after start3, taken from the StartPage extra; -1 leaves the switcher where it
	 * is. startOpenMenu, from StartOpenMenu, opens the switcher menu.
	 */
	private int startPage = -1;
	private boolean startOpenMenu = false;

	/**
	 * Handlers of the color set download chain. They are fields because the image handler passes
	 * the text handler to the next request and the other way round.
	 */
	private Handler handlerLoadImage, handlerLoadText;
	/**
	 * One progress dialog shared by every server call. It is created on first use and only gets a
	 * new message afterwards.
	 */
	private ProgressDialog progress;

	/**
	 * Paths of own and downloaded keyboard files, cleared and refilled by each refreshBackup call
	 * and used to build the upload list.
	 */
	private List<String> ownKeyboards = new ArrayList<String>(), downloadedKeyboards = new ArrayList<String>();
	private BoxSpinner spinnerLayoutOwn, spinnerLayoutDownloaded;
	private final String originalKMBKeyboardName = "kmb1";

	/**
	 * Skin chooser and the three color modifier spinners: type, channel group and channel.
	 * drawKeyboardImages reads the skin name from spinnerSkin.
	 */
	private BoxSpinner spinnerSkin;
	private BoxSpinner spinnerSkinColorModType;
	private BoxSpinner spinnerSkinColorModChanelGroup;
	private BoxSpinner spinnerSkinColorModChanel;

	/**
	 * Resource id for a key press sound, not set in this class.
	 */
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

	/**
	 * Re-evaluates the login button after each edit of a field it is attached to: both login
	 * fields and the registration password.
	 */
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

	/**
	 * Attached only to the registration password field. Clearing the repeat field also fires
	 * registrationWatcherPA on that field.
	 */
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

	/**
	 * Attached to the registration user name and repeated password fields. It re-evaluates the
	 * registration button after each edit.
	 */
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

	/**
	 * Shared by both upload share password fields. The protected flag is cleared on the first
	 * focus change either way, so the placeholder text is wiped at most once, and only if that
	 * change gains focus.
	 */
	private View.OnFocusChangeListener serverBackupPasswordFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (switcher.getCurrentPageId() == SCREEN_SERVER)
			{
				EditText etPassword = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePassword);
				if (VService.Instance.serverBackupInitProtected && etPassword.getText().toString().trim().length() > 0)
				{
					// the prefilled protected password is cleared once the field is focused
					VService.Instance.serverBackupInitProtected = false;
					EditText etPasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);
					if (hasFocus)
					{
						etPassword.setText("");
						etPasswordAgain.setText("");
					}
				}
			}
		}
	};

	/**
	 * Reads the optional StartPage and StartOpenMenu extras, sets the language from preferences
	 * and checks storage. On a storage failure it shows a blocking dialog and returns before any
	 * other setup. Otherwise it registers the broadcast receiver and hooks the switcher: the
	 * inited handler starts start() with the measured size, and cancel leads to end(null).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("StartActivity", "onCreate");

		Intent intent = getIntent();
		// The extras are optional. Without them startPage stays -1 and no menu opens.
		if (intent != null)
		{
			Bundle b = intent.getExtras();
			if (b != null)
			{
				startPage = b.getInt("StartPage", -1);
				startOpenMenu = b.getBoolean("StartOpenMenu", false);
			}
		}

		settings = context.getSharedPreferences("VarioKeyboard", MODE_PRIVATE);
		editor = settings.edit();
		// The language must be chosen before the first Language.GetString call below, or the wait
		// text would be in the default language.
		Language.LANGUAGE = VService.GetLanguage(settings);

		setContentView(R.layout.start_activity);

		if (VService.VERSION_DEVELOPING) {
			((TextView)findViewById(R.id.Text_Start_DeveloperMode)).setVisibility(View.VISIBLE);
		}

		// The wait text stays up until start() hides it, once the switcher knows its size.
		TextView tvWait = (TextView)findViewById(R.id.Text_Start_WelcomeWait);
		tvWait.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tvWait.setText(Language.GetString(Language.LANG_Loading));
		tvWait.setTextColor(colorButtonTextWait);

		fileManager = new FileManager(context);
		// init is checked before anything else is set up, because later steps read and write files
		// through this manager.
		if (!fileManager.init())
		{
			// The dialog is shown by a posted message, so it appears after onCreate returns. With
			// setCancelable(false), OK is the only way out, and it ends the process through
			// System.exit(-1).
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
			// Returning here leaves the switcher and the receiver null. onDestroy checks the
			// switcher for null and catches the failed unregister.
			return;
		}

		// Created before the switcher callbacks that can reach drawKeyboardKeysBorder and
		// clearKeyboard, both of which use this list.
		keyBorders = new Vector<FrameLayout>();

		broadcastReceiver = new BroadCastReceiver();
        // Registration errors are swallowed. In that case the INITED broadcasts are not received.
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

        // The switcher is a layout view that pages through the wizard screens. Nothing is sized
        // until its inited handler fires, because widths and heights depend on it.
        switcher = (SwitcherLayout)findViewById(R.id.Switcher_Start_Work);
        switcher.setOnChildSelectedListener(new SwitcherLayout.OnChildSelectedListener()
        {
			@Override
        	public void beforeChildSelected(SwitcherLayout switcherLayout, int page, Handler handler)
			{
				// The switcher waits for this message before changing page. Sending it at once
				// lets every page change go ahead without a check.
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
					// Each time the skin page opens, the layout page's next button gets its
					// standard text and blue color back.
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
					// Each time the server page is shown, its scroll view jumps to the top and
					// takes focus. runOnUiThread runs this on the main thread.
					final NestedScrollView sc = (NestedScrollView)StartActivity.this.findViewById(R.id.Scroll_Start_ServerContent);
					StartActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							sc.requestFocus(View.FOCUS_UP);
							sc.scrollTo(0, 0);
						}
					});
				}
			}
        });
        switcher.setInitedHandler(new Handler()
        {
        	public void handleMessage(Message message)
        	{
        		// arg1 and arg2 carry the switcher's width and height in pixels. start() needs
        		// both for every size it computes.
        		width = message.arg1;
        		height = message.arg2;
        		start();
        	}
        });
        switcher.setCancelHandler(new Handler()
        {
        	public void handleMessage(Message message)
        	{
        		// Cancel from the switcher goes through end(null), the same path as the back key
        		// and the finish buttons.
        		end(null);
        	}
        });
    }



    /**
     * These are switcher child indexes: 0 is welcome and 1 is enabling, chosen directly with
     * selectChild(SCREEN_ENABLING).
     */







    // Set fonts sizes, get objects, etc. -----------------------------------------------------------------------------------------------------------
    private void start() {

        // Hide wait text
        TextView textViewWait = (TextView) findViewById(R.id.Text_Start_WelcomeWait);
        // start() runs once, after the switcher size is known. It hides the wait text, sizes all
        // texts and buttons, builds the welcome, enabling and selecting pages, and checks the
        // input method state. It then waits for the service or starts it, and finally asks for the
        // microphone permission or for the activation key.
        textViewWait.setVisibility(View.GONE);

        // Show main part
        switcher = (SwitcherLayout) findViewById(R.id.Switcher_Start_Work);
        // The switcher is looked up again here because start() can be reached only after onCreate
        // already stored it. Making it visible shows the first page.
        switcher.setVisibility(View.VISIBLE);

        // Text sizes
        tsButton = (int) (height * 0.07 * 0.5f);
        tsBig = (int) (height * 0.06 * 0.6f);
        tsNormal = (int) (height * 0.05 * 0.6f);
        tsSmall = (int) (height * 0.04 * 0.6f);
        tsExtraSmall = (int) (height * 0.03 * 0.6f);

        // Margins
        mSmall = (int) (height * 0.01);
        // With a height of 1000, mSmall is 10 and mNormal 20. Every page uses these two for
        // spacing.
        mNormal = (int) (height * 0.02);

        // Button Size
        btWidth = (int) (width * 0.8);
        btHeight = (int) (width * 0.2);


        // Setup switcher ---------------------------------------------------------------------------------------------------------
        switcher.setTitleBackgroundColor(Color.rgb(208, 208, 208));
        switcher.setTitleForegroundColor(Color.rgb(0, 0, 0));
        // One title per page, in the SCREEN order.
        switcher.setTitles(Language.GetStringArray(Language.Lang_Start_Titles));

        // The inner margin is taken off width and height right after this, so every size computed
        // below fits inside it.
        switcher.setInnerMargin(mSmall, mSmall, mSmall, mSmall);
        // The width shrinks after the button size was taken, so centering uses the inner width.
        // Here 700 becomes 680, and (680 - 560 - 20) / 2 gives a left margin of 50 for every wide
        // button.
        width -= mSmall * 2;
        height -= mSmall * 2;
        switcher.setTexts(Language.GetString(Language.LANG_Previous), Language.GetString(Language.LANG_Next));


        // Welcome ------------------------------------------------------------------------------------------------------------------------------

        // Welcome content
        TextView textViewWelcomeContent = (TextView) findViewById(R.id.Text_Start_WelcomeContent);
        textViewWelcomeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        LinearLayout.LayoutParams paramsWelcomeContent = (LinearLayout.LayoutParams) textViewWelcomeContent.getLayoutParams();
        paramsWelcomeContent.topMargin = mNormal;
        // Page texts may hold a #prgname# marker, replaced by the program name here and on the
        // other pages.
        textViewWelcomeContent.setText(Language.GetString(Language.LANG_Start_WelcomeContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // Welcome - Start
        final FrameLayout layoutWelcomeStart = (FrameLayout) findViewById(R.id.Layout_Start_WelcomeStart);
        LinearLayout.LayoutParams paramsWelcomeStart = (LinearLayout.LayoutParams) layoutWelcomeStart.getLayoutParams();
        paramsWelcomeStart.topMargin = mNormal * 2;
        paramsWelcomeStart.width = btWidth;
        paramsWelcomeStart.height = btHeight;
        paramsWelcomeStart.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewWelcomeStart = (TextView) findViewById(R.id.Text_Start_WelcomeStart);
        textViewWelcomeStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        textViewWelcomeStart.setText(Language.GetString(Language.LANG_Start_WelcomeStart));
        textViewWelcomeStart.setTextColor(Color.BLUE);
        // Each LayoutButton wraps a layout with normal and pressed drawables and calls its handler
        // on a click. The trailing flags are the same for all buttons in this class.
        LayoutButton lbWelcomeStart = new LayoutButton(layoutWelcomeStart, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switcher.selectChild(SCREEN_ENABLING);
            }
        }, false, true, false, false);
        // After the first layout pass the background is set to pressed and then back to normal, so
        // the button ends in its normal look.
        layoutWelcomeStart.post(
                new Runnable() {
                    public void run() {
                        layoutWelcomeStart.setBackground(colorButtonBackgroundPressed);
                        layoutWelcomeStart.setBackground(colorButtonBackgroundNormal);
                    }
                }
        );

        // Welcome - Video
        final LinearLayout layoutWelcomeVideo = (LinearLayout) findViewById(R.id.Layout_Start_WelcomeVideo);
        LinearLayout.LayoutParams paramsWelcomeVideo = (LinearLayout.LayoutParams) layoutWelcomeVideo.getLayoutParams();
        paramsWelcomeVideo.topMargin = mNormal * 2;

        TextView tvWelcomeVideoName = (TextView) findViewById(R.id.Text_Start_WelcomeVideoName);
        tvWelcomeVideoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tvWelcomeVideoName.setText(Language.GetString(Language.LANG_Start_WelcomeVideo));

        TextView tvWelcomeVideoUrl = (TextView) findViewById(R.id.Text_Start_WelcomeVideoUrl);
        tvWelcomeVideoUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tvWelcomeVideoUrl.setText(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[0]);

        LayoutButton lbWelcomeVideo = new LayoutButton(layoutWelcomeVideo, colorButtonBackgroundTransparent, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Opens the first help video URL in any app that handles ACTION_VIEW. A
                    // missing handler or a bad URL is ignored by the empty catch.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[0]));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                } catch (Exception e) {}
            }
        }, false, true, false, false);
        layoutWelcomeVideo.post(
                new Runnable() {
                    public void run() {
                    }
                }
        );


        // Welcome - Factory default 
        FrameLayout layoutWelcomeFactoryDefaultRoot = (FrameLayout) findViewById(R.id.Layout_Start_WelcomeFactoryDefaultRoot);
        LinearLayout.LayoutParams paramsWelcomeFactoryDefaultRoot = (LinearLayout.LayoutParams) layoutWelcomeFactoryDefaultRoot.getLayoutParams();
        paramsWelcomeFactoryDefaultRoot.topMargin = mNormal * 2;

        final FrameLayout layoutWelcomeFactoryDefault = (FrameLayout) findViewById(R.id.Layout_Start_WelcomeFactoryDefault);
        FrameLayout.LayoutParams paramsWelcomeFactoryDefault = (FrameLayout.LayoutParams) layoutWelcomeFactoryDefault.getLayoutParams();
        // The reset button is three small text heights tall, with one small text size of padding
        // at each side.
        paramsWelcomeFactoryDefault.height = tsSmall*3;
        layoutWelcomeFactoryDefault.setPadding(tsSmall,0,tsSmall,0);
        TextView textViewWelcomeFactoryDefault = (TextView) findViewById(R.id.Text_Start_WelcomeFactoryDefault);
        textViewWelcomeFactoryDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        textViewWelcomeFactoryDefault.setText(Language.GetString(Language.LANG_Start_WelcomeFactoryDefault));
        textViewWelcomeFactoryDefault.setTextColor(Color.RED);
        // The factory reset first asks in a dialog. Cancel only closes the dialog; Yes starts the
        // wipe.
        LayoutButton lbWelcomeFactoryDefault = new LayoutButton(layoutWelcomeFactoryDefault, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Ask
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(Language.GetString(Language.LANG_Warning));
                alertDialogBuilder.setMessage(Language.GetString(Language.LANG_Start_WelcomeRestoreWarning));
                // Gomb Break
                alertDialogBuilder.setNegativeButton(Language.GetString(Language.LANG_Cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Gomb Continue
                alertDialogBuilder.setPositiveButton(Language.GetString(Language.LANG_Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // Show progress and restore in the background
                                final android.app.ProgressDialog p = VService.ShowProgress(context, Language.GetString(Language.LANG_Restoring));
                                final Runnable run = new Runnable() {
                                    public void run() {

                                        // Delete all files
                                        fileManager.clearFiles();

                                        // Delete all sharedPreferences
                                        Object[] la = settings.getAll().keySet().toArray();
                                        // Every preference key except InstallTimeStamp is removed,
                                        // and all removals are committed in one go.
                                        for (int i = 0; i<la.length; i++) {
                                            String s = (String) la[i];
                                            if (!s.equals("InstallTimeStamp")) {
                                                editor.remove(s);
                                            }
                                        }
                                        editor.commit();

                                        p.dismiss();

                                        // Show 1st Global Input Method (switch)
                                        if (!manualStarted && VService.Instance!=null) {
                                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                                            List<InputMethodInfo> ll = imm.getEnabledInputMethodList();
                                            // manualStarted means the service exists only for this
                                            // wizard and will be stopped in onDestroy, so the
                                            // switch is skipped in that case. Otherwise the
                                            // running service switches to the first enabled input
                                            // method in the system list.
                                            String id = ll.get(0).getId();
                                            VService.Instance.switchInputMethod(id);
                                        }

                                        // Restart Activity
                                        Intent intent = getIntent();
                                        // The activity restarts with its own intent, so extras
                                        // such as StartPage apply again to the fresh, empty
                                        // settings.
                                        finish();
                                        startActivity(intent);
                                    }
                                };
                                new Thread(run).start();
                            }
                        });
                // Show
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }, false, true, false, false);
        layoutWelcomeFactoryDefault.post(
            new Runnable() {
                public void run() {
                }
            }
        );


        // Welcome - Version
        TextView textViewVersion = (TextView) findViewById(R.id.Text_Start_Version);
        LinearLayout.LayoutParams paramsVersion = (LinearLayout.LayoutParams) textViewVersion.getLayoutParams();
        paramsVersion.topMargin = mNormal * 2;
        textViewVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsExtraSmall);
        // A fixed version string, shown as written.
        textViewVersion.setText("version:1.1.54 (65836)");



        // Enabling ---------------------------------------------------------------------------------------------------------------------------------

        // Enabling content
        TextView textViewEnablingContent = (TextView) findViewById(R.id.Text_Start_EnablingContent);
        LinearLayout.LayoutParams paramsEnablingContent = (LinearLayout.LayoutParams) textViewEnablingContent.getLayoutParams();
        paramsEnablingContent.topMargin = mNormal;
        textViewEnablingContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        textViewEnablingContent.setText(Language.GetString(Language.LANG_Start_EnablingContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // Enabling
        final FrameLayout layoutEnabling = (FrameLayout) findViewById(R.id.Layout_Start_Enabling);
        LinearLayout.LayoutParams paramsEnabling = (LinearLayout.LayoutParams) layoutEnabling.getLayoutParams();
        paramsEnabling.topMargin = mNormal * 2;
        paramsEnabling.width = btWidth;
        paramsEnabling.height = btHeight;
        // The same centering formula as on the welcome page. Every wide button below uses it.
        paramsEnabling.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewEnabling = (TextView) findViewById(R.id.Text_Start_Enabling);
        textViewEnabling.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        // Saves the current level and arms watchStateOld before opening the system input method
        // settings. When focus comes back, drawButtonsState can then see whether enabling worked.
        // The settings screen opens only if some activity resolves the intent.
        lbEnabling = new LayoutButton(layoutEnabling, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                stateOld = state;
                watchStateOld = true;
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                final PackageManager packageManager = getPackageManager();
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    startActivity(intent);
                }
            }
        }, false, true, false, false);

        // Enabling Next
        final FrameLayout layoutEnablingNext = (FrameLayout) findViewById(R.id.Layout_Start_EnablingNext);
        LinearLayout.LayoutParams paramsEnablingNext = (LinearLayout.LayoutParams) layoutEnablingNext.getLayoutParams();
        paramsEnablingNext.topMargin = mNormal * 2;
        paramsEnablingNext.width = btWidth;
        paramsEnablingNext.height = btHeight;
        paramsEnablingNext.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewEnablingNext = (TextView) findViewById(R.id.Text_Start_EnablingNext);
        textViewEnablingNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        textViewEnablingNext.setText(Language.GetString(Language.LANG_Next));
        textViewEnablingNext.setTextColor(Color.BLUE);
        lbEnablingNext = new LayoutButton(layoutEnablingNext, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The next button appears only once the keyboard is enabled, which
                // drawButtonsState decides.
                switcher.selectChild(SCREEN_SELECTING);
            }
        }, false, true, false, false);


        // Selecting ---------------------------------------------------------------------------------------------------------------------------------

        // Selecting content
        TextView textViewSelectingContent = (TextView) findViewById(R.id.Text_Start_SelectingContent);
        LinearLayout.LayoutParams paramsSelectingContent = (LinearLayout.LayoutParams) textViewSelectingContent.getLayoutParams();
        paramsSelectingContent.topMargin = mNormal;
        textViewSelectingContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        textViewSelectingContent.setText(Language.GetString(Language.LANG_Start_SelectingContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // Selecting
        final FrameLayout layoutSelecting = (FrameLayout) findViewById(R.id.Layout_Start_Selecting);
        LinearLayout.LayoutParams paramsSelecting = (LinearLayout.LayoutParams) layoutSelecting.getLayoutParams();
        paramsSelecting.topMargin = mNormal * 2;
        paramsSelecting.width = btWidth;
        paramsSelecting.height = btHeight;
        paramsSelecting.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewSelecting = (TextView) findViewById(R.id.Text_Start_Selecting);
        textViewSelecting.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        // Arms the level watch like the enable button, then opens the system input method picker.
        // The focus return after the picker closes lets drawButtonsState detect the selection.
        lbSelecting = new LayoutButton(layoutSelecting, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                stateOld = state;
                watchStateOld = true;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                }
            }
        }, false, true, false, false);

        // Selecting Next
        final FrameLayout layoutSelectingNext = (FrameLayout) findViewById(R.id.Layout_Start_SelectingNext);
        LinearLayout.LayoutParams paramsSelectingNext = (LinearLayout.LayoutParams) layoutSelectingNext.getLayoutParams();
        paramsSelectingNext.topMargin = mNormal * 2;
        paramsSelectingNext.width = btWidth;
        paramsSelectingNext.height = btHeight;
        paramsSelectingNext.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewSelectingNext = (TextView) findViewById(R.id.Text_Start_SelectingNext);
        // Both action buttons on the selecting page use 0.8 of tsButton, so a tsButton of 35 gives
        // 28.
        textViewSelectingNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tsButton * 0.8));
        textViewSelectingNext.setText(Language.GetString(Language.LANG_Start_SelectingGoSetup));
        lbSelectingNext = new LayoutButton(layoutSelectingNext, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The first setup page after selecting is the layout page, which is also the first
                // page that needs the running service.
                switcher.selectChild(SCREEN_LAYOUT);
            }
        }, false, true, false, false);

        // Selecting Finish
        final FrameLayout layoutSelectingFinish = (FrameLayout) findViewById(R.id.Layout_Start_SelectingFinish);
        LinearLayout.LayoutParams paramsSelectingFinish = (LinearLayout.LayoutParams) layoutSelectingFinish.getLayoutParams();
        paramsSelectingFinish.topMargin = mNormal * 2;
        paramsSelectingFinish.width = btWidth;
        paramsSelectingFinish.height = btHeight;
        paramsSelectingFinish.leftMargin = (width - btWidth - mNormal) / 2;
        TextView textViewSelectingFinish = (TextView) findViewById(R.id.Text_Start_SelectingFinish);
        textViewSelectingFinish.setText(Language.GetString(Language.LANG_Start_SelectingFinish));
        textViewSelectingFinish.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tsButton * 0.8));
        // Finish skips the remaining pages and goes straight to end(null), which saves only what
        // was changed.
        lbSelectingFinish = new LayoutButton(layoutSelectingFinish, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                end(null);
            }
        }, false, true, false, false);


        // ------------------------------------------------------------------------------------------------------------------
        drawButtonsState();

        // state was just computed by drawButtonsState above. If the service runs, startStart3
        // waits for its instance. If not and this keyboard is already selected, the service is
        // started here and marked manualStarted, so onDestroy stops it again. When the keyboard is
        // only enabled, nothing starts, and the pages past selecting stay locked.
        if (VService.IsServiceRunning(context)) {
            startStart3();
        } else {
            if (state >= STATE_SELECTED) {
                Intent intent = new Intent(context, VService.class);
                context.startService(intent);
                manualStarted = true;
            }
        }


        // If the default locale's three-letter country code is HUN, or no key is required, the
        // wizard goes straight to the permission check. Other devices need the NonHunActivated
        // flag. Without it a blocking dialog shows the device id and offers either to quit or to
        // enter a key.
        if (Locale.getDefault().getISO3Country().toUpperCase().equals("HUN") || !VService.REQUIRE_KEY_ON_NON_HUN_DEVICES) {
            checkPermission();
        } else {
            if (!settings.getBoolean("NonHunActivated", false)) {
                // The key entry dialog is built in this handler and shown 300 ms after the first
                // dialog closes.
                final Handler h = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Kulcs:");
                        final EditText edit = new EditText(context);
                        alert.setView(edit);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                String s = edit.getText().toString();
                                // A valid key is stored as NonHunActivated, so the prompt does not
                                // come back. It also sets started, which the return below had held
                                // back, and then asks for the permission.
                                if (VService.CheckKey(s)) {
                                    Toast toast = Toast.makeText(context, "Stimmel, köszönöm.", Toast.LENGTH_LONG);
                                    toast.show();
                                    editor.putBoolean("NonHunActivated", true);
                                    editor.commit();
                                    started = true;
                                    checkPermission();
                                } else {
                                    Toast toast = Toast.makeText(context, "Hoppá, ez a kulcs nem jó.", Toast.LENGTH_LONG);
                                    toast.show();
                                    // A wrong key clears the key typing flag and closes the wizard
                                    // without saving anything.
                                    VService.CurrentlyTypingKey = false;
                                    finish();
                                }
                            }

                        });

                        // Like the first dialog, this one closes only by its OK, which checks the key.
                        alert.setCancelable(false);
                        // CurrentlyTypingKey is set while the key dialog is open; the wrong-key
                        // path and end() clear it again.
                        VService.CurrentlyTypingKey = true;
                        alert.create().show();
                    }
                };

                // The device id is shown inside the message between the two language strings.
                String s = VService.GetDeviceId();

                // Nem más nemzet
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage(Language.GetString(Language.LANG_Menu_StartOnlyHun1)+s+Language.GetString(Language.LANG_Menu_StartOnlyHun2));
                alert.setCancelable(false);
                // OK quits: finish and then System.exit(0) end the process.
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
                alert.setNegativeButton("Kulcs beírás", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The key dialog opens 300 ms after this one is dismissed.
                        h.sendEmptyMessageDelayed(0, 300);
                    }
                });

                alert.create().show();

                // Returning here keeps started false, so focus changes do not recheck the input
                // method state until a key is accepted.
                return;
            }
        }
        // From now on onWindowFocusChanged rechecks the input method state each time the window
        // gains focus.
        started = true;
    }

    // Request permissions
    private void checkPermission() {
        // Asks for RECORD_AUDIO only while the user has not confirmed a denial in the dialog of
        // onRequestPermissionsResult. When the permission is already granted, the flag is written
        // back as false.
        if (!settings.getBoolean("PermissionDeniedByDialog", false)) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CALLBACK);
            else {
                editor.putBoolean("PermissionDeniedByDialog", false);
                editor.commit();
            }
        }
    }

    private void startStart3() {
        // Polls every 500 ms until the service instance and its file manager both exist, then
        // builds the later pages. start3 reads VService.Instance throughout, so it must not run
        // earlier.
        Handler h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (VService.Instance != null && VService.Instance.fileManager != null) {

                    // Startup is finished, lets continue
                    StartActivity.this.start3();
                } else {

                    // Wait a bit
                    this.sendEmptyMessageDelayed(0, 500);
                }
            }

        };

        // The first poll runs on the next turn of the message loop, not inside this call.
        h.sendEmptyMessage(0);
    }































    //loading of the downloadable color sets



    //button background for one normal
    //button background for normal colored when pressed
    //button background for warning normal colored
    //button background for warning colored when pressed
    //text color for things still to do
    //text color at finish button action



    //page indices of the wizard screens

    private void start3(){
        // Builds the layout, skin, color, key size, height, setting, server, help and license
        // pages. The tone and the ungraying run on every call, but the building happens only on
        // the first one, guarded by started3, which is set near the end. INITED_OK can reach this
        // method again through startStart3.
        VService.Instance.tone();

        // Ungrays the switcher on each call, before the started3 check returns early.
        switcher.setGrayDisabled(false);

        if(started3) return;//only build the pages once

        TextView tv;
        RadioButton rb;
        CheckBox ch;

        //intro
        tv = (TextView) findViewById(R.id.Text_Start_LayoutContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_LayoutContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // The stored keyboard name decides the starting radio, the factory checks and the selected
        // spinner items below.
        String currentKeyboardName = settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME);
        spinnerLayoutOwn = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_LayoutOwn);
        spinnerLayoutDownloaded = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_LayoutDownloaded);

        //first choose your layout

        final FrameLayout flLayouts;

        final RadioGroup rgTypingStyle;

        //radios

        flLayouts = (FrameLayout) findViewById(R.id.Layout_Start_LayoutModeGroup);
        ((LinearLayout.LayoutParams) flLayouts.getLayoutParams()).topMargin = mNormal;
        ((LinearLayout.LayoutParams) flLayouts.getLayoutParams()).bottomMargin = mNormal;


        // Radio group for the four layout sources: kmb1, factory, own and downloaded. Each button
        // gets its texts here; the group is checked later, before its listener is attached.
        rgTypingStyle = (RadioGroup) findViewById(R.id.RadioGroup_Start_LayoutMode);


        rb = (RadioButton) findViewById(R.id.Radio_Start_LayoutModeKmb1);
        ((RadioGroup.LayoutParams) rb.getLayoutParams()).topMargin = (int)(((float)mNormal)/2f);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        rb.setText(Language.GetString(Language.LANG_Start_LayoutModeKmb1));

        rb = (RadioButton) findViewById(R.id.Radio_Start_LayoutModeFactory);
        ((RadioGroup.LayoutParams) rb.getLayoutParams()).topMargin = mNormal;
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        rb.setText(Language.GetString(Language.LANG_Start_LayoutModeFactory));

        rb = (RadioButton) findViewById(R.id.Radio_Start_LayoutModeOwn);
        ((RadioGroup.LayoutParams) rb.getLayoutParams()).topMargin = (int)(((float)mNormal)/2f);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        rb.setText(Language.GetString(Language.LANG_Start_LayoutModeOwn));


        rb = (RadioButton) findViewById(R.id.Radio_Start_LayoutModeDownloaded);
        ((RadioGroup.LayoutParams) rb.getLayoutParams()).topMargin = (int)(((float)mNormal)/2f);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        rb.setText(Language.GetString(Language.LANG_Start_LayoutModeDownloaded));


        //download buton
        LinearLayout llDownloadButton;
        // The download button sits at the right of the radio frame. Its icon is a tenth of the
        // width square: 680 gives 68 pixels.
        llDownloadButton = (LinearLayout) findViewById(R.id.Layout_Start_ButtonDownloadLayouts);
        ((FrameLayout.LayoutParams)llDownloadButton.getLayoutParams()).rightMargin = mNormal;

        ImageView im3;
        im3 = (ImageView) findViewById(R.id.Image_Start_ButtonDownloadLayouts);
        ((LinearLayout.LayoutParams)im3.getLayoutParams()).width = (int)(0.1 * ((double)width));
        ((LinearLayout.LayoutParams)im3.getLayoutParams()).height = (int)(0.1 * ((double)width));

        tv = (TextView) findViewById(R.id.Text_Start_ButtonDownloadLayouts);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Download));

        // The download dialog reports the new layout name in msg.obj.
        // setDownloadSpinnerLayoutItems then refreshes the list, selects that layout and makes it
        // current.
        llDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Handler handlerFinishDownloadLayout;

                handlerFinishDownloadLayout = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {
                        setDownloadSpinnerLayoutItems((String) msg.obj);
                    }

                };

                DownloadLayoutDialog dlg = new DownloadLayoutDialog(context, handlerFinishDownloadLayout);
                dlg.show();

            }
        });

        //factory check

        setFactoryChecksByKeyboardName(currentKeyboardName);

        // The checks were restored just above, before this listener existed, so restoring them did
        // not write CurrentKeyboard. Afterwards each change rebuilds the factory name, stores it
        // and redraws: symbols on, control off and extra num on gives s1c0n1.
        CompoundButton.OnCheckedChangeListener lstnr;
        lstnr = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                editor.putString("CurrentKeyboard", calculateFactoryKeyboardName());
                editor.commit();

                // A new layout can use different color levels, so the type spinner is allowed to
                // jump to the new highest level on redraw.
                voltHigherLevelSet = false;
                drawKeyboardImages();

            }
        };

        ch = (CheckBox) findViewById(R.id.Check_Start_LayoutFactoryExtraNum);
        ch.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ch.setText(Language.GetString(Language.LANG_Start_LayoutFactoryExtraNum));
        ch.setOnCheckedChangeListener(lstnr);

        tv = (TextView) findViewById(R.id.Text_Start_LayoutFactoryExtraNum);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LayoutFactoryExtraNumContent));
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = mNormal;


        ch = (CheckBox) findViewById(R.id.Check_Start_LayoutFactorySymbols);
        ((LinearLayout.LayoutParams) ch.getLayoutParams()).topMargin = mNormal/2;
        ch.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ch.setText(Language.GetString(Language.LANG_Start_LayoutFactorySymbols));
        ch.setOnCheckedChangeListener(lstnr);

        tv = (TextView) findViewById(R.id.Text_Start_LayoutFactorySymbols);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LayoutFactorySymbolsContent));
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = mNormal;


        ch = (CheckBox) findViewById(R.id.Check_Start_LayoutFactoryHorizontalControl);
        ((LinearLayout.LayoutParams) ch.getLayoutParams()).topMargin = mNormal/2;
        ch.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ch.setText(Language.GetString(Language.LANG_Start_LayoutFactoryHorizontalControl));
        ch.setOnCheckedChangeListener(lstnr);

        tv = (TextView) findViewById(R.id.Text_Start_LayoutFactoryHorizontalControl);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LayoutFactoryHorizontalControlContent));
        ((LinearLayout.LayoutParams) tv.getLayoutParams()).leftMargin = mNormal;

        //image keyboard
        ImageView im;

        LinearLayout.LayoutParams pmImage;
        // The layout preview uses the full bitmap height with one margin on each side.
        im = (ImageView) findViewById(R.id.Image_Start_Layout);
        pmImage = (LinearLayout.LayoutParams) im.getLayoutParams();
        // The preview spans the inner width minus a margin on each side and is 0.6 as high: 680
        // gives 640 by 384. The skin, color and key size previews reuse this size.
        bitmapKeyboardWidth = width-2*mNormal;
        bitmapKeyboardHeight = (int)(((double)bitmapKeyboardWidth) * 0.6);
        pmImage.height = bitmapKeyboardHeight;
        pmImage.leftMargin = mNormal;
        pmImage.rightMargin = mNormal;
        pmImage.topMargin = mNormal;

        //spinner
        LinearLayout.LayoutParams pm;


        // Spinner height is 8 percent of the inner height, and its drop list may grow to 80
        // percent.
        pm = (LinearLayout.LayoutParams) spinnerLayoutOwn.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerLayoutOwn.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerLayoutOwn.setTextSize(0.5f);
        // Filling the list can check the factory radio and disable the own radio when there are no
        // own layouts. That happens before the group listener exists.
        setOwnLayoutSpinnerLayoutItems();
        // The spinner shows names without their prefix; the listener adds FILE_PRE_NAME_OWN back
        // when it stores the choice.
        spinnerLayoutOwn.setCurrentItem(FileManager.TruncateName(currentKeyboardName));
        spinnerLayoutOwn.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                // Only a real change stores the layout, resets the color level and rebuilds the
                // upload list, so the locked current layout there moves to the new one.
                if (changed) {
                    editor.putString("CurrentKeyboard", FileManager.FILE_PRE_NAME_OWN + spinnerLayoutOwn.getCurrentitem());
                    editor.commit();
                    voltHigherLevelSet = false;
                    drawKeyboardImages();

                    refreshBackup(true);

                }
            }

        });
        spinnerLayoutOwn.start();


        // The downloaded spinner uses a smaller text factor than the own one, 0.35 against 0.5.
        pm = (LinearLayout.LayoutParams) spinnerLayoutDownloaded.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerLayoutDownloaded.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerLayoutDownloaded.setTextSize(0.35f);
        // null means there is no layout to select, so only the list and the enabled state of the
        // radio are refreshed.
        setDownloadSpinnerLayoutItems(null);
        spinnerLayoutDownloaded.setCurrentItem(FileManager.TruncateName(currentKeyboardName));
        spinnerLayoutDownloaded.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                // Same as the own spinner, with the downloaded prefix.
                if (changed) {
                    editor.putString("CurrentKeyboard", FileManager.FILE_PRE_NAME_DOWNLOADED + spinnerLayoutDownloaded.getCurrentitem());
                    editor.commit();
                    voltHigherLevelSet = false;
                    drawKeyboardImages();

                    refreshBackup(true);

                }
            }

        });
        spinnerLayoutDownloaded.start();

        //set to correct radio state
        if(FileManager.IsThisFileFactory(currentKeyboardName + ".keyboard")){
            // The radio matching the stored name is checked before the group listener is attached,
            // so this does not switch skins or rebuild backups. kmb1 is itself a factory file but
            // has its own radio. A name that is neither factory nor own counts as downloaded.
            if("kmb1".equals(currentKeyboardName)){
                rgTypingStyle.check(R.id.Radio_Start_LayoutModeKmb1);
            }else {
                rgTypingStyle.check(R.id.Radio_Start_LayoutModeFactory);
            }
        }else if(FileManager.IsThisFileOwn(currentKeyboardName + ".keyboard")){
            rgTypingStyle.check(R.id.Radio_Start_LayoutModeOwn);
        }else{
            rgTypingStyle.check(R.id.Radio_Start_LayoutModeDownloaded);
        }

        //after set it
        showLayoutMode();

        // showLayoutMode ran just above, by hand, to show the matching control and store the
        // layout. Its preview drawing is posted, so it runs after start3 returns, when spinnerSkin
        // below exists. From here on, each radio change reapplies the mode and rebuilds the upload
        // list.
        rgTypingStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Kmb1 layout switches the skin to "dark" and stores it. check() also reports
                // the button it unchecks, so only a checked Kmb1 counts.
                if(checkedId == R.id.Radio_Start_LayoutModeKmb1 && ((RadioButton) group.findViewById(checkedId)).isChecked()){

                    //set dark theme to use
                    spinnerSkin.setCurrentItem("dark");
                    // The skin name is written straight to preferences together with the spinner
                    // change.
                    editor.putString("CurrentSkin", spinnerSkin.getCurrentitem()).commit();

                }
                // Reapplying the mode stores the layout belonging to the new radio and redraws the
                // previews.
                showLayoutMode();

                refreshBackup(true);

            }

        });

        //frame layer
        FrameLayout fl;
        TextView text;
        //Layout Edit button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_LayoutEdit);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_LayoutEdit);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        text.setText(Language.GetString(Language.LANG_Start_LayoutEdit));
        text.setTextColor(Color.BLACK);
        lbLayoutNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {

                Intent intent;

                // The editor opens with the current skin and the stored layout. Its result comes
                // back in onActivityResult under KEYBOARD_EDITOR_REQUEST.
                intent = new Intent(context, KeyboardEditorActivity.class);
                intent.putExtra("SkinName", spinnerSkin.getCurrentitem());
                intent.putExtra("KeyboardName", settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME));
                startActivityForResult(intent, KEYBOARD_EDITOR_REQUEST);


            }

        }, false, true, false, false);

        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_LayoutNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_LayoutNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbLayoutNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {

                //OPEN NEXT SCREEN
                switcher.selectChild(SCREEN_SKIN);

            }

        }, false, true, false, false);




        //choose skin
        tv = (TextView) findViewById(R.id.Text_Start_SkinContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SkinContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // Stored skin name, or the service default when none is stored.
        String currentSkinName = settings.getString("CurrentSkin", VService.DEFAULT_SKIN_NAME);

        //image keyboard
        im = (ImageView) findViewById(R.id.Image_Start_Skin);
        pmImage = (LinearLayout.LayoutParams) im.getLayoutParams();
        pmImage.height = bitmapKeyboardHeight;
        pmImage.leftMargin = mNormal;
        pmImage.rightMargin = mNormal;
        pmImage.topMargin = mNormal;




        //spinner

        spinnerSkin = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_Skin);
        // The skin spinner is found here, after showLayoutMode above already posted a redraw that
        // reads it. The posted message runs later, so it sees this value.
        spinnerSkin.start();
        pm = (LinearLayout.LayoutParams) spinnerSkin.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerSkin.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerSkin.setTextSize(0.5f);
        // The skin list comes from the service's file manager, which startStart3 waited for.
        ArrayList<String> nameList = (ArrayList<String>) FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getSkins());
        spinnerSkin.setItems(nameList);
        spinnerSkin.setCurrentItem(currentSkinName);
        spinnerSkin.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                // A changed skin is stored and the previews rebuilt. voltHigherLevelSet is cleared
                // so the color type spinner follows the new skin's levels.
                if (changed) {
                    editor.putString("CurrentSkin", spinnerSkin.getCurrentitem());
                    editor.commit();
                    voltHigherLevelSet = false;
                    drawKeyboardImages();


                }
            }

        });


        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_SkinNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_SkinNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbSkinNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: COLOR
                switcher.selectChild(SCREEN_COLOR);
            }

        }, false, true, false, false);


        //5. COLOR

        tv = (TextView) findViewById(R.id.Text_Start_ColorContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_ColorContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        //COLOR CHOOSE
        fl = (FrameLayout) findViewById(R.id.Layout_Start_SkinColorChoose);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*1;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight/2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_SkinColorChoose);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        text.setText(Language.GetString(Language.LANG_Start_SkinColorChoose));
        text.setTextColor(Color.BLUE);
        // Starts a chain of server calls: the color set list for the current skin, then each set's
        // text and image in turn, which are added to an ImageListDialog. The first handler below
        // receives the user's pick.
        new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {

                final Handler handler;

                //a color set was chosen in the list
                handler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        // msg.what is the chosen index into mods; a negative value only clears the
                        // busy flag. A set text holds count plus mod0, mod1 and so on, the format
                        // the send button writes. Each value goes into the modifier slot of its
                        // index, then the modifier is saved and drawn.
                        if(msg.what >= 0){
                            String mod;
                            int colorModCount;
                            int modValue;
                            int c;

                            mod = mods.elementAt(msg.what);

                            //apply the chosen color modifiers
                            colorModCount = VService.GetSubInt(mod, "count", 0);
                            for(c = 0; c < colorModCount; c ++){
                                modValue = VService.GetSubInt(mod, "mod" + String.valueOf(c), 0);
                                skin.colorModifier.setColorModifier(modValue, c);
                            }
                            skin.colorModifier.save(VService.Instance.editor);

                            voltHigherLevelSet = false;
                            drawKeyboardImages();
                        }

                        // Cleared whether or not a set was chosen, so the button can start a new
                        // chain.
                        choosingColorSet = false;

                    }
                };

                //handle message of internet answer: loading the image of skins
                handlerLoadImage = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        // -1 marks a network error, which ends the chain and frees the button.
                        if(msg.what != -1) {
                            byte byteArray[];
                            Bitmap bm1;
                            int c;

                            //ONE IMAGE ARRIVED

                            byteArray = (byte[])msg.obj;

                            // The bytes are decoded as an image, and the result is added to the
                            // list dialog in arrival order.
                            bm1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                            imageListDialog.addImage(bm1);

                            //load next
                            c = mods.size();
                            // mods.size() is the index of the next set, because each text is added
                            // before its image is asked for: after image 0 arrives, size 1 asks
                            // for text 1. Once every listed set has its image, the chain stops and
                            // the flag stays set until the dialog reports back.
                            if(c < modList.size()){

                                //LOAD MOD TXT
                                CommunicationInternet.CallUrlToByteArray(
                                        "factory/skin/" + skin.name + "/" +
                                        modList.elementAt(c) + ".txt", handlerLoadText);

                            }
                        }else{
                            //internet error
                            choosingColorSet = false;
                        }
                    }

                };

                //handle message of internet answer: loading the text of skins
                handlerLoadText = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        // -1 marks a network error; the chain stops and the busy flag clears.
                        if(msg.what != -1) {
                            String modText;
                            int c;

                            //ONE MOD TEXT ARRIVED

                            c = mods.size();

                            // The text is added first, then the image for the same index is
                            // requested.
                            modText = new String((byte[])msg.obj);
                            mods.add(modText);


                            //load image
                            CommunicationInternet.CallUrlToByteArray(
                                    "factory/skin/" + skin.name + "/" +
                                            modList.elementAt(c) + ".jpg", handlerLoadImage);

                        }else{
                            //internet error
                            choosingColorSet = false;
                        }
                    }

                };

                final Handler handlerColorSet;


                //get the list of skins, then the texts, later the images
                handlerColorSet = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {



                        // -1 from the list request frees the button without showing anything.
                        if(msg.what != -1){

                            byte byteArray[];
                            String colorMods;
                            int modCount;
                            String modName;
                            int c;

                            //color mod list incoming

                            byteArray = (byte[])msg.obj;
                            colorMods = new String(byteArray);

                            // The list reply holds a count plus names tagged 0, 1, 2 and so on. A
                            // count of 0 shows nothing and frees the button.
                            modCount = VService.GetSubInt(colorMods, "count", 0);
                            if(modCount > 0){
                                //there are some colors...

                                modList = new Vector<String>();
                                //create list of them
                                for (c = 0; c < modCount; c ++){
                                    // Each name is later used to build the .txt and .jpg paths
                                    // under the skin's folder.
                                    modName = VService.GetSubString(colorMods, String.valueOf(c));
                                    modList.add(modName);
                                }

                                //Create list of images


                                imageListDialog = new ImageListDialog(context, handler);

                                //let's load one texts by one and their images by their

                                mods = new Vector<String>();


                                //load first

                                Message msg2;
                                msg2 = new Message();
                                msg2.arg1 = 0;
                                msg2.arg2 = 0;

                                //LOAD MOD TXT
                                CommunicationInternet.CallUrlToByteArray(
                                        "factory/skin/" + skin.name + "/" +
                                                modList.elementAt(0) + ".txt",
                                        handlerLoadText);

                            }else{
                                choosingColorSet = false;
                            }

                        }else{
                            choosingColorSet = false;
                        }
                    }
                };

                // This blocks a second list request while a download chain or the selection dialog
                // is still open. The flag is cleared on a network error, on an empty list, or when
                // the dialog reports back.
                if(!choosingColorSet){
                    // The first request asks for the list of color sets that belong to the current
                    // skin by name.
                    choosingColorSet = true;
                    CommunicationInternet.CallUrlToByteArray(
                            "factory/skin/list.php?skin=" +
                                    skin.name, handlerColorSet);
                }

            }

        }, false, true, false, false);



        //image keyboard
        im = (ImageView) findViewById(R.id.Image_Start_Color);
        pmImage = (LinearLayout.LayoutParams) im.getLayoutParams();
        pmImage.height = bitmapKeyboardHeight;
        pmImage.leftMargin = mNormal;
        pmImage.rightMargin = mNormal;
        pmImage.topMargin = mNormal;


        tv = (TextView) findViewById(R.id.Text_Start_SkinContent3);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Or).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        //COLOR MOD

        LinearLayout.LayoutParams llColorMod;
        fl = (FrameLayout) findViewById(R.id.Layout_Start_SkinColorMod);
        llColorMod = ((LinearLayout.LayoutParams) fl.getLayoutParams());
        llColorMod.height = mNormal*2;
        llColorMod.topMargin = mNormal*1;
        text = (TextView) findViewById(R.id.Text_Start_SkinColorMod);
        final FrameLayout.LayoutParams flr = (FrameLayout.LayoutParams) text.getLayoutParams();
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        text.setText(Language.GetString(Language.LANG_Start_SkinColorMod));
        text.measure(0,0);
        TextView textReset;
        textReset = (TextView) findViewById(R.id.Text_Start_SkinColorModReset);
        ((FrameLayout.LayoutParams)textReset.getLayoutParams()).rightMargin = mNormal;
        // The touch listener colors the reset text on press and returns false, so the click
        // listener still runs.
        textReset.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                TextView textSend;

                textSend = (TextView) findViewById(R.id.Text_Start_SkinColorModReset);

                int eventAction = event.getAction();
                switch (eventAction)
                {
                    case MotionEvent.ACTION_DOWN:
                        textSend.setTextColor(Color.rgb(255, 0, 0));
                }
                return false;
            }
        });
        textReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView textReset;

                textReset = (TextView) findViewById(R.id.Text_Start_SkinColorModReset);
                // The press color from the touch listener is replaced with dark red when the click
                // arrives.
                textReset.setTextColor(Color.rgb(128,0,0));

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(Language.GetString(Language.LANG_Warning));
                alertDialogBuilder.setMessage(Language.GetString(Language.LANG_Start_SkinColorModWarningReset));
                //abandon the dialog
                alertDialogBuilder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialogBuilder.setPositiveButton(Language.GetString(Language.LANG_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //RESET MAIN SCREEN
                        setSkinColorModSpinners();
                        // The spinners are refreshed first, then resetColorMods zeroes the
                        // modifiers.
                        resetColorMods();

                    }
                });
                //Alert display
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        textReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)tsNormal *0.75f));
        textReset.setText(Language.GetString(Language.LANG_Start_SkinColorModReset));
        textReset.measure(0, 0);
        int colorResetBlockWidth = textReset.getMeasuredWidth();

        spinnerSkinColorModType = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_SkinColorModMode);
        spinnerSkinColorModType.start();
        pm = (LinearLayout.LayoutParams) spinnerSkinColorModType.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin =mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerSkinColorModType.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerSkinColorModType.setTextSize(0.5f);
        // Type items come from the language table in index order: 0 sets all colors, 1 sets
        // complex rows, 2 sets detail cells.
        spinnerSkinColorModType.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModTypes));
        spinnerSkinColorModType.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, final int ind, boolean changed) {


                // Choosing a lower type than the highest level the skin uses would lose detail, so
                // the user is asked first. Cancel puts the spinner back on that level. Yes
                // collapses the modifiers: type 0 takes the keyboard background value for all;
                // type 1 fills complex rows 0 and 1 from the normal key background and row 2 from
                // the normal label. A same or higher type only refreshes the controls.
                if (changed) {

                    //get the highest mod type that we used

                    final int hl = skin.colorModifier.getHighestLevelModType();

                    //is this this the highest level?
                    if(ind < hl){
                        //looks like go back, warn, we will reset

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(Language.GetString(Language.LANG_Warning));
                        alertDialogBuilder.setMessage(Language.GetString(Language.LANG_Start_SkinColorModWarning));
                        alertDialogBuilder.setCancelable(false);
                        //abandon the dialog
                        alertDialogBuilder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                //ABANDON: SET BACK ORIGINAL
                                spinnerSkinColorModType.setCurrentItemIndex(hl);
                                // Refreshing after going back to the old type reloads the bars
                                // from the unchanged modifier.
                                setSkinColorModSpinners();
                                lastValueSpinnerSkinColorModType = hl;

                            }
                        });

                        alertDialogBuilder.setPositiveButton(Language.GetString(Language.LANG_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Records the accepted type before the modifiers are collapsed.
                                lastValueSpinnerSkinColorModType = ind;

                                //going back to a lower mode: build it up from the current colors

                                if(ind == 0){

                                    skin.colorModifier.setAllColorModifier(skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND));

                                }else if(ind == 1){
                                    int b;

                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_BACKGROUND);

                                    skin.colorModifier.setComplexColorModifier(b, 0);

                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_BACKGROUND);
                                    skin.colorModifier.setComplexColorModifier(b, 1);

                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_LABEL);
                                    skin.colorModifier.setComplexColorModifier(b, 2);
                                }


                                // setSkinColorModSpinners loads the bars from the collapsed
                                // values; setColorMods then writes them back through the new type,
                                // saves and redraws.
                                setSkinColorModSpinners();
                                setColorMods();

                            }
                        });
                        //Alert display
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }else{
                        setSkinColorModSpinners();
                        lastValueSpinnerSkinColorModType = ind;
                    }

                }
            }

        });


        spinnerSkinColorModChanel = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_SkinColorModChanel);
        spinnerSkinColorModChanel.start();
        pm = (LinearLayout.LayoutParams) spinnerSkinColorModChanel.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerSkinColorModChanel.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerSkinColorModChanel.setTextSize(0.5f);
        spinnerSkinColorModChanel.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                if (changed) {
                    setSkinColorModSpinners();
                }
                // The last index is recorded even when nothing changed; only a change reloads the
                // bars.
                lastValueSpinnerSkinColorModChanel = index;

            }

        });

        spinnerSkinColorModChanelGroup = (BoxSpinner) findViewById(R.id.BoxSpinner_Start_SkinColorModGroup);
        spinnerSkinColorModChanelGroup.start();
        pm = (LinearLayout.LayoutParams) spinnerSkinColorModChanelGroup.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin =mNormal;
        pm.topMargin = mNormal;
        spinnerSkinColorModChanelGroup.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerSkinColorModChanelGroup.setTextSize(0.5f);
        spinnerSkinColorModChanelGroup.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModChanelGroup));
        spinnerSkinColorModChanelGroup.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                if (changed) {
                    setSkinColorModSpinners();
                }
                lastValueSpinnerSkinColorModChanelGroup = index;

            }

        });

        llColorMod = ((LinearLayout.LayoutParams) findViewById(R.id.Layout_Start_SkinColorModSeekLabel).getLayoutParams());
        llColorMod.topMargin = mNormal*2;
        llColorMod.leftMargin = mNormal*3;//space for RGB letters
        llColorMod.rightMargin = mNormal*3;

        llColorMod = ((LinearLayout.LayoutParams) findViewById(R.id.Seek_Start_SkinColorRed).getLayoutParams());
        llColorMod.leftMargin = mNormal;
        llColorMod.rightMargin = mNormal;
        llColorMod.topMargin = mNormal/2;
        ValuedSeek vs;
        vs = (ValuedSeek) findViewById(R.id.Seek_Start_SkinColorRed);
        // The bar range 0 to 255 is shown as -128 to 127, so progress 200 reads 72. Only on
        // release does setColorMods pack all three bars and apply them.
        vs.getSeek().setMax(255);
        vs.setValueChangedListener(new ValuedSeek.ValueChangedListener(){

            @Override
            public void onValueChanged(int value, TextView textView) {

                textView.setText(String.valueOf(value - 128));
            }
        });
        vs.setSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Applying on release rather than on every move keeps the full bitmap redraw to
                // once per drag.
                setColorMods();

            }
        });

        llColorMod = ((LinearLayout.LayoutParams) findViewById(R.id.Seek_Start_SkinColorGreen).getLayoutParams());
        llColorMod.leftMargin = mNormal;
        llColorMod.rightMargin = mNormal;
        llColorMod.topMargin = mNormal/2;
        vs = (ValuedSeek) findViewById(R.id.Seek_Start_SkinColorGreen);
        vs.getSeek().setMax(255);
        vs.setValueChangedListener(new ValuedSeek.ValueChangedListener(){

            @Override
            public void onValueChanged(int value, TextView textView) {

                textView.setText(String.valueOf(value - 128));
            }
        });
        vs.setSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                setColorMods();

            }
        });

        llColorMod = ((LinearLayout.LayoutParams) findViewById(R.id.Seek_Start_SkinColorBlue).getLayoutParams());
        llColorMod.leftMargin = mNormal;
        llColorMod.rightMargin = mNormal;
        llColorMod.topMargin = mNormal/2;
        vs = (ValuedSeek) findViewById(R.id.Seek_Start_SkinColorBlue);
        vs.getSeek().setMax(255);
        vs.setValueChangedListener(new ValuedSeek.ValueChangedListener(){

            @Override
            public void onValueChanged(int value, TextView textView) {

                textView.setText(String.valueOf(value - 128));
            }
        });
        vs.setSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                setColorMods();

            }
        });



        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_ColorNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*1;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_ColorNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbColorNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: KEYSIZE
                switcher.selectChild(SCREEN_KEYSIZE);
            }

        }, false, true, false, false);

        //SEND
        TextView textSend;
        // The send link writes the current preview and color values to local files for collecting
        // color sets.
        textSend = (TextView) findViewById(R.id.Text_Start_SkinColorModSend);
        if(VService.VERSION_DEVELOPING == false){
            //only shown in developing versions
            textSend.setVisibility(View.GONE);
        }
        textSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)tsNormal *0.75f));
        textSend.setText(Language.GetString(Language.LANG_Send));
        ((LinearLayout.LayoutParams)textSend.getLayoutParams()).topMargin = mNormal;
        textSend.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        TextView textSend;

                        textSend = (TextView) findViewById(R.id.Text_Start_SkinColorModSend);

                        //highlight when pressed; returns false so no event is consumed

                        int eventAction = event.getAction();
                        switch (eventAction)
                        {
                            case MotionEvent.ACTION_DOWN:
                                textSend.setTextColor(Color.rgb(0, 0, 255));
                        }
                        return false;
                    }
                });
        textSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switcher.setGrayDisabled(true);

                final String time2;
                time2 = String.valueOf(System.currentTimeMillis());

                TextView textSend;

                textSend = (TextView) findViewById(R.id.Text_Start_SkinColorModSend);
                textSend.setTextColor(Color.rgb(0, 0, 128));

                final Handler handler;

                handler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        if(!((String)(msg.obj)).equals("tosend.jpg")){

                            switcher.setGrayDisabled(false);

                        }
                    }
                };

                //save the image and link the file name pair to it
                Bitmap bmT;
                // The saved preview is scaled to 320 wide with the same aspect: 640 by 384 gives a
                // ratio of 0.5 and 320 by 192.
                bmT = keyboard.getBitmap();
                //resize it
                float ratio;
                ratio = 320.0f / (float)bmT.getWidth();
                bmT = Bitmap.createScaledBitmap(
                        bmT, 320,
                        (int)(bmT.getHeight() * ratio),
                        false);
                // Saved under the name tosend through the service's file manager.
                VService.Instance.fileManager.saveBitmap(bmT, "tosend");

                //save the text
                String text;
                int c2;
                int colorModCount;

                // The text uses paired tags: the skin name, then mods holding count and mod0 to
                // modN-1 values. The color choose chain reads set texts in this same mods format.
                text = "(skin)" + skin.name + "(/skin)";
                text += "(mods)";

                //create list of mods
                colorModCount = skin.colorModifier.getColorModifiersCount();

                //open colormods
                text += "(count)";
                text += String.valueOf(colorModCount);
                text += "(/count)";
                for(c2 = 0; c2 < colorModCount; c2 ++){

                    //open mod
                    text += "(mod" + String.valueOf(c2) + ")";

                    text += String.valueOf(skin.colorModifier.getColorModifier(c2));

                    //ended mod
                    text += "(/mod" + String.valueOf(c2) + ")";
                }

                //end colormods
                text += "(/mods)";


                // The text goes next to the saved image as tosend.txt.
                VService.Instance.fileManager.writeFile("tosend.txt", text);

            }
        });



        //6. KEYSIZE


        tv = (TextView) findViewById(R.id.Text_Start_KeySizeContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_KeySizeContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        //set curret modifiers
        keySizeModifierX = VService.Instance.keySizeModifierX;
        // The working copies start from the service values, so the bars show the sizes currently
        // in use.
        keySizeModifierY = VService.Instance.keySizeModifierY;

        TextView tvTitle;
        SeekBar seekBar;
        tvTitle = (TextView) findViewById(R.id.Text_Start_KeySizeTitleX);
        ((LinearLayout.LayoutParams)tvTitle.getLayoutParams()).topMargin = mNormal*2;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tvTitle.setText(Language.GetString(Language.LANG_Start_KeySizeTitleX));
        seekBar = (SeekBar) findViewById(R.id.Seek_Start_KeySizeX);
        ((LinearLayout.LayoutParams)seekBar.getLayoutParams()).topMargin = mNormal;
        seekBar.setMax(100);
        // progress = 100 * factor - 50, so factor 1.0 sits at 50 and the range 0 to 100 covers 0.5
        // to 1.5. Dragging to 75 gives 1.25.
        seekBar.setProgress((int)(100.0f*keySizeModifierX) - 100 + 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // While dragging, only the border frames are resized; the full bitmap is rebuilt
                // once, on release.
                keySizeModifierX = (float)(progress - 50 + 100) / 100.0f;

                //draw only border
                drawKeyboardKeysBorder(false);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The stored factor takes effect in the service only after end() compares and
                // applies it.
                editor.putFloat("KeySizeXModifier", keySizeModifierX);
                editor.commit();

                //final drawing
                clearKeyboardKeysBorder(0);
                // clearKeyboardKeysBorder(0) removes the untagged border frames and shows the
                // preview image again (0 is View.VISIBLE); the rebuild then draws keys at the new
                // size.
                drawKeyboardImages();


            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch down builds the border frames from the current keys before any drag event,
                // because the change listener only resizes frames that already exist. Returning
                // false lets the seek bar handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //we need draw x key border
                    drawKeyboardKeysBorder(true);

                }

                return false;
            }
        });
        tvTitle = (TextView) findViewById(R.id.Text_Start_KeySizeTitleY);
        ((LinearLayout.LayoutParams)tvTitle.getLayoutParams()).topMargin = mNormal;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tvTitle.setText(Language.GetString(Language.LANG_Start_KeySizeTitleY));
        seekBar = (SeekBar) findViewById(R.id.Seek_Start_KeySizeY);
        ((LinearLayout.LayoutParams)seekBar.getLayoutParams()).topMargin = mNormal;
        seekBar.setMax(100);
        seekBar.setProgress((int)(100.0f*keySizeModifierY) - 100 + 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Same mapping as the X bar: progress 30 gives 0.8.
                keySizeModifierY = (float)(progress - 50 + 100) / 100.0f;

                //draw only border
                drawKeyboardKeysBorder(false);

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                editor.putFloat("KeySizeYModifier", keySizeModifierY);
                editor.commit();

                //final drawing
                clearKeyboardKeysBorder(0);
                drawKeyboardImages();


            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //we need draw y key border
                    drawKeyboardKeysBorder(true);

                }

                return false;
            }
        });



        //keyboard image frame
        LinearLayout.LayoutParams pmReg;
        FrameLayout layout;
        layout = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard);
        pmReg = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The key size frame uses the same size and margins as the preview images, so border
        // coordinates from the keyboard fit it.
        pmReg.height = bitmapKeyboardHeight;

        pmReg.leftMargin = mNormal;
        pmReg.rightMargin = mNormal;
        pmReg.topMargin = mNormal;

        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_KeySizeNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbKeySizeNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: HEIGHT
                switcher.selectChild(SCREEN_HEIGHT);
            }

        }, false, true, false, false);


        //7. HEIGHT


        tv = (TextView) findViewById(R.id.Text_Start_HeightContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_HeightContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        //width of the preview
        ws = (int)(0.4 * (double)width);

        //preview screen height follows the proportion of the real screen
        DisplayMetrics metrics;
        float ratio;
        metrics = context.getResources().getDisplayMetrics();
        // ratio is screen height over width, so the preview keeps the screen's shape: ws 272 with
        // ratio 2 gives a preview height of 544.
        ratio = ((float)(metrics.heightPixels)) / ((float)(metrics.widthPixels));

        int maxHeight;
        maxHeight = (int)(((float)ws * ratio));

        LinearLayout.LayoutParams pmLin;
        FrameLayout flHeight;
        TextView tvHeight;

        // The current keyboard height in real pixels, which already includes the service height
        // factor.
        int keyboardHeight = VService.Instance.keyboard.getHeight();
        heightModifier = VService.Instance.highModifier;

        int roofHeight;//maximum height offset
        // Height the keyboard would have at factor 1.0, scaled into the preview. A keyboard of 600
        // at factor 1.2 is 500, and 500 * 272 / 680 gives 200. roofHeight, half of that, leaves
        // room above the screen for a raised keyboard.
        heightNormal = (int)(((float)keyboardHeight / heightModifier)) * ws / width;
        roofHeight = (int)(((float)heightNormal) * 0.5);


        // The root gets the screen height plus the room above: 544 + 100 = 644.
        int seekHeightMax = maxHeight+roofHeight;//extra space to big seek button
        flHeight = (FrameLayout) findViewById(R.id.Layout_Start_HeightRoot);
        pmLin = (LinearLayout.LayoutParams)flHeight.getLayoutParams();
        pmLin.width = ws;
        pmLin.height = seekHeightMax;
        // The preview is centered: (680 - 272) / 2 gives a left margin of 204.
        pmLin.leftMargin = (width-ws)/2;
        pmLin.topMargin = mNormal;

        flHeight = (FrameLayout) findViewById(R.id.Layout_Start_HeightScreen);
        ((FrameLayout.LayoutParams)flHeight.getLayoutParams()).height = maxHeight;
        tvHeight = (TextView) findViewById(R.id.Text_Start_HeightScreen);
        tvHeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((double)tsNormal) * 0.8));
        tvHeight.setText(Language.GetString(Language.LANG_Start_HeightScreen));
        ((FrameLayout.LayoutParams)tvHeight.getLayoutParams()).topMargin = mNormal;
        tvHeight = (TextView) findViewById(R.id.Text_Start_HeightKeyboard);
        tvHeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((double)tsNormal) * 0.8));
        tvHeight.setText(Language.GetString(Language.LANG_Start_HeightKeyboard));

        SeekBar skbHeight;
        skbHeight = (SeekBar) findViewById(R.id.Seek_Start_Height);
        ((LinearLayout.LayoutParams)skbHeight.getLayoutParams()).topMargin = mNormal*2;
        skbHeight.setMax(80);
        // progress = 100 * factor - 60, so the range 0 to 80 covers 0.6 to 1.4 and factor 1.0 sits
        // at 40.
        skbHeight.setProgress((int)(100.0f*heightModifier) - 100 + 40);
        skbHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Progress 60 gives (60 + 60) / 100 = 1.2.
                heightModifier = (float)(progress - 40 + 100) / 100.0f;
                drawKeyboardHeight();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The factor is stored at once; the service takes it only through end().
                editor.putFloat("HeighModifier", heightModifier);
                editor.commit();

            }
        });

        final LinearLayout llOffset;
        llOffset = (LinearLayout) findViewById(R.id.Layout_Start_Offset);

        CheckBox check;
        check = (CheckBox) findViewById(R.id.Check_Start_Offset);
        ((LinearLayout.LayoutParams)check.getLayoutParams()).topMargin = mNormal*2;
        check.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        check.setText(Language.GetString(Language.LANG_Start_HeightOffset));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                int newHeight;
                int newVisibility;


                offsetSettings = isChecked;

                if(offsetSettings){
                    // With the offset on, the preview root grows by half the normal height, the
                    // same room as roofHeight: 544 + 100 = 644.
                    newHeight = maxHeight+((int)(((float)heightNormal)*0.5));
                    newVisibility = View.VISIBLE;
                }else{
                    newHeight = maxHeight;
                    newVisibility = View.GONE;
                }


                LinearLayout.LayoutParams pm2;
                pm2 = (LinearLayout.LayoutParams)((FrameLayout)findViewById(R.id.Layout_Start_HeightRoot)).getLayoutParams();

                pm2.height = newHeight;

                llOffset.setVisibility(newVisibility);


                drawKeyboardHeight();
            }
        });

        //set current value by choose and unchoose offset
        offsetYOrig = VService.Instance.settings.getInt("OffsetY", 0);
        offsetY = offsetYOrig;
        // The box is set to one state and then the other, so the listener runs for the stored
        // value whatever the layout file had checked. The listener then sets offsetSettings, the
        // root height and the visibility of the offset row.
        if(offsetY == 0){
            check.setChecked(true);
            check.setChecked(false);
        }else{
            check.setChecked(false);
            check.setChecked(true);
        }

        tvHeight = (TextView) findViewById(R.id.Text_Start_OffsetNotWork);
        tvHeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((double)tsNormal) * 0.8));
        tvHeight.setText(Language.GetString(Language.LANG_Start_HeightOffsetNotWork));
        ((LinearLayout.LayoutParams)tvHeight.getLayoutParams()).topMargin = mNormal;

        final SeekBar skbHeightOffset;
        skbHeightOffset = (SeekBar) findViewById(R.id.Seek_Start_Offset);
        ((LinearLayout.LayoutParams)skbHeightOffset.getLayoutParams()).topMargin = mNormal*2;
        int offsetMax;
        // The offset range is plus or minus one keyboard height in real pixels.
        offsetMax = keyboardHeight;
        skbHeightOffset.setMax(200);
        // progress = 100 + offset as a percent of the keyboard height, so the range 0 to 200 spans
        // minus to plus one keyboard height. With a height of 600, an offset of 300 sits at 150.
        skbHeightOffset.setProgress(100 + ((int)(((float)offsetY) / ((float)offsetMax)*100.0f)));
        skbHeightOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Integer math: progress 150 with a height of 600 gives 50 * 600 / 100 = 300, and
                // progress 99 gives -6.
                offsetY = ((progress - 100) * offsetMax) / 100;
                drawKeyboardHeight();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Stored at once; end() stores 0 again when the box is unchecked on leaving.
                editor.putInt("OffsetY", offsetY);
                editor.commit();

            }
        });


        final LinearLayout llOffsetRows;
        llOffsetRows = (LinearLayout) findViewById(R.id.Layout_Start_RowsOffset);

        check = (CheckBox) findViewById(R.id.Check_Start_RowsOffset);
        ((LinearLayout.LayoutParams)check.getLayoutParams()).topMargin = mNormal*2;
        check.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        check.setText(Language.GetString(Language.LANG_Start_HeightRowsOffset));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                int newVisibility;


                offsetRowsSettings = isChecked;

                if(offsetRowsSettings){
                    newVisibility = View.VISIBLE;
                }else{
                    newVisibility = View.GONE;
                }

                // Only the row visibility and the preview depend on this box; the value stays in
                // offsetRows.
                llOffsetRows.setVisibility(newVisibility);


                drawKeyboardHeight();
            }
        });

        //set current value by choose and unchoose offset
        offsetRowsOrig = VService.Instance.settings.getInt("RowsOffset", 0);
        offsetRows = offsetRowsOrig;
        // Same two-step toggle as the offset box, so the listener always runs once for the stored
        // rows offset.
        if(offsetRows == 0){
            check.setChecked(true);
            check.setChecked(false);
        }else{
            check.setChecked(false);
            check.setChecked(true);
        }

        tvHeight = (TextView) findViewById(R.id.Text_Start_RowsOffset);
        tvHeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((double)tsNormal) * 0.8));
        tvHeight.setText(Language.GetString(Language.LANG_Start_HeightRowsOffsetContent));
        ((LinearLayout.LayoutParams)tvHeight.getLayoutParams()).topMargin = mNormal;

        final SeekBar skbHeightRowsOffset;
        skbHeightRowsOffset = (SeekBar) findViewById(R.id.Seek_Start_RowsOffset);
        ((LinearLayout.LayoutParams)skbHeightRowsOffset.getLayoutParams()).topMargin = mNormal*2;
        skbHeightRowsOffset.setMax(200);
        // The rows offset is the raw progress, 0 to 200. drawKeyboardHeight uses the same number
        // as preview pixels, without scaling.
        skbHeightRowsOffset.setProgress(offsetRows);
        skbHeightRowsOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                offsetRows = progress;
                drawKeyboardHeight();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //stop the page swipe while the seek bar is dragged
                switcher.cancelSwipeTouch();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                editor.putInt("RowsOffset", offsetRows);
                editor.commit();

            }
        });


        // Draws once with all restored values; the toggles above also posted draws.
        drawKeyboardHeight();


        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_HeightNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_HeightNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbHeightNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: SETTING
                switcher.selectChild(SCREEN_SETTING);
            }

        }, false, true, false, false);


        //8. SETTING



        //TYPEMODE

        tv = (TextView) findViewById(R.id.Text_Start_TypingMode);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal*1;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)tsNormal * 1.3));
        tv.setText(Language.GetString(Language.LANG_Start_SettingTypeInModeContent));

        LinearLayout.LayoutParams pmrd;
        RadioButton radio;

        radio = (RadioButton) findViewById(R.id.Radio_Start_OneFinger);
        pmrd = (LinearLayout.LayoutParams)radio.getLayoutParams();
        pmrd.topMargin = mNormal*1;
        pmrd.leftMargin = mNormal*1;
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        radio.setText(Language.GetString(Language.LANG_Start_SettingTypeInModeOneFinger));

        tv = (TextView) findViewById(R.id.Text_Start_OneFingerContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();
        pmrd.topMargin = mNormal*0;
        pmrd.leftMargin = mNormal*1;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingTypeInModeOneFingerContent));


        radio = (RadioButton) findViewById(R.id.Radio_Start_MoreFingers);
        pmrd = (LinearLayout.LayoutParams)radio.getLayoutParams();
        pmrd.topMargin = mNormal*1;
        pmrd.leftMargin = mNormal*1;
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        radio.setText(Language.GetString(Language.LANG_Start_SettingTypeInModeMoreFingers));

        tv = (TextView) findViewById(R.id.Text_Start_MoreFingersContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();
        pmrd.topMargin = mNormal*0;
        pmrd.leftMargin = mNormal*1;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingTypeInModeMoreFingersContent));


        final RadioGroup rg;
        rg = (RadioGroup) findViewById(R.id.RadioGroup_Start_TypingMode);

        //set current value: 0 one finger, 1 more fingers
        int currentType = VService.Instance.typeMode;

        // Only 0 and 1 check a radio. Any other stored mode leaves the group empty, which end()
        // reads as one finger.
        switch(currentType){
            case 1:

                rg.check(R.id.Radio_Start_MoreFingers);

                break;
            case 0:

                rg.check(R.id.Radio_Start_OneFinger);

                break;
        }


        //VIBRATE

        vibrateEnabled = VService.Instance.vibrateEnabled;

        CheckBox cb;
        cb = (CheckBox) findViewById(R.id.Check_Start_SettingVibrate);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*2;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingVibrateCheckbox));
        // The box is checked before the listener exists and set to the real value after, so a
        // stored false fires the listener and hides the length row. A stored true leaves the row
        // as the layout file has it.
        cb.setChecked(true);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout llVibrate;
                int vibratelen;


                vibrateEnabled = isChecked;
                vibratelen = View.VISIBLE;

                llVibrate = (LinearLayout) findViewById(R.id.Layout_Start_SettingVibrateLen);

                if(!vibrateEnabled){
                    //invisible

                    vibratelen = View.GONE;

                }

                llVibrate.setVisibility(vibratelen);

            }
        });
        cb.setChecked(vibrateEnabled);


        tv = (TextView) findViewById(R.id.Text_Start_SettingVibrateContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingVibrateContent));

        tv = (TextView) findViewById(R.id.Text_Start_SettingVibrateLenTitle);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingVibrateLenTitle));
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal*1;

        vibrateMod = VService.Instance.vibrateMod;


        SeekBar sh;
        sh = (SeekBar) findViewById(R.id.Seek_Start_SettingVibrateLen);
        ((LinearLayout.LayoutParams)sh.getLayoutParams()).topMargin = mNormal;
        sh.setMax(100);
        // vibrateMod is kept as plain progress, 0 to 100; end() turns it into a length between the
        // service minimum and maximum.
        sh.setProgress(vibrateMod);
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                vibrateMod = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //TONE

        soundEnabled = VService.Instance.soundEnabled;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingSound);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*2;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingSoundCheckbox));
        // Same checked-first pattern as vibration, so a stored false hides the volume row.
        cb.setChecked(true);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout llVolume;
                int volumeVisibility;


                soundEnabled = isChecked;
                volumeVisibility = View.VISIBLE;

                llVolume = (LinearLayout) findViewById(R.id.Layout_Start_SettingSoundVolume);

                if(!soundEnabled){
                    //invisible

                    volumeVisibility = View.GONE;

                }

                llVolume.setVisibility(volumeVisibility);

            }
        });
        cb.setChecked(soundEnabled);


        tv = (TextView) findViewById(R.id.Text_Start_SettingSoundContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingSoundContent));


        tv = (TextView) findViewById(R.id.Text_Start_SettingSoundVolume);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingSoundVolumeTitle));
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal*1;

        soundVolume = VService.Instance.soundVolume;


        sh = (SeekBar) findViewById(R.id.Seek_Start_SettingSoundVolume);
        ((LinearLayout.LayoutParams)sh.getLayoutParams()).topMargin = mNormal;
        sh.setMax(100);
        // The volume is shown in percent: 0.75 sits at 75.
        sh.setProgress((int)(soundVolume*100));
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                float newVolume;

                // Progress 40 gives a volume of 0.4.
                newVolume = ((float)progress) / 100.0f;
                soundVolume = newVolume;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //AUTOSHIFT

        autoShiftEnabled = VService.Instance.autoShiftEnabled;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingAutoShift);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingAutoShiftCheckbox));
        cb.setChecked(autoShiftEnabled);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                autoShiftEnabled = isChecked;

            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingAutoShiftContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingAutoShiftContent));
        //AUTOSPACE COMMA

        autoSpaceComma = VService.Instance.autoSpaceComma;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingAutoSpaceComma);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingAutoSpaceCommaCheckbox));
        cb.setChecked(autoSpaceComma);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                autoSpaceComma = isChecked;

            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingAutoSpaceCommaContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingAutoSpaceCommaContent));

        //AUTOSPACE DOT

        autoSpaceDot = VService.Instance.autoSpaceDot;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingAutoSpaceDot);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingAutoSpaceDotCheckbox));
        cb.setChecked(autoSpaceDot);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                autoSpaceDot = isChecked;

            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingAutoSpaceDotContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingAutoSpaceDotContent));



        //PREVIEW WINDOW

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingPreviewWindow);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingPreviewWindow));
        // Checked before the listener exists, then set from the service, so previews that are off
        // hide the long-press row.
        cb.setChecked(true);

        tv = (TextView) findViewById(R.id.Text_Start_SettingLongPreviewWindow);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingPreviewWindowContent));


        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout llShowWindowLong;

                llShowWindowLong = (LinearLayout) findViewById(R.id.Layout_Start_SettingPreviewWindowLong);

                if(!isChecked){
                    //Uncheck
                    llShowWindowLong.setVisibility(View.GONE);

                }else{
                    //check
                    llShowWindowLong.setVisibility(View.VISIBLE);

                }


            }
        });
        cb.setChecked(VService.Instance.previewShowMode != VKeyboardView.PREVIEW_SHOW_NONE);


        LinearLayout llShowLong;
        llShowLong = (LinearLayout) findViewById(R.id.Layout_Start_SettingPreviewWindowLong);
        ((LinearLayout.LayoutParams) llShowLong.getLayoutParams()).leftMargin = mNormal * 2;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingPreviewWindowLong);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingPreviewWindowLong));
        // The long-press box is checked only for the ONLYLONG mode; end() maps the two boxes back
        // to a mode.
        cb.setChecked(VService.Instance.previewShowMode == VKeyboardView.PREVIEW_SHOW_ONLYLONG);

        tv = (TextView) findViewById(R.id.Text_Start_SettingLongPreviewWindowLong);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingPreviewWindowLongContent));

        //LONGPRESS

        longPressTime = VService.Instance.longPressTime;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingLongPressTime);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingLongPressTimeCheckbox));
        // The box starts checked. A stored time equal to the default unchecks it below, and the
        // listener then hides the row and moves the bar to the default. Unchecking later also
        // resets longPressTime to the default.
        cb.setChecked(true);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SeekBar seekLong;
                int longVisibility;


                seekLong = (SeekBar) findViewById(R.id.Seek_Start_SettingLongPressTimeLen);
                longVisibility = View.VISIBLE;

                LinearLayout llLong;
                llLong = (LinearLayout) findViewById(R.id.Layout_Start_SettingLongPressTimeLen);

                if(!isChecked){
                    //invisible
                    longPressTime = VService.DEFAULT_CONFIG_LONGPRESS_TIME;
                    longVisibility = View.GONE;

                }

                llLong.setVisibility(longVisibility);

                //set seek (200 ms is the minimum)
                seekLong.setProgress(
                        longPressTime - 200);

            }
        });
        if(longPressTime == VService.DEFAULT_CONFIG_LONGPRESS_TIME){
            //now this is not checked
            cb.setChecked(false);
        }

        tv = (TextView) findViewById(R.id.Text_Start_SettingLongPressTimeContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingLongPressTimeContent));

        tv = (TextView) findViewById(R.id.Text_Start_SettingLongPressTimeLenTitle);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingLongPressTimeLenTitle));
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal*1;



        //long press time between 200 and 1000 ms
        sh = (SeekBar) findViewById(R.id.Seek_Start_SettingLongPressTimeLen);
        ((LinearLayout.LayoutParams)sh.getLayoutParams()).topMargin = mNormal;
        sh.setMax(800);
        // progress = time - 200 over 0 to 800, so 500 ms sits at 300.
        sh.setProgress( longPressTime - 200);
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 300 gives 500 ms.
                longPressTime = progress + 200;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                switcher.cancelSwipeTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //SPEECH REPLACE PUNCTUATION

        speechReplacePunctuation = VService.Instance.speechReplacePunctuation;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingSpeechReplacePunctuation);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingSpeechReplacePuctuationCheckbox));
        cb.setChecked(speechReplacePunctuation);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                speechReplacePunctuation = isChecked;

            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingSpeechReplacePunctuation);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);

        String tvText;
        tvText = Language.GetString(Language.LANG_Start_SettingSpeechReplacePuctuationContent);
        tvText += "(";

        // The help text lists the first column of each replacement pair, comma separated, inside
        // brackets.
        for(int c2 = 0; c2 < SpeechPopupWindow.replacements.length; c2 ++){
            if(c2 != 0) tvText += ", ";
            tvText += SpeechPopupWindow.replacements[c2][0];
        }

        tvText += ")";

        tv.setText(tvText);

        //FORCE HUNGARIAN

        speechForceHungarian = VService.Instance.speechForceHungarian;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingSpeechForceHungarian);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingSpeechForceHungarianCheckbox));
        cb.setChecked(speechForceHungarian);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                speechForceHungarian= isChecked;

            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingSpeechForceHungarian);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingSpeechForceHungarianContent));

        //SHOW TIPPS
        cb = (CheckBox) findViewById(R.id.Check_Start_SettingShowTips);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingShowTipsCheckbox));
        long longNext;
        // NextTipTime -1 means tips are off; any other value, including the default, shows the box
        // checked.
        longNext = VService.Instance.settings.getLong("NextTipTime", VService.DEFAULT_CONFIG_TIP_NEXT_TIME);
        if(longNext != -1){
            //check
            cb.setChecked(true);
        }

        // The listener is attached after the initial check, so restoring the box writes nothing.
        // Turning it on later schedules the next tip now and marks every tip as available again.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    //enable
                    editor.putLong("NextTipTime", System.currentTimeMillis());

                    //set all tips to available
                    for (int c = 0; c < Language.GetStringArray(Language.Lang_Tipp_Messages).length; c ++){
                        editor.putBoolean("TipAvaiable_" + String.valueOf(c), true);
                    }

                }else{
                    //disable
                    editor.putLong("NextTipTime", -1L);
                }
                // One commit covers the time and all tip flags.
                editor.commit();
            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_SettingShowTipsContent);
        pmrd = (LinearLayout.LayoutParams)tv.getLayoutParams();

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SettingShowTipsContent));

        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_SettingNext);
        pmLin = (LinearLayout.LayoutParams) fl.getLayoutParams();
        pmLin.width = btWidth;
        pmLin.height = btHeight;
        pmLin.topMargin = mNormal*2;
        pmLin.leftMargin = (this.width-btWidth-mNormal)/2;
        tv = (TextView) findViewById(R.id.Text_Start_SettingNext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        tv.setText(Language.GetString(Language.LANG_Next));
        tv.setTextColor(Color.BLUE);
        lbSettingNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: SERVER
                switcher.selectChild(SCREEN_SERVER);
            }

        }, false, true, false, false);



        //9. Server


        tv = (TextView) findViewById(R.id.Text_Start_ServerContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_ServerContent));


        //Login form

        tv = (TextView) findViewById(R.id.Text_Start_ServerLoginContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_ServerLoginContent));

        //switch between login and registration mode
        final RadioGroup rgServerLogReg;
        rgServerLogReg = (RadioGroup) findViewById(R.id.RadioGroup_Start_ServerLoginRegistration);
        ((LinearLayout.LayoutParams)rgServerLogReg.getLayoutParams()).topMargin = mNormal;
        ((LinearLayout.LayoutParams)rgServerLogReg.getLayoutParams()).bottomMargin = mNormal;


        RadioButton rbLogin, rbReg;
        rbLogin = (RadioButton) findViewById(R.id.Radio_Start_ServerLogin);
        rbLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        rbLogin.setText(Language.GetString(Language.LANG_Start_ServerLogin));
        rbReg = (RadioButton) findViewById(R.id.Radio_Start_ServerRegistration);
        rbReg.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)rbReg.getLayoutParams()).leftMargin = mNormal;
        rbReg.setText(Language.GetString(Language.LANG_Start_ServerRegistration));

        // Bolds the chosen mode and refreshes the server form. The initial check below runs
        // through this listener.
        rgServerLogReg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                RadioButton rbLogin, rbReg;
                rbLogin = (RadioButton) findViewById(R.id.Radio_Start_ServerLogin);
                rbReg = (RadioButton) findViewById(R.id.Radio_Start_ServerRegistration);


                if(checkedId == R.id.Radio_Start_ServerLogin){
                    //we log in
                    rbLogin.setTypeface(null, Typeface.BOLD);
                    rbReg.setTypeface(null, Typeface.NORMAL);

                }else {
                    //we register
                    rbLogin.setTypeface(null, Typeface.NORMAL);
                    rbReg.setTypeface(null, Typeface.BOLD);
                }

                //refresh the server form
                refreshServer();
            }
        });


        int iconWidth, editWidth;
        // Icons are a tenth and edit fields six tenths of the inner width: 680 gives 68 and 408.
        iconWidth = (int)(width * 0.1);
        editWidth = (int)(width * 0.6);

        ImageView imaProTitle;
        EditText editProTitle;

        //login mode
        //user

        imaProTitle = (ImageView) findViewById(R.id.Image_Start_ServerLoginUser);
        imaProTitle.getLayoutParams().width = iconWidth;
        imaProTitle.getLayoutParams().height = iconWidth;
        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerLoginUser);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerUserHint));
        editProTitle.addTextChangedListener(loginWatcher);
        final EditText editLoginUser = editProTitle;

        //password
        imaProTitle = (ImageView) findViewById(R.id.Image_Start_ServerLoginPassword);

        imaProTitle.getLayoutParams().width = iconWidth;
        imaProTitle.getLayoutParams().height = iconWidth;
        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerLoginPassword);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerPasswordHint));
        editProTitle.addTextChangedListener(loginWatcher);

        // The keyboard's Go action on the password field submits the login when the button allows
        // it. Returning false keeps the default handling of the action.
        editProTitle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    //entering login

                    if(lbLogin.isEnabled()){
                        login();
                    }


                }
                return false;
            }
        });


        //login button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_ServerloginButton);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_ServerLoginButton);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Start_ServerLoginButton));
        lbLogin = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                // A disabled button ignores the click here, as the Go action does.
                if(lbLogin.isEnabled()){
                    login();
                }
            }

        }, false, true, false, false);

        // Sets the starting state once lbLogin exists.
        setLoginButtonEnableState();


        //log out

        LinearLayout llLogOut;
        llLogOut = (LinearLayout) findViewById(R.id.Layout_Start_ServerLogout);
        ((LinearLayout.LayoutParams)llLogOut.getLayoutParams()).topMargin = mNormal;
        tv = (TextView) findViewById(R.id.Text_Start_ServerLoggedInUserLabel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_ServerLogoutUserLabel));
        tv = (TextView) findViewById(R.id.Text_Start_ServerLoggedInUser);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).leftMargin = mNormal/2;


        //logout button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_ServerLogoutButton);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_ServerLogoutButton);
        text.setTextColor(Color.rgb(128, 0, 0));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Start_ServerLogoutButton));
        lbLogout = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                logout();
            }

        }, false, true, false, false);

        //remove account

        FrameLayout flRemoveAccount;
        flRemoveAccount = (FrameLayout) findViewById(R.id.Layout_Start_ServerRemoveAccountButton);
        ((LinearLayout.LayoutParams) flRemoveAccount.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) flRemoveAccount.getLayoutParams()).height = btHeight/2;
        ((LinearLayout.LayoutParams) flRemoveAccount.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) flRemoveAccount.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;

        TextView tvRemoveAccount;
        tvRemoveAccount = (TextView) findViewById(R.id.Text_Start_ServerRemoveAccountButton);
        tvRemoveAccount.setTextColor(Color.rgb(200, 200, 200));
        tvRemoveAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tvRemoveAccount.setText(Language.GetString(Language.LANG_Start_ServerRemoveAccountButton));

        //delete your account

        lbRemoveAccount = new LayoutButton(flRemoveAccount, colorWarningButtonBackgroundNormal, colorWarningButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                // Goes through a confirmation dialog before anything is deleted.
                removeAccount();

            }

        }, false, true, false, false);


        //register mode
        //title
        imaProTitle = (ImageView) findViewById(R.id.Image_Start_ServerRegistrationUser);
        imaProTitle.getLayoutParams().width = iconWidth;
        imaProTitle.getLayoutParams().height = iconWidth;
        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerRegistrationUser);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerUserHint));
        // The user name field uses the watcher that does not clear the repeat field.
        editProTitle.addTextChangedListener(registrationWatcherPA);

        //password
        imaProTitle = (ImageView) findViewById(R.id.Image_Start_ServerRegistrationPassword);

        imaProTitle.getLayoutParams().width = iconWidth;
        imaProTitle.getLayoutParams().height = iconWidth;
        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerRegistrationPassword);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerPasswordHint));
        // The registration password gets both watchers, so editing it also re-evaluates the login
        // button and clears the repeat field.
        editProTitle.addTextChangedListener(loginWatcher);
        editProTitle.addTextChangedListener(registrationWatcherP);

        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerPasswordAgainHint));
        editProTitle.addTextChangedListener(registrationWatcherPA);

        // Go on the repeat field submits the registration when the button is enabled.
        editProTitle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    //entering registrator

                    if(lbRegistration.isEnabled()){
                        registration();
                    }


                }
                return false;
            }
        });



        //registration button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_ServerRegistrationButton);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_ServerRegistrationButton);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Start_ServerRegistrationButton));
        lbRegistration = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                registration();


            }

        }, false, true, false, false);

        setRegistrationButtonEnableState();

        //set the start form

        String userName;

        // A stored user name means an earlier login: it is prefilled and the login form shown;
        // otherwise the registration form opens. The group listener is already attached, so the
        // check runs refreshServer.
        userName = VService.Instance.settings.getString("user_name", "");

        if(userName.length() == 0){
            //let's register first
            rgServerLogReg.check(R.id.Radio_Start_ServerRegistration);
        }else{
            rgServerLogReg.check(R.id.Radio_Start_ServerLogin);
            editLoginUser.setText(userName);
        }

        //backup form

        final RadioGroup rgBackUpStyle;

        rgBackUpStyle = (RadioGroup) findViewById(R.id.RadioGroup_Start_ServerUploadDownload);
        ((LinearLayout.LayoutParams)rgBackUpStyle.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams)rgBackUpStyle.getLayoutParams()).bottomMargin = mNormal;

        RadioButton rbUpload;
        RadioButton rbDownload;

        rbUpload = (RadioButton) findViewById(R.id.Radio_Start_ServerUpload);
        rbUpload.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)tsNormal * 1.2));
        rbUpload.setText(Language.GetString(Language.LANG_Start_ServerUploadRadio));
        rbDownload = (RadioButton) findViewById(R.id.Radio_Start_ServerDownload);
        rbDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)tsNormal * 1.2));
        ((LinearLayout.LayoutParams)rbDownload.getLayoutParams()).leftMargin = mNormal;
        rbDownload.setText(Language.GetString(Language.LANG_Start_ServerDownloadRadio));

        // Bolds the chosen direction and shows its form through refreshBackup(false), which keeps
        // the built lists.
        rgBackUpStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                RadioButton rbUploadL;
                RadioButton rbDownloadL;

                rbUploadL = (RadioButton) findViewById(R.id.Radio_Start_ServerUpload);
                rbDownloadL = (RadioButton) findViewById(R.id.Radio_Start_ServerDownload);


                if(checkedId == R.id.Radio_Start_ServerUpload){
                    //upload
                    rbUploadL.setTypeface(null, Typeface.BOLD);
                    rbDownloadL.setTypeface(null, Typeface.NORMAL);

                }else {
                    //download
                    rbUploadL.setTypeface(null, Typeface.NORMAL);
                    rbDownloadL.setTypeface(null, Typeface.BOLD);
                }

                //choosed upload or download
                refreshBackup(false);


            }
        });

        // Upload is the default; checking it runs the listener above.
        rgBackUpStyle.check(R.id.Radio_Start_ServerUpload);

        //upload form

        CheckBox chbProTitle;
        TextView tvProTitle;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerUploadLayout);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadLayout));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        chbProTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout llUploadLayouts;
                llUploadLayouts = (LinearLayout) findViewById(R.id.Layout_Start_ServerUploadLayouts);

                TextView tvChoose;
                tvChoose = (TextView) findViewById(R.id.Text_Start_ServerUploadLayoutSelect);

                // The layout list and its hint follow the box.
                llUploadLayouts.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                tvChoose.setVisibility(isChecked ? View.VISIBLE : View.GONE);


            }
        });
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadLayout);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadLayoutSelect);
        tvProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadLayoutContentSelect));
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerUploadSkin);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadColors));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadSkin);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tvProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadColorsContent));
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerUploadSettings);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadSettings));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadSettings);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tvProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadSettingsContent));
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerUploadShare);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadShare));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        // Sharing decides whether password protection can be used, so refreshBackup re-evaluates
        // that box.
        chbProTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //refresh the button display and the dependent checkboxes
                refreshBackup(false);

            }
        });
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadShare);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tvProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadShareContent));
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerUploadSharePassword);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerUploadSharePassword));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        chbProTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                refreshBackup(false);

            }
        });
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerUploadSharePassword);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        EditText etProTitle;

        etProTitle = (EditText) findViewById(R.id.Edit_Start_ServerUploadSharePassword);
        etProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        etProTitle.setHint(Language.GetString(Language.LANG_Start_ServerUploadSharePasswordHint));
        ((LinearLayout.LayoutParams)etProTitle.getLayoutParams()).leftMargin = mNormal;
        // Both password fields share the focus listener that clears the protected placeholder.
        etProTitle.setOnFocusChangeListener(serverBackupPasswordFocusListener);

        etProTitle = (EditText) findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);
        etProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        etProTitle.setHint(Language.GetString(Language.LANG_Start_ServerUploadSharePasswordHintAgain));
        ((LinearLayout.LayoutParams)etProTitle.getLayoutParams()).leftMargin = mNormal;
        etProTitle.setOnFocusChangeListener(serverBackupPasswordFocusListener);
        etProTitle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {

                    //hide the soft keyboard
                    InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View activeView = activity.getCurrentFocus();
                    if (activeView == null) activeView = new View(activity);
                    // hideSoftInputFromWindow needs a window token; when nothing has focus, a new
                    // View of this activity stands in.
                    inputManager.hideSoftInputFromWindow(activeView.getWindowToken(), 0);


                }
                return false;
            }
        });


        //upload button

        FrameLayout flProButton;
        flProButton = (FrameLayout) findViewById(R.id.Layout_Start_ServerUploadButton);
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).topMargin = mNormal * 2;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).leftMargin = (this.width - btWidth - mNormal) / 2;

        TextView tvUploadButton;
        tvUploadButton = (TextView) findViewById(R.id.Text_Start_ServerUploadButton);
        tvUploadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        tvUploadButton.setText(Language.GetString(Language.LANG_Start_ServerUploadShareUpload));
        tvUploadButton.setTextColor(Color.rgb(0, 128, 0));//like finish

        // The upload button runs backupUpload, which saves pending wizard changes before
        // uploading.
        lbUpload = new LayoutButton(flProButton, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler() {

            @Override
            public void handleMessage(Message msg) {


                backupUpload();

            }

        }, false, true, false, false);

        //download form

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerDownloadLayout);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerDownloadLayout));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        chbProTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LinearLayout llDownloadLayouts;
                llDownloadLayouts = (LinearLayout) findViewById(R.id.Layout_Start_ServerDownloadLayouts);

                TextView tvChoose;
                tvChoose = (TextView) findViewById(R.id.Text_Start_ServerDownloadLayoutSelect);

                llDownloadLayouts.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                tvChoose.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            }
        });
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerDownloadLayout);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerDownloadLayoutSelect);
        tvProTitle.setText(Language.GetString(Language.LANG_Start_ServerDownloadLayoutContentSelect));
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerDownloadSkin);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerDownloadColors));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerDownloadSkin);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        chbProTitle = (CheckBox) findViewById(R.id.Check_Start_ServerDownloadSettings);
        chbProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        chbProTitle.setTypeface(null, Typeface.BOLD);
        chbProTitle.setText(Language.GetString(Language.LANG_Start_ServerDownloadSettings));
        ((LinearLayout.LayoutParams)chbProTitle.getLayoutParams()).topMargin = mNormal;
        tvProTitle = (TextView) findViewById(R.id.Text_Start_ServerDownloadSettings);
        tvProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        ((LinearLayout.LayoutParams)tvProTitle.getLayoutParams()).leftMargin = mNormal;

        flProButton = (FrameLayout) findViewById(R.id.Layout_Start_ServerDownloadButton);
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).topMargin = mNormal * 2;
        ((LinearLayout.LayoutParams) flProButton.getLayoutParams()).leftMargin = (this.width - btWidth - mNormal) / 2;

        tvUploadButton = (TextView) findViewById(R.id.Text_Start_ServerDownloadButton);
        tvUploadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        tvUploadButton.setText(Language.GetString(Language.LANG_Start_ServerDownloadShareRestore));
        tvUploadButton.setTextColor(Color.rgb(0, 128, 0));//like finish

        // lbUpload now holds the restore button. The upload button keeps working through its own
        // handler.
        lbUpload = new LayoutButton(flProButton, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler() {

            @Override
            public void handleMessage(Message msg) {


                backupRestore();

            }

        }, false, true, false, false);


        // refreshBackup(true) fills both forms from the status the service holds from the last
        // login.
        refreshBackup(true);



        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_ServerNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_ServerNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbSettingNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: HELP
                switcher.selectChild(SCREEN_HELP);
            }

        }, false, true, false, false);


        //10. Help


        tv = (TextView) findViewById(R.id.Text_Start_HelpContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_HelpContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));


        int rowHeight;
        String singleChar;
        String imageName;

        //codes of the special keys shown in the help, looked up in the character table
        int[] charTable = new int[] {
                193,//video
                194,//<
                195,//>
                196,//^
                209,//v
                210,//textspace
                197,//delete
                198,//enter
                199,//shift once
                200,//shift lock
                201,//text lock
                202,//skins
                207,//help
                208,//videokeyboard
        };


        Object[] objectList;
        LinearLayout llSpecial = (LinearLayout) findViewById(R.id.Layout_Start_HelpSpecials);
        ((LinearLayout.LayoutParams)llSpecial.getLayoutParams()).topMargin = mNormal;
        ((LinearLayout.LayoutParams)llSpecial.getLayoutParams()).leftMargin = mNormal;


        LinearLayout.LayoutParams pmlin;
        // rowHeight is tsBig * 1.92: 36 gives 69 pixels.
        rowHeight = (int)(((double)tsBig) * 1.6 * 1.2);

        LinearLayout ll;
        int b;
        int c;

        // 14 rows, one per code in charTable, each paired with the text of the same index in
        // HelpSpecContents. Every code is expected to have a row in CHARACTER_TABLE.
        for(c = 0; c < 14; c ++){

            //for every row

            ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setWeightSum(100);
            llSpecial.addView(ll);

            fl = new FrameLayout(context);
            pmlin = new LinearLayout.LayoutParams(0, rowHeight);
            pmlin.weight = 20;
            fl.setLayoutParams(pmlin);
            ll.addView(fl);

            objectList = null;

            // Linear search for the table row whose first column equals the code.
            for(b = 0; b < CharacterPickerDialog.CHARACTER_TABLE.length; b ++){
                if(((Integer)CharacterPickerDialog.CHARACTER_TABLE[b][0]).intValue() == charTable[c]){
                    objectList = CharacterPickerDialog.CHARACTER_TABLE[b];
                    break;
                }
            }


            //handle one key
            imageName = (String)objectList[5];
            singleChar = (String)objectList[4];
            // A row shows the character in column 4 when there is one. Otherwise it shows column 6
            // turned into a string, if the key view can draw that character; otherwise the image
            // named in column 5, tinted blue.
            if(singleChar == null){
                String unicodeChar = VKeyView.GetUnicodeString((String)objectList[6]);
                if(VKeyView.IsSupportedCharacter(unicodeChar)){
                    singleChar = unicodeChar;
                }
            }

            if(singleChar != null) {

                //draw char
                tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(-1,-1));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsBig);
                tv.setTextColor(Color.BLUE);
                tv.setText(singleChar);
                tv.setGravity(Gravity.LEFT | Gravity.TOP);
                fl.addView(tv);

            }else if(imageName != null){

                Picture picture;

                //draw image
                im = new ImageView(context);
                int kw;
                // Icons are tsBig / 0.6 square: 36 gives 60.
                kw = (int)(tsBig / 0.6f);

                im.setLayoutParams(new LinearLayout.LayoutParams(kw, kw));
                im.setScaleType(ImageView.ScaleType.FIT_XY);

                picture = new Picture(context, imageName);
                picture.loadFromAssets();

                im.setImageBitmap(picture.getBitmap(Color.BLUE));

                fl.addView(im);

            }

            // The 100 weight sum splits each row 20 to 80 between the key and its text.
            fl = new FrameLayout(context);
            pmlin = new LinearLayout.LayoutParams(0, rowHeight);
            pmlin.weight = 80;
            fl.setLayoutParams(pmlin);
            ll.addView(fl);

            tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
            tv.setTextColor(Color.BLACK);
            tv.setText(Language.GetStringArray(Language.Lang_Start_HelpSpecContents)[c]);
            tv.setGravity(Gravity.LEFT | Gravity.TOP);
            fl.addView(tv);


        }

        tv = (TextView) findViewById(R.id.Text_Start_HelpVideos);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal*2;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_HelpVideos));

        LinearLayout llVideos;
        LinearLayout llVideo;

        llVideos = (LinearLayout) findViewById(R.id.Layout_Start_HelpVideos);
        pmReg = (LinearLayout.LayoutParams) llVideos.getLayoutParams();
        llVideos.setLayoutParams(pmReg);

        final Handler videoHandler;
        videoHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                int c;
                c = msg.what;


                // msg.what is used as the index into the URL array; each video button gets its row
                // index as id below.
                VService.Instance.showTipVideo(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[c]);

            }

        };

        LayoutButton lbVideos;
        int c2;
        for(c2 = 0; c2 < Language.GetStringArray(Language.Lang_Start_HelpVideosNames).length; c2 ++) {

            llVideo = new LinearLayout(context);
            llVideo.setOrientation(LinearLayout.VERTICAL);
            pm = new LinearLayout.LayoutParams(-1, -2);
            pm.topMargin = mNormal * 1;
            llVideo.setLayoutParams(pm);
            llVideos.addView(llVideo);

            tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
            tv.setTextColor(Color.BLACK);
            tv.setText(Language.GetStringArray(Language.Lang_Start_HelpVideosNames)[c2]);
            llVideo.addView(tv);

            tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(-1,-2));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
            tv.setTextColor(Color.BLUE);
            tv.setText(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[c2]);
            llVideo.addView(tv);

            // The normal background is transparent, so only a press shows.
            lbVideos = new LayoutButton(llVideo, new ColorDrawable(0), colorButtonBackgroundPressed,
                    null, videoHandler, false, true, false, false);
            lbVideos.setId(c2);

        }


        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_HelpNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_HelpNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        text.setText(Language.GetString(Language.LANG_Next));
        text.setTextColor(Color.BLUE);
        lbHelpNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //OPEN NEXT SCREEN: LICENSE
                switcher.selectChild(SCREEN_LICENSE);
            }

        }, false, true, false, false);



        //11. License

        tv = (TextView) findViewById(R.id.Text_Start_LicenseContent1);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        // The first license text uses the red Do color.
        tv.setTextColor(colorButtonTextDo);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContent1).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));
        tv = (TextView) findViewById(R.id.Text_Start_LicenseContent2);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContent2));

        //Advert setting

        final LinearLayout llLicenseAdsTime;
        llLicenseAdsTime = (LinearLayout) findViewById(R.id.Layout_Start_LicenseAdsTime);
        //the ads time block takes the layout params of the text above
        pmLin = (LinearLayout.LayoutParams) tv.getLayoutParams();
        pmLin.topMargin = mNormal;
        // The ads time block takes the layout params of the text above, with the top margin just
        // set.
        llLicenseAdsTime.setLayoutParams(pmLin);
        tv = (TextView) findViewById(R.id.Text_Start_LicenseAdsTimeTitle);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseTitleAdsTime));
        final TextView tvLicenseAdsTime;
        tvLicenseAdsTime = (TextView) findViewById(R.id.Text_Start_LicenseAdsTimeValue);
        tvLicenseAdsTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);

        long t;
        t = VService.Instance.settings.getLong("NextAdvertTime", -1);
        //checkbox to remove ads
        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseAds);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = (int)(((float)mNormal)*1.5f);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_LicenseTitleAds));
        cb.setTextColor(Color.BLUE);
        // NextAdvertTime -1 means the ads option is off; any other value is shown as the time left
        // until it.
        if(t == -1){
            //not set

            cb.setChecked(false);
            llLicenseAdsTime.setVisibility(View.GONE);

        }else{

            cb.setChecked(true);
            llLicenseAdsTime.setVisibility(View.VISIBLE);
            tvLicenseAdsTime.setText(calculateTime(t - System.currentTimeMillis()));


        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                long t;
                if(isChecked){

                    //one minute from now
                    t = System.currentTimeMillis() + 1000L * 60L;
                    // Writes through the service editor, so the service sees the new time after
                    // the commit.
                    VService.Instance.editor.putLong("NextAdvertTime", t);
                    llLicenseAdsTime.setVisibility(View.VISIBLE);
                    tvLicenseAdsTime.setText(calculateTime(t - System.currentTimeMillis()));

                }else{
                    VService.Instance.editor.putLong("NextAdvertTime", -1);
                    llLicenseAdsTime.setVisibility(View.GONE);
                }
                // One commit covers both branches.
                VService.Instance.editor.commit();
            }
        });
        tv = (TextView) findViewById(R.id.Text_Start_LicenseAds);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContentAds));

        //checkbox to install bubble

        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseBubble);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = (int)(((float)mNormal)*1.5f);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_LicenseTitleBubble));
        cb.setTextColor(Color.BLUE);

        PackageManager packageManager = getPackageManager();
        boolean bubbleInstalled;

        bubbleInstalled = false;

        // The lookup throws when the package is absent, leaving false. An installed package shows
        // the box checked and locked.
        try {
            packageManager.getPackageInfo("com.example.bubblegame", PackageManager.GET_ACTIVITIES);
            bubbleInstalled = true;
        } catch (Exception e) {
        }

        cb.setChecked(bubbleInstalled);
        cb.setEnabled(bubbleInstalled == false);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    final String BUBBLE_PACKAGE = "com.example.bubblegame";

                    try {
                        // Tries the store app first and falls back to the web page when no
                        // activity handles that URI.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + BUBBLE_PACKAGE)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                                ("https://play.google.com/store/apps/details?id=" + BUBBLE_PACKAGE)));
                    }

                }
            }
        });

        tv = (TextView) findViewById(R.id.Text_Start_LicenseBubble);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContentBubble));

        //checkbox to donation

        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_1000);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = (int)(((float)mNormal)*1.5f);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_LicenseTitleDonation1000));
        cb.setTextColor(Color.BLUE);


        // A result of 1 means bought; such a donation box is checked and locked.
        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV4.SKU_DONATION_1000) == 1){
            //already purchased
            //disable this checkbox
            cb.setChecked(true);
            cb.setEnabled(false);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // After the purchase flow the box shows what the purchase manager now reports, so
                // a cancelled purchase unchecks it again. Unchecking does nothing.
                final Handler finishHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        boolean status;

                        status = VService.Instance.purchaseManagerV4.isAlreadyPurchased(
                                PurchaseManagerV4.SKU_DONATION_1000) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_1000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV4.SKU_DONATION_1000, finishHandler);
                }
            }
        });
        tv = (TextView) findViewById(R.id.Text_Start_LicenseDonation_1000);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContentDonation1000));

        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_2000);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = (int)(((float)mNormal)*1.5f);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_LicenseTitleDonation2000));
        cb.setTextColor(Color.BLUE);


        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV4.SKU_DONATION_2000) == 1){
            //already purchased
            //disable this checkbox
            cb.setChecked(true);
            cb.setEnabled(false);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                final Handler finishHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        boolean status;

                        status = VService.Instance.purchaseManagerV4.isAlreadyPurchased(
                                PurchaseManagerV4.SKU_DONATION_2000) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_2000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV4.SKU_DONATION_2000, finishHandler);
                }
            }
        });
        tv = (TextView) findViewById(R.id.Text_Start_LicenseDonation_2000);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContentDonation2000));

        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_5000);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = (int)(((float)mNormal)*1.5f);
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_LicenseTitleDonation5000));
        cb.setTextColor(Color.BLUE);


        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV4.SKU_DONATION_5000) == 1){
            //already purchased
            //disable this checkbox
            cb.setChecked(true);
            cb.setEnabled(false);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                final Handler finishHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        boolean status;

                        status = VService.Instance.purchaseManagerV4.isAlreadyPurchased(
                                PurchaseManagerV4.SKU_DONATION_5000) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_5000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV4.SKU_DONATION_5000, finishHandler);
                }
            }
        });
        tv = (TextView) findViewById(R.id.Text_Start_LicenseDonation_5000);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Start_LicenseContentDonation5000));


        //Layout Next button

        fl = (FrameLayout) findViewById(R.id.Layout_Start_LicenseNext);
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).topMargin = mNormal*2;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).width = btWidth;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).height = btHeight;
        ((LinearLayout.LayoutParams) fl.getLayoutParams()).leftMargin = (this.width-btWidth-mNormal)/2;
        text = (TextView) findViewById(R.id.Text_Start_LicenseNext);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        // The last page's button says Finish in the green Done color and runs end(null).
        text.setText(Language.GetString(Language.LANG_Finish));
        text.setTextColor(colorButtonTextDone);
        lbHelpNext = new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {


                //finish the wizard

                end(null);
            }

        }, false, true, false, false);

        //draw keyboard images
        drawKeyboardImages();

        //refresh server

        refreshServer();

        // Set only after every page exists, so later calls return right after ungraying.
        started3 = true;

        //open the requested start page

        if(startPage != -1){
            // goTo can run only now, when every target page has been built.
            switcher.goTo(startPage);
        }

        if(startOpenMenu){
            switcher.openMenu();
        }

        //finish at once if the intent asks for it

        if(getIntent().getBooleanExtra("AutoFinish", false)){
            // backupRestore sets AutoFinish when it relaunches the activity. The rebuilt pages are
            // saved through end() and the wizard closes.
            end(null);
        }
    }






	/**
	 * Enables login only when the user name and password both have non-blank text, and colors the
	 * label green or gray to match.
	 */
	private void setLoginButtonEnableState() {
		final EditText loginUser = (EditText)findViewById(R.id.Edit_Start_ServerLoginUser);
		final EditText loginPassword = (EditText)findViewById(R.id.Edit_Start_ServerLoginPassword);
		final TextView buttonLogin = (TextView)findViewById(R.id.Text_Start_ServerLoginButton);

		lbLogin.setEnabled(loginUser.getText().toString().trim().length() > 0 &&
				loginPassword.getText().toString().trim().length() > 0);

		buttonLogin.setTextColor(lbLogin.isEnabled() ? Color.rgb(0x00, 0x80, 0x00) : Color.GRAY);
	}

	/**
	 * Applies the same rule to the three registration fields. Whether the two passwords match is
	 * checked later, in registration().
	 */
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

	/**
	 * Logs in and then fetches the account status. The login reply goes to handlerLogin; on
	 * success it asks for the status, whose reply sets the service's backup flags and the list of
	 * backed-up layouts, then refreshes both forms. Any nonzero code closes the progress,
	 * re-enables the button, clears the password and shows the code.
	 */
	private void login() {
		final EditText loginUser = (EditText)findViewById(R.id.Edit_Start_ServerLoginUser);
		final EditText loginPassword = (EditText)findViewById(R.id.Edit_Start_ServerLoginPassword);

		Handler handlerStatus = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();
				lbLogin.setEnabled(true);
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

				CommunicationInternet.Result result = (CommunicationInternet.Result)msg.obj;

				// The list is rebuilt from the reply. Each layout becomes a local path: type own
				// and name abc gives filesPath, a slash, the own prefix, abc and .keyboard; any
				// other type takes the downloaded prefix.
				VService.Instance.serverBackupInitLayoutsList.clear();

				String upload = VService.GetSubString(result.content, "upload");
				// The color and setting entries feed both the upload and the download flags, which
				// differ only in their defaults, so a missing entry means upload on and download
				// off.
				VService.Instance.serverBackupInitUploadColors = VService.GetSubInt(upload, "color", 1) == 1;
				VService.Instance.serverBackupInitUploadSettings = VService.GetSubInt(upload, "setting", 1) == 1;

				VService.Instance.serverBackupInitDownloadColors = VService.GetSubInt(upload, "color", 0) == 1;
				VService.Instance.serverBackupInitDownloadSettings = VService.GetSubInt(upload, "setting", 0) == 1;

				VService.Instance.serverBackupInitSharing = VService.GetSubInt(upload, "public", 0) == 1;
				// protected makes refreshBackup fill the password fields with a placeholder.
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
				// Both forms are refreshed with initFromServer, so the layout lists are rebuilt
				// from the new status.
				refreshServer();
				refreshBackup(true);
			}
		};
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
				// Status is fetched only after a successful login, with the same error handling.
				VService.Instance.communicationInternet.getStatus(handlerStatus);
			}
		};

		// The shared dialog is made on first use; later calls only change its message.
		if(progress == null) {
			progress = new ProgressDialog(context,
					Language.GetString(Language.Lang_Login_Progress));
		} else {
			progress.setMessage(Language.GetString(Language.Lang_Login_Progress));
		}
		progress.show();

		// Disabled during the request, so the Go action and the button cannot send a second login.
		lbLogin.setEnabled(false);
		VService.Instance.communicationInternet.login(loginUser.getText().toString().trim(), loginPassword.getText().toString().trim(), handlerLogin);
	}

	/**
	 * Registers a new account after comparing the trimmed passwords. A mismatch clears both fields
	 * and stops. Otherwise the reply maps -3 to a user-exists message and other nonzero codes to a
	 * generic one, and the server form is refreshed either way.
	 */
	private void registration() {
		final EditText registrationUser = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationUser);
		final EditText registrationPassword = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPassword);
		final EditText registrationPasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain);

		String user = registrationUser.getText().toString().trim();
		String password1 = registrationPassword.getText().toString().trim();
		String password2 = registrationPasswordAgain.getText().toString().trim();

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

	/**
	 * Logs out. The reply refills the login name from the stored user_name, clears all fields,
	 * switches to the login form and refreshes the server page.
	 */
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

	/**
	 * Asks for confirmation, then deletes the account. Only code 0 clears the local user, removes
	 * user_name and empties the fields; every reply ends with a result dialog.
	 */
	private void removeAccount() {
		Handler handlerDeleteAccount = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				progress.cancel();

				String message = Language.GetString(Language.LANG_Start_ServerRemoveAccountResultError);
				if (msg.what == 0) {
					message = Language.GetString(Language.LANG_Start_ServerRemoveAccountResultOk);
					VService.Instance.communicationInternet.clearUser();

					VService.Instance.editor.remove("user_name");
					// apply writes in the background, unlike the commits used elsewhere in this
					// class.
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


	/**
	 * Checks the share password, then saves pending wizard changes through end(handlerEnd) before
	 * uploading, so the preferences sent are the ones end() just wrote. The chain runs the
	 * settings upload, then an optional layout upload, then a status refresh.
	 */
	private void backupUpload() {
		final boolean upload_sharing = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadShare)).isChecked();
		// A password applies only when sharing is on: use_password is false whenever sharing is
		// off, and unused fields are emptied.
		final boolean use_password = ((CheckBox)findViewById(R.id.Check_Start_ServerUploadSharePassword)).isChecked() && upload_sharing;

		final EditText editSharePassword = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePassword);
		final EditText editSharePasswordAgain = (EditText)findViewById(R.id.Edit_Start_ServerUploadSharePasswordAgain);

		final String share_password = use_password ? editSharePassword.getText().toString().trim() : "";
		if(!use_password) {
			editSharePassword.setText("");
			editSharePasswordAgain.setText("");
		}
		final String share_password_again = upload_sharing ? editSharePasswordAgain.getText().toString().trim() : "";

		// An empty or unequal password stops the upload; the dialog's OK clears both fields.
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

		// Last step of the chain. It refreshes the flags and layout lists from the new status, the
		// same way login does, then reports success.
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
				// After the layout upload the status is fetched again so the forms show what the
				// server now holds.
				VService.Instance.communicationInternet.getStatus(handlerStatus);
			}
		};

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
					// The children of the upload list are the boxes made by createUploadItem;
					// their tags hold the file paths sent.
					List uploadLayouts = new ArrayList();

					for(int i =0; i < layoutUploadLayouts.getChildCount(); ++i)
					{
						CheckBox checkUpload = (CheckBox)layoutUploadLayouts.getChildAt(i);

						if(checkUpload.isChecked()) {
							uploadLayouts.add(checkUpload.getTag());
						}
					}

					// The placeholder from refreshBackup is sent as an empty password, never as
					// text.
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

				// Each preference goes into one of two tagged strings under a shared counter. Keys
				// containing ColorMod go into colors as ints; all others go into settings with
				// their value and Java class name as type. A key at index 3 holding a Boolean true
				// gives key3, value3 true and type3 Boolean.
				Object[] list = VService.Instance.settings.getAll().entrySet().toArray();
				int i = 0;

				String colors = "", settings = "";

				for(Object entry : list) {
					Map.Entry<String, ?> paar = (Map.Entry<String, ?>) entry;
					String key = paar.getKey();
					String type = paar.getValue().getClass().getSimpleName();

					if(key.contains("ColorMod")) {
						if(uploadSkin) {
							colors += "(key" + String.valueOf(i) + ")" + key + "(/key" + String.valueOf(i) + ")";
							colors += "(value" + String.valueOf(i) + ")" + String.valueOf(VService.Instance.settings.getInt(key, 0)) + "(/value" + String.valueOf(i) + ")";
						}
					}
					else {
						if(uploadSettings) {
							settings += "(key" + String.valueOf(i) + ")" + key + "(/key" + String.valueOf(i) + ")";
							settings += "(value" + String.valueOf(i) + ")" + paar.getValue() + "(/value" + String.valueOf(i) + ")";
							settings += "(type" + String.valueOf(i) + ")" + type + "(/type" + String.valueOf(i) + ")";
						}
					}
					++i;
				}
				// sends the collected colors and settings to the server
				String share_password_temp = use_password && !share_password.equals("*****") ? share_password : "";
				// Sharing and password choices travel with the colors and settings.
				VService.Instance.communicationInternet.upload(colors, settings, upload_sharing, use_password, share_password_temp, handlerUpload);
				}
		};

		// end() sends its message to handlerEnd once it is done. If the keyboard is not selected
		// yet, it sends the message at once without saving.
		end(handlerEnd);
	}





	
	/**
	 * if the volume-up will switched to the layout currently set in the spinner with the higher level
	 */
	

	private void backupRestore(){
		
		// Downloads the backup, applies the chosen colors and settings, then fetches each selected
		// layout one by one. Each pair holds a truncated name, which is passed to getOwnLayout,
		// and a path whose file name names the written file.
		final List<Pair<String, String>> layouts=new ArrayList<Pair<String,String>>();
		
		Handler handlerDownloadLayout= new Handler(){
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
				
				// The first message is sent by hand with no obj, so nothing is written and only
				// the first request goes out. Each later reply writes its layout, drops the head
				// of the list and asks for the next. An empty list ends with a dialog that
				// relaunches the activity with AutoFinish.
				if (msg.obj!=null){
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
				// Keys and values are read from the colors and settings sections together, from
				// index 0 up to the first missing key.
				upload=VService.GetSubString(r.content, "colors")+VService.GetSubString(r.content, "settings");
				
				List<Pair<String,Pair<String,String>>> translatedSettings=new ArrayList<Pair<String,Pair<String,String>>>();
				for (int i=0;i<Integer.MAX_VALUE;i++){
					String key=VService.GetSubString(upload, "key"+String.valueOf(i));
					if (key.length()==0){
						break;
					}
					String value=VService.GetSubString(upload, "value"+String.valueOf(i));
					String type=VService.GetSubString(upload, "type"+String.valueOf(i));
					
					// Color keys are always restored as ints; other keys keep the type recorded at
					// upload.
					if (key.contains("_ColorMod_")){
						translatedSettings.add(new Pair<String, Pair<String,String>>(key, new Pair<String,String>("Integer", value)));
					} else {
						translatedSettings.add(new Pair<String, Pair<String,String>>(key, new Pair<String,String>(type, value)));
					}
				}
				
				//remove settings which are not included in the chosen backup-colors/settings
				for (Map.Entry<String, ?> prefs:VService.Instance.settings.getAll().entrySet()){
					// Existing keys of each chosen category are removed first, so keys missing
					// from the backup do not survive the restore.
					String key=prefs.getKey();
					
					//if skin is marked to download, or it's no color-setting and settings are marked to download
					//then remove
					if (!(key.contains("_ColorMod_") && downSkin.isChecked()) && 
							!(!key.contains("_ColorMod_") && downSettings.isChecked())){
						continue;
					}
					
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
					try{
						// Only these four type names are written. A value that fails to parse is
						// skipped by the catch.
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
				// downloaded. The running keyboard takes them at once.
				VService.Instance.editor.commit();
				VService.Instance.loadSettings();
				// The running keyboard reloads its current layout so it picks up the restored
				// settings.
				VService.Instance.setKeyboardLayout(VService.Instance.keyboard.name);
				
				//collect all layouts selected for download
				LinearLayout downloadLayouts=(LinearLayout)findViewById(R.id.Layout_Start_ServerDownloadLayouts);
				for (int i=0;i<downloadLayouts.getChildCount();i++){
					CheckBox dch=(CheckBox)downloadLayouts.getChildAt(i);
					if (dch.isChecked()){
						String url=(String)dch.getTag();
						// The tag holds the path set by createUploadItem.
						String fileName=FileManager.TruncateName(FileManager.GetNameFromFilePath(url));
						layouts.add(new Pair<String,String>(fileName,url));
					}
				}
				

				new Message();
				// Starts the layout chain with the empty first message.
				handlerDownloadLayout.sendEmptyMessage(0);
			}
		};
		if (progress==null){
			progress=new ProgressDialog(context, Language.GetString(Language.LANG_Start_ServerDownloadProgress));
		} else {
			progress.setMessage(Language.GetString(Language.LANG_Start_ServerDownloadProgress));
		}
		progress.show();
		
		VService.Instance.communicationInternet.download(handlerDownloadBackup);
	}
	/**
	 * Shows the account part that matches the login state. A logged-in user who is not a guest
	 * sees logout, remove account and the backup forms; otherwise the login or registration form
	 * is shown, as the radio says.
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
			
			// A logged-in user sees the name line instead of the password field.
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
			
			if (rgLoginRegistration.getCheckedRadioButtonId()==R.id.Radio_Start_ServerLogin){//Login
				loginLayout.setVisibility(View.VISIBLE);
				registrationLayout.setVisibility(View.GONE);
				
				vLoginPassword.setVisibility(View.VISIBLE);
				// Returning to the login form enables and shows the password field that a login
				// had hidden.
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
	 * Syncs the backup forms with the service's last status and the local files. With
	 * initFromServer the upload and download layout lists are rebuilt and every box is reset from
	 * the status flags; without it only visibility and dependent states change.
	 */
	private void refreshBackup(boolean initFromServer){
		//Upload/Download
		//"Download" Button
		RadioButton rbDownload = findViewById(R.id.Radio_Start_ServerDownload);
		// Download is disabled and Upload forced when the status lists no colors, no settings and
		// no layouts.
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
		// Layout files are split by prefix; factory files fall into neither list and are never
		// offered.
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
		// No own or downloaded file leaves nothing to upload, so the box is unchecked and locked.
		if (ownKeyboards.size()==0 && downloadedKeyboards.size()==0){//no layout
			cbUploadLayout.setChecked(false);
			cbUploadLayout.setEnabled(false);
			cbUploadLayout.setTextColor(Color.GRAY);
			textUploadLayout.setText(Language.GetString(Language.LANG_Start_ServerUploadLayoutContentNone));
			textUploadSelectLayout.setVisibility(View.GONE);
		} else {
			if (initFromServer){
				ulUploadLayouts.removeAllViews();
				// The box starts checked when the backup already has layouts.
				cbUploadLayout.setChecked(VService.Instance.serverBackupInitLayoutsList.isEmpty()==false);//check if upload layouts needs to be set hard
				cbUploadLayout.setEnabled(true);
				cbUploadLayout.setTextColor(Color.BLACK);
				textUploadLayout.setText(Language.GetString(Language.LANG_Start_ServerUploadLayoutContentCan));
				textUploadSelectLayout.setVisibility(View.VISIBLE);
				
				//set all keyboards that can be uploaded
				for (String keyboard:ownKeyboards){
					// The current keyboard comes back checked and locked from createUploadItem,
					// which also locks the section box on. Layouts already in the backup are
					// checked as well.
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
		// Password protection needs sharing, so without sharing its box is unchecked and locked.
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
			// The placeholder stands in for the saved password. backupUpload sends it as empty,
			// and the focus listener clears it.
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
		// Download layouts come only from the status list; each is offered checked.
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
			// A download box that the backup does not cover is unchecked and locked.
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
	 * Makes one layout check box, labelled with the translated name. The tag that stays is url,
	 * the full path, which upload and restore read back. A box whose file name equals the stored
	 * current keyboard is checked and locked.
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
		c.setTag(url);

		
		//mark and lock the current keyboard
		if (settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME).equals(keyboard)){
			c.setChecked(true);
			c.setEnabled(false);
		}
		
		return c;
	}
	
	/**
	 * Fills the own spinner with own layouts, factory files removed and names truncated. With
	 * none, the factory radio is checked and the own radio disabled.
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
	 * Does the same for downloaded layouts. A non-null selectKeyboard, from the download dialog,
	 * is selected, stored as current with its prefix, and its radio checked. When no downloaded
	 * layout is left, the factory radio is checked only if own layouts are disabled too.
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
				
				voltHigherLevelSet=false;
				((RadioGroup)findViewById(R.id.RadioGroup_Start_LayoutMode)).check(R.id.Radio_Start_LayoutModeDownloaded);
				drawKeyboardImages();//draw keyboard-images
			}
		} else {//no downloaded keyboards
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
		// Factory names have the form s?c?n? with a digit at positions 1, 3 and 5: s1c0n1 checks
		// symbols and extra num and clears control. Non-factory names and kmb1 leave the boxes as
		// they are.
		if (!FileManager.IsThisFileFactory(keyboardName+".keyboard") || "kmb1".equals(keyboardName)){//kmb1 is left untouched
			return;
		}
		CheckBox checkB1=(CheckBox)findViewById(R.id.Check_Start_LayoutFactorySymbols);
		CheckBox checkB2=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryHorizontalControl);
		CheckBox checkB3=(CheckBox)findViewById(R.id.Check_Start_LayoutFactoryExtraNum);
		
		char[] cs=keyboardName.toCharArray();
		
		checkB1.setChecked(cs[1]=='1');
		checkB2.setChecked(cs[3]=='1');
		checkB3.setChecked(cs[5]=='1');
	}
	/**
	 * Inverse of setFactoryChecksByKeyboardName: builds s, c and n, each followed by 1 or 0 for
	 * symbols, control and extra num.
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
	
	



    /**
     * Shows the control for the checked mode and stores the layout it stands for: kmb1, the
     * factory name from the checks, or the spinner item with the own or downloaded prefix. A group
     * with no own, factory or kmb1 check falls into the downloaded branch.
     */
    private void showLayoutMode() {
        RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup_Start_LayoutMode);
        LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_Start_LayoutModeFactory);

        String keyboardFile = "";
        if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeKmb1) {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = "kmb1";
        } else if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeFactory) {
            layout.setVisibility(View.VISIBLE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = calculateFactoryKeyboardName();
        } else if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeOwn) {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.VISIBLE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = FileManager.FILE_PRE_NAME_OWN + spinnerLayoutOwn.getCurrentitem();
        } else {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.VISIBLE);
            keyboardFile = FileManager.FILE_PRE_NAME_DOWNLOADED + spinnerLayoutDownloaded.getCurrentitem();
        }
        editor.putString("CurrentKeyboard", keyboardFile);
        editor.commit();

        voltHigherLevelSet = false;
        drawKeyboardImages();
    }

    /**
     * Turns milliseconds into hours and minutes text: 5400000 ms is 90 minutes, giving 1, the hour
     * label, 30 and the minute label. Negative input gives 0 and the minute label; seconds are
     * dropped.
     */
    private String calculateTime(long time) {
        String timeStr = "0";
        if (time >= 0) {
            time /= 1000; // to seconds
            time /= 60; // to minute
            long hour = time / 60;
            long minute = time - hour * 60;
            timeStr = "";
            if (hour > 0) {
                timeStr += String.valueOf(hour);
                timeStr += Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeHour);
            }
            timeStr += String.valueOf(minute);
        }
        timeStr += Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeMinute);
        return timeStr;
    }

    /**
     * Drops to type 0 with a zero keyboard background shift. Refreshing the spinners puts all bars
     * at 128, and setColorMods then writes zero to every modifier, saves and redraws.
     */
    private void resetColorMods() {
        spinnerSkinColorModType.setCurrentItemIndex(0);
        skin.colorModifier.setColorModifier(0, Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND);
        setSkinColorModSpinners();
        setColorMods();
    }

    /**
     * Packs the bars into one int and writes it at the level the type spinner chooses: all
     * modifiers, one complex row, or one detail cell by row and column. It then saves through the
     * service editor and redraws.
     */
    private void setColorMods() {
        int value = readColorModSeeks();
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        int row = spinnerSkinColorModChanel.getCurrentItemIndex();
        int column = spinnerSkinColorModChanelGroup.getCurrentItemIndex();
        if (type == 0) {
            skin.colorModifier.setAllColorModifier(value);
        } else if (type == 1) {
            skin.colorModifier.setComplexColorModifier(value, row);
        } else if (type == 2) {
            skin.colorModifier.setDetailsColorModifier(value, row, column);
        }
        skin.colorModifier.save(VService.Instance.editor);
        drawKeyboardImages();
    }

    /**
     * Type 0 hides both channel spinners; type 1 shows the complex channels; higher types show the
     * detail channels, plus the group spinner unless channel 0 is chosen. The bars are then loaded
     * from the modifier.
     */
    private void setSkinColorModSpinners() {
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        if (type == 0) {
            spinnerSkinColorModChanel.setVisibility(View.GONE);
            spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
        } else if (type == 1) {
            spinnerSkinColorModChanel.setVisibility(View.VISIBLE);
            spinnerSkinColorModChanel.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModChanels));
            spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
        } else {
            spinnerSkinColorModChanel.setVisibility(View.VISIBLE);
            spinnerSkinColorModChanel.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModChanelsDetails));
            int chanel = spinnerSkinColorModChanel.getCurrentItemIndex();
            if (chanel == 0) {
                spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
            } else {
                spinnerSkinColorModChanelGroup.setVisibility(View.VISIBLE);
            }
        }
        setActualColorSeeks();
    }

    /**
     * Progress 0 to 255 minus 128 is stored as a signed byte: 200 becomes 72 and 0 becomes -128.
     * ByteArrayToInt packs the four bytes.
     */
    private int readColorModSeeks() {
        colorModsBuffer[0] = 0;
        SeekBar seek;
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorRed)).getSeek();
        colorModsBuffer[1] = (byte) (seek.getProgress() - 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorGreen)).getSeek();
        colorModsBuffer[2] = (byte) (seek.getProgress() - 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorBlue)).getSeek();
        colorModsBuffer[3] = (byte) (seek.getProgress() - 128);
        return VService.ByteArrayToInt(colorModsBuffer);
    }

    /**
     * Reads the value the spinners point at, using the keyboard background modifier for type 0,
     * and moves the bars to it.
     */
    private void setActualColorSeeks() {
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        int row = spinnerSkinColorModChanel.getCurrentItemIndex();
        int column = spinnerSkinColorModChanelGroup.getCurrentItemIndex();
        int value = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND);
        if (type == 1) {
            value = skin.colorModifier.getComplexColorModifier(row);
        } else if (type == 2) {
            value = skin.colorModifier.getDetailsColorModifier(row, column);
        }
        setColorModSeeks(value);
    }

    /**
     * Inverse of readColorModSeeks: byte 72 puts a bar at 200. Byte 0 of the value is ignored.
     */
    private void setColorModSeeks(int value) {
        VService.WriteIntToBytaArray(value, colorModsBuffer, 0);
        SeekBar seek;
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorRed)).getSeek();
        seek.setProgress(colorModsBuffer[1] + 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorGreen)).getSeek();
        seek.setProgress(colorModsBuffer[2] + 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorBlue)).getSeek();
        seek.setProgress(colorModsBuffer[3] + 128);
    }

    /**
     * Removes every child without a tag from the key size frame, then sets the preview image's
     * visibility and clears its bitmap. Collecting first keeps the indexes from shifting during
     * removal.
     */
    private void clearKeyboardKeysBorder(int visibility) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard);
        int count = layout.getChildCount();
        Vector<View> todelete = new Vector<View>();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getTag() == null) {
                todelete.add(view);
            }
        }
        for (int i = 0; i < todelete.size(); i++) {
            layout.removeView(todelete.elementAt(i));
        }
        ImageView image = (ImageView) findViewById(R.id.Image_Start_KeySizeKeyboard);
        image.setVisibility(visibility);
        image.setImageBitmap(null);
    }

    /**
     * With force, the frame turns black, the image is hidden and one bordered frame is made per
     * key from its draw area. Every call then posts a resize: each frame becomes the key's
     * unmodified size times the current factors, centered on the key's origin. A 100 by 80 key at
     * 1.2 and 1.0 becomes 120 by 80, with its left edge at origo.x - 60.
     */
    private void drawKeyboardKeysBorder(boolean force) {
        final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard);
        if (force) {
            lay.setBackgroundColor(Color.BLACK);
            clearKeyboardKeysBorder(View.GONE);
            keyBorders.clear();

            for (int i = 0; i < keyboard.vkeys.size(); ++i) {
                VKeyView key = keyboard.vkeys.get(i);
                FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(key.drawArea.width(), key.drawArea.height());
                vparams.leftMargin = key.drawArea.left;
                vparams.topMargin = key.drawArea.top;
                FrameLayout layout = new FrameLayout(context);
                layout.setBackgroundResource(R.drawable.background_whitebordered);
                layout.setLayoutParams(vparams);
                keyBorders.add(layout);
                layout.invalidate();

            }
            for (int i = 0; i < keyBorders.size(); ++i) {
                lay.addView(keyBorders.elementAt(i));
            }
        }

        // resize the borders around each key's origin by the current key size modifiers
        lay.post(new Runnable() {
            public void run() {
                for (int i = 0; i < keyBorders.size(); ++i) {
                    VKeyView key = keyboard.vkeys.get(i);
                    int pw = (int) (key.drawAreaBeforeMod.width() * keySizeModifierX);
                    int ph = (int) (key.drawAreaBeforeMod.height() * keySizeModifierY);
                    FrameLayout.LayoutParams vparams = (FrameLayout.LayoutParams) keyBorders.elementAt(i).getLayoutParams();
                    vparams.width = pw;
                    vparams.height = ph;
                    vparams.leftMargin = key.origo.x - pw / 2;
                    vparams.topMargin = key.origo.y - ph / 2;
                }
                lay.requestLayout();
            }
        });
    }

    /**
     * Lays out the height preview after the next pass. The keyboard is heightNormal *
     * heightModifier tall and is lifted by the offset when that is enabled. offsetY is in real
     * pixels and scaled by ws / width, plus half the normal height: 300 * 272 / 680 + 100 = 220.
     * The rows offset adds its raw value on top.
     */
    private void drawKeyboardHeight() {
        final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboard);
        final FrameLayout lays = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboardRowsBottom);
        final FrameLayout layr = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboardRowsRest);

        lay.post(new Runnable() {
            public void run() {
                lay.getLayoutParams().height = (int) (heightNormal * heightModifier);

                int margin;
                if (offsetSettings) {
                    margin = offsetY * ws / width + (int) (heightNormal * 0.5);
                } else {
                    margin = 0;
                }
                if (offsetRowsSettings) {
                    lays.setVisibility(View.VISIBLE);
                    layr.setVisibility(View.VISIBLE);
                    layr.getLayoutParams().height = offsetRows;
                    ((FrameLayout.LayoutParams) lays.getLayoutParams()).bottomMargin = offsetRows + margin;
                    ((FrameLayout.LayoutParams) layr.getLayoutParams()).bottomMargin = margin;
                    margin += offsetRows;
                } else {
                    lays.setVisibility(View.GONE);
                    layr.setVisibility(View.GONE);
                }

                ((FrameLayout.LayoutParams) lay.getLayoutParams()).bottomMargin = margin;
                lay.getParent().requestLayout();
            }
        });
    }

    /**
     * Grays the switcher and posts the rebuild, so the work runs after the current call returns.
     * The rebuild loads the skin named by the spinner, falling back to light, loads the stored
     * layout and frees the previous keyboard's bitmaps. It then renders a new keyboard at preview
     * size, sets it on all four preview images and reloads the color controls.
     */
    private void drawKeyboardImages() {

        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                skin = new Skin(context);
                if (!skin.loadFromSD(spinnerSkin.getCurrentitem())) {
                    skin.loadFromSD("light");
                }

                String[] split = VKeyboard.Load(settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME), "");
                if (keyboard != null) {
                    keyboard.freeBitmaps();
                }

                keyboard = new VKeyboard(split[1], context, split[0], skin, new Rect(0, 0, bitmapKeyboardWidth, bitmapKeyboardHeight),
                        VKeyboard.RECT_MODE_BOUNDS, 1, keySizeModifierX, keySizeModifierY, 0);

                android.graphics.Bitmap bitmap = keyboard.getBitmap();
                ImageView img;
                img = (ImageView) findViewById(R.id.Image_Start_Layout);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_Skin);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_Color);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_KeySizeKeyboard);
                // When the key size image is hidden, the frame's children are all removed before
                // the bitmap is set.
                if (img.getVisibility() == View.GONE) {
                    ((FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard)).removeAllViews();
                }
                img.setImageBitmap(bitmap);

                // A clone of the modifier is kept for each newly seen skin name.
                boolean first = (colorModifierOrig == null || !colorModifierOrig.skinName.equals(skin.colorModifier.skinName));
                if (first) {
                    colorModifierOrig = skin.colorModifier.clone();
                }
                // Once per layout or skin change, the type spinner jumps to the highest level the
                // skin uses.
                if (!voltHigherLevelSet) {
                    voltHigherLevelSet = true;
                    spinnerSkinColorModType.setCurrentItemIndex(skin.colorModifier.getHighestLevelModType());
                }
                setSkinColorModSpinners();
                setActualColorSeeks();
                // Ungrays only after every control has been reloaded from the new skin.
                switcher.setGrayDisabled(false);
            }
        };
        switcher.setGrayDisabled(true);
        h.sendEmptyMessage(0);
    }

    /**
     * Shows a loading text, then builds live key views inside aLayout at aWidth by aHeight. It
     * also collects one border frame per key and reloads the color controls. If the skin fails to
     * load, the name in DEFAULT_KEYBOARD_NAME is tried instead.
     */
    private void drawKeyboard(final FrameLayout aLayout, final int aWidth, final int aHeight, final String aKeyboardName, final String aSkinName) {
        switcher.setGrayDisabled(true);
        clearKeyboard(aLayout);

        int textSize = (int) (aHeight * 0.15 * 0.6);
        final TextView textWaiting = new TextView(context);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textWaiting.setLayoutParams(textParams);
        textWaiting.setText(Language.GetString(Language.LANG_Loading));
        textWaiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textWaiting.setTextColor(Color.RED);
        aLayout.addView(textWaiting);

        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                textWaiting.setVisibility(View.GONE);
                skin = new Skin(context);
                if (!skin.loadFromSD(aSkinName)) {
                    skin.loadFromSD(VService.DEFAULT_KEYBOARD_NAME);
                }
                skin.backgroundKeyboard.drawBackground(aLayout);

                String[] split = VKeyboard.Load(aKeyboardName, "");
                if (keyboard != null) {
                    keyboard.freeBitmaps();
                }
                keyboard = new VKeyboard(split[1], context, split[0], skin, new Rect(0, 0, aWidth, aHeight),
                        VKeyboard.RECT_MODE_BOUNDS, 1, keySizeModifierX, keySizeModifierY, 0);
                for (int i = 0; i < keyboard.vkeys.size(); i++) {
                    VKeyView key = keyboard.vkeys.get(i);
                    FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(key.drawArea.width(), key.drawArea.height());
                    vparams.leftMargin = key.drawArea.left;
                    vparams.topMargin = key.drawArea.top;
                    aLayout.addView(key);
                    key.setLayoutParams(vparams);
                    key.invalidate();
                    FrameLayout layout = new FrameLayout(context);
                    layout.setBackgroundResource(R.drawable.background_whitebordered);
                    layout.setLayoutParams(vparams);
                    keyBorders.add(layout);
                    layout.invalidate();
                }
                boolean first = (colorModifierOrig == null || !colorModifierOrig.skinName.equals(skin.colorModifier.skinName));
                if (first) {
                    colorModifierOrig = skin.colorModifier.clone();
                }
                if (!voltHigherLevelSet) {
                    voltHigherLevelSet = true;
                    spinnerSkinColorModType.setCurrentItemIndex(skin.colorModifier.getHighestLevelModType());
                }
                setSkinColorModSpinners();
                setActualColorSeeks();

                switcher.setGrayDisabled(false);
            }
        };
        h.sendEmptyMessage(0);
    }

    /**
     * Empties the layout and forgets the border frames.
     */
    private void clearKeyboard(FrameLayout aLayout) {
        aLayout.removeAllViews();
        keyBorders.clear();
    }








		

	// Checks whether this keyboard is enabled and selected as the default input method
	// and updates the setup buttons and the reachable screens accordingly.
	private void drawButtonsState() {
		// Level from the system: this package in the enabled list makes it ENABLED, and its id
		// equal to the default input method makes it SELECTED.
		state = STATE_UNDEFINED;		
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> enabledInputMethods = imm.getEnabledInputMethodList();
		String packageName = getApplicationContext().getPackageName();
		String currentInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);		
		for (int i = 0; i < enabledInputMethods.size(); i++) {
			if (enabledInputMethods.get(i).getPackageName().equals(packageName)) {
				state = STATE_ENABLED;								
				if ( enabledInputMethods.get(i).getId().equals(currentInputMethod) ) {
					state = STATE_SELECTED;
				}
				break;
			}
		}
		// All pages open first; the checks below close SELECTING onward when the keyboard is not
		// enabled, and LAYOUT onward when it is not selected.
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
		// Only a change that follows a tap on the enable or select button counts. Becoming enabled
		// moves to child 2, the selecting page, after a delay of 500. Becoming selected locks the
		// later pages again and shows a wait text on the next button until INITED_OK reopens them.
		if ( (stateOld != state) & watchStateOld ) {			
			if ((state >= STATE_ENABLED) & (stateOld < STATE_ENABLED)) {
				switcher.selectChildDelayed(2, 500);
			} else {				
				if ((stateOld < STATE_SELECTED) & (state >= STATE_SELECTED)) {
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
		// The new level becomes the base, and the watch is disarmed until the next button tap.
		stateOld = state;
		watchStateOld = false;
	}
	
	/**
	 * Returning from system settings or from the picker focuses the window again, and the states
	 * are redrawn then. Before started is set, nothing is checked.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		if (started) {
			if (hasFocus) { 
				drawButtonsState();
			}	
		}
	}
	

	
	

	/**
	 * Closes the wizard, or passes control to handlerFinish instead of finishing. Before selection
	 * nothing is saved. After start3, the typing settings are written to the service and its
	 * preferences only when one of them differs. A change to layout, skin, colors, height, key
	 * size or offsets sets saved, which applies them on a background thread behind a progress
	 * dialog before closing.
	 */
	private void end(final Handler handlerFinish) {
		VService.CurrentlyTypingKey = false;
		if (state < STATE_SELECTED) {
			if (handlerFinish == null ) {
				exit();
			} else {
				handlerFinish.sendEmptyMessage(0);
			}
			return;
		}
		BoxSpinner spinner = (BoxSpinner)findViewById(R.id.BoxSpinner_Start_LayoutOwn);

		// The layout comes from preferences, where every page stores its choice; the skin comes
		// from the spinner.
		final String newKbName = settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME);
		final String newSkinName = ((BoxSpinner)findViewById(R.id.BoxSpinner_Start_Skin)).getCurrentitem();
				
		boolean saved = false;
		if (started3) {
			RadioGroup radioGroup;													
			int newTypeMode = VKeyboardView.TYPE_MODE_ONE_FINGER;
			boolean modified = false;
			radioGroup = (RadioGroup)findViewById(R.id.RadioGroup_Start_TypingMode);			
			// An empty group counts as one finger.
			if (radioGroup.getCheckedRadioButtonId() == R.id.Radio_Start_MoreFingers) {
				newTypeMode = VKeyboardView.TYPE_MODE_MORE_FINGERS;				
			}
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
			// Mapping: the main box off gives NONE, on gives ALL, and on with the long box gives
			// ONLYLONG.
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
				// The length is interpolated: with a minimum of 10, a maximum of 110 and
				// vibrateMod 50, it is 10 + 100 * 50 / 100 = 60.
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
			// saved tracks only the changes that need the keyboard rebuilt; the typing settings
			// above were already applied.
			saved =  ! newKbName.equals(VService.Instance.keyboard.name);
			saved |=  ! newSkinName.equals(VService.Instance.skin.name);
			if (skin != null) {
				 saved |=  ! skin.colorModifier.dataEqualsTo(VService.Instance.skin.colorModifier);
			}
			saved  |= heightModifier != VService.Instance.highModifier;
			saved  |= (keySizeModifierX != VService.Instance.keySizeModifierX) | (keySizeModifierY != VService.Instance.keySizeModifierY);
			checkBox = (CheckBox)findViewById(R.id.Check_Start_Offset);
			// An unchecked offset box means no offset, so 0 is stored and then compared with the
			// original value.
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
			final android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(Language.GetString(Language.LANG_Start_Saving));
			progress.show();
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
	        // The keyboard is rebuilt on a new thread. The handler, created here on the main
	        // thread, closes the dialog and then finishes or passes control on.
	        Runnable runnable = new Runnable() {
	            @Override
	            public void run() {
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
			if (handlerFinish == null ) {
				exit();
			} else {
				handlerFinish.sendEmptyMessage(0);
			}
		}			
	}	


	@Override
	public void onBackPressed() {	
		// Back goes through the same save path as the finish buttons.
		end(null);
	}	


	@Override
	public void onDestroy() {	
		super.onDestroy();	
		// Unregistering fails if onCreate returned early; the error is ignored.
		try {
			unregisterReceiver(broadcastReceiver );
		} catch (Exception e) {
		}
		if (switcher != null) {
			switcher.close();
		}
		// A service started by this activity is stopped again.
		if (manualStarted) {			
			Intent mServiceIntent = new Intent(context, VService.class);
			context.stopService(mServiceIntent);
			manualStarted = false;
		}
	}


	private void exit() {		
		finish();		
	}
	


	/**
	 * A saved non-factory layout from the editor becomes current: the own list is refreshed, the
	 * name stored and selected, and the own radio checked, whose listener reapplies the mode.
	 * Factory names are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == KEYBOARD_EDITOR_REQUEST) {
			if (resultCode == RESULT_OK) {
				String keyboardName = data.getStringExtra("KeyboardName");

				if (FileManager.IsThisFileFactory(keyboardName+".keyboard")) {
					return;
				}

				setOwnLayoutSpinnerLayoutItems();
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

	/**
	 * Only the microphone request can count as denied, when its single result is not granted.
	 * Retry asks again; OK stores PermissionDeniedByDialog, so checkPermission stops asking.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean denied = false;
		if (requestCode ==  PERMISSION_CALLBACK) {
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
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CALLBACK);
				}
			});
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					editor.putBoolean("PermissionDeniedByDialog", true);
					editor.commit();
				}
			});
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
	}
	

	/**
	 * Receives the INITED broadcasts registered in onCreate. INITED_OK re-enables the pages,
	 * restores the next button, reaches start3 through startStart3 and ungrays the switcher.
	 * Errors thrown inside are swallowed.
	 */
	private class BroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Logs every received action at the wtf level.
			Log.wtf("received", action);
			try {
				if ( action.equals(BROADCAST_ACTION_INITED_OK)	) {
					// This reopens every screen from SCREEN_LAYOUT on that was locked while
					// preparing.
					for (int i = SCREEN_LAYOUT; i < enables.length; i++) {
						enables[i] = true;
					}
					switcher.setEnables(enables);	
					lbSelectingNext.setVisible(View.VISIBLE);	
					lbSelectingNext.setEnabled(true);
					TextView textView = (TextView)findViewById(R.id.Text_Start_SelectingNext);
					textView.setTextColor(Color.BLUE);
					textView.setText(Language.GetString(Language.LANG_Start_SelectingGoSetup));		
					// start3 builds the pages only once; later broadcasts only ungray and retone.
					startStart3();					
					switcher.setGrayDisabled(false);
				} else if (action.equals(BROADCAST_ACTION_INITED_ERROR)) {					
				}

			} catch (Exception e) {
			}
		}
	};

}
