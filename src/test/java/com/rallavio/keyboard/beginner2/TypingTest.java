/*
 * Robolectric tests that drive the keyboard service through KeyboardHost by tapping, holding and
 * touching its keys. They check the field's text, its editor actions, key repeat, the key preview
 * with sound and vibration, and typing outside Hungary. Settings go into the VarioKeyboard shared
 * preferences through prefs() before a host is built, and the @Before method resets them for every
 * test. field() reads private state of the service for the feedback checks.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class TypingTest
{
    @Before
    public void factoryLayoutWithDigitsOnTheAltPage()
    {
        prefs("s0c0n0", false);
    }

    @Test
    public void touchesTypeIntoTheField()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_SEND);
        final List<Integer> actions = new ArrayList<Integer>();
        host.field.setOnEditorActionListener((view, actionId, event) -> actions.add(actionId));

        // Shift capitalises only the next letter, and a space is added after the comma, so
        // Hello,world becomes Hello, world.
        host.tap(VKeyView.KEY_CODE_SHIFT);
        host.type("Hello,world");
        assertEquals("Hello, world", host.text());

        host.tap(VKeyView.KEY_CODE_ALT);
        host.tap('1');
        host.tap('x');
        assertEquals("Hello, world1x", host.text());

        // DEL removes one character, the x.
        host.tap(VKeyView.KEY_CODE_DEL);
        assertEquals("Hello, world1", host.text());

        // The host was built with IME_ACTION_SEND, so Enter reports that action to the listener
        // exactly once.
        host.tap(VKeyView.KEY_CODE_ENTER);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);
    }

    static void prefs(String keyboard, boolean autoShift)
    {
        // commit() writes synchronously, so the values are stored before the next host is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE).edit()
                .putString("CurrentKeyboard", keyboard).putBoolean("AutoShift", autoShift).commit();
    }

    @Test
    public void autoShiftAutoSpaceAndShiftLock()
    {
        prefs("s0c1n0", true);
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        // Capitals only exist on the shift page and small letters on the normal one.
        host.type("Hi.Ok");
        // Holding Shift for 1000 ms locks it, so both A and B come out capital; the tap after that
        // unlocks it for c.
        host.press(VKeyView.KEY_CODE_SHIFT, 1000);
        host.type("AB");
        host.tap(VKeyView.KEY_CODE_SHIFT);
        host.type("c   d");
        assertEquals("Hi. OkABc   d", host.text());
        // At the text's start a sentence starts.
        host.tap(VKeyView.KEY_CODE_START);
        host.type("X");
        assertEquals("XHi. OkABc   d", host.text());
    }

    @Test
    public void editingKeys()
    {
        prefs("s0c1n0", false);
        // With IME_FLAG_NO_ENTER_ACTION, the Enter key later inserts a newline.
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // The emoji is one surrogate pair of two chars, so the text is 5 chars long and the caret
        // starts at the end.
        host.field.setText("x\uD83D\uDE00yz");
        host.field.setSelection(5);
        host.tap(VKeyView.KEY_CODE_DEL);
        assertEquals("x\uD83D\uDE00y", host.text());
        // The first LEFT steps over y to 3, and the second steps over the whole pair to 1.
        host.tap(VKeyView.KEY_CODE_LEFT);
        host.tap(VKeyView.KEY_CODE_LEFT);
        assertEquals(1, host.field.getSelectionStart());
        // RIGHT skips the pair again, from 1 to 3, so the next DEL removes both halves.
        host.tap(VKeyView.KEY_CODE_RIGHT);
        assertEquals(3, host.field.getSelectionStart());
        host.tap(VKeyView.KEY_CODE_DEL);
        assertEquals("xy", host.text());
        // END puts the caret at 2, Enter adds a newline, START goes back to 0, and w is typed in
        // front, giving wxy\n.
        host.tap(VKeyView.KEY_CODE_END);
        host.tap(VKeyView.KEY_CODE_ENTER);
        host.tap(VKeyView.KEY_CODE_START);
        host.type("w");
        assertEquals("wxy\n", host.text());
        host.field.selectAll();
        host.tap(VKeyView.KEY_CODE_DEL);
        assertEquals("", host.text());
    }

    @Test
    public void heldDeleteRepeatsUntilTheFingerSlidesOff()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        VKeyView del = host.key(VKeyView.KEY_CODE_DEL);
        for (int mode = 0; mode < 2; mode++)   // one finger, more fingers
        {
            host.service.typeMode = mode;
            host.field.setText("abcdefgh");
            host.field.setSelection(8);
            host.touch(del, MotionEvent.ACTION_DOWN);
            // After 600 ms the held key has deleted two characters, leaving abcdef.
            KeyboardHost.idle(600);
            long now = SystemClock.uptimeMillis();
            // A move to 0,0 on the popup's content counts as sliding off the key, so the next 500
            // ms must delete nothing more.
            host.service.keyboardView.popupView.getContent().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 0, 0));
            String left = host.text();
            KeyboardHost.idle(500);
            assertEquals("abcdef", left);
            assertEquals(left, host.text());
        }
    }

    @Test
    public void keyDownGivesFeedbackAndPreview()
    {
        // Sound and vibration are switched on before the host is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE).edit()
                .putBoolean("Sound", true).putBoolean("Vibrate", true).commit();
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.service.tone();
        VKeyView key = host.key('a');
        host.touch(key, MotionEvent.ACTION_DOWN);
        assertTrue(host.service.keyboard.previewWindow.isShowing());
        host.touch(key, MotionEvent.ACTION_UP);
        assertFalse(host.service.keyboard.previewWindow.isShowing());
        // The shadow vibrator's last duration must equal the service's vibrateLen.
        assertEquals(host.service.vibrateLen, shadowOf((Vibrator) host.service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The SoundPool is reached through the service's private sound field, then that object's
        // soundPool field.
        assertTrue(shadowOf((SoundPool) field(field(host.service, "sound"), "soundPool")).wasResourcePlayed(R.raw.click));
    }

    /**
     * Reads a field declared on the owner's own runtime class, private or not; inherited fields
     * are not found. Lookup or access failures become an AssertionError, so the test fails without
     * a checked exception.
     */
    static Object field(Object owner, String name)
    {
        try
        {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h891dp")
    public void outsideHungaryKeysTypeOnlyOnceActivated()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.type("a");
        // On a US device, keys type nothing until NonHunActivated is stored as true.
        assertEquals("", host.text());
        host.service.editor.putBoolean("NonHunActivated", true).commit();
        host.type("a");
        assertEquals("a", host.text());
    }
}
