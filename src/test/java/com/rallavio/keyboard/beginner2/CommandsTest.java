/*
 * Drives the keyboard service through KeyboardHost and checks what the command keys and timed
 * popups do: starting the setup wizard, emoji recents, the Unicode grid and hex pad, speech input,
 * tips, adverts, and the layout and skin chooser activities. The @Before step first writes shared
 * preferences that turn tips and auto-shift off. Most tests then build a host, tap a command key,
 * and reach into the popup that opens, finding views by their text or by child index. They touch
 * those views directly and assert on the host's text, the saved preferences or the activities
 * Robolectric recorded as started. The child index paths follow each popup's view tree, so they
 * must change when a popup's layout changes.
 */
package com.rallavio.keyboard.beginner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hu-rHU-w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommandsTest
{
    /**
     * The expected gap between closing a tip and the next tip time comes from the service's own
     * default, so the tip test follows any change to that default.
     */
    static final long DAY = VService.DEFAULT_CONFIG_TIP_NEXT_TIME;

    SharedPreferences prefs;

    @Before
    public void noTipsNoAds()
    {
        // This is the same preferences file the service reads, so values written here before a
        // KeyboardHost is built decide the layout and timers it starts with.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE);
        // Sets layout s0c0n0, turns auto-shift off so typed letters stay as asserted, and writes
        // NextTipTime -1, which the tip test shows is the value that switches tips off.
        // NextAdvertTime is left unwritten, and advertOnlyWhenAllowedAndDueAndLoaded treats that
        // state as ads not allowed. commit stores the values synchronously, before the test goes
        // on.
        prefs.edit().putString("CurrentKeyboard", "s0c0n0").putBoolean("AutoShift", false)
                .putLong("NextTipTime", -1).commit();
    }

    /** A touch, down and up, in the middle of one of a popup's own views. */
    static void touch(View view)
    {
        long now = SystemClock.uptimeMillis();
        // Both events go straight to the view at its centre in view-local coordinates, so no
        // parent hit-testing or offset is involved. The up event comes 20 ms after the down at the
        // same point, which makes a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        KeyboardHost.idle(50);
    }

    /**
     * Searches depth-first, parent before children, in child order. The root itself may match, and
     * the result is null when nothing in the tree matches.
     */
    static View find(View root, Predicate<View> match)
    {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    static View text(View root, String text)
    {
        // The match is on the whole text, exactly. The first such view in tree order wins, so a
        // label that appears twice resolves to the earlier one.
        View found = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no " + text, found);
        return found;
    }

    static Intent nextStarted()
    {
        // Robolectric hands out started intents one at a time and removes each one it returns.
        // Consecutive calls therefore see consecutive starts, and null means nothing more was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void setupKeyOpensTheWizardInANewTask()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.tap(VKeyView.KEY_CODE_COMMAND_SETUP);
        Intent intent = nextStarted();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // The wizard must be started with FLAG_ACTIVITY_NEW_TASK, because a service has no
        // activity task of its own to start into.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** A view of a popup by its child indexes from the popup's root. */
    static View child(PopupWindow popup, int... path)
    {
        View view = popup.getContentView();
        // Each index picks a child of the current view. For example, child(popup, 1, 1, 0) is the
        // first child of the second child of the content view's second child. Every step before
        // the last must be a ViewGroup, or the cast throws.
        for (int index : path) view = ((ViewGroup) view).getChildAt(index);
        return view;
    }

    @Test
    public void emojiRecentsAreSavedOnCloseAndOpenFirst()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.tap(VKeyView.KEY_CODE_COMMAND_EMOJI);
        EmojiPopupWindow popup = EmojiPopupWindow.Instance;
        View grin = (View) text(popup.getContentView(), "\uD83D\uDE01").getParent();
        touch((View) text(popup.getContentView(), "\uD83D\uDE00").getParent());
        touch(grin);
        touch((View) text(popup.getContentView(), "\uD83D\uDE00").getParent());   // keeps its place
        touch(child(popup, 1, 1, 0));   // the keyboard button closes
        assertFalse(popup.isShowing());
        // Three touches on two emoji save exactly two recents, with grin in slot 0 and the emoji
        // touched first in slot 1. The repeated touch added neither a duplicate nor a new
        // position.
        assertEquals("\uD83D\uDE01", prefs.getString("LastEmos0", null));
        assertEquals("\uD83D\uDE00", prefs.getString("LastEmos1", null));
        assertNull(prefs.getString("LastEmos2", null));

        host.tap(VKeyView.KEY_CODE_COMMAND_EMOJI);
        popup = EmojiPopupWindow.Instance;
        // Reopening creates a new popup, so Instance is read again. The recents row is the content
        // view's third child, and its first cell must be grin.
        TextView first = (TextView) find(((ViewGroup) popup.getContentView()).getChildAt(2), v -> v instanceof TextView);
        assertEquals("\uD83D\uDE01", first.getText().toString());
        touch((View) first.getParent());
        // The text holds the three earlier touches plus grin from the recents row, each emoji
        // typed as its two UTF-16 units.
        assertEquals("\uD83D\uDE00\uD83D\uDE01\uD83D\uDE00\uD83D\uDE01", host.text());
    }

    @Test
    public void unicodeKeyTypesTheChosenCharacterOfTheChosenBlock()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        // The typed "a" is the letter the combining mark will join.
        host.type("a");
        host.tap(VKeyView.KEY_CODE_COMMAND_UNICODE);
        UnicodePopupWindow popup = UnicodePopupWindow.Instance;
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        // The title is found by its localised label through Language, so it follows the hu-rHU
        // strings of the class's config.
        View title = (View) text(root, Language.GetString(Language.LANG_UnicodeDialog_Categories)).getParent();
        touch(title);   // from the hex pad to the grid
        touch(title);   // the block list
        touch((View) text(root, "Combining Diacritical Marks").getParent());
        // A combiner is shown on an "x" but typed alone, onto the text before it.
        View acute = (View) text(root, "0x301").getParent();
        assertEquals("x\u0301", ((TextView) ((ViewGroup) acute).getChildAt(1)).getText().toString());
        touch(acute);
        // Only the mark reaches the text, not the preview "x", so it lands right after the typed
        // "a".
        assertEquals("a\u0301", host.text());
    }

    @Test
    public void unicodeHexPadTypesTheTypedCode()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.tap(VKeyView.KEY_CODE_COMMAND_UNICODE);
        UnicodePopupWindow popup = UnicodePopupWindow.Instance;
        View root = popup.getContentView();
        View ok = (View) text(root, "OK").getParent();
        touch(ok);   // nothing typed yet: nothing is sent
        for (String digit : new String[] {"1", "F", "6", "0", "0", "7"}) touch((View) text(root, digit).getParent());
        // Six digits, 1F6007, are entered, and CLR then removes only the last one. The following
        // OK sends 1F600, whose UTF-16 pair is the asserted text, which shows that CLR did not
        // empty the pad.
        touch((View) text(root, "CLR").getParent());
        touch(ok);
        assertEquals("\uD83D\uDE00", host.text());
        // The top OK types the character but leaves the popup open.
        assertTrue(popup.isShowing());
        // A second OK sits in the content view's third child. text() would return the first OK in
        // tree order, so this search starts from that child instead.
        View ok2 = find(((ViewGroup) root).getChildAt(2), v -> v instanceof TextView && "OK".equals(((TextView) v).getText().toString()));
        touch((View) ok2.getParent());   // the bottom OK types it too and closes
        assertEquals("\uD83D\uDE00\uD83D\uDE00", host.text());
        assertFalse(popup.isShowing());
    }

    static ShadowSpeechRecognizer recognizer()
    {
        // Robolectric keeps the latest recognizer created, and its shadow lets the test fire the
        // listener callbacks the keyboard registered.
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    static Bundle results(String text)
    {
        Bundle bundle = new Bundle();
        // Puts one candidate under RESULTS_RECOGNITION, the key that recognition results are read
        // from. The list is wrapped in an ArrayList because putStringArrayList takes that type,
        // not the immutable List.of.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(List.of(text)));
        return bundle;
    }

    @Test
    public void speechKeyWritesTheRecognisedTextWithPunctuation()
    {
        // Without RECORD_AUDIO the speech key only shows a toast, as speechRules checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.type("a");
        host.tap(VKeyView.KEY_CODE_COMMAND_SPEECH);
        KeyboardHost.idle(600);
        assertTrue(SpeechPopupWindow.Instance.isShowing());
        KeyboardHost.speechBegins();
        recognizer().triggerOnPartialResults(results("szia"));
        // A partial result is written at once, with a space separating it from the existing "a".
        assertEquals("a szia", host.text());
        recognizer().triggerOnResults(results("szia vessző idő kettőspont tíz pont"));
        // The final result replaces the partial one instead of being added after it. The spoken
        // words vessző, kettőspont and pont become ",", ":" and ".", each still set off by spaces.
        assertEquals("a szia , idő : tíz .", host.text());
    }

    @Test
    public void speechRules()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.tap(VKeyView.KEY_CODE_COMMAND_SPEECH);
        KeyboardHost.idle(600);
        // With no permission granted, the key only toasts the localised message, and the latest
        // popup window is not a speech popup.
        assertEquals(Language.GetString(Language.LANG_Speech_NoPermissionGranted), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SpeechPopupWindow);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.service.speechReplacePunctuation = false;   // as the wizard sets it
        host.tap(VKeyView.KEY_CODE_COMMAND_SPEECH);
        KeyboardHost.idle(600);
        KeyboardHost.speechBegins();
        // With replacement off, "pont" stays a word instead of becoming a full stop.
        recognizer().triggerOnResults(results("egy pont"));
        assertEquals("egy pont", host.text());   // no space before it at the field's start

        // A tap on the popup listens again: the next utterance is added, not put over the last.
        SpeechPopupWindow.Instance.getContentView().performClick();
        KeyboardHost.idle(10);
        KeyboardHost.speechBegins();
        recognizer().triggerOnPartialResults(results("kettő"));
        assertEquals("egy pont kettő", host.text());
        // Back to the keyboard: the utterance's late results are dropped.
        touch(child(SpeechPopupWindow.Instance, 2, 1, 0));
        recognizer().triggerOnResults(results("kettő három"));
        assertEquals("egy pont kettő", host.text());
    }

    @Test
    @Config(qualifiers = "en-rHU-w411dp-h891dp")
    public void speechLanguageFollowsTheTextsUnlessHungarianIsForced()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        host.tap(VKeyView.KEY_CODE_COMMAND_SPEECH);
        KeyboardHost.idle(600);
        // Under en qualifiers the language sent is en-US, which follows the UI texts and not the
        // HU region part.
        assertEquals("en-US", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        touch(child(SpeechPopupWindow.Instance, 2, 1, 0));   // back to the keyboard
        // Closing through the keyboard button clears Instance, so the next tap builds a new popup
        // and sends a new recognizer intent.
        assertNull(SpeechPopupWindow.Instance);

        host.service.speechForceHungarian = true;   // as the wizard sets it
        host.tap(VKeyView.KEY_CODE_COMMAND_SPEECH);
        KeyboardHost.idle(600);
        assertEquals("hu-HU", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    static TipPopupWindow shownTip()
    {
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The tip must be the latest popup window Robolectric saw, and it must be showing. Any
        // other popup opened after it makes this fail.
        assertTrue(tip instanceof TipPopupWindow && tip.isShowing());
        return (TipPopupWindow) tip;
    }

    static String tipMessage(int index)
    {
        // Indexes into the localised tip list, so tipMessage(2) is the third message.
        return Language.GetStringArray(Language.Lang_Tipp_Messages)[index];
    }

    @Test
    public void dueTipIsShownAndClosingSetsTheNextTime()
    {
        // A NextTipTime of 1 is long past, so a tip is due at start. With LastTipIndex 0 and tip 1
        // marked unavailable, tip 2 is shown and LastTipIndex becomes 2.
        prefs.edit().putLong("NextTipTime", 1).putInt("LastTipIndex", 0).putBoolean("TipAvaiable_1", false).commit();
        new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        KeyboardHost.idle(600);
        TipPopupWindow tip = shownTip();
        text(tip.getContentView(), tipMessage(2));
        assertEquals(2, prefs.getInt("LastTipIndex", -1));
        // The time is taken before the close, so the window for the expected next time covers the
        // moment the service computes it.
        long before = System.currentTimeMillis();
        ((ViewGroup) tip.getContentView()).getChildAt(0).performClick();   // the close image
        KeyboardHost.idle(10);
        assertFalse(tip.isShowing());
        long next = prefs.getLong("NextTipTime", 0);
        // The next tip time is the close time plus DAY, bounded by the clock read before and after
        // the close.
        assertTrue(next >= before + DAY && next <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void tipNextVideoAndDontShowAgain()
    {
        // LastTipIndex 4 is followed by tip 0, so the tip sequence wraps there. Next then skips
        // the unavailable tip 1 and lands on tip 2.
        prefs.edit().putLong("NextTipTime", 1).putInt("LastTipIndex", 4).putBoolean("TipAvaiable_1", false).commit();
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        KeyboardHost.idle(600);
        TipPopupWindow tip = shownTip();
        ViewGroup root = (ViewGroup) tip.getContentView();
        text(root, tipMessage(0));
        root.getChildAt(1).performClick();   // next: tip 1 is not available
        text(root, tipMessage(2));
        // Show opens entry 3 of the help video URLs for tip 2. It also marks tip 2 unavailable,
        // closes the tip and sets a future NextTipTime.
        text(root, Language.GetString(Language.LANG_Tipp_Show)).performClick();
        KeyboardHost.idle(10);
        Intent video = nextStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[3], video.getDataString());
        assertFalse(prefs.getBoolean("TipAvaiable_2", true));
        assertFalse(tip.isShowing());
        assertTrue(prefs.getLong("NextTipTime", 0) > System.currentTimeMillis());

        prefs.edit().putLong("NextTipTime", 1).commit();
        // With the time set back to 1, restarting input makes a tip due again, and the next one
        // after the unavailable tip 2 is tip 3.
        host.service.onStartInputView(host.editorInfo, false);
        KeyboardHost.idle(600);
        tip = shownTip();
        text(tip.getContentView(), tipMessage(3));
        ((CheckBox) ((ViewGroup) tip.getContentView()).getChildAt(4)).performClick();
        ((ViewGroup) tip.getContentView()).getChildAt(0).performClick();
        KeyboardHost.idle(10);
        // Ticking the checkbox (content child 4) and then tapping the close image stores -1, the
        // same off value the @Before step writes.
        assertEquals(-1, prefs.getLong("NextTipTime", 0));

        host.service.onStartInputView(host.editorInfo, false);
        KeyboardHost.idle(600);
        // The next start creates no new tip window: the latest popup window is still the closed
        // one.
        assertSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void dueAdvertIsShownThroughAdsActivity()
    {
        // A due advert is started from the host's constructor as AdsActivity. The test then runs
        // that intent through a real activity build.
        prefs.edit().putLong("NextAdvertTime", 1).commit();
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        Intent intent = nextStarted();
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        KeyboardHost.idle(200);
        // After it runs, the activity finishes, the service drops its interstitial, and the next
        // advert time is more than 11 hours ahead.
        assertTrue(ads.isFinishing());
        assertNull(host.service.mInterstitialAd);
        assertTrue(prefs.getLong("NextAdvertTime", 0) > System.currentTimeMillis() + 11L * 60 * 60 * 1000);
    }

    @Test
    public void advertOnlyWhenAllowedAndDueAndLoaded()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);   // ads not allowed
        assertNull(nextStarted());

        // Allowed in the wizard while the service runs: no ad is loaded yet.
        prefs.edit().putLong("NextAdvertTime", System.currentTimeMillis() + 60000).commit();
        host.service.onStartInputView(host.editorInfo, false);
        KeyboardHost.idle(100);
        // A future NextAdvertTime means ads are allowed but not due, so nothing starts.
        assertNull(nextStarted());
        prefs.edit().putLong("NextAdvertTime", 1).commit();
        host.service.onStartInputView(host.editorInfo, false);
        KeyboardHost.idle(100);
        assertNull(nextStarted());
        // The advert is due, but with no ad loaded on this start nothing is launched. The time
        // stays 1, so the advert is still due on the next start.
        assertEquals(1, prefs.getLong("NextAdvertTime", 0));
        host.service.onStartInputView(host.editorInfo, false);
        KeyboardHost.idle(100);
        // On the following start the advert is launched.
        assertEquals(AdsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static void chooseRow(String name)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The chooser activities show a ListDialog. The row is found as the adapter item equal to
        // the name.
        assertTrue(dialog instanceof ListDialog && dialog.isShowing());
        ListView list = dialog.findViewById(R.id.List_List_List);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(list.getAdapter().getItem(i)))
            {
                // A ListView has child views only for visible rows. The row is scrolled in with
                // setSelection first, and its view is then taken at i minus the first visible
                // position.
                list.setSelection(i);
                KeyboardHost.idle(10);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                KeyboardHost.idle(100);
                return;
            }
        throw new AssertionError("no row " + name);
    }

    static Activity start(Class<? extends Activity> type)
    {
        // setup takes the activity through creation to a resumed, visible state.
        Activity activity = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        KeyboardHost.idle(200);
        return activity;
    }

    @Test
    public void chooseKeyboardActivityReplacesTheRunningLayout()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        Activity activity = start(ChooseKeyboardDialogActivity.class);
        chooseRow("kmb1");
        // Choosing finishes the activity, swaps the service's keyboard and stores the choice in
        // preferences.
        assertTrue(activity.isFinishing());
        assertEquals("kmb1", host.service.keyboard.name);
        assertEquals("kmb1", prefs.getString("CurrentKeyboard", ""));
        // The first key's parent must be the popup view's content. This shows the new keys were
        // attached to the view on screen, not just loaded, and typing "b" then proves they work.
        assertSame(host.service.keyboardView.popupView.getContent(), host.service.keyboard.vkeys.get(0).getParent());
        host.type("b");
        assertEquals("b", host.text());
    }

    @Test
    public void chooseSkinActivityReplacesTheRunningSkin()
    {
        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        Activity activity = start(ChooseSkinDialogActivity.class);
        chooseRow("dark");
        assertTrue(activity.isFinishing());
        assertEquals("dark", host.service.keyboard.skin.name);
        // After the change, the keyboard and the service must hold one and the same Skin object.
        assertSame(host.service.keyboard.skin, host.service.skin);
        assertEquals("dark", prefs.getString("CurrentSkin", ""));
        assertSame(host.service.keyboardView.popupView.getContent(), host.service.keyboard.vkeys.get(0).getParent());
        host.type("b");
        assertEquals("b", host.text());
    }

    @Test
    public void chooseActivitiesCancelledOrWithoutTheServiceChangeNothing()
    {
        // Creating and destroying a service first leaves none running, and both chooser activities
        // then finish without a choice.
        Robolectric.buildService(VService.class).create().destroy();
        assertTrue(start(ChooseKeyboardDialogActivity.class).isFinishing());
        assertTrue(start(ChooseSkinDialogActivity.class).isFinishing());

        KeyboardHost host = new KeyboardHost(EditorInfo.IME_ACTION_DONE);
        VKeyboard running = host.service.keyboard;
        for (Class<? extends Activity> type : List.of(ChooseKeyboardDialogActivity.class, ChooseSkinDialogActivity.class))
        {
            Activity activity = start(type);
            // Cancel on the list dialog finishes each activity and keeps the very same keyboard
            // object running.
            ShadowDialog.getLatestDialog().findViewById(R.id.Button_List_Cancel).performClick();
            KeyboardHost.idle(100);
            assertTrue(activity.isFinishing());
            assertSame(running, host.service.keyboard);
        }
    }
}
