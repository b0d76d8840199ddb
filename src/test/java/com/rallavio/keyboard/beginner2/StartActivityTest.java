/*
 * Robolectric tests of StartActivity, run by default on a Hungarian 411x891 dp device. The first
 * test checks two things: the welcome text is filled in, and the page switcher stays on its first
 * page until a created VService unlocks the setup pages. The second test runs on a US English
 * device. It walks through the not-Hungarian dialog and the key dialog, checks that the keyboard
 * types only into this app while the key is entered, and checks that a rejected key closes the
 * activity without turning typing on. Each step is followed by idle() so posted work runs before
 * the asserts.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
public class StartActivityTest
{
    /**
     * Runs the main looper's queued and delayed tasks over one second of clock time, so dialogs,
     * broadcasts and page changes posted by the activity happen before the next check.
     */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void welcomeShowsAndInitedServiceUnlocksTheSetupPages()
    {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        // The expected text is the welcome string with its #prgname# placeholder replaced by the
        // program name.
        String welcome = Language.GetString(Language.LANG_Start_WelcomeContent)
                .replace("#prgname#", Language.GetString(Language.LANG_ProgramName));
        assertEquals(welcome, ((TextView) activity.findViewById(R.id.Text_Start_WelcomeContent)).getText().toString());

        SwitcherLayout switcher = activity.findViewById(R.id.Switcher_Start_Work);
        switcher.goTo(StartActivity.SCREEN_LAYOUT);
        idle();
        // Before the service exists the jump is ignored and page 0 stays current.
        assertEquals(0, switcher.getCurrentPageId());

        // The service's start-up ends with the INITED_OK broadcast.
        Robolectric.buildService(VService.class).create();
        idle();
        assertTrue(((TextView) activity.findViewById(R.id.Text_Start_LayoutContent)).getText().length() > 0);
        switcher.goTo(StartActivity.SCREEN_LAYOUT);
        idle();
        assertEquals(StartActivity.SCREEN_LAYOUT, switcher.getCurrentPageId());
    }

    @Test
    @Config(qualifiers = "en-rUS-w411dp-h891dp")
    public void keyIsRefusedOutsideHungary()
    {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        // Outside Hungary, start-up first shows this alert; its negative button leads on to the
        // key dialog.
        AlertDialog notHungarian = (AlertDialog) ShadowDialog.getLatestDialog();
        notHungarian.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Dialog keyDialog = ShadowDialog.getLatestDialog();
        // The back key must not close the key dialog.
        keyDialog.onBackPressed();
        idle();
        assertTrue(keyDialog.isShowing());

        // While the key is typed, the keyboard types into this app's field only.
        TypingTest.prefs("s0c0n0", false);
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        // A field belonging to another package must get no text.
        host.editorInfo.packageName = "com.example.other";
        host.type("ab");
        assertEquals("", host.text());
        host.editorInfo.packageName = activity.getPackageName();
        host.type("ab");
        assertEquals("ab", host.text());

        SkinEditorTest.find(keyDialog.getWindow().getDecorView(), EditText.class).setText("ANY-KEY-1234");
        ((AlertDialog) keyDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A rejected key shows this toast, finishes the activity and leaves NonHunActivated unset.
        assertEquals("Hoppá, ez a kulcs nem jó.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(VService.CurrentlyTypingKey);
        assertFalse(activity.getSharedPreferences("VarioKeyboard", 0).getBoolean("NonHunActivated", false));
        // Key typing is over and NonHunActivated is still false, so outside Hungary these taps add
        // nothing and the text stays ab.
        host.type("ab");
        assertEquals("ab", host.text());
    }
}
