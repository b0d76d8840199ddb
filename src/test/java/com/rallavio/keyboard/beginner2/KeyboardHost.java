package com.rallavio.keyboard.beginner2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.time.Duration;

import org.robolectric.Robolectric;

/**
 * The host's part for the tests: an activity with a text field, the keyboard service started on
 * it, and the keyboard's input view shown in the activity's window.
 */
class KeyboardHost
{
    final Activity activity;
    final EditText field;
    final VService service;
    final EditorInfo editorInfo = new EditorInfo();

    KeyboardHost(int imeOptions)
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        field = new EditText(activity);
        field.setSingleLine();
        field.setImeOptions(imeOptions);
        root.addView(field);
        activity.setContentView(root);
        field.requestFocus();

        service = Robolectric.buildService(VService.class).create().get();
        ((InputMethod) service.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        // The input view goes into the activity's window, made visible as the system would.
        root.addView(service.onCreateInputView());
        try
        {
            Object viewRoot = activity.getWindow().getDecorView().getParent();
            viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, true);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
        idle(100);
        service.onStartInputView(editorInfo, false);
        idle(100);
    }

    static void idle(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String text()
    {
        return field.getText().toString();
    }

    /** The key that gives this code in the keyboard's current state. */
    VKeyView key(int code)
    {
        VKeyboard keyboard = service.keyboard;
        for (VKeyView key : keyboard.vkeys)
            if (key.code[VKeyView.PRESS_SHORT][keyboard.state] == code) return key;
        throw new AssertionError("no key " + code + " in state " + keyboard.state);
    }

    void press(int code, long holdMs)
    {
        VKeyView key = key(code);
        touch(key, MotionEvent.ACTION_DOWN);
        idle(holdMs);
        touch(key, MotionEvent.ACTION_UP);
        idle(10);
    }

    /** A touch on the key window at the key's centre. */
    void touch(VKeyView key, int action)
    {
        View content = service.keyboardView.popupView.getContent();
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, action, key.drawArea.centerX(), key.drawArea.centerY(), 0));
    }

    void tap(int code)
    {
        press(code, 20);
    }

    void type(String text)
    {
        for (int i = 0; i < text.length(); i++) tap(text.charAt(i));
    }

    /**
     * The host's recognizer hears speech begin (Robolectric's recognizer has no trigger for it).
     */
    static void speechBegins()
    {
        try
        {
            Object shadow = org.robolectric.shadow.api.Shadow.extract(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer());
            java.lang.reflect.Method getState = org.robolectric.shadows.ShadowSpeechRecognizer.class.getDeclaredMethod("getState");
            getState.setAccessible(true);
            Object state = getState.invoke(shadow);
            java.lang.reflect.Field listener = state.getClass().getDeclaredField("recognitionListener");
            listener.setAccessible(true);
            ((android.speech.RecognitionListener) listener.get(state)).onBeginningOfSpeech();
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }
}
