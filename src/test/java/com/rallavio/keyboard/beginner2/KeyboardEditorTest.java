/*
 * These Robolectric tests drive the keyboard layout editor through its own views. They send
 * touches to the editor's keyboard background, pick rows in the newest PopupList and choose
 * characters in the CharacterPickerDialog, then save through the File menu and check the result
 * intent, the saved file or what the running keyboard types. Most tests first copy the factory
 * s0c0n0 layout into the files directory as an own layout and start a KeyboardHost on it, so the
 * service's reloaded keyboard can be tried after the save. Every helper that reads `editor` needs
 * openEditor to have run first.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class KeyboardEditorTest
{
    /**
     * File name of the own layout most tests use: the own-layout prefix followed by "mine", the
     * same name the Save As test types. On disk it is OWN + ".keyboard".
     */
    static final String OWN = FileManager.FILE_PRE_NAME_OWN + "mine";

    /**
     * Set by openEditor and read by tapKey, fileMenu, awaitExit and resultName.
     */
    KeyboardEditorActivity editor;

    @Before
    public void noPopupsLeft()
    {
        // The popup stack is reached statically, so without clearing it popups from an earlier
        // test would still count as the newest.
        PopupList.Stack.Clear();
    }

    // ---- driving the app's own views ----

    static void touch(View v, float x, float y, int action)
    {
        // Down time and event time are both now, and meta state is 0. The event goes straight to
        // the view, not through the window.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void touch(View v, int action)
    {
        // The view's centre, e.g. a 200 x 100 view is touched at (100, 50).
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f, action);
    }

    static void click(View v)
    {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        // Running 200 ms of the main looper lets the click handlers and anything they post run
        // before the caller looks at the result.
        KeyboardHost.idle(200);
    }

    KeyboardEditorActivity openEditor(Intent intent)
    {
        // setup() takes the activity through create, start and resume; the 500 ms idle then lets
        // the editor lay out and place its keys.
        editor = Robolectric.buildActivity(KeyboardEditorActivity.class, intent).setup().get();
        KeyboardHost.idle(500);
        return editor;
    }

    /** Taps the editor's keyboard on the key that now gives this code; the letter menu opens. */
    VKeyView tapKey(int code)
    {
        VKeyboard keyboard = KeyboardEditorActivity.Keyboard;
        // The match uses the short-press code in the keyboard's current state, so after Shift the
        // same key is found by 'Q' rather than 'q'.
        for (VKeyView key : keyboard.vkeys)
            if (key.code[VKeyView.PRESS_SHORT][keyboard.state] == code)
            {
                // The touch goes to the background image, not the key view, at the centre of the
                // key's draw area used as coordinates on that background.
                View back = editor.findViewById(R.id.Image_KeyboardEditor_ViewAllKeyboardBackground);
                touch(back, key.drawArea.centerX(), key.drawArea.centerY(), MotionEvent.ACTION_DOWN);
                touch(back, key.drawArea.centerX(), key.drawArea.centerY(), MotionEvent.ACTION_UP);
                KeyboardHost.idle(200);
                return key;
            }
        // No key gives this code in the current state.
        throw new AssertionError("no key " + code);
    }

    static PopupList topList()
    {
        // Index 0 of the stack's instances is taken as the newest popup.
        return PopupList.Stack.Instances.get(0);
    }

    /** Row i of the newest PopupList, as the list shows it. */
    static View row(int i)
    {
        // The first ListView in the popup's content; getChildAt counts only the laid-out children,
        // so row i must be on screen.
        return all(topList().getContentView(), ListView.class).get(0).getChildAt(i);
    }

    static void tapRow(int i)
    {
        click(row(i));
    }

    static String rowValue(int i)
    {
        // The value column of the row, e.g. "@" after a character has been picked for the short
        // press.
        return ((TextView) row(i).findViewById(R.id.Text_List_Values)).getText().toString();
    }

    /** The OK or Cancel button of the newest PopupList. */
    static void listButton(String label)
    {
        // The button is found by its exact text; a missing label gives null here.
        View button = withText(topList().getContentView(), label);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        KeyboardHost.idle(100);
    }

    /** Clicks the box of this code in the open CharacterPickerDialog. */
    static void pick(int code)
    {
        ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.Layout_CharacterPicker_Characters);
        for (int r = 0; r < grid.getChildCount(); r++)
        {
            ViewGroup line = (ViewGroup) grid.getChildAt(r);
            for (int b = 0; b < line.getChildCount(); b++)
            {
                View box = line.getChildAt(b);
                // Only visible boxes count because a filter can hide boxes. Each box's tag indexes
                // CHARACTER_TABLE, and column 1 of that entry is compared with the code.
                if (box.getVisibility() == View.VISIBLE
                        && (Integer) CharacterPickerDialog.CHARACTER_TABLE[(Integer) box.getTag()][1] == code)
                {
                    ((ViewGroup) box).getChildAt(0).performClick();
                    KeyboardHost.idle(100);
                    return;
                }
            }
        }
        throw new AssertionError("no box " + code);
    }

    void fileMenu(int item)
    {
        // In these tests item 0 of the File menu saves under the opened name and item 1 asks for a
        // new name first.
        click(editor.findViewById(R.id.SimpleImageButton_KeyboardEditor_File));
        tapRow(item);
    }

    /** The save runs on a thread of its own and ends the editor. */
    void awaitExit() throws InterruptedException
    {
        // Up to 100 rounds of a 20 ms sleep and 10 ms of looper time, so the save thread gets
        // about two seconds of real time.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++)
        {
            Thread.sleep(20);
            KeyboardHost.idle(10);
        }
        assertTrue(editor.isFinishing());
    }

    String resultName()
    {
        // Only a RESULT_OK result carries the layout name, in the "KeyboardName" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getStringExtra("KeyboardName");
    }

    /** Every view of this class under v, in layout order. */
    static <T> List<T> all(View v, Class<T> c)
    {
        List<T> out = new ArrayList<T>();
        // Depth-first, with a parent before its children, so index 0 is the outermost match.
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    static View withText(View v, String text)
    {
        // Whole-text match; the first hit in depth-first order wins, and null means no such text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static String fileText(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), name).toPath()), "UTF-8");
    }

    /** The running keyboard is an own layout, a copy of the factory s0c0n0. */
    static KeyboardHost ownLayoutRunning() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // The factory asset's bytes become the own layout's file, so the editor and the service
        // both read an exact copy of s0c0n0.
        Files.write(new File(app.getFilesDir(), OWN + ".keyboard").toPath(), app.getAssets().open("s0c0n0.keyboard").readAllBytes());
        TypingTest.prefs(OWN, false);
        return new KeyboardHost(EditorInfo.IME_ACTION_DONE);
    }

    static Intent editorIntent(Context context, String keyboard)
    {
        // "dark" is the skin the editor draws with; one test replaces it with a name that has no
        // skin.
        return new Intent(context, KeyboardEditorActivity.class).putExtra("SkinName", "dark").putExtra("KeyboardName", keyboard);
    }

    // ---- the jobs ----

    @Test
    public void wizardEditOpensTheLayoutAndSaveAsReturnsItAsTheOwnLayout() throws Exception
    {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartActivityTest.idle();
        Robolectric.buildService(VService.class).create();
        // The service is created after the activity, then the looper runs so the wizard can pick
        // it up.
        StartActivityTest.idle();
        ((SwitcherLayout) start.findViewById(R.id.Switcher_Start_Work)).goTo(StartActivity.SCREEN_LAYOUT);
        StartActivityTest.idle();

        click(start.findViewById(R.id.Layout_Start_LayoutEdit));
        ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        // The layout's Edit button must start the editor for a result with the wizard's editor
        // request code.
        assertEquals(StartActivity.KEYBOARD_EDITOR_REQUEST, started.requestCode);
        openEditor(started.intent);
        VKeyboard shown = KeyboardEditorActivity.Keyboard;
        assertEquals(VService.DEFAULT_KEYBOARD_NAME, shown.name);
        assertEquals(started.intent.getStringExtra("SkinName"), shown.skin.name);
        FrameLayout keys = editor.findViewById(R.id.Layout_KeyboardEditor_WiewAllKeyboard);
        assertEquals(shown.vkeys.size(), keys.getChildCount());
        // Each key view is a child of the frame, and key 5's left edge equals its draw area's
        // left, so keys are placed at their draw areas.
        assertTrue(keys.getChildAt(5) == shown.vkeys.get(5) && keys.getChildAt(5).getLeft() == shown.vkeys.get(5).drawArea.left);

        fileMenu(1);
        AlertDialog askName = (AlertDialog) ShadowDialog.getLatestDialog();
        SkinEditorTest.find(askName.getWindow().getDecorView(), EditText.class).setText("mine");
        // File, Save As: the name dialog's field gets "mine" and is confirmed.
        askName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitExit();
        assertEquals(OWN, resultName());
        // The file on disk is exactly the shown keyboard's serialised text.
        assertEquals(shown.saveToString(), fileText(OWN + ".keyboard"));

        // The editor's result is handed back to the wizard as the system would do it.
        shadowOf(start).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        StartActivityTest.idle();
        assertTrue(((RadioButton) start.findViewById(R.id.Radio_Start_LayoutModeOwn)).isChecked());
        // The spinner shows the name without the own-layout prefix, while the stored preference
        // keeps the full file name.
        assertEquals("mine", ((BoxSpinner) start.findViewById(R.id.BoxSpinner_Start_LayoutOwn)).getCurrentitem());
        assertEquals(OWN, start.getSharedPreferences("VarioKeyboard", 0).getString("CurrentKeyboard", null));
    }

    @Test
    public void keyChangedAndSavedTypesItsNewCharacter() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        openEditor(editorIntent(host.activity, OWN));

        // Tapping 'q' opens the key's menu; row 0 is its short press.
        tapKey('q');
        tapRow(0);
        pick('@');
        assertEquals("@", rowValue(0));
        listButton("OK");

        fileMenu(0);
        awaitExit();
        assertEquals(OWN, resultName());
        KeyboardHost.idle(10);
        // After the save, the service's first key sits in the key window's content, i.e. the
        // reloaded keyboard is the one on screen.
        assertSame(host.service.keyboardView.popupView.getContent(), host.service.keyboard.vkeys.get(0).getParent());
        host.tap('@');
        assertEquals("@", host.text());
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h891dp")
    public void filterShowsTheChosenCategory() throws Exception
    {
        // This test runs in English because it finds the "Numbers" filter entry by its English
        // text.
        KeyboardHost host = ownLayoutRunning();
        openEditor(editorIntent(host.activity, OWN));
        tapKey('q');
        tapRow(0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.BoxSpinner_CharacterPicker_Filter));
        ListView rows = (ListView) topList().getView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if ("Numbers".equals(rows.getAdapter().getItem(i))) click(rows.getAdapter().getView(i, null, rows));
        pick('7');
        assertEquals("7", rowValue(0));
    }

    @Test
    public void layoutOrSkinThatCannotBeReadClosesTheEditor() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        // "gone" names no layout, so the editor closes at once and shows a toast.
        openEditor(editorIntent(host.activity, "gone"));
        assertTrue(editor.isFinishing());
        assertEquals("Keyboard not found.", ShadowToast.getTextOfLatestToast());
        // A readable layout with an unreadable skin also closes the editor, with its own message.
        openEditor(editorIntent(host.activity, OWN).putExtra("SkinName", "gone"));
        assertTrue(editor.isFinishing());
        assertEquals("Skin not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogCancelCloses() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        // The dialog is built with null for its other three arguments; only its Cancel button is
        // exercised.
        LayoutUploadDialog share = new LayoutUploadDialog(host.activity, null, null, null);
        share.show();
        share.findViewById(R.id.Button_Upload_Cancel).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void shiftAndAltEditTheirOwnStatesAndRedrawsKeepEachKeyOnce() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        openEditor(editorIntent(host.activity, OWN));
        View shift = editor.findViewById(R.id.SimpleImageButton_KeyboardEditor_Shift);
        View alt = editor.findViewById(R.id.SimpleImageButton_KeyboardEditor_Alt);

        click(shift);
        // In the shift state the same key is found by 'Q', and its shifted character becomes '#'.
        VKeyView key = tapKey('Q');
        tapRow(0);
        pick('#');
        listButton("OK");
        click(alt);
        // Alt pressed while shifted gives the combined state; releasing Shift leaves Alt alone.
        assertEquals(VKeyboard.STATE_SHIFT_ALT, KeyboardEditorActivity.Keyboard.state);
        click(shift);
        assertEquals(VKeyboard.STATE_ALT, KeyboardEditorActivity.Keyboard.state);
        // The key that gives '1' in the alt state is the Q key, as the last assertion shows; its
        // alt character becomes '+'.
        tapKey('1');
        tapRow(0);
        pick('+');
        listButton("OK");
        click(alt);
        assertEquals(VKeyboard.STATE_NORMAL, KeyboardEditorActivity.Keyboard.state);
        // The four states of the short press read in index order 0 to 3, so each state got only
        // its own edit.
        assertEquals("q#+1", "" + (char) key.code[0][0] + (char) key.code[0][1] + (char) key.code[0][2] + (char) key.code[0][3]);
        // Each key appears exactly once in the rows after all the redraws.
        assertEquals(KeyboardEditorActivity.Keyboard.vkeys.size(), keysInRows());
    }

    /** How many keys the editor's rows hold, counted over all rows. */
    int keysInRows() throws Exception
    {
        // The editor's private rows list, each row holding a private cols list of keys.
        java.lang.reflect.Field rows = KeyboardEditorActivity.class.getDeclaredField("rows");
        rows.setAccessible(true);
        int n = 0;
        for (Object row : (List<?>) rows.get(editor))
        {
            java.lang.reflect.Field cols = row.getClass().getDeclaredField("cols");
            cols.setAccessible(true);
            n += ((List<?>) cols.get(row)).size();
        }
        return n;
    }

    @Test
    public void longPressTakesACustomTextAndTheCategoryItsSkin() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        openEditor(editorIntent(host.activity, OWN));

        VKeyView key = tapKey('w');
        // Row 1 is the long press. The Texts button opens a dialog whose first field is the label
        // and second is the text the key types.
        tapRow(1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.SimpleImageButton_CharacterPicker_Texts));
        AlertDialog texts = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = all(texts.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText("hi");
        fields.get(1).setText("hello");
        texts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle(200);
        assertEquals("hi", rowValue(1));
        tapRow(2);
        tapRow(1);
        assertEquals(Language.GetStringArray(Language.Lang_SkinEditor_KeySelectors)[2], rowValue(2));
        listButton("OK");
        // The category chosen in row 2 becomes the key's skin index 2.
        assertEquals(2, key.skinIndex);

        // Clearing the long action and cancelling leaves the key as it was.
        tapKey('w');
        // The action area of row 1 clears the long press, but Cancel must drop that change.
        click(row(1).findViewById(R.id.Layout_List_Action));
        assertEquals(Language.GetString(Language.Lang_Nothing), rowValue(1));
        listButton(Language.GetString(Language.LANG_Cancel));
        // The long press still types custom text.
        assertEquals(VKeyView.KEY_CODE_TEXT, key.code[VKeyView.PRESS_LONG][0]);

        fileMenu(0);
        awaitExit();
        // A one-second hold triggers the long press, which types "hello", not the label "hi".
        host.press('w', 1000);
        assertEquals("hello", host.text());
    }

    @Test
    public void controlKeysGetTheControlCategoryByTheirLabel() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        openEditor(editorIntent(host.activity, OWN));
        String[] categories = Language.GetStringArray(Language.Lang_SkinEditor_KeySelectors);

        VKeyView del = tapKey(VKeyView.KEY_CODE_DEL);
        // The key's category row is filled in from the key as soon as the menu opens, without the
        // user choosing one.
        assertEquals(categories[4], rowValue(2));
        listButton("OK");
        assertEquals(4, del.skinIndex);

        VKeyView shift = tapKey(VKeyView.KEY_CODE_SHIFT);
        assertEquals(categories[5], rowValue(2));
        listButton("OK");
        assertEquals(5, shift.skinIndex);
    }

    @Test
    public void backClosesTheOpenMenuThenReturnsTheOpenedLayout() throws Exception
    {
        KeyboardHost host = ownLayoutRunning();
        // The factory layout is opened by its plain name, without the own-layout prefix.
        openEditor(editorIntent(host.activity, "s0c0n0"));
        tapKey('a');
        // The first Back only closes the key menu; the editor stays open.
        editor.onBackPressed();
        KeyboardHost.idle(100);
        assertFalse(PopupList.Stack.HasPopup());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals("s0c0n0", resultName());
        // Leaving with Back returns the opened name and writes no own copy of the factory layout.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), FileManager.FILE_PRE_NAME_OWN + "s0c0n0.keyboard").exists());
    }
}
