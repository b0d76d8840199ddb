/*
 * Turns touches on a keyboard view into press, key and release calls on a
 * KeyboardView.OnKeyboardActionListener, using one of two touch modes picked by
 * VService.Instance.typeMode. A down picks the nearest key, marks it pressed and starts Handler
 * timers for key repeat and long press. An up sends the short or long code and then releases the
 * key. Moving off the key cancels it. Each timer message carries a generation counter as its
 * "what", and the clear methods bump that counter so stale messages do nothing. Redraws work
 * through per-key invalidate flags, and a popup window is created or closed as window visibility
 * changes.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors leave this view INVISIBLE. While the window is visible and the view is
 * attached, a VKeyboardViewPopupWindow is shown, and its content gets the skin background.
 */
public class VKeyboardView extends FrameLayout {

    private Context context;
    private String tag = "VKeyboardView";
    /**
     * onTouchEvent compares against these typeMode values, and any other value leaves every touch
     * unhandled.
     */
    public static int TYPE_MODE_ONE_FINGER = 0;
    public static int TYPE_MODE_MORE_FINGERS = 1;
    /**
     * Slot states for multi-finger mode. UNUSED means free and PRESSED means holding a key.
     * ACTIVATED means the key was released early because another finger went down. OVERIDED marks
     * a slot whose key was already sent that way.
     */
    private static int POINTER_STATE_UNUSED = 0;
    private static int POINTER_STATE_PRESSED = 1;
    private static int POINTER_STATE_ACTIVATED = 2;
    private static int POINTER_STATE_OVERIDED = 3;

    /**
     * Set just before each onKey call to the key whose code is being sent, repeat ticks included.
     */
    public VKeyView lastKey = null;
    private VKeyView lastPressedKey = null;
    /**
     * Both arrays are indexed by pointer id and have 10 slots, which is why the multi-finger
     * handler rejects events with more than 10 pointers.
     */
    private VKeyView[] lastPressedKeyArray = new VKeyView[10];
    private int[] pointerStateArray = new int[10];

    /**
     * Holds the id of the key queued for redraw, or -1 when none is queued. needRedrawAll is set
     * when a different key is queued while one is still pending, and the next redraw pass then
     * touches every key.
     */
    private int needRedrawKeyId = -1;
    private boolean needRedrawAll = false;
    private KeyboardView.OnKeyboardActionListener onKeyboardActionListener;
    /**
     * previewShowMode values. NONE shows no preview. ONLYLONG shows one only when a long press
     * fires on a key that has a long label. ALL also shows one on every down.
     */
    public static int PREVIEW_SHOW_NONE = 0;
    public static int PREVIEW_SHOW_ONLYLONG = 1;
    public static int PREVIEW_SHOW_ALL = 2;

    protected VKeyboard keyboard;

    /**
     * longPressIndex is the one-finger long-press generation. A delayed message sets longPress
     * only if its "what" still equals this index.
     */
    public boolean longPress;
    private int longPressIndex;
    public boolean[] longPressArray = new boolean[10];
    private int[] longPressIndexArray = new int[10];
    /**
     * One repeat generation is shared by both modes and all pointers, so bumping it stops any
     * running repeat chain.
     */
    public int repeatPressIndex;

    public VKeyboardViewPopupWindow popupView;
    /**
     * Set on release to the key's customText for KEY_CODE_TEXT, or to its previewText for UNICODE
     * and EMOJI codes. It is cleared on every down and set before onKey is called, so the listener
     * can read it.
     */
    public String lastText;

    private List<VKeyView> keysCheckList = new ArrayList<VKeyView>();

    public VKeyboardView(Context context, AttributeSet attrs){
        super(context, attrs);
        longPress = false;
        longPressIndex = 0;
        repeatPressIndex = 0;
        popupView = null;
        lastText = null;

        this.context = context;
        setVisibility(INVISIBLE);
    }

    public VKeyboardView(Context context){
        super(context);
        longPress = false;
        longPressIndex = 0;
        repeatPressIndex = 0;
        popupView = null;
        lastText = null;

        this.context = context;
        setVisibility(INVISIBLE);
    }

    /**
     * Must be called before touches or measuring. It makes this view the parent of the single
     * preview window and of the per-pointer preview windows that multi-finger mode indexes by
     * pointer id.
     */
    public void setVKeyboard(VKeyboard keyboard){
        this.keyboard = keyboard;
        keyboard.previewWindow.setParent(this);
        for (VPreviewWindow vPreviewWindow : this.keyboard.previewWindows)
            vPreviewWindow.setParent(this);
    }

    /**
     * Only the rect's height reaches drawBackground; the width and offsets are not used.
     */
    public static void SetBackground(View aView, Skin aSkin, Rect aRect){
        aSkin.backgroundKeyboard.drawBackground(aView, aRect.height());
   }

    public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener){
        onKeyboardActionListener = listener;
    }

    /**
     * Needs the listener to be set first. It passes an empty nearby-codes array, as every onKey
     * call here does.
     */
    public void handleKeyCode(int aCode){
        VService.Instance.vibrate();
        VService.Instance.soundPress();

        onKeyboardActionListener.onKey(aCode, new int[0]);
    }

    public void handleKeyCodeNoVibrate(int aCode){
        onKeyboardActionListener.onKey(aCode, new int[0]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (keyboard == null) return false;

        if (VService.Instance.typeMode == TYPE_MODE_ONE_FINGER) return onTouchEventOneFinger(me);
        else if (VService.Instance.typeMode == TYPE_MODE_MORE_FINGERS) return onTouchEventMoreFingersSerial(me);
        else return false;
    }

    private boolean onTouchEventOneFinger(MotionEvent me) {
        // When rowsOffset is on, touches in the bottom strip are left to others. For example, with
        // a height of 300 and an offset size of 40, any y above 260 returns false.
        if ((VService.Instance.rowsOffset > 0) && ((int) me.getY() > keyboard.getHeight() - keyboard.getRowsOffsetSize())) {
            return false;
        }

        int action = me.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            final VKeyView key = keyboard.getNearestKeyAt((int) me.getX(), (int) me.getY());
            if (key == null) return false;

            lastText = null;

            VService.Instance.vibrate();
            VService.Instance.soundPress();

            key.pressed = true;

            lastPressedKey = key;

            // Codes and labels are indexed [press type][keyboard.state], and onPress always
            // reports the short code.
            onKeyboardActionListener.onPress(key.code[VKeyView.PRESS_SHORT][keyboard.state]);
            if (VService.Instance.previewShowMode == PREVIEW_SHOW_ALL)
                keyboard.previewWindow.show(key, false);

            key.invalidate = true;
            needRedrawKey(key);

            // After 500 ms this sends the short code, then reposts itself every 75 ms with the
            // same "what". For example, a chain started with index 7 stops as soon as
            // clearRepeatPress moves the index to 8, because the queued message 7 no longer
            // matches.
            Handler handlerRepeat = new Handler() {
                public void handleMessage(Message amsg) {
                    if (amsg.what == repeatPressIndex) {
                        lastKey = key;
                        onKeyboardActionListener.onKey(key.code[VKeyView.PRESS_SHORT][keyboard.state], new int[0]);
                        sendEmptyMessageDelayed(repeatPressIndex, 75);
                    }
                }
            };

            // The counter is bumped before scheduling so any older chain dies, and the new message
            // carries the new index.
            clearRepeatPress();
            if (key.repeat == 1) {
                handlerRepeat.sendEmptyMessageDelayed(repeatPressIndex, 500);
            }

            // The long-press timer only sets the flag and may show the long preview. The long code
            // itself is sent on release.
            Handler handler = new Handler() {
                public void handleMessage(Message amsg) {
                    if (amsg.what == longPressIndex) {
                        longPress = true;
                        if (key.label[VKeyView.PRESS_LONG][keyboard.state] != null && VService.Instance.previewShowMode != PREVIEW_SHOW_NONE)
                            keyboard.previewWindow.show(key, true);
                    }
                }
            };

            clearLongPress();
            longPress = false;
            // The timer starts only for toggle keys (toggled != -1) or keys with a long label. The
            // non-short-circuit | evaluates both sides.
            if (key.toggled != -1 | key.label[VKeyView.PRESS_LONG][keyboard.state] != null)
                handler.sendEmptyMessageDelayed(longPressIndex, VService.Instance.longPressTime);

        } else if (action == MotionEvent.ACTION_UP) {
            if (lastPressedKey == null) return false;

            Log.d("DEBINFO", "lastPressedKey:"+lastPressedKey.label[0][0]);

            // The press type picks which text array feeds lastText. Sending the code is decided
            // separately below.
            int presstype = VKeyView.PRESS_SHORT;
            if (longPress) presstype = VKeyView.PRESS_LONG;

            VKeyView key = lastPressedKey;

            if (key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_TEXT) lastText = key.customText[presstype][keyboard.state];
            if (key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_UNICODE |
                    key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_EMOJI) lastText = key.previewText[presstype][keyboard.state];

            clearRepeatPress();
            clearLongPress();

            lastKey = key;

            // Toggle keys always send their short code, even after a long press. For example, a
            // key with toggled -1 whose long timer fired sends code[PRESS_LONG][state].
            if (!longPress | key.toggled != -1)
                onKeyboardActionListener.onKey(key.code[VKeyView.PRESS_SHORT][keyboard.state], new int[0]);
            else {
                onKeyboardActionListener.onKey(key.code[VKeyView.PRESS_LONG][keyboard.state], new int[0]);
            }

            // onRelease always gets the short code, whatever was sent to onKey.
            onKeyboardActionListener.onRelease(key.code[VKeyView.PRESS_SHORT][keyboard.state]);
            key.pressed = false;
            lastPressedKey = null;

            key.invalidate = true;
            needRedrawKey(key);

            if (keyboard.previewWindow.isShowing()) keyboard.previewWindow.hide();

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (lastPressedKey == null) return false;

            // Sliding off the key cancels it without any onKey call. lastPressedKey becomes null,
            // so the following up returns false.
            if (!lastPressedKey.isNearTo((int) me.getX(), (int) me.getY())) {
                clearLongPress();
                clearRepeatPress();

                lastPressedKey.pressed = false;
                lastPressedKey.invalidate = true;
                needRedrawKey(lastPressedKey);

                lastPressedKey = null;

                keyboard.previewWindow.hide();
            }
        }
        return true;
    }

    /**
     * Coordinates come from the action pointer. For ACTION_MOVE the action index is 0, so the
     * offset-strip check uses the first pointer.
     */
    private boolean onTouchEventMoreFingersSerial(MotionEvent me) {
        int maxPointer = me.getPointerCount();
        int action = me.getActionMasked();
        boolean moveEvent=(action==me.ACTION_MOVE);
        boolean downEvents=((action==me.ACTION_DOWN) | (action==me.ACTION_POINTER_DOWN));
        boolean upEvents=((action==me.ACTION_UP) | (action==me.ACTION_POINTER_UP));
        int downIndex=me.getActionIndex();
        int pointerId=me.getPointerId(downIndex);

        final int x=(int)me.getX(downIndex);
        final int y=(int)me.getY(downIndex);

        if (maxPointer > 10) return false;
        if ((VService.Instance.rowsOffset > 0) && (y > keyboard.getHeight() - keyboard.getRowsOffsetSize())) {
            return false;
        }

        VKeyView key=null;
        if (downEvents) {
            key = keyboard.getNearestKeyAt(x, y);
            if (key == null) return false;

            lastText = null;

            VService.Instance.vibrate();
            VService.Instance.soundPress();

            key.pressed = true;
            // Stored by pointer id rather than index, because ids stay the same across events
            // while indices shift as fingers lift.
            lastPressedKeyArray[pointerId] = key;

            onKeyboardActionListener.onPress(key.code[VKeyView.PRESS_SHORT][keyboard.state]);
            if (VService.Instance.previewShowMode == PREVIEW_SHOW_ALL)
                keyboard.previewWindows[pointerId].show(key, false);

            key.invalidate = true;
            needRedrawKey(key);

            final VKeyView fk=key;
            // This repeat chain uses the shared repeatPressIndex, so a later down or a normal up
            // on any finger stops it.
            Handler handlerRepeat = new Handler() {
                public void handleMessage(Message amsg) {
                    if (amsg.what == repeatPressIndex) {
                        lastKey = fk;
                        onKeyboardActionListener.onKey(fk.code[VKeyView.PRESS_SHORT][keyboard.state], new int[0]);
                        sendEmptyMessageDelayed(repeatPressIndex, 75);
                    }
                }
            };

            clearRepeatPress();
            if (fk.repeat == 1) {
                handlerRepeat.sendEmptyMessageDelayed(repeatPressIndex, 500);
            }

            final int fpointer = pointerId;
            final VKeyView fkey=key;
            Handler handler = new Handler() {
                public void handleMessage(Message amsg) {
                    // The message also needs the key to still be pressed, and it compares against
                    // this pointer's own long-press counter, so other fingers cannot cancel it.
                    if (amsg.what == longPressIndexArray[fpointer] & fkey.pressed) {
                        longPress = true;
                        longPressArray[fpointer] = true;
                        if (fkey.label[VKeyView.PRESS_LONG][keyboard.state] != null && VService.Instance.previewShowMode != PREVIEW_SHOW_NONE)
                            keyboard.previewWindows[fpointer].show(fkey, true);
                    }
                }
            };

            clearLongPressArray(pointerId);
            longPressArray[pointerId] = false;
            // The global longPress flag is reset too, though the up path in this mode reads only
            // longPressArray.
            longPress = false;
            if (key.toggled != -1 | key.label[VKeyView.PRESS_LONG][keyboard.state] != null)
                handler.sendEmptyMessageDelayed(longPressIndexArray[pointerId], VService.Instance.longPressTime);

            // The new pointer is marked PRESSED before the scan, and the scan skips its own slot.
            pointerStateArray[pointerId] = POINTER_STATE_PRESSED;

            // A new touch releases the key still held by an earlier pointer; that pointer's own up is then ignored
            for (int i = 0; i < pointerStateArray.length; i++) {
                if (pointerStateArray[i] == POINTER_STATE_PRESSED) {
                    if (i != pointerId) {
                        pointerStateArray[i] = POINTER_STATE_ACTIVATED;
                        // Redirecting key and pointerId and forcing upEvents makes the up block
                        // below release the earlier finger's key in this same event. For example,
                        // finger 0 holds 'a' and finger 1 lands on 'b': 'a' is sent now and slot 0
                        // ends OVERIDED. When finger 0 lifts, its slot is already empty, so that
                        // up returns false.
                        key = lastPressedKeyArray[i];
                        pointerId = i;
                        upEvents = true;
                        break;
                    }
                }
            }
        }

        // The up block reads the key from lastPressedKeyArray, not from the down's local variable.
        key=null;
        if (upEvents) {
            if (lastPressedKeyArray[pointerId]==null) return false;

            // A slot marked OVERIDED that still has a key is freed, and the event is swallowed.
            if (pointerStateArray[pointerId] == POINTER_STATE_OVERIDED) {
                pointerStateArray[pointerId] = POINTER_STATE_UNUSED;
                return false;
            }

            int presstype = VKeyView.PRESS_SHORT;
            if (longPressArray[pointerId]) presstype = VKeyView.PRESS_LONG;

            key = lastPressedKeyArray[pointerId];

            if (key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_TEXT) lastText = key.customText[presstype][keyboard.state];
            if (key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_UNICODE |
                    key.code[presstype][keyboard.state] == VKeyView.KEY_CODE_EMOJI) lastText = key.previewText[presstype][keyboard.state];

            // A forced release skips this bump, since the down just above already bumped the
            // counter and may have started the new key's repeat chain.
            if (pointerStateArray[pointerId] != POINTER_STATE_ACTIVATED) clearRepeatPress();
            clearLongPressArray(pointerId);

            if (key == lastPressedKeyArray[pointerId])
                if (key != null) {
                    lastKey = key;
                    // Same rule as one-finger mode: toggle keys or no long press send the short
                    // code, otherwise the long code is sent.
                    if (!longPressArray[pointerId] | key.toggled != -1)
                        onKeyboardActionListener.onKey(key.code[VKeyView.PRESS_SHORT][keyboard.state], new int[0]);
                    else {
                        onKeyboardActionListener.onKey(key.code[VKeyView.PRESS_LONG][keyboard.state], new int[0]);
                    }
                }

            if (key != null) {
                onKeyboardActionListener.onRelease(key.code[VKeyView.PRESS_SHORT][keyboard.state]);
                key.pressed = false;
                lastPressedKeyArray[pointerId] = null;

                key.invalidate = true;
                needRedrawKey(key);
            }

            if (keyboard.previewWindows[pointerId].isShowing()) keyboard.previewWindows[pointerId].hide();

            // A forced release ends as OVERIDED, while a real lift frees the slot.
            if (pointerStateArray[pointerId]==POINTER_STATE_ACTIVATED) {
                pointerStateArray[pointerId] = POINTER_STATE_OVERIDED;
            } else
                pointerStateArray[pointerId] = POINTER_STATE_UNUSED;
        }

        // Every pointer is checked by index and then mapped to its id. Sliding off cancels that
        // finger's key, preview and long press without sending anything, and frees its slot.
        if (moveEvent) {
            for (int i = 0; i < maxPointer; i++) {
                int pid = me.getPointerId(i);
                if (lastPressedKeyArray[pid] == null) continue;

                int xi = (int) me.getX(i);
                int yi = (int) me.getY(i);

                if (!lastPressedKeyArray[pid].isNearTo(xi, yi)) {
                    clearLongPressArray(pid);
                    clearRepeatPress();
                    lastPressedKeyArray[pid].pressed = false;
                    lastPressedKeyArray[pid].invalidate = true;
                    needRedrawKey(lastPressedKeyArray[pid]);
                    lastPressedKeyArray[pid] = null;

                    keyboard.previewWindows[pid].hide();
                    // Set after clearLongPressArray has already bumped the counter, so the next
                    // bump starts it again at 0.
                    longPressIndexArray[pid] = -1;
                    pointerStateArray[pid] = POINTER_STATE_UNUSED;
                }
            }
        }

        return true;
    }

    /**
     * The generation counters wrap to 0 at Integer.MAX_VALUE instead of overflowing to negative
     * values.
     */
    private void clearRepeatPress() {
        repeatPressIndex++;
        if (repeatPressIndex == Integer.MAX_VALUE) repeatPressIndex = 0;
    }

    private void clearLongPress(){
        longPressIndex++;
        if (longPressIndex == Integer.MAX_VALUE) longPressIndex = 0;
    }

    private void clearLongPressArray(int aIndex){
        longPressIndexArray[aIndex]++;
        if (longPressIndexArray[aIndex] == Integer.MAX_VALUE) longPressIndexArray[aIndex] = 0;
    }

    /**
     * The size always comes from the keyboard, whatever specs the parent passes, and is 0 by 0
     * while no keyboard is set.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (keyboard == null) setMeasuredDimension(0, 0);
        else setMeasuredDimension(keyboard.getWidth(), keyboard.getHeight());
    }

    /**
     * Remembers the key's id. If a different key was still queued, the next pass redraws all keys.
     * redrawKeyboard runs right away and resets the id to -1.
     */
    private void needRedrawKey(VKeyView key){
        if (needRedrawKeyId != -1)
            if (key.id != needRedrawKeyId)
                needRedrawAll = true;

        needRedrawKeyId = key.id;

        redrawKeyboard();
    }

    /** The key window takes the keyboard's current keys when this view is invalidated. */
    @Override
    public void invalidate(){
        super.invalidate();
        if (popupView != null) popupView.takeKeys();
    }

    @Override
    public void invalidateDrawable(Drawable drawable){
        super.invalidateDrawable(drawable);
        Log.wtf("VKeyboardView", "invalidateDrawable()");
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and onMeasure still takes the keyboard's size.
     */
    public void redrawKeyboardWithSize(){
        measure (0, 0);
        redrawKeyboard();
    }

    /**
     * Invalidates this view, which also makes the popup take the keys. Then it invalidates only
     * the key views flagged invalidate, or all of them when needRedrawAll is set, and clears the
     * flags and the queued id.
     */
    public void redrawKeyboard(){
        long start = System.currentTimeMillis();
        invalidate();

        List<VKeyView> list = keyboard.vkeys;
        String txt = "";
        VKeyView key;

            for (int i = 0; i < list.size(); i++){
                key = list.get(i);
                if (key.invalidate | needRedrawAll) {
                    key.invalidate();
                    key.invalidate = false;
                    txt = txt + key.label[key.PRESS_SHORT]+",";
                }
            }
            needRedrawAll = false;
            needRedrawKeyId = -1;

        long end = System.currentTimeMillis();
    }

    /**
     * Uses the same key selection as redrawKeyboard but draws bitmaps onto the canvas. It needs
     * popupView to be non-null, because drawKey uses its paintKey.
     */
    public void drawKeyboard(Canvas canvas){
        long start = System.currentTimeMillis();

        List<VKeyView> list = keyboard.vkeys;
        String txt = "";
        VKeyView key;

            for (int i = 0; i < list.size(); i++){
                key = list.get(i);
                if (key.invalidate | needRedrawAll) {
                    drawKey(canvas, key);
                    key.invalidate = false;
                    txt = txt + key.label[key.PRESS_SHORT]+",";
                }
            }
            needRedrawAll = false;
            needRedrawKeyId = -1;

        long end = System.currentTimeMillis();
    }

    public void drawKey(Canvas aCanvas, VKeyView aKey){
        drawKey(aCanvas, aKey, keyboard.state);
    }

    /**
     * The bitmap is chosen per state. Pressed wins over toggled 1 or 2, which win over normal.
     */
    public void drawKey(Canvas aCanvas, VKeyView aKey, int state) {
        Bitmap bitmap = aKey.bitmapNormal[state];
        if (aKey.toggled == 1) bitmap = aKey.bitmapToggled1[state];
        else if (aKey.toggled == 2) bitmap = aKey.bitmapToggled2[state];

        if (aKey.pressed) bitmap = aKey.bitmapPressed[state];

        aCanvas.drawBitmap(bitmap, aKey.drawArea.left, aKey.drawArea.top, popupView.paintKey);
    }

    /**
     * Tracks attachment so the popup is created only while the view is in a window.
     */
    private boolean isAttached = false;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    public void onWindowVisibilityChanged(int aVisibility) {
        super.onWindowVisibilityChanged(aVisibility);

        Log.d("DEBINFO", "KeyboardView.onWindowVisibilityChanged aVisibility:" + aVisibility + " popupView:" + popupView);

        // The popup is created once and shown, with its content background sized to the keyboard,
        // so a keyboard must be set by then. Any other visibility closes the popup and drops it,
        // so the next visible event builds a fresh one.
        if ((aVisibility == VISIBLE) && isAttached) {
            if (popupView == null)
                popupView = new VKeyboardViewPopupWindow(context, this);

            popupView.show();

            SetBackground(popupView.getContent(), keyboard.skin, new Rect(0, 0, keyboard.getWidth(), keyboard.getHeight()));

        } else if (popupView != null){
            popupView.close();
            popupView = null;
        }
    }
}
