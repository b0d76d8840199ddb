package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Window that shows the keys of the INVISIBLE VKeyboardView. It lies exactly over that view
 * (moved by the "OffsetY" setting), holds every VKeyView of the keyboard at its drawArea and
 * passes all touches on it, with the same coordinates, to VKeyboardView.onTouchEvent.
 */
public class VKeyboardViewPopupWindow extends PopupWindow {

    private Context context;
    private VKeyboardView parent;
    private FrameLayout content;
    private List<VKeyView> keys = null;
    private boolean wanted = false;

    public Paint paintKey;
    /**
     * How many px this window sits below the keyboard view (minus "OffsetY"); the preview
     * bubbles add it as well.
     */
    int shiftY = 0;

    public VKeyboardViewPopupWindow(Context context, VKeyboardView parent) {
        super(context);
        this.context = context;
        this.parent = parent;

        paintKey = new Paint();
        paintKey.setFilterBitmap(true);

        // An IME window must never take the focus from the edited field.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(null);
        setAnimationStyle(0);
        setEnterTransition(null);
        setExitTransition(null);
        setClippingEnabled(false);

        content = new FrameLayout(context) {
            // Every touch goes to the keyboard view, which holds all the touch logic; the keys
            // themselves get none. The content's origin is the keyboard's origin.
            @Override
            public boolean dispatchTouchEvent(MotionEvent me) {
                VKeyboardViewPopupWindow.this.parent.onTouchEvent(me);
                return true;
            }

            // An image background with padding must not move the keys off their drawArea.
            @Override
            @SuppressWarnings("deprecation")
            public void setBackgroundDrawable(Drawable background) {
                super.setBackgroundDrawable(background);
                setPadding(0, 0, 0, 0);
            }
        };
        setContentView(content);
        addKeys();
    }

    public View getContent() {
        return content;
    }

    /**
     * Shows the window over the keyboard view once the view is laid out, and keeps it there when
     * the view is laid out again.
     */
    public void show() {
        wanted = true;
        parent.removeOnLayoutChangeListener(layoutListener);
        parent.addOnLayoutChangeListener(layoutListener);
        parent.removeCallbacks(placeRunnable);
        parent.post(placeRunnable);
    }

    public void close() {
        wanted = false;
        parent.removeOnLayoutChangeListener(layoutListener);
        parent.removeCallbacks(placeRunnable);

        if (parent.keyboard != null) {
            parent.keyboard.previewWindow.hide();
            for (VPreviewWindow previewWindow : parent.keyboard.previewWindows) previewWindow.hide();
        }

        if (isShowing()) {
            try {
                dismiss();
            } catch (RuntimeException e) {
                // The keyboard window is already gone.
            }
        }
        // A view has one parent: free the keys for the next window or the editor.
        content.removeAllViews();
        keys = null;
    }

    /**
     * Takes the parent keyboard's keys, on the main thread, when they have been replaced. Any
     * thread may call it.
     */
    void takeKeys() {
        if (parent.keyboard != null && keys != parent.keyboard.vkeys) parent.post(placeRunnable);
    }

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            parent.removeCallbacks(placeRunnable);
            parent.post(placeRunnable);
        }
    };

    private final Runnable placeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!wanted || parent.keyboard == null || parent.getWindowToken() == null) return;

            // A keyboard replaced since the last layout (setVKeyboard) brings new key views.
            if (keys != parent.keyboard.vkeys) addKeys();

            int width = parent.keyboard.getWidth();
            int height = parent.keyboard.getHeight();
            // Positive OffsetY raises the keyboard.
            shiftY = -context.getSharedPreferences("VarioKeyboard", Context.MODE_PRIVATE).getInt("OffsetY", 0);

            int[] location = new int[2];
            parent.getLocationInWindow(location);
            int x = location[0];
            int y = location[1] + shiftY;

            try {
                if (isShowing()) update(x, y, width, height);
                else {
                    setWidth(width);
                    setHeight(height);
                    showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
                }
            } catch (RuntimeException e) {
                // The keyboard window went away meanwhile; the next visibility change retries.
            }
        }
    };

    /**
     * Puts every key of the parent's keyboard into the content at its drawArea, on the
     * keyboard's skin background.
     */
    private void addKeys() {
        content.removeAllViews();
        if (parent.keyboard == null) {
            keys = null;
            return;
        }
        keys = parent.keyboard.vkeys;
        for (int i = 0; i < keys.size(); i++) {
            VKeyView key = keys.get(i);
            ViewParent oldParent = key.getParent();
            if (oldParent instanceof ViewGroup) ((ViewGroup) oldParent).removeView(key);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    key.drawArea.width(), key.drawArea.height());
            params.leftMargin = key.drawArea.left;
            params.topMargin = key.drawArea.top;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            key.setVisibility(View.VISIBLE);
            content.addView(key, params);
        }
        VKeyboardView.SetBackground(content, parent.keyboard.skin,
                new Rect(0, 0, parent.keyboard.getWidth(), parent.keyboard.getHeight()));
    }
}
