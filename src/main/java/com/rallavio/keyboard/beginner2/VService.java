/*
 * Runs the input method. onCreate loads the "VarioKeyboard" settings into fields, then the skin,
 * then a VKeyboard sized to the screen. onCreateInputView hands that keyboard to a VKeyboardView,
 * whose key codes come back through onKey. onKey turns each code into a shift or alt change, a
 * popup, a cursor move, an editor action or committed text. Paths that change text or the cursor
 * end in updateAutoShift and then setKeyboardState, which share shiftState and altState and push
 * them into the keyboard. Layout or skin changes may rebuild the keyboard on any thread, but the
 * view receives it only on the main thread.
 */
package com.rallavio.keyboard.beginner2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//////////////////////////////////////////////////////////////////////
// VService: the input method. It owns the settings, the files, the
// current layout and skin, and turns the key codes of VKeyboardView
// into text for the edited field.
//////////////////////////////////////////////////////////////////////

public class VService extends InputMethodService implements KeyboardView.OnKeyboardActionListener
{
    /**
     * Set in onCreate and cleared in onDestroy; IsServiceRunning reads only this.
     */
    public static VService Instance = null;

    public static String DEFAULT_KEYBOARD_NAME = "kmb1";
    public static String DEFAULT_SKIN_NAME = "light";
    /**
     * Default of the "LongPressTime" setting that loadSettings reads into longPressTime.
     */
    public static int DEFAULT_CONFIG_LONGPRESS_TIME = 400;
    // A day: the default "NextTipTime" (long past, so tips are on) and the pause after a tip.
    public static long DEFAULT_CONFIG_TIP_NEXT_TIME = 24L * 60 * 60 * 1000;
    // Two adverts a day at most.
    private static long ADVERT_PAUSE_TIME = 12L * 60 * 60 * 1000;
    public static boolean VERSION_DEVELOPING = false;
    public static boolean REQUIRE_KEY_ON_NON_HUN_DEVICES = true;
    /**
     * Read by the activation check in onKey: while true, keys reach this app's own field even
     * before activation.
     */
    public static boolean CurrentlyTypingKey = false;

    /**
     * Opened in onCreate on the "VarioKeyboard" file, the same file the key window reads "OffsetY"
     * from.
     */
    public SharedPreferences settings;
    /**
     * One shared editor; each write made here is followed by a synchronous commit().
     */
    public SharedPreferences.Editor editor;
    public FileManager fileManager;
    /**
     * The keyboard in use; showKeyboard may replace it from a worker thread before the view has
     * received it.
     */
    public VKeyboard keyboard;
    public VKeyboardView keyboardView;
    public Skin skin;
    public CommunicationInternet communicationInternet;
    public PurchaseManagerV4 purchaseManagerV4;
    /**
     * Set by loadAdword's callback when an advert has loaded, and set back to null when loading
     * fails; showTipOrAdvert opens AdsActivity only while it is non-null.
     */
    public InterstitialAd mInterstitialAd = null;

    // settings mirrors
    public int typeMode;
    public boolean vibrateEnabled;
    public int vibrateMod;
    public int vibrateLen;
    /**
     * Bounds of vibrateLen: loadSettings maps the 0..100 "VibrateLen" setting linearly onto
     * vibrateMin..vibrateMax.
     */
    public int vibrateMin = 10;
    public int vibrateMax = 60;
    public boolean soundEnabled;
    public float soundVolume;
    public boolean autoShiftEnabled;
    public boolean autoSpaceDot;
    public boolean autoSpaceComma;
    public int previewShowMode;
    public int longPressTime;
    public boolean speechReplacePunctuation;
    public boolean speechForceHungarian;
    public float highModifier;
    public float keySizeModifierX;
    public float keySizeModifierY;
    public int rowsOffset;

    // state
    public int enterSubType = -1;
    /**
     * Grows by one on each start and finish of input and on each key, refused keys included.
     */
    public long inputCounter = 0;
    public boolean serverBackupInitUploadColors = false;
    public boolean serverBackupInitUploadSettings = false;
    public boolean serverBackupInitDownloadColors = false;
    public boolean serverBackupInitDownloadSettings = false;
    public boolean serverBackupInitSharing = false;
    public boolean serverBackupInitProtected = false;
    public List<String> serverBackupInitLayoutsList = new ArrayList<String>();

    // 0 off, 1 for the next character, 2 locked (the values of setShiftKeysToggle)
    private int shiftState = 0;
    private int altState = 0;
    private Sound sound;
    private int editorAction = EditorInfo.IME_ACTION_NONE;
    /**
     * Posts work to the main thread from code that may run elsewhere, such as showKeyboard.
     */
    private Handler mainHandler;

    /********************************************************************************/
    /*********** Lifecycle                                               **************/
    /********************************************************************************/

    @Override
    public void onCreate()
    {
        super.onCreate();
        Instance = this;
        mainHandler = new Handler(Looper.getMainLooper());

        settings = getSharedPreferences("VarioKeyboard", MODE_PRIVATE);
        editor = settings.edit();
        // Written only when the key is absent, so it keeps the time of the first onCreate on this
        // app's data.
        if (!settings.contains("InstallTimeStamp"))
        {
            editor.putLong("InstallTimeStamp", System.currentTimeMillis());
            editor.commit();
        }
        // Set before loadSkin, whose failure toast takes its text from Language.
        Language.LANGUAGE = GetLanguage(settings);
        loadSettings();

        sound = new Sound(this);
        communicationInternet = new CommunicationInternet();
        purchaseManagerV4 = new PurchaseManagerV4(this);
        purchaseManagerV4.init();

        FileManager fm = new FileManager(this);
        fm.init();
        fileManager = fm;
        VKeyView.LoadUnicodeCombiners(this);
        EmojiPopupWindow.createEmoListFile(this);

        // The skin is loaded first because the keyboard is built with it; both names fall back to
        // the defaults when they are not stored.
        skin = loadSkin(settings.getString("CurrentSkin", DEFAULT_SKIN_NAME));
        keyboard = createKeyboard(settings.getString("CurrentKeyboard", DEFAULT_KEYBOARD_NAME), skin);

        // -1 means adverts are off; otherwise loading starts now, so an advert can be ready by the
        // first start when one is due.
        if (settings.getLong("NextAdvertTime", -1) != -1) loadAdword();

        // Sent only after every step above has finished without throwing.
        sendBroadcast(new Intent(StartActivity.BROADCAST_ACTION_INITED_OK));
    }

    @Override
    public void onDestroy()
    {
        purchaseManagerV4.close();
        // From here on, IsServiceRunning reports false.
        Instance = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView()
    {
        // A new view on each call; setVKeyboard gives it whichever keyboard is current, from
        // onCreate or from the latest showKeyboard.
        keyboardView = new VKeyboardView(this);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setVKeyboard(keyboard);
        return keyboardView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting)
    {
        super.onStartInput(attribute, restarting);
        inputCounter++;
    }

    @Override
    public void onFinishInput()
    {
        super.onFinishInput();
        inputCounter++;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting)
    {
        super.onStartInputView(info, restarting);

        // The enter key shows and performs the field's action: done, next, search or send.
        editorAction = info.imeOptions & EditorInfo.IME_MASK_ACTION;
        enterSubType = -1;
        // With IME_FLAG_NO_ENTER_ACTION, or an action not listed, enterSubType stays -1 and enter
        // types "\n". E.g. a search field gives IME_ACTION_SEARCH, so enterSubType is 2 and enter
        // calls performEditorAction with that action.
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0)
        {
            if (editorAction == EditorInfo.IME_ACTION_DONE || editorAction == EditorInfo.IME_ACTION_GO) enterSubType = 0;
            else if (editorAction == EditorInfo.IME_ACTION_NEXT) enterSubType = 1;
            else if (editorAction == EditorInfo.IME_ACTION_SEARCH) enterSubType = 2;
            else if (editorAction == EditorInfo.IME_ACTION_SEND) enterSubType = 3;
        }

        // A new field starts with both modifiers off; updateAutoShift may then turn shift on when
        // the text before the cursor is empty or ends a sentence.
        shiftState = 0;
        altState = 0;
        updateAutoShift();
        setKeyboardState();

        // Runs on every start of the input view, so any field shown may bring a tip or an advert.
        showTipOrAdvert();
    }

    /********************************************************************************/
    /*********** Settings, layout and skin                              **************/
    /********************************************************************************/

    void loadSettings()
    {
        typeMode = settings.getInt("TypeMode", VKeyboardView.TYPE_MODE_ONE_FINGER);
        vibrateEnabled = settings.getBoolean("Vibrate", true);
        vibrateMod = settings.getInt("VibrateLen", 50);
        // Integer math: the default 50 gives 10 + 50 * 50 / 100 = 35 ms, 0 gives 10 ms and 100
        // gives 60 ms.
        vibrateLen = vibrateMin + (vibrateMax - vibrateMin) * vibrateMod / 100;
        soundEnabled = settings.getBoolean("Sound", false);
        soundVolume = settings.getFloat("SoundVolume", 0.5f);
        autoShiftEnabled = settings.getBoolean("AutoShift", true);
        autoSpaceDot = settings.getBoolean("AutoSpaceDot", true);
        autoSpaceComma = settings.getBoolean("AutoSpaceComma", true);
        previewShowMode = settings.getInt("PreviewMode", VKeyboardView.PREVIEW_SHOW_ALL);
        longPressTime = settings.getInt("LongPressTime", DEFAULT_CONFIG_LONGPRESS_TIME);
        speechReplacePunctuation = settings.getBoolean("SpeechReplacePunctuation", true);
        speechForceHungarian = settings.getBoolean("SpeechForceHungarian", false);
        // The stored key is spelled "HeighModifier", so a different spelling would not find saved
        // values.
        highModifier = settings.getFloat("HeighModifier", 1.0f);
        keySizeModifierX = settings.getFloat("KeySizeXModifier", 1.0f);
        keySizeModifierY = settings.getFloat("KeySizeYModifier", 1.0f);
        rowsOffset = settings.getInt("RowsOffset", 0);
    }

    private Skin loadSkin(String name)
    {
        Skin s = new Skin(this);
        // On failure the user sees a toast, and the default skin is loaded into the same Skin
        // object.
        if (!s.loadFromSD(name))
        {
            Toast.makeText(this, Language.GetString(Language.LANG_File_LoadFailed), Toast.LENGTH_LONG).show();
            s.loadFromSD(DEFAULT_SKIN_NAME);
        }
        return s;
    }

    private VKeyboard createKeyboard(String name, Skin aSkin)
    {
        // An empty d[0] counts as a failed load and falls back to DEFAULT_KEYBOARD_NAME; d[1] and
        // d[0] are passed to the VKeyboard constructor in that order.
        String[] d = VKeyboard.Load(name, "");
        if (d[0].equals(""))
            d = VKeyboard.Load(DEFAULT_KEYBOARD_NAME, "");
        // Current display pixels, so the keyboard's rectangle follows the orientation at the
        // moment it is built.
        Pair<Integer, Integer> size = calculateScreenSize(this);
        return new VKeyboard(d[1], this, d[0], aSkin, new Rect(0, 0, size.first, size.second),
                VKeyboard.RECT_MODE_SCREEN, highModifier, keySizeModifierX, keySizeModifierY, rowsOffset);
    }

    /**
     * Rebuilds the keyboard with the current skin and size settings; may run on a worker thread.
     */
    public void setKeyboardLayout(String name)
    {
        // Skin and size modifiers come from the fields, so loadSettings must run first for changed
        // sizes to take effect.
        showKeyboard(createKeyboard(name, skin));
    }

    public void setKeyboardSkin(String name)
    {
        skin = loadSkin(name);
        // Rebuilds the current layout, found by its name, on the new skin.
        showKeyboard(createKeyboard(keyboard.name, skin));
    }

    private void showKeyboard(final VKeyboard newKeyboard)
    {
        // Set at once, on the calling thread; the post below hands it to the view on the main
        // thread.
        keyboard = newKeyboard;
        mainHandler.post(new Runnable()
        {
            public void run()
            {
                // Skipped when no view exists yet, or when a later call has already replaced
                // keyboard, so only the newest keyboard reaches the view.
                if (keyboardView == null || keyboard != newKeyboard) return;
                // Runs before setVKeyboard, so the new keyboard's state and toggle keys already
                // match shiftState and altState when it is first drawn.
                setKeyboardState();
                keyboardView.setVKeyboard(newKeyboard);
                // The key window takes the new keys at the next layout.
                keyboardView.requestLayout();
            }
        });
    }

    /********************************************************************************/
    /*********** Keys                                                    **************/
    /********************************************************************************/

    @Override
    public void onPress(int primaryCode)
    {
    }

    @Override
    public void onRelease(int primaryCode)
    {
    }

    @Override
    public void onText(CharSequence text)
    {
        // Goes through commit, so a one-shot shift or alt ends here as it does after any typed
        // key.
        commit(text.toString());
    }

    @Override
    public void swipeLeft() {}

    @Override
    public void swipeRight() {}

    @Override
    public void swipeDown() {}

    @Override
    public void swipeUp() {}

    @Override
    public void onKey(int primaryCode, int[] keyCodes)
    {
        inputCounter++;
        // Outside Hungary the keyboard types only once activated, or into this app's own field while the key is typed.
        if (REQUIRE_KEY_ON_NON_HUN_DEVICES && !(CurrentlyTypingKey && getPackageName().equals(getCurrentInputEditorInfo().packageName))
                && !settings.getBoolean("NonHunActivated", false)
                && !Locale.getDefault().getISO3Country().toUpperCase().equals("HUN"))
            return;

        // May be null. The command keys up to speech work without it, and the empty branch below
        // stops every other key.
        InputConnection ic = getCurrentInputConnection();

        if (primaryCode == VKeyView.KEY_CODE_SHIFT)
        {
            // A long press locks it (2); a tap turns 0 into 1, and 1 or 2 into 0. E.g. a tap on a
            // locked shift gives 0.
            shiftState = keyboardView.longPress ? 2 : (shiftState == 0 ? 1 : 0);
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_ALT)
        {
            altState = keyboardView.longPress ? 2 : (altState == 0 ? 1 : 0);
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_COMMAND_SETUP)
        {
            Intent intent = new Intent(this, StartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else if (primaryCode == VKeyView.KEY_CODE_COMMAND_EMOJI)
        {
            new EmojiPopupWindow(this, keyboardView, null, null).show();
        }
        else if (primaryCode == VKeyView.KEY_CODE_COMMAND_UNICODE)
        {
            new UnicodePopupWindow(this, keyboardView, null, null).show();
        }
        else if (primaryCode == VKeyView.KEY_CODE_COMMAND_SPEECH)
        {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
                new SpeechPopupWindow(this, keyboardView).show();
            else
                Toast.makeText(this, Language.GetString(Language.LANG_Speech_NoPermissionGranted), Toast.LENGTH_LONG).show();
        }
        else if (ic == null)
        {
        }
        else if (primaryCode == VKeyView.KEY_CODE_DEL)
        {
            // A selection is replaced by nothing. Otherwise one char is deleted, or two when
            // Characters.endsWithUnicode holds for the two chars before the cursor.
            CharSequence selected = ic.getSelectedText(0);
            if (selected != null && selected.length() > 0)
                ic.commitText("", 1);
            else
                ic.deleteSurroundingText(Characters.endsWithUnicode(ic.getTextBeforeCursor(2, 0)) ? 2 : 1, 0);
            // Deleting may uncover a sentence end, so shift is worked out again.
            updateAutoShift();
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_LEFT)
        {
            // The position is the count of chars before the cursor; at 0 the cursor does not move.
            int position = getCursorPosition();
            int step = Characters.endsWithUnicode(ic.getTextBeforeCursor(2, 0)) ? 2 : 1;
            if (position > 0) ic.setSelection(position - step, position - step);
            updateAutoShift();
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_RIGHT)
        {
            int position = getCursorPosition();
            CharSequence after = ic.getTextAfterCursor(2, 0);
            if (after == null) after = "";
            int step = Characters.startsWithUnicode(after) ? 2 : 1;
            // At the end of the text, after is empty and the cursor stays where it is.
            if (after.length() > 0) ic.setSelection(position + step, position + step);
            updateAutoShift();
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_UP)
        {
            // Up and down go to the field as key events, so the field itself decides how lines
            // move.
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        }
        else if (primaryCode == VKeyView.KEY_CODE_DOWN)
        {
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        else if (primaryCode == VKeyView.KEY_CODE_START)
        {
            // With no text before the cursor, updateAutoShift sets a one-shot shift.
            ic.setSelection(0, 0);
            updateAutoShift();
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_END)
        {
            // Integer.MAX_VALUE / 2 asks for all the text after the cursor; the end is its length
            // added to the current position.
            CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
            int end = getCursorPosition() + (after == null ? 0 : after.length());
            ic.setSelection(end, end);
            updateAutoShift();
            setKeyboardState();
        }
        else if (primaryCode == VKeyView.KEY_CODE_ENTER)
        {
            // Performs the field's own action instead of typing, so a one-shot shift is left as it
            // is.
            if (enterSubType != -1) ic.performEditorAction(editorAction);
            else commit("\n");
        }
        else if (primaryCode == VKeyView.KEY_CODE_TAB)
        {
            commit("\t");
        }
        else if (primaryCode == VKeyView.KEY_CODE_TEXT | primaryCode == VKeyView.KEY_CODE_EMOJI | primaryCode == VKeyView.KEY_CODE_UNICODE)
        {
            // These codes carry no character; their text is read from keyboardView.lastText, and
            // null types nothing.
            if (keyboardView.lastText != null) commit(keyboardView.lastText);
        }
        else if (primaryCode > VKeyView.KEY_CODE_NONE)
        {
            // Any other code above KEY_CODE_NONE is taken as a code point. E.g. "." with
            // autoSpaceDot commits ". ", and updateAutoShift then trims the space, sees the dot
            // and sets shift.
            String text = new String(Character.toChars(primaryCode));
            if ((text.equals(".") && autoSpaceDot) || (text.equals(",") && autoSpaceComma)) text += " ";
            commit(text);
        }
    }

    /**
     * Types the text; a one-shot shift or alt ends with it and auto-shift looks at the new text.
     */
    private void commit(String text)
    {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        ic.commitText(text, 1);
        // Only one-shot states (1) end here; locked states (2) stay.
        if (shiftState == 1) shiftState = 0;
        if (altState == 1) altState = 0;
        updateAutoShift();
        setKeyboardState();
    }

    private void updateAutoShift()
    {
        InputConnection ic = getCurrentInputConnection();
        // A locked shift is never overridden, and with auto-shift off shiftState stays as the keys
        // set it; otherwise any 0 or 1 is replaced.
        if (!autoShiftEnabled || shiftState == 2 || ic == null) return;
        // All the text before the cursor: spaces alone after a word are no sentence start.
        String before = String.valueOf(ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0)).replaceAll(" +$", "");
        // E.g. "Hi.   " trims to "Hi." and gives 1, while "Hi, " trims to "Hi," and gives 0.
        boolean sentenceStart = before.isEmpty() || before.endsWith("\n") || before.endsWith(".")
                || before.endsWith("!") || before.endsWith("?");
        shiftState = sentenceStart ? 1 : 0;
    }

    private void setKeyboardState()
    {
        if (keyboard == null) return;
        // Two flags give four states: alt with shift gives STATE_SHIFT_ALT, alt alone STATE_ALT,
        // shift alone STATE_SHIFT, and neither STATE_NORMAL. The 1 or 2 level goes to the toggle
        // keys.
        if (altState != 0) keyboard.state = shiftState != 0 ? VKeyboard.STATE_SHIFT_ALT : VKeyboard.STATE_ALT;
        else keyboard.state = shiftState != 0 ? VKeyboard.STATE_SHIFT : VKeyboard.STATE_NORMAL;
        keyboard.setShiftKeysToggle(shiftState);
        keyboard.setAltKeysToggle(altState);
        keyboard.setInvalidate();
        // Redraws only when the view already shows this keyboard; a keyboard still on its way from
        // showKeyboard is drawn when it arrives.
        if (keyboardView != null && keyboardView.keyboard == keyboard) keyboardView.redrawKeyboard();
    }

    public int getCursorPosition()
    {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return 0;
        // The length of all the text before the cursor; 0 when there is no connection or no text.
        CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
        return before == null ? 0 : before.length();
    }

    /**
     * Commits straight to the field, without ending a one-shot shift or alt and without running
     * auto-shift.
     */
    public void handleText(String text)
    {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
    }

    public void handleReplaceBack(int count, String text)
    {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        // Batched so the field sees the delete and the insert as one change. E.g. count 3 with
        // "abc" before the cursor and text "x" leaves "x".
        ic.beginBatchEdit();
        ic.deleteSurroundingText(count, 0);
        ic.commitText(text, 1);
        ic.endBatchEdit();
    }

    /********************************************************************************/
    /*********** Feedback                                                **************/
    /********************************************************************************/

    public void vibrate()
    {
        if (!vibrateEnabled) return;
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // vibrateLen is in milliseconds, as Vibrator.vibrate(long) takes it.
        if (vibrator != null) vibrator.vibrate(vibrateLen);
    }

    public void soundPress()
    {
        if (soundEnabled) sound.play(sound.createSound(R.raw.click), soundVolume);
    }

    /**
     * Loads the click sound ahead, as SoundPool loads it asynchronously.
     */
    public void tone()
    {
        sound.createSound(R.raw.click);
    }

    /********************************************************************************/
    /*********** Tips and adverts                                        **************/
    /********************************************************************************/

    private void showTipOrAdvert()
    {
        long now = System.currentTimeMillis();
        // The default is one day after the epoch, long past, so a fresh install is due a tip; -1
        // turns tips off.
        long nextTip = settings.getLong("NextTipTime", DEFAULT_CONFIG_TIP_NEXT_TIME);
        long nextAdvert = settings.getLong("NextAdvertTime", -1);
        // A due tip wins over a due advert; the advert is only checked when no tip is shown this
        // time.
        if (nextTip != -1 && now >= nextTip && getNextTipIndex() != -1)
        {
            // After the key window is up, as the tip is shown over it.
            mainHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    int index = getNextTipIndex();
                    // Checked again after the delay, since the view may be gone or the tip list
                    // may have changed.
                    if (keyboardView != null && keyboardView.isAttachedToWindow() && index != -1)
                        new TipPopupWindow(VService.this, keyboardView, tipHandler, index);
                }
            }, 500);
        }
        else if (nextAdvert != -1 && now >= nextAdvert)
        {
            // Not loaded yet: load it and show it at the next start, keeping the time due.
            if (mInterstitialAd == null)
            {
                loadAdword();
                return;
            }
            // Only a shown advert moves the time, ADVERT_PAUSE_TIME ahead.
            editor.putLong("NextAdvertTime", now + ADVERT_PAUSE_TIME);
            editor.commit();
            Intent intent = new Intent(this, AdsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Receives TipPopupWindow's closing message and stores when the next tip is due.
     */
    private Handler tipHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what != TipPopupWindow.MESSAGE_CLOSED) return;
            // No-show-again stores -1, which showTipOrAdvert reads as tips off; any other close
            // asks again one day later.
            if (msg.arg1 == TipPopupWindow.MESSAGE_ARG_NOSHOWAGAIN)
                editor.putLong("NextTipTime", -1L);
            else
                editor.putLong("NextTipTime", System.currentTimeMillis() + DEFAULT_CONFIG_TIP_NEXT_TIME);
            editor.commit();
        }
    };

    /**
     * The tip after "LastTipIndex" that is still available, or -1 when none is.
     */
    public int getNextTipIndex()
    {
        int count = Language.GetStringArray(Language.Lang_Tipp_Messages).length;
        int last = settings.getInt("LastTipIndex", -1);
        // Tries each tip once, starting after the last one and wrapping round. E.g. with 5 tips
        // and last 4, the first index is (4 + 1 + 5) % 5 = 0; the default -1 also starts at 0.
        for (int i = 1; i <= count; i++)
        {
            int index = (last + i + count) % count;
            // A missing "TipAvaiable_" key counts as available; the key is spelled this way in
            // stored settings.
            if (settings.getBoolean("TipAvaiable_" + index, true)) return index;
        }
        return -1;
    }

    public boolean showTipVideo(String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            // Any failure to start the viewer, such as no app for the link, gives false.
            return false;
        }
    }

    public void loadAdword()
    {
        // Asynchronous: mInterstitialAd is set later, in the callback, not when this returns.
        InterstitialAd.load(this, "", new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                mInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error)
            {
                mInterstitialAd = null;
            }
        });
    }

    /********************************************************************************/
    /*********** Static helpers                                          **************/
    /********************************************************************************/

    /**
     * The text between the first "(tag)" and the first "(/tag)" after it, or "" when missing.
     */
    public static String GetSubString(String src, String tag)
    {
        String open = "(" + tag + ")";
        int start = src.indexOf(open);
        // E.g. src "a(x)12(/x)b" and tag "x": the open tag is found at 1, start becomes 4, the
        // close tag is at 6, and the result is "12".
        if (start == -1) return "";
        start += open.length();
        // The close tag is searched for only after the open tag.
        int end = src.indexOf("(/" + tag + ")", start);
        if (end == -1) return "";
        return src.substring(start, end);
    }

    public static int GetSubInt(String src, String tag, int def)
    {
        try
        {
            // Blanks around the value are trimmed. A missing tag gives "" and so def, as does any
            // text that is not a number.
            return Integer.parseInt(GetSubString(src, tag).trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    /**
     * [0] alpha, [1] red, [2] green, [3] blue, most significant first.
     */
    public static byte[] IntToByteArray(int value)
    {
        byte[] buf = new byte[4];
        WriteIntToBytaArray(value, buf, 0);
        return buf;
    }

    public static void WriteIntToBytaArray(int value, byte[] buf, int offset)
    {
        // Big-endian: 0x11223344 at offset 0 fills buf[0..3] with 0x11, 0x22, 0x33, 0x44; buf
        // needs at least offset + 4 bytes.
        for (int i = 0; i < 4; i++)
            buf[offset + i] = (byte) (value >> (24 - 8 * i));
    }

    public static int ByteArrayToInt(byte[] buf)
    {
        // Reads buf[0..3] back in the same order. & 0xff keeps a byte such as 0x80 from
        // sign-extending to -128 and spoiling the higher bytes.
        int value = 0;
        for (int i = 0; i < 4; i++)
            value = (value << 8) | (buf[i] & 0xff);
        return value;
    }

    public static Pair<Integer, Integer> calculateScreenSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The screen size and its name, e.g. "_1080x1920".
     */
    public static Pair getScreenSize(Context context)
    {
        Pair<Integer, Integer> size = calculateScreenSize(context);
        // The raw Pair holds the size pair first and the name second, so callers must cast both.
        return new Pair<Pair<Integer, Integer>, String>(size, "_" + size.first + "x" + size.second);
    }

    /**
     * A stable id of the device, built from what the system tells of it.
     */
    public static String GetDeviceId()
    {
        // Built only from build properties, so devices of the same build give the same id.
        String s = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuilder id = new StringBuilder();
            // The first 6 digest bytes, as 12 upper-case hex digits; if hashing throws, the plain
            // concatenation is returned instead.
            for (int i = 0; i < 6; i++) id.append(String.format("%02X", digest[i]));
            return id.toString();
        }
        catch (Exception e)
        {
            return s;
        }
    }

    /**
     * Stands for the maker's key check. No key is made here, so every key is refused.
     */
    public static boolean CheckKey(String key)
    {
        return false;
    }

    public static int GetLanguage(SharedPreferences settings)
    {
        String code = Locale.getDefault().getLanguage();
        // The index of the first LANG_LanguageCode entry equal to the device's language code, or
        // English when none matches.
        for (int i = 0; i < Language.GetMaxLanguage(); i++)
            if (Language.LANG_LanguageCode[i].equals(code)) return i;
        return Language.LANGUAGE_ENGLISH;
    }

    public static boolean IsServiceRunning(Context context)
    {
        return Instance != null;
    }

    public static android.app.ProgressDialog ShowProgress(Context context, String message)
    {
        // Unlike the project's ProgressDialog class, this keeps the default style. Neither back
        // nor a touch outside closes it; it is shown at once and the caller must dismiss it.
        android.app.ProgressDialog progress = new android.app.ProgressDialog(context);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.setMessage(message);
        progress.show();
        return progress;
    }
}
