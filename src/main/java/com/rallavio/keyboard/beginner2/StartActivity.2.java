package com.rallavio.keyboard.beginner2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * These are switcher child indexes: 0 is welcome and 1 is enabling, chosen directly with
     * selectChild(1).
     */
    public static int SCREEN_SELECTING = 2;
    public static int SCREEN_LAYOUT = 3;

    /**
     * Saved states are compared against this with >=, so later states also count as selected.
     */
    private static int STATE_SELECTED = 2;

    /**
     * context and activity alias this for use inside the anonymous handlers and listeners.
     */
    private Context context = this;
    private Activity activity = this;
    private int state = STATE_UNDEFINED;
    private int stateOld = STATE_UNDEFINED;
    private boolean watchStateOld = false;

    private ProgressDialog progress;

    private Drawable colorButtonBackgroundNormal = new ColorDrawable(Color.rgb(200, 200, 200));
    private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));
    private Drawable colorButtonBackgroundTransparent = new ColorDrawable(Color.argb(0, 0, 0, 0));
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private boolean manualStarted = false;


    // Set fonts sizes, get objects, etc. -----------------------------------------------------------------------------------------------------------
    private void start() {

        // Hide wait text
        TextView textViewWait = (TextView) findViewById(R.id.Text_Start_WelcomeWait);
        // Lays out the start screens from the measured width and height, which must be set before
        // this runs. It then decides between service startup and the key gate.
        textViewWait.setVisibility(View.GONE);

        // Show main part
        switcher = (SwitcherLayout) findViewById(R.id.Switcher_Start_Work);
        switcher.setVisibility(View.VISIBLE);

        // Text sizes
        tsButton = (int) (height * 0.07 * 0.5f);
        // Text sizes are fractions of the screen height in pixels. For height 1000: tsButton 35,
        // tsBig 36, tsNormal 30, tsSmall 24 and tsExtraSmall 18.
        tsBig = (int) (height * 0.06 * 0.6f);
        tsNormal = (int) (height * 0.05 * 0.6f);
        tsSmall = (int) (height * 0.04 * 0.6f);
        tsExtraSmall = (int) (height * 0.03 * 0.6f);

        // Margins
        mSmall = (int) (height * 0.01);
        mNormal = (int) (height * 0.02);

        // Button Size
        btWidth = (int) (width * 0.8);
        // Button size follows the width only. For width 600 this gives 480 x 120.
        btHeight = (int) (width * 0.2);


        // Setup switcher ---------------------------------------------------------------------------------------------------------
        switcher.setTitleBackgroundColor(Color.rgb(208, 208, 208));
        switcher.setTitleForegroundColor(Color.rgb(0, 0, 0));
        switcher.setTitles(Language.GetStringArray(Language.Lang_Start_Titles));

        switcher.setInnerMargin(mSmall, mSmall, mSmall, mSmall);
        // From here on, width and height are the area inside the switcher's inner margin. Text,
        // margin and button sizes above were taken from the full size, but the left margins below
        // use the reduced width. With width 600 and mSmall 10, width becomes 580.
        width -= mSmall * 2;
        height -= mSmall * 2;
        switcher.setTexts(Language.GetString(Language.LANG_Previous), Language.GetString(Language.LANG_Next));


        // Welcome ------------------------------------------------------------------------------------------------------------------------------

        // Welcome content
        TextView textViewWelcomeContent = (TextView) findViewById(R.id.Text_Start_WelcomeContent);
        textViewWelcomeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsNormal);
        LinearLayout.LayoutParams paramsWelcomeContent = (LinearLayout.LayoutParams) textViewWelcomeContent.getLayoutParams();
        paramsWelcomeContent.topMargin = mNormal;
        // The #prgname# placeholder in the localized text is replaced with the program name. The
        // same is done for the enabling and selecting texts.
        textViewWelcomeContent.setText(Language.GetString(Language.LANG_Start_WelcomeContent).replace("#prgname#", Language.GetString(Language.LANG_ProgramName)));

        // Welcome - Start
        final FrameLayout layoutWelcomeStart = (FrameLayout) findViewById(R.id.Layout_Start_WelcomeStart);
        LinearLayout.LayoutParams paramsWelcomeStart = (LinearLayout.LayoutParams) layoutWelcomeStart.getLayoutParams();
        paramsWelcomeStart.topMargin = mNormal * 2;
        paramsWelcomeStart.width = btWidth;
        paramsWelcomeStart.height = btHeight;
        // This centres the button in the reduced width, less one normal margin. With width 580,
        // btWidth 480 and mNormal 20, the margin is (580 - 480 - 20) / 2 = 40.
        paramsWelcomeStart.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewWelcomeStart = (TextView) findViewById(R.id.Text_Start_WelcomeStart);
        textViewWelcomeStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        textViewWelcomeStart.setText(Language.GetString(Language.LANG_Start_WelcomeStart));
        textViewWelcomeStart.setTextColor(Color.BLUE);
        LayoutButton lbWelcomeStart = new LayoutButton(layoutWelcomeStart, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switcher.selectChild(1);
            }
        }, false, true, false, false);
        // Runs after the button is attached and sets the pressed background, then the normal one.
        // The normal background is what stays.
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
                    // The link is the first entry of the help video URL array, the same one shown
                    // above. Any failure to open it is dropped, so the tap then does nothing.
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
        // The factory default button is three small text heights tall. With tsSmall 24 that is 72
        // px, padded by one text height on each side.
        paramsWelcomeFactoryDefault.height = tsSmall*3;
        layoutWelcomeFactoryDefault.setPadding(tsSmall,0,tsSmall,0);
        TextView textViewWelcomeFactoryDefault = (TextView) findViewById(R.id.Text_Start_WelcomeFactoryDefault);
        textViewWelcomeFactoryDefault.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsSmall);
        textViewWelcomeFactoryDefault.setText(Language.GetString(Language.LANG_Start_WelcomeFactoryDefault));
        textViewWelcomeFactoryDefault.setTextColor(Color.RED);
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
                                // This work runs on a new thread, not the UI thread. The progress
                                // dialog stays up until files and preferences are cleared.
                                final Runnable run = new Runnable() {
                                    public void run() {

                                        // Delete all files
                                        fileManager.clearFiles();

                                        // Delete all sharedPreferences
                                        Object[] la = settings.getAll().keySet().toArray();
                                        // Every stored key is removed except InstallTimeStamp,
                                        // which survives a factory restore. The removals only take
                                        // effect at the commit below.
                                        for (int i = 0; i<la.length; i++) {
                                            String s = (String) la[i];
                                            if (!s.equals("InstallTimeStamp")) {
                                                editor.remove(s);
                                            }
                                        }
                                        // commit writes synchronously, which is acceptable because
                                        // this runs off the UI thread.
                                        editor.commit();

                                        p.dismiss();

                                        // Show 1st Global Input Method (switch)
                                        if (!manualStarted && VService.Instance!=null) {
                                            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                                            List<InputMethodInfo> ll = imm.getEnabledInputMethodList();
                                            String id = ll.get(0).getId();
                                            VService.Instance.switchInputMethod(id);
                                        }

                                        // Restart Activity
                                        Intent intent = getIntent();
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
        paramsEnabling.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewEnabling = (TextView) findViewById(R.id.Text_Start_Enabling);
        textViewEnabling.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        lbEnabling = new LayoutButton(layoutEnabling, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The current state is saved and watchStateOld is set before control passes to the
                // system settings screen.
                stateOld = state;
                watchStateOld = true;
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                final PackageManager packageManager = getPackageManager();
                // The settings screen opens only if some activity resolves the intent. Otherwise
                // the tap does nothing instead of throwing ActivityNotFoundException.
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
        paramsEnablingNext.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewEnablingNext = (TextView) findViewById(R.id.Text_Start_EnablingNext);
        textViewEnablingNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        textViewEnablingNext.setText(Language.GetString(Language.LANG_Next));
        textViewEnablingNext.setTextColor(Color.BLUE);
        lbEnablingNext = new LayoutButton(layoutEnablingNext, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Next on the enabling screen jumps straight to the selecting screen.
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
        paramsSelecting.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewSelecting = (TextView) findViewById(R.id.Text_Start_Selecting);
        textViewSelecting.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsButton);
        lbSelecting = new LayoutButton(layoutSelecting, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // As with Enabling, the state is saved before the system input method picker is
                // shown.
                stateOld = state;
                watchStateOld = true;
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the picker is only shown when a manager is
                // available.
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
        paramsSelectingNext.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewSelectingNext = (TextView) findViewById(R.id.Text_Start_SelectingNext);
        // The two selecting buttons use 80 percent of the button text size. For example, 35
        // becomes 28.
        textViewSelectingNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tsButton * 0.8));
        textViewSelectingNext.setText(Language.GetString(Language.LANG_Start_SelectingGoSetup));
        lbSelectingNext = new LayoutButton(layoutSelectingNext, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switcher.selectChild(SCREEN_LAYOUT);
            }
        }, false, true, false, false);

        // Selecting Finish
        final FrameLayout layoutSelectingFinish = (FrameLayout) findViewById(R.id.Layout_Start_SelectingFinish);
        LinearLayout.LayoutParams paramsSelectingFinish = (LinearLayout.LayoutParams) layoutSelectingFinish.getLayoutParams();
        paramsSelectingFinish.topMargin = mNormal * 2;
        paramsSelectingFinish.width = btWidth;
        paramsSelectingFinish.height = btHeight;
        paramsSelectingFinish.leftMargin = (int) ((width - btWidth - mNormal) / 2);
        TextView textViewSelectingFinish = (TextView) findViewById(R.id.Text_Start_SelectingFinish);
        textViewSelectingFinish.setText(Language.GetString(Language.LANG_Start_SelectingFinish));
        textViewSelectingFinish.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tsButton * 0.8));
        lbSelectingFinish = new LayoutButton(layoutSelectingFinish, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Finishing from the selecting screen calls end with no argument.
                end(null);
            }
        }, false, true, false, false);


        // ------------------------------------------------------------------------------------------------------------------
        drawButtonsState();

        // If the service is already running, wait for it to finish starting up. Otherwise the
        // service is started here only when the saved state has reached STATE_SELECTED.
        // manualStarted then blocks the input method switch during a factory restore.
        if (VService.IsServiceRunning(context)) {
            startStart3();
        } else {
            if (state >= STATE_SELECTED) {
                Intent intent = new Intent(context, VService.class);
                context.startService(intent);
                manualStarted = true;
            }
        }


        // getISO3Country gives a three-letter country code. Devices reporting HUN, or builds with
        // the key requirement off, go straight to the permission check. All others must have
        // NonHunActivated stored first.
        if (Locale.getDefault().getISO3Country().toUpperCase().equals("HUN") || !VService.REQUIRE_KEY_ON_NON_HUN_DEVICES) {
            checkPermission();
        } else {
            if (!settings.getBoolean("NonHunActivated", false)) {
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
                                if (VService.CheckKey(s)) {
                                    Toast toast = Toast.makeText(context, "Stimmel, köszönöm.", Toast.LENGTH_LONG);
                                    toast.show();
                                    editor.putBoolean("NonHunActivated", true);
                                    editor.commit();
                                    // This sets started, because the early return skipped the
                                    // assignment at the end of start().
                                    started = true;
                                    checkPermission();
                                } else {
                                    Toast toast = Toast.makeText(context, "Hoppá, ez a kulcs nem jó.", Toast.LENGTH_LONG);
                                    toast.show();
                                    // A wrong key closes the activity, so the key must be entered
                                    // again on the next launch.
                                    finish();
                                }
                            }

                        });

                        // The service flag is raised before the key dialog is shown.
                        VService.CurrentlyTypingKey = true;
                        alert.create().show();
                    }
                };

                String s = VService.GetDeviceId();

                // Nem más nemzet
                final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage(Language.GetString(Language.LANG_Menu_StartOnlyHun1)+s+Language.GetString(Language.LANG_Menu_StartOnlyHun2));
                // The dialog cannot be dismissed with back or an outside tap. One of its two
                // buttons must be chosen.
                alert.setCancelable(false);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity is finished and then the whole process ends, so nothing
                        // after this runs.
                        finish();
                        System.exit(0);
                    }
                });
                alert.setNegativeButton("Kulcs beírás", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The key dialog opens 300 ms later through the handler instead of inside
                        // this click callback.
                        h.sendEmptyMessageDelayed(0, 300);
                    }
                });

                alert.create().show();

                // Returning here leaves started false. Only an accepted key sets it, at the OK
                // handler of the key dialog.
                return;
            }
        }
        started = true;
    }

    // Request permissions
    private static int PERMISSION_CALLBACK = 1;
    /**
     * Asks for RECORD_AUDIO unless PermissionDeniedByDialog is stored as true. If that flag is
     * true, no request is made at all. checkSelfPermission is the Activity method available from
     * API 23.
     */
    private void checkPermission() {
        if (!settings.getBoolean("PermissionDeniedByDialog", false)) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_CALLBACK);
            else {
                editor.putBoolean("PermissionDeniedByDialog", false);
                editor.commit();
            }
        }
    }

    /**
     * Polls on the main thread every 500 ms until VService.Instance and its fileManager exist,
     * then continues with start3. The poll has no limit on its number of tries.
     */
    private void startStart3() {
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

        // The first check runs immediately. Retries are only scheduled from inside handleMessage.
        h.sendEmptyMessage(0);
    }


    private SwitcherLayout switcher;

    private int btWidth, btHeight;

    private FileManager fileManager;

    private LayoutButton lbEnabling;
    private LayoutButton lbEnablingNext;
    private LayoutButton lbSelecting;
    private LayoutButton lbSelectingNext;
    private LayoutButton lbSelectingFinish;

    private int height, width;
    private int tsButton;
    private int tsBig;
    private int tsNormal;
    private int tsSmall;
    private int tsExtraSmall;
    private int mNormal;
    private int mSmall;

    private boolean started = false;
}
