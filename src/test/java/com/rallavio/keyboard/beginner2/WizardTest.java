/*
 * Robolectric tests that drive the keyboard's setup wizard, StartActivity, through its pages and
 * check both the stored preferences and what the running VService then does. Helper methods fake
 * the system side (which input methods are enabled and which is current), build the activity,
 * switch pages, and feed synthetic touches, drags and dialog answers, each followed by an idle
 * call so posted work runs. Many tests follow one order: set the input method state, optionally
 * create the service, open the wizard, change controls on a page, then finish the wizard and
 * compare the service's fields with the values the controls reached. VService.Instance and the
 * SharedPreferences file named VarioKeyboard are the state that the wizard, the service and the
 * assertions share.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.rallavio.keyboard.beginner2.KeyboardHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualifiers pin a Hungarian locale and a 411 by 891 dp screen, so resources resolve for that
 * locale and every view is laid out at the same size, which the touch and seek-bar coordinates
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class WizardTest
{
    /**
     * Describes this keyboard as the system lists it: its package, VService as its service class,
     * a label and no settings activity; its getId(), the package plus the class name, is what ime
     * writes as the current input method.
     */
    static final InputMethodInfo IME = new InputMethodInfo("com.rallavio.keyboard.beginner2", VService.class.getName(), "Kezdő", null);

    /**
     * The test application and the preferences file that the wizard and the service keep their
     * settings in; tests seed and read keys here directly.
     */
    Application app;
    SharedPreferences prefs;

    @Before
    public void noServiceYet()
    {
        // Statics outlive a test in the same sandbox; each test starts with no running keyboard.
        VService.Instance = null;
        // Reset along with Instance because it is a static too.
        VService.CurrentlyTypingKey = false;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE);
    }

    @After
    public void leaveNoServiceBehind()
    {
        // Drops the service built in this test so that no static reference to it remains after the
        // test ends.
        VService.Instance = null;
    }

    // ---------------------------------------------------------------------------------------------
    // The host's part

    /** The system's part: this keyboard listed as enabled, and chosen as the current one. */
    void ime(boolean enabled, boolean selected)
    {
        // Enabled is modelled by the shadow's list of enabled input methods, which holds either
        // just IME or nothing.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(enabled ? List.of(IME) : List.of());
        // Not selected writes another input method's id rather than nothing, so the wizard sees a
        // current keyboard that is not this one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, selected ? IME.getId() : "other.ime/.Ime");
    }

    /** Lets worker threads of the app run, handling what they post to the main thread. */
    static void waitUntil(BooleanSupplier done)
    {
        // The deadline is wall-clock time, ten seconds from the first call; the condition is
        // checked before any wait, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean())
        {
            // Passing the deadline fails the test instead of letting it hang.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try
            {
                // A real sleep lets background threads make progress; the idle(50) after it runs
                // what they posted to the main thread before the condition is checked again.
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                // An interrupt fails the test and carries the cause.
                throw new AssertionError(e);
            }
            idle(50);
        }
    }

    /**
     * Holds the wizard built last so that a test can drive its lifecycle further; each call to
     * wizard replaces it.
     */
    ActivityController<StartActivity> controller;

    StartActivity wizard(Intent intent)
    {
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // wizard is on screen before the test touches it.
        controller = Robolectric.buildActivity(StartActivity.class, intent).setup();
        // The idle lets work posted during start-up run before the test looks at the pages.
        idle(2000);
        return controller.get();
    }

    StartActivity wizard()
    {
        // A plain launch with no extras, as opposed to the restart and AutoFinish intents that
        // tests pass to the other overload.
        return wizard(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
    }

    /**
     * Asserting the current page after goTo makes this helper fail when the switcher refuses the
     * move, so it suits only pages that are already unlocked; the first test checks refusals with
     * goTo directly.
     */
    static void page(StartActivity activity, int screen)
    {
        SwitcherLayout switcher = activity.findViewById(R.id.Switcher_Start_Work);
        switcher.goTo(screen);
        idle(1000);
        assertEquals(screen, switcher.getCurrentPageId());
    }

    /** A finger down and up inside the view (LayoutButton frames, BoxSpinners, list rows). */
    static void touch(View view)
    {
        // Both events share the down time; the up comes 20 ms later at the same point (1, 1)
        // inside the view with no meta state, which view touch handling takes as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(500);
    }

    static void touch(StartActivity activity, int id)
    {
        touch(activity.findViewById(id));
    }

    static String text(StartActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button of the newest dialog, which must be an androidx AlertDialog; button is a
     * DialogInterface constant such as BUTTON_POSITIVE.
     */
    static void answer(int button)
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The idle runs what the button's handler posts, such as a new permission request or a
        // restart.
        idle(500);
    }

    // ---------------------------------------------------------------------------------------------
    // Enabling and selecting

    @Test
    public void enablingThenSelectingUnlocksThePagesAndTheStartedServiceBuildsThem()
    {
        // Starts with this keyboard neither enabled nor current, so only the first pages are open.
        ime(false, false);
        StartActivity activity = wizard();
        SwitcherLayout switcher = activity.findViewById(R.id.Switcher_Start_Work);
        assertEquals(Language.GetString(Language.LANG_Start_EnablingButtonDo), text(activity, R.id.Text_Start_Enabling));
        // A jump straight to a later page is refused and the switcher stays on the welcome page;
        // page() is not used here because it asserts that the move succeeded.
        switcher.goTo(StartActivity.SCREEN_SELECTING);
        idle(1000);
        assertEquals(StartActivity.SCREEN_WELCOME, switcher.getCurrentPageId());

        // Enabling: the button opens the system settings; back in the wizard the window regains focus.
        page(activity, StartActivity.SCREEN_ENABLING);
        // The touch stands for the user opening the system settings; ime(true, false) then plays
        // the user enabling the keyboard there.
        touch(activity, R.id.Layout_Start_Enabling);
        ime(true, false);
        // The texts asserted next change only after this call, so the focus callback is where the
        // wizard rereads the enabled list.
        activity.onWindowFocusChanged(true);
        idle(1000);
        assertEquals(Language.GetString(Language.LANG_Start_EnablingButtonDone), text(activity, R.id.Text_Start_Enabling));
        // Enabling moves the wizard on to the selecting page by itself.
        assertEquals(StartActivity.SCREEN_SELECTING, switcher.getCurrentPageId());
        assertEquals(Language.GetString(Language.LANG_Start_SelectingButtonDo), text(activity, R.id.Text_Start_Selecting));
        // The layout page stays locked while the keyboard is enabled but not current.
        switcher.goTo(StartActivity.SCREEN_LAYOUT);
        idle(1000);
        assertEquals(StartActivity.SCREEN_SELECTING, switcher.getCurrentPageId());

        // Selecting: the picker is the system's; the pages wait for the keyboard to start.
        touch(activity, R.id.Layout_Start_Selecting);
        ime(true, true);
        // Again the focus callback is what makes the wizard see the new current keyboard.
        activity.onWindowFocusChanged(true);
        idle(1000);
        assertEquals(Language.GetString(Language.LANG_Start_SelectingButtonDone), text(activity, R.id.Text_Start_Selecting));
        // Selected but with no VService.Instance yet, the next button shows the preparing text and
        // the later pages stay locked.
        assertEquals(Language.GetString(Language.LANG_Start_Preparing), text(activity, R.id.Text_Start_SelectingNext));
        switcher.goTo(StartActivity.SCREEN_LAYOUT);
        idle(1000);
        assertEquals(StartActivity.SCREEN_SELECTING, switcher.getCurrentPageId());

        // The system starts the chosen keyboard; its INITED_OK builds the pages.
        Robolectric.buildService(VService.class).create();
        idle(1000);
        assertEquals(Language.GetString(Language.LANG_Start_SelectingGoSetup), text(activity, R.id.Text_Start_SelectingNext));
        touch(activity, R.id.Layout_Start_SelectingNext);
        idle(1000);
        assertEquals(StartActivity.SCREEN_LAYOUT, switcher.getCurrentPageId());
        // With no layout stored beforehand, the layout stored after setup is kmb1.
        assertEquals("kmb1", prefs.getString("CurrentKeyboard", ""));
    }

    @Test
    public void aSelectedKeyboardThatIsNotRunningIsStartedAndStoppedByTheWizard()
    {
        // Enabled and current but with no running service, which is the case the wizard handles
        // itself.
        ime(true, true);
        StartActivity activity = wizard();
        // The wizard started VService; building the service from that same intent plays the system
        // carrying the start out.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(VService.class, started).create();
        idle(1000);
        // Reaching the settings page shows that the pages were unlocked once the service ran.
        page(activity, StartActivity.SCREEN_SETTING);

        // Taking the activity down to destroy makes the wizard stop the service it started.
        controller.pause().stop().destroy();
        assertEquals(VService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // ---------------------------------------------------------------------------------------------
    // Microphone permission

    static String dialogMessage()
    {
        // Reads the message view of the newest dialog through the platform id
        // android.R.id.message, which AlertDialog uses for its message text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedMicrophoneIsAskedAgainOrRememberedByTheDialog()
    {
        // One-element arrays shaped like the permission callback's arguments, for the microphone
        // and a refusal.
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        StartActivity activity = wizard();
        // The wizard asks for the microphone on its own at start-up, before any page is touched.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(audio), List.of(request.requestedPermissions));

        // Refused: the dialog explains; Retry asks the system again.
        activity.onRequestPermissionsResult(request.requestCode, audio, denied);
        idle(500);
        assertEquals(Language.GetString(Language.LANG_Start_PermissionMessage), dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // Reference inequality shows that Retry made a fresh request instead of leaving the first
        // one as the last.
        assertTrue(again != request);
        // Retry does not store the refusal.
        assertFalse(prefs.getBoolean("PermissionDeniedByDialog", false));

        // Refused again and accepted with OK: remembered, and the next start asks no more.
        activity.onRequestPermissionsResult(again.requestCode, audio, denied);
        idle(500);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("PermissionDeniedByDialog", false));
        // A new wizard opened with the flag stored makes no request at all, so its last request is
        // null.
        assertNull(shadowOf(wizard()).getLastRequestedPermission());

        // A granted answer shows no dialog.
        prefs.edit().clear().commit();
        StartActivity third = wizard();
        // The newest dialog before the answer is kept so that the identity check afterwards proves
        // no new dialog appeared; it may be a dialog left from earlier in this test.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        third.onRequestPermissionsResult(shadowOf(third).getLastRequestedPermission().requestCode, audio, new int[] {PackageManager.PERMISSION_GRANTED});
        idle(500);
        assertTrue(before == ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------------------------------------
    // Factory reset

    @Test
    public void factoryResetDeletesFilesAndSettingsThenRestartsWithTheDefaults()
    {
        ime(true, true);
        // The service has to exist first so that its fileManager can be used to seed files.
        Robolectric.buildService(VService.class).create();
        FileManager files = VService.Instance.fileManager;
        // Seeds an own layout copied from a factory one, which the reset has to delete.
        files.writeFile("_saját_Mine.keyboard", files.readFile("s1c1n1.keyboard"));
        // Overwrites the light skin with content unlike its asset, so the later equality shows
        // that the restart copied the asset back.
        files.writeFile("light.skin", "(skin)(/skin)");
        // InstallTimeStamp is the one key meant to survive; its value is captured to compare after
        // the reset.
        long installed = prefs.getLong("InstallTimeStamp", 0);
        // Extra settings that the reset must remove.
        prefs.edit().putString("CurrentSkin", "dark").putInt("dark_ColorMod_0", 5).commit();
        StartActivity activity = wizard();

        touch(activity, R.id.Layout_Start_WelcomeFactoryDefault);
        assertEquals(Language.GetString(Language.LANG_Start_WelcomeRestoreWarning), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The reset is not complete when the dialog closes, so the test polls until the activity
        // is finishing.
        waitUntil(activity::isFinishing);
        assertFalse(files.existsFile("_saját_Mine.keyboard"));
        // A getAll() holding only InstallTimeStamp, with its old value, shows that every other
        // setting was removed.
        assertEquals(Map.of("InstallTimeStamp", installed), prefs.getAll());

        // The wizard relaunches itself; that intent is opened to complete the restart.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        wizard(restart);
        // After the relaunch the light skin file equals its asset again and the kmb1 layout file
        // exists.
        assertEquals(files.readAssetsFile(app, "light.skin"), files.readFile("light.skin"));
        assertTrue(files.existsFile("kmb1.keyboard"));
    }

    // ---------------------------------------------------------------------------------------------
    // Layout, skin and Finish

    static void click(StartActivity activity, int id)
    {
        // performClick, unlike touch, skips touch handling; it is used for radio buttons, check
        // boxes and text links.
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** Opens the spinner's list with a touch and taps the row of the item. */
    static void choose(StartActivity activity, int spinnerId, String item)
    {
        // The touch opens the spinner's popup list.
        touch(activity, spinnerId);
        // The list read is the view of the first entry in PopupList.Stack.Instances, which the
        // touch above is expected to have opened.
        ListView rows = (ListView) PopupList.Stack.Instances.get(0).getView();
        // Items are matched with equals, so item must equal the shown string exactly; the first
        // match wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (item.equals(rows.getAdapter().getItem(i)))
            {
                // The row view is built fresh with getView and touched, so the row's own touch
                // handling picks the item rather than a ListView item click.
                touch(rows.getAdapter().getView(i, null, rows));
                return;
            }
        // An item that is not in the list fails the test and names the item.
        throw new AssertionError("no item " + item);
    }

    static Bitmap preview(StartActivity activity, int imageId)
    {
        // Returns the bitmap object itself; tests compare references to see that the preview was
        // redrawn into a new bitmap.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
    }

    static void finish(StartActivity activity)
    {
        // Finishing is done from the next button of the license page.
        page(activity, StartActivity.SCREEN_LICENSE);
        touch(activity, R.id.Layout_Start_LicenseNext);
        // Waits for isFinishing, then idles once more for work posted as the wizard closes, before
        // the caller asserts on the service.
        waitUntil(activity::isFinishing);
        idle(500);
    }

    @Test
    public void factoryLayoutAndSkinChosenOnTheirPagesAreTypedWithAfterFinish()
    {
        ime(true, true);
        prefs.edit().putBoolean("AutoShift", false).commit();
        KeyboardHost host = new KeyboardHost(0);
        // With no layout stored, the service starts on kmb1.
        assertEquals("kmb1", host.service.keyboard.name);
        StartActivity activity = wizard();

        page(activity, StartActivity.SCREEN_LAYOUT);
        // The preview bitmap is kept to prove below, by reference, that the layout change redrew
        // it.
        Bitmap kmb1 = preview(activity, R.id.Image_Start_Layout);
        click(activity, R.id.Radio_Start_LayoutModeFactory);
        click(activity, R.id.Check_Start_LayoutFactoryHorizontalControl);
        click(activity, R.id.Check_Start_LayoutFactoryExtraNum);
        // Factory mode with horizontal control and extra numbers ticked, and symbols left
        // unticked, stores s0c1n1.
        assertEquals("s0c1n1", prefs.getString("CurrentKeyboard", ""));
        assertTrue(kmb1 != preview(activity, R.id.Image_Start_Layout));

        page(activity, StartActivity.SCREEN_SKIN);
        Bitmap light = preview(activity, R.id.Image_Start_Skin);
        // Choosing the simple skin stores it at once, before Finish.
        choose(activity, R.id.BoxSpinner_Start_Skin, "simple");
        assertEquals("simple", prefs.getString("CurrentSkin", ""));
        assertTrue(light != preview(activity, R.id.Image_Start_Skin));

        finish(activity);
        assertEquals("s0c1n1", host.service.keyboard.name);
        assertEquals("simple", host.service.skin.name);
        // The keyboard view is bound to the very object the service now holds.
        assertTrue(host.service.keyboardView.keyboard == host.service.keyboard);
        // The extra number row and the cursor keys of the chosen layout type.
        host.tap('1');
        // Moving the cursor left between the two digits puts 2 before 1, hence 21.
        host.tap(VKeyView.KEY_CODE_LEFT);
        host.tap('2');
        assertEquals("21", host.text());
    }

    // ---------------------------------------------------------------------------------------------
    // Colours

    /** Drags the seek bar's thumb to the spot of the progress and lets go; returns the progress reached. */
    static int drag(StartActivity activity, int id, int progress)
    {
        View view = activity.findViewById(id);
        // Accepts either a plain SeekBar or a ValuedSeek, which wraps one.
        SeekBar seek = view instanceof ValuedSeek ? ((ValuedSeek) view).getSeek() : (SeekBar) view;
        // Maps progress linearly onto the track between the paddings; for example a 400-pixel bar
        // with no padding and max 100 puts progress 70 at x = 280.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * (float) progress / seek.getMax();
        // The touch is centred on the bar vertically.
        float y = seek.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, move and up at the same point, 20 ms apart, make the bar take the progress under
        // that spot and release it there.
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
        // Pixel-to-progress rounding can miss by a step or two, so a result up to 2 off is
        // accepted; callers build their expectations from the returned value, not the requested
        // one.
        assertTrue(Math.abs(seek.getProgress() - progress) <= 2);
        return seek.getProgress();
    }

    String[] colorMods(String skin)
    {
        // Thirteen modifier slots are stored per skin, under the skin name plus _ColorMod_0 to
        // _ColorMod_12; a missing key reads 0 and shows as "0".
        String[] mods = new String[13];
        // Values are compared as hex strings; Integer.toHexString gives a negative int as its
        // 32-bit two's complement, eight digits long.
        for (int i = 0; i < 13; i++) mods[i] = Integer.toHexString(prefs.getInt(skin + "_ColorMod_" + i, 0));
        return mods;
    }

    static String[] colorMods(Skin skin)
    {
        // The same 13 slots read from a loaded Skin, so the stored and the applied modifiers can
        // be compared as equal lists.
        String[] mods = new String[13];
        for (int i = 0; i < 13; i++) mods[i] = Integer.toHexString(skin.colorModifier.getColorModifier(i));
        return mods;
    }

    @Test
    public void keyBackgroundsTintedByHandAreStoredAndDrawnAfterFinish()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_COLOR);
        // Picks the second entry of the mode list and of the channel list by their shown text.
        choose(activity, R.id.BoxSpinner_Start_SkinColorModMode, Language.GetStringArray(Language.Lang_Start_SkinColorModTypes)[1]);
        choose(activity, R.id.BoxSpinner_Start_SkinColorModChanel, Language.GetStringArray(Language.Lang_Start_SkinColorModChanels)[1]);
        // Progress 128 on the red bar means zero, so a drag to 200 gives red = 72, or a value
        // within 2 of it.
        int red = drag(activity, R.id.Seek_Start_SkinColorRed, 200) - 128;
        // The ValuedSeek's second child shows the same signed value as text.
        assertEquals(String.valueOf(red), ((TextView) ((ViewGroup) activity.findViewById(R.id.Seek_Start_SkinColorRed)).getChildAt(1)).getText().toString());
        // red << 16 places the value in the red byte of an RGB int: 72 becomes 0x480000, shown as
        // "480000".
        String mod = Integer.toHexString(red << 16), o = "0";
        // Complex mode, key backgrounds: the background and border of every key group.
        String[] expected = {o, mod, o, o, mod, mod, o, o, mod, mod, o, o, mod};
        assertEquals(List.of(expected), List.of(colorMods("light")));

        // The first state's background colour of the first key skin before Finish, checked against
        // its tinted form afterwards.
        int plain = VService.Instance.skin.keySkins.get(0).state[0].background.gradient.colors[0];
        finish(activity);
        assertEquals(List.of(expected), List.of(colorMods(VService.Instance.skin)));
        // After Finish the colour equals CalculateColor of the plain colour and the red modifier,
        // so the tint reached the drawn skin.
        assertEquals(Skin.ColorModifier.CalculateColor(plain, red << 16), VService.Instance.skin.keySkins.get(0).state[0].background.gradient.colors[0]);
    }

    @Test
    public void detailedColoursKeepTheirGroupAndGoingBackOrResetCollapsesThem()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_COLOR);
        String[] modes = Language.GetStringArray(Language.Lang_Start_SkinColorModTypes);
        String[] channels = Language.GetStringArray(Language.Lang_Start_SkinColorModChanelsDetails);
        // Kept to read the mode spinner's index after the dialog.
        BoxSpinner mode = activity.findViewById(R.id.BoxSpinner_Start_SkinColorModMode);
        // Detailed mode is the third mode entry; with the first detailed channel the group spinner
        // is hidden, as asserted next.
        choose(activity, R.id.BoxSpinner_Start_SkinColorModMode, modes[2]);
        choose(activity, R.id.BoxSpinner_Start_SkinColorModChanel, channels[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.BoxSpinner_Start_SkinColorModGroup).getVisibility());
        // Blue is the low byte, and the & 0xff keeps a negative value inside it: 60 - 128 = -68,
        // which masks to 0xbc, shown as "bc".
        String background = Integer.toHexString((drag(activity, R.id.Seek_Start_SkinColorBlue, 60) - 128) & 0xff);
        choose(activity, R.id.BoxSpinner_Start_SkinColorModChanel, channels[2]);
        // With the third detailed channel a group must be chosen; its second entry is picked.
        choose(activity, R.id.BoxSpinner_Start_SkinColorModGroup, Language.GetStringArray(Language.Lang_Start_SkinColorModChanelGroup)[1]);
        // Green sits in the second byte: 220 - 128 = 92, and shifting by 8 gives 0x5c00, shown as
        // "5c00".
        String label = Integer.toHexString((drag(activity, R.id.Seek_Start_SkinColorGreen, 220) - 128) << 8);
        String o = "0";
        // Detailed mode: the label of the extra keys alone, and the keyboard background.
        assertEquals(List.of(background, o, o, o, o, o, label, o, o, o, o, o, o), List.of(colorMods("light")));

        // Back to simple mode warns; Cancel keeps the detailed colours.
        choose(activity, R.id.BoxSpinner_Start_SkinColorModMode, modes[0]);
        assertEquals(Language.GetString(Language.LANG_Start_SkinColorModWarning), dialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the spinner on detailed mode, index 2, with the label tint still in slot
        // 6.
        assertEquals(2, mode.getCurrentItemIndex());
        assertEquals(label, colorMods("light")[6]);
        // Yes gives every part the keyboard background's tint.
        choose(activity, R.id.BoxSpinner_Start_SkinColorModMode, modes[0]);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Slot 0 holds the keyboard background tint, so after Yes all 13 slots carry the blue
        // value, "bc" in the example above.
        assertEquals(List.of(background, background, background, background, background, background, background,
                background, background, background, background, background, background), List.of(colorMods("light")));

        // Reset, after its warning, clears them all.
        click(activity, R.id.Text_Start_SkinColorModReset);
        assertEquals(Language.GetString(Language.LANG_Start_SkinColorModWarningReset), dialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(o, o, o, o, o, o, o, o, o, o, o, o, o), List.of(colorMods("light")));
        // Reset also returns the blue bar to 128, the position that means a zero modifier.
        assertEquals(128, ((ValuedSeek) activity.findViewById(R.id.Seek_Start_SkinColorBlue)).getSeek().getProgress());
    }

    // ---------------------------------------------------------------------------------------------
    // Key size and height

    @Test
    public void keySizeHeightAndOffsetsAreAppliedToTheRunningKeyboard()
    {
        ime(true, true);
        KeyboardHost host = new KeyboardHost(0);
        // Keyboard height before any change, used as the base for the offset and for the growth
        // check.
        int height = host.service.keyboard.getHeight();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_KEYSIZE);
        // The size bars read as a percentage offset by 50: progress 70 gives 1.2, and progress 30
        // gives 0.8.
        float x = (drag(activity, R.id.Seek_Start_KeySizeX, 70) + 50) / 100f;
        float y = (drag(activity, R.id.Seek_Start_KeySizeY, 30) + 50) / 100f;
        // KeySizeXModifier is stored as soon as the bar moves, before Finish.
        assertEquals(x, prefs.getFloat("KeySizeXModifier", 0), 0);
        page(activity, StartActivity.SCREEN_HEIGHT);
        View preview = activity.findViewById(R.id.Layout_Start_HeightKeyboard);
        // Preview height before the height drag, kept to show that the preview follows the bar.
        int previewHeight = preview.getLayoutParams().height;
        // The height bar is offset by 60: progress 60 gives 1.2.
        float high = (drag(activity, R.id.Seek_Start_Height, 60) + 60) / 100f;
        assertTrue(preview.getLayoutParams().height > previewHeight);
        click(activity, R.id.Check_Start_Offset);
        // Progress 100 means no offset; 150 gives half the keyboard height in pixels with integer
        // division, e.g. 300 for a 600-pixel keyboard.
        int offset = (drag(activity, R.id.Seek_Start_Offset, 150) - 100) * height / 100;
        click(activity, R.id.Check_Start_RowsOffset);
        // The rows offset is taken as the raw progress.
        int rows = drag(activity, R.id.Seek_Start_RowsOffset, 40);

        finish(activity);
        VService service = host.service;
        // Each value has to reach both the service's fields and the keyboard built from them.
        assertEquals(List.of(x, y, high, rows), List.of(service.keySizeModifierX, service.keySizeModifierY, service.highModifier, service.rowsOffset));
        assertEquals(List.of(x, y, high, rows), List.of(service.keyboard.keyModX, service.keyboard.keyModY, service.keyboard.mulY, service.keyboard.rowsOffset));
        assertEquals(offset, prefs.getInt("OffsetY", 0));
        // The key window moves up by the offset.
        assertEquals(-offset, service.keyboardView.popupView.shiftY);
        assertEquals(rows, prefs.getInt("RowsOffset", 0));
        // A height factor above 1 makes the keyboard taller than before.
        assertTrue(service.keyboard.getHeight() > height);
    }

    @Test
    public void offsetsUntickedAtFinishAreStoredAsNone()
    {
        ime(true, true);
        // Non-zero stored offsets make both boxes start ticked with their blocks open.
        prefs.edit().putInt("OffsetY", 30).putInt("RowsOffset", 20).commit();
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_HEIGHT);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Layout_Start_Offset).getVisibility());
        click(activity, R.id.Check_Start_Offset);
        click(activity, R.id.Check_Start_RowsOffset);
        assertEquals(View.GONE, activity.findViewById(R.id.Layout_Start_RowsOffset).getVisibility());

        finish(activity);
        // Defaults of -1 tell a stored 0 apart from a missing key.
        assertEquals(0, prefs.getInt("OffsetY", -1));
        assertEquals(0, prefs.getInt("RowsOffset", -1));
        assertEquals(0, VService.Instance.rowsOffset);
    }

    // ---------------------------------------------------------------------------------------------
    // Settings

    @Test
    public void typingSettingsChangeWhatTheRunningKeyboardDoes()
    {
        ime(true, true);
        // KeyboardHost supplies the running service and a field to type into after Finish.
        KeyboardHost host = new KeyboardHost(0);
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_SETTING);
        click(activity, R.id.Radio_Start_MoreFingers);
        // The raw progress of the vibration bar is what gets stored as VibrateLen.
        int vibrate = drag(activity, R.id.Seek_Start_SettingVibrateLen, 80);
        click(activity, R.id.Check_Start_SettingSound);
        // Volume is the progress as a fraction: 30 gives 0.3.
        float volume = drag(activity, R.id.Seek_Start_SettingSoundVolume, 30) / 100f;
        click(activity, R.id.Check_Start_SettingAutoShift);
        click(activity, R.id.Check_Start_SettingAutoSpaceDot);
        click(activity, R.id.Check_Start_SettingPreviewWindowLong);
        click(activity, R.id.Check_Start_SettingLongPressTime);
        // The long-press bar is offset by 200: progress 600 gives 800 ms.
        int longPress = drag(activity, R.id.Seek_Start_SettingLongPressTimeLen, 600) + 200;
        click(activity, R.id.Check_Start_SettingSpeechReplacePunctuation);
        click(activity, R.id.Check_Start_SettingSpeechForceHungarian);
        click(activity, R.id.Check_Start_SettingShowTips);
        // Unticking tips stores -1 as NextTipTime at once.
        assertEquals(-1, prefs.getLong("NextTipTime", 0));

        finish(activity);
        VService service = host.service;
        // vibrateLen is derived as 10 + 50 * vibrate / 100 in integer arithmetic: a vibrate of 80
        // gives 50.
        assertEquals(List.of(VKeyboardView.TYPE_MODE_MORE_FINGERS, vibrate, 10 + 50 * vibrate / 100, VKeyboardView.PREVIEW_SHOW_ONLYLONG, longPress),
                List.of(service.typeMode, service.vibrateMod, service.vibrateLen, service.previewShowMode, service.longPressTime));
        // Vibrate and the comma's auto space, never clicked here, stay true; the five clicked
        // boxes end at the values listed.
        assertEquals(List.of(true, true, false, false, true, false, true),
                List.of(service.vibrateEnabled, service.soundEnabled, service.autoShiftEnabled, service.autoSpaceDot, service.autoSpaceComma,
                        service.speechReplacePunctuation, service.speechForceHungarian));
        assertEquals(volume, service.soundVolume, 0);
        // The same choices are stored too; each read uses a default unlike the expected value, so
        // a missing key fails.
        assertEquals(List.of(VKeyboardView.TYPE_MODE_MORE_FINGERS, vibrate, longPress), List.of(prefs.getInt("TypeMode", -1), prefs.getInt("VibrateLen", -1), prefs.getInt("LongPressTime", -1)));
        assertEquals(List.of(true, false, false, true), List.of(prefs.getBoolean("Sound", false), prefs.getBoolean("AutoShift", true), prefs.getBoolean("AutoSpaceDot", true), prefs.getBoolean("SpeechForceHungarian", false)));

        // The field starts again: no capital at the start, no space after the dot, a longer buzz.
        service.onStartInputView(host.editorInfo, false);
        host.type("a.b");
        assertEquals("a.b", host.text());
        // The vibrator shadow records the last buzz length, which matches the derived vibrateLen.
        assertEquals(10 + 50 * vibrate / 100, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void settingsRulesForTheirBoxes()
    {
        ime(true, true);
        // Seeded so that vibrate, sound, long press and the long-only preview start ticked, and
        // tips start off.
        prefs.edit().putBoolean("Vibrate", true).putBoolean("Sound", true).putInt("LongPressTime", 700).putLong("NextTipTime", -1)
                .putInt("PreviewMode", VKeyboardView.PREVIEW_SHOW_ONLYLONG).commit();
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_SETTING);
        // Stored values show ticked, with their blocks open.
        assertTrue(((CheckBox) activity.findViewById(R.id.Check_Start_SettingLongPressTime)).isChecked());
        // The stored 700 ms shows as progress 500, the same 200 offset that the bar uses when
        // storing.
        assertEquals(500, ((SeekBar) activity.findViewById(R.id.Seek_Start_SettingLongPressTimeLen)).getProgress());
        assertTrue(((CheckBox) activity.findViewById(R.id.Check_Start_SettingPreviewWindowLong)).isChecked());
        // A NextTipTime of -1 shows as tips turned off.
        assertFalse(((CheckBox) activity.findViewById(R.id.Check_Start_SettingShowTips)).isChecked());

        // Unticked boxes hide their blocks; an unticked long press goes back to the default time.
        click(activity, R.id.Check_Start_SettingVibrate);
        click(activity, R.id.Check_Start_SettingSound);
        click(activity, R.id.Check_Start_SettingLongPressTime);
        click(activity, R.id.Check_Start_SettingPreviewWindow);
        // The blocks checked belong to the four boxes just clicked, in the same order.
        for (int id : new int[] {R.id.Layout_Start_SettingVibrateLen, R.id.Layout_Start_SettingSoundVolume, R.id.Layout_Start_SettingLongPressTimeLen, R.id.Layout_Start_SettingPreviewWindowLong})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        // Tips on again: from now, with every tip available.
        long now = System.currentTimeMillis();
        click(activity, R.id.Check_Start_SettingShowTips);
        // Ticking tips stores a NextTipTime no earlier than the time read before the click.
        assertTrue(prefs.getLong("NextTipTime", 0) >= now);
        // One TipAvaiable_ key for each entry of the tip messages, and each must be true.
        for (int i = 0; i < Language.GetStringArray(Language.Lang_Tipp_Messages).length; i++)
            assertTrue(prefs.getBoolean("TipAvaiable_" + i, false));

        finish(activity);
        VService service = VService.Instance;
        // Unticking the preview leaves PREVIEW_SHOW_NONE, and unticking long press leaves the
        // service's default time.
        assertEquals(List.of(false, false, VKeyboardView.PREVIEW_SHOW_NONE, VService.DEFAULT_CONFIG_LONGPRESS_TIME),
                List.of(service.vibrateEnabled, service.soundEnabled, service.previewShowMode, service.longPressTime));
        // The default time is stored too, replacing the seeded 700.
        assertEquals(VService.DEFAULT_CONFIG_LONGPRESS_TIME, prefs.getInt("LongPressTime", 0));
    }

    // ---------------------------------------------------------------------------------------------
    // Own and downloaded layouts, and the ways to finish

    @Test
    public void layoutModesStoreTheirLayoutsAndTheWizardReadsThemBack()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        // Two own layouts and one downloaded layout are written under the file-name prefixes the
        // wizard sorts them by, all with the same content.
        FileManager files = VService.Instance.fileManager;
        String layout = files.readFile("s0c0n1.keyboard");
        files.writeFile("_saját_Alpha.keyboard", layout);
        files.writeFile("_saját_Beta.keyboard", layout);
        files.writeFile("_downloaded_Gamma (bob).keyboard", layout);
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_LAYOUT);
        // With no layout stored, the kmb1 mode is ticked.
        assertTrue(((RadioButton) activity.findViewById(R.id.Radio_Start_LayoutModeKmb1)).isChecked());

        click(activity, R.id.Radio_Start_LayoutModeOwn);
        // Switching to own mode selects _saját_Alpha of the two own layouts.
        assertEquals("_saját_Alpha", prefs.getString("CurrentKeyboard", ""));
        // The own spinner lists the names without their prefix.
        choose(activity, R.id.BoxSpinner_Start_LayoutOwn, "Beta");
        assertEquals("_saját_Beta", prefs.getString("CurrentKeyboard", ""));
        click(activity, R.id.Radio_Start_LayoutModeDownloaded);
        assertEquals("_downloaded_Gamma (bob)", prefs.getString("CurrentKeyboard", ""));
        // Only the spinner of the current mode is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.BoxSpinner_Start_LayoutDownloaded).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.BoxSpinner_Start_LayoutOwn).getVisibility());
        // The factory boxes name the layout s?c?n?: symbols, horizontal control, extra numbers.
        click(activity, R.id.Radio_Start_LayoutModeFactory);
        click(activity, R.id.Check_Start_LayoutFactorySymbols);
        assertEquals("s1c0n0", prefs.getString("CurrentKeyboard", ""));
        click(activity, R.id.Check_Start_LayoutFactoryHorizontalControl);
        assertEquals("s1c1n0", prefs.getString("CurrentKeyboard", ""));
        // kmb1 comes with the dark skin.
        click(activity, R.id.Radio_Start_LayoutModeKmb1);
        assertEquals("kmb1", prefs.getString("CurrentKeyboard", ""));
        assertEquals("dark", ((BoxSpinner) activity.findViewById(R.id.BoxSpinner_Start_Skin)).getCurrentitem());
        // A layout saved in the editor comes back as the current own layout.
        touch(activity, R.id.Layout_Start_LayoutEdit);
        // The editor is started for a result, with the current layout and skin passed as
        // KeyboardName and SkinName.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(KeyboardEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(List.of("kmb1", "dark"), List.of(edit.getStringExtra("KeyboardName"), edit.getStringExtra("SkinName")));
        // Leaving kmb1 there keeps the skin chosen meanwhile.
        choose(activity, R.id.BoxSpinner_Start_Skin, "light");
        // The file has to exist before the result names it.
        files.writeFile("_saját_Delta.keyboard", layout);
        // receiveResult hands the editor's answer to the wizard as if the editor had closed with
        // OK.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("KeyboardName", "_saját_Delta"));
        idle(500);
        assertTrue(((RadioButton) activity.findViewById(R.id.Radio_Start_LayoutModeOwn)).isChecked());
        assertEquals("_saját_Delta", prefs.getString("CurrentKeyboard", ""));
        assertEquals("light", prefs.getString("CurrentSkin", ""));

        // A stored factory name ticks its boxes when the wizard opens again.
        prefs.edit().putString("CurrentKeyboard", "s0c1n1").commit();
        StartActivity again = wizard();
        assertTrue(((RadioButton) again.findViewById(R.id.Radio_Start_LayoutModeFactory)).isChecked());
        assertEquals(List.of(false, true, true), List.of(((CheckBox) again.findViewById(R.id.Check_Start_LayoutFactorySymbols)).isChecked(),
                ((CheckBox) again.findViewById(R.id.Check_Start_LayoutFactoryHorizontalControl)).isChecked(),
                ((CheckBox) again.findViewById(R.id.Check_Start_LayoutFactoryExtraNum)).isChecked()));
        // An own layout stored by its full name reopens in own mode, with its short name in the
        // spinner.
        prefs.edit().putString("CurrentKeyboard", "_saját_Beta").commit();
        again = wizard();
        assertTrue(((RadioButton) again.findViewById(R.id.Radio_Start_LayoutModeOwn)).isChecked());
        assertEquals("Beta", ((BoxSpinner) again.findViewById(R.id.BoxSpinner_Start_LayoutOwn)).getCurrentitem());
    }

    /**
     * Like finish, but with the way of leaving the wizard passed in.
     */
    static void finishedBy(StartActivity activity, Runnable way)
    {
        way.run();
        waitUntil(activity::isFinishing);
        idle(500);
    }

    @Test
    public void backTheMenuFinishTheSelectingFinishAndAutoFinishAllApply()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        StartActivity first = wizard();
        page(first, StartActivity.SCREEN_LAYOUT);
        // Factory mode with no box ticked is s0c0n0; the back press finishes the wizard and
        // applies it.
        click(first, R.id.Radio_Start_LayoutModeFactory);
        finishedBy(first, first::onBackPressed);
        assertEquals("s0c0n0", VService.Instance.keyboard.name);

        // kmb1 with its dark skin, finished from the title's menu.
        StartActivity second = wizard();
        page(second, StartActivity.SCREEN_LAYOUT);
        click(second, R.id.Radio_Start_LayoutModeKmb1);
        // The switcher's root is found by its tag; the second child of its first child is the
        // title's menu button, whose touch opens a popup list.
        ViewGroup root = ((SwitcherLayout) second.findViewById(R.id.Switcher_Start_Work)).findViewWithTag("switcherlayout_root");
        touch(((ViewGroup) root.getChildAt(0)).getChildAt(1));
        ListView rows = (ListView) PopupList.Stack.Instances.get(0).getView();
        // Finish is the last row of the menu.
        int last = rows.getAdapter().getCount() - 1;
        assertEquals(Language.GetString(Language.LANG_Finish), rows.getAdapter().getItem(last));
        finishedBy(second, () -> touch(rows.getAdapter().getView(last, null, rows)));
        assertEquals(List.of("kmb1", "dark"), List.of(VService.Instance.keyboard.name, VService.Instance.skin.name));

        // The wizard shows what the keyboard uses; finished from the selecting page.
        StartActivity third = wizard();
        // A new wizard shows the dark skin the service now runs.
        assertEquals("dark", ((BoxSpinner) third.findViewById(R.id.BoxSpinner_Start_Skin)).getCurrentitem());
        page(third, StartActivity.SCREEN_LAYOUT);
        click(third, R.id.Radio_Start_LayoutModeFactory);
        click(third, R.id.Check_Start_LayoutFactoryExtraNum);
        page(third, StartActivity.SCREEN_SELECTING);
        finishedBy(third, () -> touch(third, R.id.Layout_Start_SelectingFinish));
        // Finishing from the selecting page keeps the dark skin chosen earlier and applies s0c0n1.
        assertEquals(List.of("s0c0n1", "dark"), List.of(VService.Instance.keyboard.name, VService.Instance.skin.name));

        // Restored settings come with AutoFinish: they are applied with no page touched.
        prefs.edit().putString("CurrentKeyboard", "s0c1n0").putString("CurrentSkin", "simple").commit();
        StartActivity fourth = wizard(new Intent(app, StartActivity.class).putExtra("AutoFinish", true));
        waitUntil(fourth::isFinishing);
        idle(500);
        assertEquals(List.of("s0c1n0", "simple"), List.of(VService.Instance.keyboard.name, VService.Instance.skin.name));
    }

    // ---------------------------------------------------------------------------------------------
    // Help and licence

    @Test
    public void helpListsTheSpecialKeysAndItsVideoRowsOpenTheVideos()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_HELP);
        ViewGroup table = activity.findViewById(R.id.Layout_Start_HelpSpecials);
        String[] contents = Language.GetStringArray(Language.Lang_Start_HelpSpecContents);
        // One table row for each entry of the special keys' contents.
        assertEquals(contents.length, table.getChildCount());
        for (int i = 0; i < contents.length; i++)
        {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Each row's first cell holds a single view, and the first child of its second cell
            // shows the matching content text.
            assertEquals(1, ((ViewGroup) row.getChildAt(0)).getChildCount());
            assertEquals(contents[i], ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
        }
        // The key cell of the first row reads Shift.
        assertEquals("Shift", ((TextView) ((ViewGroup) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getChildAt(0)).getText().toString());

        ViewGroup videos = activity.findViewById(R.id.Layout_Start_HelpVideos);
        // One child for each video name.
        assertEquals(Language.GetStringArray(Language.Lang_Start_HelpVideosNames).length, videos.getChildCount());
        // Touching the third video row opens the third URL with ACTION_VIEW.
        touch(videos.getChildAt(2));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[2], video.getDataString());
    }

    @Test
    public void licenceAdsTimeUnpaidDonationsAndTheGameLink()
    {
        ime(true, true);
        Robolectric.buildService(VService.class).create();
        StartActivity activity = wizard();
        page(activity, StartActivity.SCREEN_LICENSE);
        // The ads time block starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.Layout_Start_LicenseAdsTime).getVisibility());
        long now = System.currentTimeMillis();
        click(activity, R.id.Check_Start_LicenseAds);
        long next = prefs.getLong("NextAdvertTime", -1);
        // Ticking ads stores NextAdvertTime about one minute ahead: at least now + 60000 ms and
        // under now + 70000.
        assertTrue(next >= now + 60000 && next < now + 70000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Layout_Start_LicenseAdsTime).getVisibility());
        // The time left, in whole minutes: one, or just under it.
        assertTrue(text(activity, R.id.Text_Start_LicenseAdsTimeValue).matches("[01]" + Pattern.quote(Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeMinute))));
        click(activity, R.id.Check_Start_LicenseAds);
        // Unticking ads stores -1.
        assertEquals(-1, prefs.getLong("NextAdvertTime", 0));

        // Billing answers "unavailable": nothing is paid, so no box is locked as paid.
        int[] donations = {R.id.Check_Start_LicenseDonation_1000, R.id.Check_Start_LicenseDonation_2000, R.id.Check_Start_LicenseDonation_5000};
        for (int id : donations)
        {
            assertFalse(((CheckBox) activity.findViewById(id)).isChecked());
            assertTrue(activity.findViewById(id).isEnabled());
            // Clicking each box checks only that it can be used; its state afterwards is not
            // asserted.
            click(activity, id);
        }
        // Sets the next advert 90 min 30 s ahead, (90 * 60 + 30) * 1000 = 5430000 ms, which the
        // reopened wizard shows as 1 hour 30 minutes.
        prefs.edit().putLong("NextAdvertTime", System.currentTimeMillis() + (90 * 60 + 30) * 1000).commit();
        StartActivity again = wizard();
        for (int id : donations)
            assertFalse(((CheckBox) again.findViewById(id)).isChecked());
        // A future NextAdvertTime shows the ads box ticked.
        assertTrue(((CheckBox) again.findViewById(R.id.Check_Start_LicenseAds)).isChecked());
        assertEquals("1" + Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeHour) + "30" + Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeMinute),
                text(again, R.id.Text_Start_LicenseAdsTimeValue));

        page(again, StartActivity.SCREEN_LICENSE);
        // The bubble box opens another app's store listing through a market link.
        click(again, R.id.Check_Start_LicenseBubble);
        assertEquals("market://details?id=com.example.bubblegame", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
