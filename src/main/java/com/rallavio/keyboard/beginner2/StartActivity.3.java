package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Represents the setup wizard: keyboard layout, skin/colour adjustments, typing settings,
 * server backup, and cloud registration.
 */
public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * These are aliases for this, so the anonymous listeners and handlers can pass the activity
     * without qualifying it.
     */
    private Context context = this;
    private Activity activity = this;

    /**
     * Margins and sizes are in pixels; every text size is applied with COMPLEX_UNIT_PX.
     */
    private int mNormal;
    private int ws;//width of the height preview

    private int btWidth;//buttons predefined width
    private int btHeight;//buttons predefined height

    private int tsBig;
    private int tsButton;
    private int tsNormal;
    private int tsSmall;

    private SwitcherLayout switcher;

    private BoxSpinner spinnerLayoutOwn;
    private BoxSpinner spinnerLayoutDownloaded;
    private BoxSpinner spinnerSkin;

    private BoxSpinner spinnerSkinColorModType;
    private int lastValueSpinnerSkinColorModType;

    private BoxSpinner spinnerSkinColorModChanel;
    private int lastValueSpinnerSkinColorModChanel;

    private BoxSpinner spinnerSkinColorModChanelGroup;
    private int lastValueSpinnerSkinColorModChanelGroup;

    /**
     * 0.50..1.50, set by the key size seeks, where progress 50 equals 1.0.
     */
    private float keySizeModifierX, keySizeModifierY;
    /**
     * 0.60..1.40, set by the height seek, where progress 40 equals 1.0.
     */
    private float heightModifier;
    private int heightNormal;

    private int offsetYOrig, offsetRowsOrig;//offset values read at start
    private boolean offsetSettings;//are the offset settings shown?
    /**
     * From minus to plus one keyboard height; 0 means no offset.
     */
    private int offsetY;//offset value in keyboard system
    private boolean offsetRowsSettings;//are the rows offset settings shown?
    /**
     * Raw seek progress, 0..200.
     */
    private int offsetRows;//offset row value

    /**
     * Seek progress, 0..100.
     */
    private int vibrateMod;
    private boolean vibrateEnabled;

    private boolean soundEnabled;
    /**
     * 0.0..1.0: the seek progress divided by 100.
     */
    private float soundVolume;

    private boolean autoShiftEnabled;

    private boolean autoSpaceComma;
    private boolean autoSpaceDot;

    private boolean speechReplacePunctuation;

    private boolean speechForceHungarian;

    /**
     * Milliseconds, 200..1000, unless reset to the default.
     */
    private int longPressTime;

    private VKeyboard keyboard;

    /**
     * The screen width minus both side margins; the height is 60% of that.
     */
    private int bitmapKeyboardWidth;//keyboard image display width
    private int bitmapKeyboardHeight;//keyboard image display height

    private int width;
    private int height;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private Skin skin;
    private FileManager fileManager;

    //loading of the downloadable color sets
    private Handler handlerLoadImage;
    private Handler handlerLoadText;
    private ImageListDialog imageListDialog;
    /**
     * Entry names from the server list, parallel by index with mods.
     */
    private Vector<String> modList;
    /**
     * Colour set texts in download order; its size is also the next index to fetch.
     */
    private Vector<String> mods;

    private LayoutButton lbColorNext;
    private LayoutButton lbHeightNext;
    private LayoutButton lbHelpNext;
    private LayoutButton lbKeySizeNext;
    private LayoutButton lbLayoutNext;
    private LayoutButton lbLogin;
    private LayoutButton lbLogout;
    private LayoutButton lbRegistration;
    private LayoutButton lbRemoveAccount;
    private LayoutButton lbSettingNext;
    private LayoutButton lbSkinNext;
    private LayoutButton lbUpload;

    /**
     * The request code passed to startActivityForResult when the keyboard editor opens.
     */
    public static int KEYBOARD_EDITOR_REQUEST = 1;

    //button background for one normal
    private Drawable colorButtonBackgroundNormal = new ColorDrawable(Color.rgb(200, 200, 200));
    //button background for normal colored when pressed
    private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));
    //button background for warning normal colored
    private Drawable colorWarningButtonBackgroundNormal = new ColorDrawable(Color.rgb(128, 40, 40));
    //button background for warning colored when pressed
    private Drawable colorWarningButtonBackgroundPressed = new ColorDrawable(Color.rgb(228, 140, 140));
    //text color for things still to do
    private int colorButtonTextDo = Color.rgb(128, 0, 0);
    //text color at finish button action
    private int colorButtonTextDone = Color.rgb(0, 128, 0);

    private boolean started3 = false;
    private boolean voltHigherLevelSet = false;
    /**
     * True from the list request until a network error or the dialog's answer. While true, further
     * taps on the choose button are ignored.
     */
    private boolean choosingColorSet = false;
    private int startPage = -1;
    private boolean startOpenMenu = false;

    private TextWatcher loginWatcher;
    private TextWatcher registrationWatcherP;
    private TextWatcher registrationWatcherPA;
    private View.OnFocusChangeListener serverBackupPasswordFocusListener;

    //page indices of the wizard screens
    public static int SCREEN_COLOR = 5;
    public static int SCREEN_KEYSIZE = 6;
    public static int SCREEN_HEIGHT = 7;
    public static int SCREEN_SETTING = 8;
    public static int SCREEN_SERVER = 9;
    public static int SCREEN_HELP = 10;
    public static int SCREEN_LICENSE = 11;

    private void start3(){
        VService.Instance.tone();

        switcher.setGrayDisabled(false);

        // The tone and the gray-disabled reset run on every call. Everything below, including the
        // start page, the menu request and AutoFinish, runs only on the first build.
        if(started3) return;//only build the pages once

        TextView tv;
        RadioButton rb;
        CheckBox ch;

        //intro
        tv = (TextView) findViewById(R.id.Text_Start_LayoutContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_LayoutContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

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
        llDownloadButton = (LinearLayout) findViewById(R.id.Layout_Start_ButtonDownloadLayouts);
        ((FrameLayout.LayoutParams)llDownloadButton.getLayoutParams()).rightMargin = mNormal;

        ImageView im3;
        im3 = (ImageView) findViewById(R.id.Image_Start_ButtonDownloadLayouts);
        ((LinearLayout.LayoutParams)im3.getLayoutParams()).width = (int)(0.1 * ((double)width));
        ((LinearLayout.LayoutParams)im3.getLayoutParams()).height = (int)(0.1 * ((double)width));

        tv = (TextView) findViewById(R.id.Text_Start_ButtonDownloadLayouts);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        tv.setText(Language.GetString(Language.LANG_Download));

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

        CompoundButton.OnCheckedChangeListener lstnr;
        lstnr = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The factory checkboxes together define one keyboard name, and every toggle
                // rewrites CurrentKeyboard with that name.
                String currentKeyboardName2 = calculateFactoryKeyboardName();

                editor.putString("CurrentKeyboard", currentKeyboardName2);
                editor.commit();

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
        im = (ImageView) findViewById(R.id.Image_Start_Layout);
        pmImage = (LinearLayout.LayoutParams) im.getLayoutParams();
        // Example: width 1080 and mNormal 20 give a 1040 px wide image that is 624 px high.
        bitmapKeyboardWidth = width-2*mNormal;
        bitmapKeyboardHeight = (int)(((double)bitmapKeyboardWidth) * 0.6);
        pmImage.height = bitmapKeyboardHeight;
        pmImage.leftMargin = mNormal;
        pmImage.rightMargin = mNormal;
        pmImage.topMargin = mNormal;

        //spinner
        LinearLayout.LayoutParams pm;


        pm = (LinearLayout.LayoutParams) spinnerLayoutOwn.getLayoutParams();
        // Each spinner box is 8% of the screen height, and its open list may take up to 80%.
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerLayoutOwn.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerLayoutOwn.setTextSize(0.5f);
        setOwnLayoutSpinnerLayoutItems();
        spinnerLayoutOwn.setCurrentItem(FileManager.TruncateName(currentKeyboardName));
        spinnerLayoutOwn.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                if (changed) {
                    // The stored name carries the FILE_PRE_NAME_OWN prefix, while the spinner
                    // shows the truncated name. The prefix is what keeps own and downloaded
                    // layouts apart in CurrentKeyboard.
                    editor.putString("CurrentKeyboard", FileManager.FILE_PRE_NAME_OWN + spinnerLayoutOwn.getCurrentitem());
                    editor.commit();
                    voltHigherLevelSet = false;
                    drawKeyboardImages();

                    refreshBackup(true);

                }
            }

        });
        spinnerLayoutOwn.start();


        pm = (LinearLayout.LayoutParams) spinnerLayoutDownloaded.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerLayoutDownloaded.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerLayoutDownloaded.setTextSize(0.35f);
        setDownloadSpinnerLayoutItems(null);
        spinnerLayoutDownloaded.setCurrentItem(FileManager.TruncateName(currentKeyboardName));
        spinnerLayoutDownloaded.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
                if (changed) {
                    // Downloaded layouts are stored with FILE_PRE_NAME_DOWNLOADED so they never
                    // collide with own layouts of the same name.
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

        rgTypingStyle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Kmb1 layout switches the skin spinner to "dark". Whether that persists
                // depends on the spinner's own select listener.
                if(checkedId == R.id.Radio_Start_LayoutModeKmb1){

                    //set dark theme to use
                    spinnerSkin.setCurrentItem("dark");

                }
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

                intent = new Intent(context, KeyboardEditorActivity.class);
                intent.putExtra("SkinName", spinnerSkin.getCurrentitem());
                intent.putExtra("KeyboardName", settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME));
                // The request code is KEYBOARD_EDITOR_REQUEST, and the editor receives both the
                // skin and the keyboard currently selected.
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
                switcher.selectChild(4);

            }

        }, false, true, false, false);




        //choose skin
        tv = (TextView) findViewById(R.id.Text_Start_SkinContent);
        ((LinearLayout.LayoutParams)tv.getLayoutParams()).topMargin = mNormal;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        tv.setText(Language.GetString(Language.LANG_Start_SkinContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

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
        spinnerSkin.start();
        pm = (LinearLayout.LayoutParams) spinnerSkin.getLayoutParams();
        pm.height = (int) (((double)height) * 0.08);
        pm.leftMargin = mNormal;
        pm.rightMargin = mNormal;
        pm.topMargin = mNormal;
        spinnerSkin.setMaxListHeight((int)(((float)height) * 0.8f));
        spinnerSkin.setTextSize(0.5f);
        // The cast requires GetNameListFromFilePathList to return an ArrayList; any other List
        // type throws ClassCastException here.
        ArrayList<String> nameList = (ArrayList<String>) FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getSkins());
        spinnerSkin.setItems(nameList);
        spinnerSkin.setCurrentItem(currentSkinName);
        spinnerSkin.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, int index, boolean changed) {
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
        new LayoutButton(fl, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler(){

            @Override
            public void handleMessage(Message msg) {

                final Handler handler;

                //a color set was chosen in the list
                handler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        if(msg.what >= 0){
                            String mod;
                            int colorModCount;
                            int modValue;
                            int c;

                            // mods and modList are parallel by index, and msg.what is the position
                            // chosen in the image list. A negative value means nothing was chosen;
                            // choosingColorSet is cleared in both cases.
                            mod = mods.elementAt(msg.what);

                            //apply the chosen color modifiers
                            colorModCount = VService.GetSubInt(mod, "count", 0);
                            for(c = 0; c < colorModCount; c ++){
                                modValue = VService.GetSubInt(mod, "mod" + String.valueOf(c), 0);
                                skin.colorModifier.setColorModifier(modValue, c);
                            }
                            // The chosen modifiers are persisted through the service's editor, not
                            // this activity's editor.
                            skin.colorModifier.save(VService.Instance.editor);

                            voltHigherLevelSet = false;
                            drawKeyboardImages();
                        }

                        choosingColorSet = false;

                    }
                };

                //handle message of internet answer: loading the image of skins
                handlerLoadImage = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {

                        // A msg.what of -1 is the network error signal. The chain stops there, and
                        // choosingColorSet is released so the button can start a new attempt.
                        if(msg.what != -1) {
                            byte byteArray[];
                            Bitmap bm1;
                            int c;

                            //ONE IMAGE ARRIVED

                            byteArray = (byte[])msg.obj;

                            bm1 = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

                            imageListDialog.addImage(bm1);

                            //load next
                            c = mods.size();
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

                        if(msg.what != -1) {
                            String modText;
                            int c;

                            //ONE MOD TEXT ARRIVED

                            c = mods.size();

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



                        if(msg.what != -1){

                            byte byteArray[];
                            String colorMods;
                            int modCount;
                            String modName;
                            int c;

                            //color mod list incoming

                            byteArray = (byte[])msg.obj;
                            colorMods = new String(byteArray);

                            modCount = VService.GetSubInt(colorMods, "count", 0);
                            // With a count of 0, no dialog is built and no download is started.
                            if(modCount > 0){
                                //there are some colors...

                                modList = new Vector<String>();
                                //create list of them
                                for (c = 0; c < modCount; c ++){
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

                            }

                        }else{
                            choosingColorSet = false;
                        }
                    }
                };

                // This blocks a second list request while a download chain or the selection dialog
                // is still open. The flag is cleared only on a network error or when the dialog
                // reports back.
                if(!choosingColorSet){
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
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int)(tsNormal * 1)));
        text.setText(Language.GetString(Language.LANG_Start_SkinColorMod));
        // Measuring with 0,0 (UNSPECIFIED) gives the text's natural size before layout.
        text.measure(0,0);
        TextView textReset;
        textReset = (TextView) findViewById(R.id.Text_Start_SkinColorModReset);
        ((FrameLayout.LayoutParams)textReset.getLayoutParams()).rightMargin = mNormal;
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
        // The natural width of the reset label, measured before layout.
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
        spinnerSkinColorModType.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModTypes));
        spinnerSkinColorModType.setSelectListener(new BoxSpinner.OnSelectListener() {
            @Override
            public void onSelect(BoxSpinner spinner, final int ind, boolean changed) {


                if (changed) {

                    //get the highest mod type that we used

                    final int hl = skin.colorModifier.getHighestLevelModType();

                    //is this this the highest level?
                    if(ind < hl){
                        //looks like go back, warn, we will reset

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                        alertDialogBuilder.setTitle(Language.GetString(Language.LANG_Warning));
                        alertDialogBuilder.setMessage(Language.GetString(Language.LANG_Start_SkinColorModWarning));
                        // The dialog cannot be dismissed without a button. Either Cancel or Yes
                        // therefore always runs, and lastValueSpinnerSkinColorModType is always
                        // brought back in line with the spinner.
                        alertDialogBuilder.setCancelable(false);
                        //abandon the dialog
                        alertDialogBuilder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                //ABANDON: SET BACK ORIGINAL
                                spinnerSkinColorModType.setCurrentItemIndex(hl);
                                setSkinColorModSpinners();
                                lastValueSpinnerSkinColorModType = hl;

                            }
                        });

                        alertDialogBuilder.setPositiveButton(Language.GetString(Language.LANG_Yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                lastValueSpinnerSkinColorModType = ind;

                                //going back to a lower mode: build it up from the current colors

                                if(ind == 0){

                                    // Type 0: every modifier takes the keyboard background value,
                                    // which collapses the settings to a single colour.
                                    skin.colorModifier.setAllColorModifier(skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND));

                                }else if(ind == 1){
                                    int b;

                                    // Type 1: complex slots 0 and 1 both take the normal key
                                    // background value, and slot 2 takes the normal key label
                                    // value.
                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_BACKGROUND);

                                    skin.colorModifier.setComplexColorModifier(b, 0);

                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_BACKGROUND);
                                    skin.colorModifier.setComplexColorModifier(b, 1);

                                    b = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEY_NORMAL_LABEL);
                                    skin.colorModifier.setComplexColorModifier(b, 2);
                                }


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
                // The last value is recorded even when the selection did not change.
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
        vs.getSeek().setMax(255);
        vs.setValueChangedListener(new ValuedSeek.ValueChangedListener(){

            @Override
            public void onValueChanged(int value, TextView textView) {

                // The seek runs from 0 to 255 but is shown centred on zero, from -128 to +127.
                // Example: progress 200 shows 72.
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
        textSend = (TextView) findViewById(R.id.Text_Start_SkinColorModSend);
        // Only visibility depends on VERSION_DEVELOPING. The listeners below are attached either
        // way.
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
                bmT = keyboard.getBitmap();
                //resize it
                float ratio;
                // The preview is scaled to 320 px wide with its aspect ratio kept. Example:
                // 1080x648 becomes 320x192. The false argument turns off filtering.
                ratio = 320.0f / (float)bmT.getWidth();
                bmT = Bitmap.createScaledBitmap(
                        bmT, 320,
                        (int)(bmT.getHeight() * ratio),
                        false);
                // The image and the text file share the base name "tosend" and are written as a
                // pair.
                VService.Instance.fileManager.saveBitmap(bmT, "tosend");

                //save the text
                String text;
                int c2;
                int colorModCount;

                // The same tag format is parsed when a colour set is applied above:
                // (skin)name(/skin)(mods)(count)N(/count)(mod0)v(/mod0)…(/mods).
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
        // Seek progress 0..100 maps to a modifier of 0.50..1.50, and 1.0 sits at 50. Example: a
        // modifier of 1.2 gives progress 70.
        seekBar.setProgress((int)(100.0f*keySizeModifierX) - 100 + 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // This is the inverse of the mapping above. Progress 70 gives 1.2. While dragging,
                // only the key border is redrawn; the full image waits for onStopTrackingTouch.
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

                // The setting is committed once when the drag ends, not on every progress step.
                // The border is then cleared before the full keyboard image is redrawn.
                editor.putFloat("KeySizeXModifier", keySizeModifierX);
                editor.commit();

                //final drawing
                clearKeyboardKeysBorder(0);
                drawKeyboardImages();


            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN draws the border in its first form before any progress change
                // arrives. Returning false lets the SeekBar still handle the touch itself.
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

                // This mirrors the X mapping: progress 0..100 gives 0.50..1.50.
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

                // The Y modifier is committed once per drag, the same way as the X modifier.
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
        ratio = ((float)(metrics.heightPixels)) / ((float)(metrics.widthPixels));

        int maxHeight;
        // The preview screen keeps the device's aspect ratio. Example: ws 432 on a 1080x1920
        // display gives 432 * 1.777… = 768.
        maxHeight = (int)(((float)ws * ratio));

        LinearLayout.LayoutParams pmLin;
        FrameLayout flHeight;
        TextView tvHeight;

        int keyboardHeight = VService.Instance.keyboard.getHeight();
        heightModifier = VService.Instance.highModifier;

        int roofHeight;//maximum height offset
        // keyboardHeight already includes the current modifier, so dividing by heightModifier
        // gives the unmodified height, which is then scaled to the preview width. The int cast
        // happens first and the rest is left-to-right integer math. Example: 720 / 1.2 = 600, then
        // 600 * 432 / 1080 = 240.
        heightNormal = (int)(((float)keyboardHeight / heightModifier)) * ws / width;
        // Headroom for a keyboard raised by the offset, half the base preview height. With
        // heightNormal 240 this is 120.
        roofHeight = (int)(((float)heightNormal) * 0.5);


        int seekHeightMax = maxHeight+roofHeight;//extra space to big seek button
        flHeight = (FrameLayout) findViewById(R.id.Layout_Start_HeightRoot);
        pmLin = (LinearLayout.LayoutParams)flHeight.getLayoutParams();
        pmLin.width = ws;
        // This starting height includes the roof, but the offset checkbox toggle below always
        // rewrites it. Without offset it becomes maxHeight; with offset it becomes maxHeight plus
        // half of heightNormal.
        pmLin.height = seekHeightMax;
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
        // Seek progress 0..80 maps to a modifier of 0.60..1.40, and 1.0 sits at 40. Example: a
        // modifier of 1.15 gives progress 55.
        skbHeight.setProgress((int)(100.0f*heightModifier) - 100 + 40);
        skbHeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // This is the inverse of the mapping above. Example: progress 55 gives 1.15.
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

                // The key is written exactly as "HeighModifier". Whatever reads this setting has
                // to use the same spelling.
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
                    // The extra half of heightNormal gives the offset preview the same headroom as
                    // roofHeight.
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
        // setChecked fires the listener only when the state actually changes, so the box is set to
        // the opposite state first and then to the wanted one. The listener therefore always runs
        // once, which sets offsetSettings, the root preview height and the offset block visibility
        // even when the stored value matches the box's starting state.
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
        offsetMax = keyboardHeight;
        skbHeightOffset.setMax(200);
        // Progress 100 means no offset, and the 0..200 range covers minus to plus one full
        // keyboard height. Example: keyboardHeight 600 and offsetY 300 give progress 150.
        skbHeightOffset.setProgress(100 + ((int)(((float)offsetY) / ((float)offsetMax)*100.0f)));
        skbHeightOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // This is the inverse of the mapping above, in integer math, so the result is
                // truncated toward zero. Example: progress 150 with offsetMax 600 gives 300;
                // progress 33 gives -402.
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

                llOffsetRows.setVisibility(newVisibility);


                drawKeyboardHeight();
            }
        });

        //set current value by choose and unchoose offset
        offsetRowsOrig = VService.Instance.settings.getInt("RowsOffset", 0);
        offsetRows = offsetRowsOrig;
        // Same double toggle as for the offset box: it forces one listener call so
        // offsetRowsSettings and the rows offset block visibility follow the stored RowsOffset,
        // whatever state the box started in.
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
        // Unlike OffsetY, the rows offset is stored as the raw progress value, from 0 to 200.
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

        // Only 0 and 1 are handled; any other typeMode leaves both radios unchecked.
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
        // The box is ticked before the listener exists, so the later setChecked(vibrateEnabled)
        // calls the listener only when the stored value is false. That call is what hides the
        // length block; when the value is true the block keeps the visibility it already had.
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
        sh.setProgress(vibrateMod);
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only the field changes while dragging; nothing in this method commits
                // vibrateMod.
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
        // Same pattern as vibrate: the listener runs from the setChecked(soundEnabled) below only
        // when sound is off, and that run hides the volume block.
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
        sh.setProgress((int)(soundVolume*100));
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                float newVolume;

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
        // Ticked before the listener is attached, so the setChecked below reaches the listener
        // only when previewShowMode is PREVIEW_SHOW_NONE. That run hides the "long only"
        // sub-option.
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
        // The main box is ticked unless previewShowMode is PREVIEW_SHOW_NONE. The sub-option below
        // is ticked only for PREVIEW_SHOW_ONLYLONG.
        cb.setChecked(VService.Instance.previewShowMode != VKeyboardView.PREVIEW_SHOW_NONE);


        LinearLayout llShowLong;
        llShowLong = (LinearLayout) findViewById(R.id.Layout_Start_SettingPreviewWindowLong);
        ((LinearLayout.LayoutParams) llShowLong.getLayoutParams()).leftMargin = mNormal * 2;

        cb = (CheckBox) findViewById(R.id.Check_Start_SettingPreviewWindowLong);
        ((LinearLayout.LayoutParams)cb.getLayoutParams()).topMargin = mNormal*1;
        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        cb.setText(Language.GetString(Language.LANG_Start_SettingPreviewWindowLong));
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
        // Ticked before the listener is attached. The box is unticked below only when
        // longPressTime already equals the default, so the listener runs just in that case. It
        // hides the length block and moves the seek to match the default.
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
        // A stored time equal to VService.DEFAULT_CONFIG_LONGPRESS_TIME is read as "custom time
        // off". Any other value leaves the box ticked, and the listener does not run at setup.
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
        sh.setProgress( longPressTime - 200);
        sh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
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

        // The list shows the first column of each replacement row. Example: ", ", "." becomes "(…,
        // …)".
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
        longNext = VService.Instance.settings.getLong("NextTipTime", VService.DEFAULT_CONFIG_TIP_NEXT_TIME);
        // -1 is the "tips off" value. Any other stored time, including the default, shows the box
        // ticked. The listener is attached only afterwards, so setup writes nothing.
        if(longNext != -1){
            //check
            cb.setChecked(true);
        }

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
        // Icons take 10% and edit fields 60% of the screen width.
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

        editProTitle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO from the keyboard logs in under the same rule as the button: only while
                // lbLogin is enabled. Returning false leaves the editor's default handling in
                // place.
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


                if(lbLogin.isEnabled()){
                    login();
                }
            }

        }, false, true, false, false);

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
        editProTitle.addTextChangedListener(registrationWatcherPA);

        //password
        imaProTitle = (ImageView) findViewById(R.id.Image_Start_ServerRegistrationPassword);

        imaProTitle.getLayoutParams().width = iconWidth;
        imaProTitle.getLayoutParams().height = iconWidth;
        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerRegistrationPassword);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerPasswordHint));
        // The registration password field gets loginWatcher as well as registrationWatcherP, so
        // typing here also updates the login button state.
        editProTitle.addTextChangedListener(loginWatcher);
        editProTitle.addTextChangedListener(registrationWatcherP);

        editProTitle = (EditText) findViewById(R.id.Edit_Start_ServerRegistrationPasswordAgain);
        editProTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        editProTitle.getLayoutParams().width = editWidth;
        editProTitle.setHint(Language.GetString(Language.LANG_Start_ServerPasswordAgainHint));
        editProTitle.addTextChangedListener(registrationWatcherPA);

        editProTitle.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // GO on the repeated password registers, but only while the registration button is
                // enabled.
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

        userName = VService.Instance.settings.getString("user_name", "");

        // An empty stored user name opens the registration form; otherwise the login form opens
        // with the name filled in. check() fires the listener attached above, which sets the bold
        // radio and calls refreshServer.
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

        // This check fires the listener above, which bolds the upload radio and calls
        // refreshBackup(false) before the buttons below exist. refreshBackup(true) runs again once
        // they do.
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

                // The layout list and its hint are shown or hidden together.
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
                    // getCurrentFocus can return null. A throwaway View is used in that case so
                    // getWindowToken is never called on null.
                    if (activeView == null) activeView = new View(activity);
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

        lbUpload = new LayoutButton(flProButton, colorButtonBackgroundNormal, colorButtonBackgroundPressed,
                null, new Handler() {

            @Override
            public void handleMessage(Message msg) {


                backupRestore();

            }

        }, false, true, false, false);


        // This runs after both backup buttons exist, so refreshBackup(true) can update them.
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
        // The row height is tsBig * 1.6 * 1.2. Example: tsBig 60 gives 115 px.
        rowHeight = (int)(((double)tsBig) * 1.6 * 1.2);

        LinearLayout ll;
        int b;
        int c;

        // The literal 14 has to equal charTable.length and the length of
        // Lang_Start_HelpSpecContents, because c indexes both. Every code in charTable must also
        // exist in CharacterPickerDialog.CHARACTER_TABLE, since objectList is dereferenced without
        // a null check.
        for(c = 0; c < 14; c ++){

            //for every row

            ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // The weight sum of 100 splits each row 20/80 between the key cell and its
            // description.
            ll.setWeightSum(100);
            llSpecial.addView(ll);

            fl = new FrameLayout(context);
            pmlin = new LinearLayout.LayoutParams(0, rowHeight);
            pmlin.weight = 20;
            fl.setLayoutParams(pmlin);
            ll.addView(fl);

            objectList = null;

            for(b = 0; b < CharacterPickerDialog.CHARACTER_TABLE.length; b ++){
                // Column 0 holds the Integer key code. Further down, column 4 is the display
                // character, column 5 the image name, and column 6 the source for the unicode
                // fallback.
                if(((Integer)CharacterPickerDialog.CHARACTER_TABLE[b][0]).intValue() == charTable[c]){
                    objectList = CharacterPickerDialog.CHARACTER_TABLE[b];
                    break;
                }
            }


            //handle one key
            imageName = (String)objectList[5];
            // The display character wins over everything else. Next comes the unicode form, but
            // only if it is supported; the image is used only when neither gives a character. If
            // all three are missing, the left cell stays empty.
            singleChar = (String)objectList[4];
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
                // The image side is tsBig / 0.6. Example: tsBig 60 gives a 100 px square.
                kw = (int)(tsBig / 0.6f);

                im.setLayoutParams(new LinearLayout.LayoutParams(kw, kw));
                im.setScaleType(ImageView.ScaleType.FIT_XY);

                picture = new Picture(context, imageName);
                picture.loadFromAssets();

                im.setImageBitmap(picture.getBitmap(Color.BLUE));

                fl.addView(im);

            }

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


                VService.Instance.showTipVideo(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[c]);

            }

        };

        LayoutButton lbVideos;
        int c2;
        // Names and URLs are read at the same index, so Lang_Start_HelpVideosNames must not be
        // longer than Lang_Start_HelpVideosUrls.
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

            lbVideos = new LayoutButton(llVideo, new ColorDrawable(0), colorButtonBackgroundPressed,
                    null, videoHandler, false, true, false, false);
            // videoHandler reads msg.what as the row index into Lang_Start_HelpVideosUrls. Each
            // row button's id is set to that same index.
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
        // A value of -1 means no advert time is set. Any other value is an absolute time in
        // milliseconds.
        if(t == -1){
            //not set

            cb.setChecked(false);
            llLicenseAdsTime.setVisibility(View.GONE);

        }else{

            cb.setChecked(true);
            llLicenseAdsTime.setVisibility(View.VISIBLE);
            // The remaining time passed in is negative once the stored time has passed.
            tvLicenseAdsTime.setText(calculateTime(t - System.currentTimeMillis()));


        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                long t;
                if(isChecked){

                    //one minute from now
                    t = System.currentTimeMillis() + 1000L * 60L;
                    VService.Instance.editor.putLong("NextAdvertTime", t);
                    llLicenseAdsTime.setVisibility(View.VISIBLE);
                    tvLicenseAdsTime.setText(calculateTime(t - System.currentTimeMillis()));

                }else{
                    // Unticking writes the -1 "not set" value back.
                    VService.Instance.editor.putLong("NextAdvertTime", -1);
                    llLicenseAdsTime.setVisibility(View.GONE);
                }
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

        try {
            // getPackageInfo throws when the package is not installed, and the empty catch then
            // leaves bubbleInstalled false.
            packageManager.getPackageInfo("com.example.bubblegame", PackageManager.GET_ACTIVITIES);
            bubbleInstalled = true;
        } catch (Exception e) {
        }

        cb.setChecked(bubbleInstalled);
        // Once the package is installed the box stays ticked and is disabled, so it cannot be
        // unticked.
        cb.setEnabled(bubbleInstalled == false);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking does nothing; only ticking opens the store.
                if(isChecked){

                    final String BUBBLE_PACKAGE = "com.example.bubblegame";

                    try {
                        // The market: scheme is tried first. When no app handles it,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package id.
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


        // Only a return value of exactly 1 counts as purchased. Boxes for items already bought are
        // locked ticked.
        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV7.SKU_LIST[0]) == 1){
            //already purchased
            //disable this checkbox
            cb.setChecked(true);
            cb.setEnabled(false);
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                // After the purchase flow, the box is resynced with the real purchase state. If
                // the purchase did not go through, it is unticked and re-enabled; that
                // setChecked(false) re-enters this listener with isChecked false, so no second
                // purchase starts.
                final Handler finishHandler = new Handler(){

                    @Override
                    public void handleMessage(Message msg) {

                        boolean status;

                        status = VService.Instance.purchaseManagerV4.isAlreadyPurchased(
                                PurchaseManagerV7.SKU_LIST[0]) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_1000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV7.SKU_LIST[0], finishHandler);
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


        // Index 1 of SKU_LIST belongs to the 2000 box. Indices 0, 1 and 2 have to stay in the
        // order of the three donation boxes.
        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV7.SKU_LIST[1]) == 1){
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
                                PurchaseManagerV7.SKU_LIST[1]) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_2000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV7.SKU_LIST[1], finishHandler);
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


        if(VService.Instance.purchaseManagerV4.isAlreadyPurchased(PurchaseManagerV7.SKU_LIST[2]) == 1){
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
                                PurchaseManagerV7.SKU_LIST[2]) == 1;

                        CheckBox cb;
                        cb = (CheckBox) findViewById(R.id.Check_Start_LicenseDonation_5000);
                        cb.setChecked(status);
                        cb.setEnabled(status == false);

                    }

                };

                if(isChecked){

                    VService.Instance.purchaseManagerV4.purchaseItem(
                            activity, PurchaseManagerV7.SKU_LIST[2], finishHandler);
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
        // The last page's button reads Finish and ends the wizard instead of turning the page.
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

        // The flag is set only after every page is built. An exception part way through leaves it
        // false, and the next call rebuilds from the start.
        started3 = true;

        //open the requested start page

        if(startPage != -1){
            // -1 means no page was requested.
            switcher.goTo(startPage);
        }

        if(startOpenMenu){
            switcher.openMenu();
        }

        //finish at once if the intent asks for it

        if(getIntent().getBooleanExtra("AutoFinish", false)){
            end(null);
        }
    }
}
