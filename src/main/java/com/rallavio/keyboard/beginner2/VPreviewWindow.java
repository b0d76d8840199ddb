package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Key-press bubble shown above the pressed key. VKeyboard makes 11 per keyboard, also on worker
 * threads and for keyboards that are never shown, so until the first show() this only stores its
 * settings; the popup and its views are made then, on the UI thread.
 */
public class VPreviewWindow {

    private Context context;
    private VKeyboard keyboard;
    private VKeyboardView parent = null;

    private int width = 0, height = 0, fontSize = 0, offset = 0;
    private int marginLeft = 0, marginRight = Integer.MAX_VALUE;
    // 0 keeps the bubble until hide(); a positive value hides it after that many ms.
    private int timeout = 0;
    private int textColor = Color.BLACK;
    private Drawable background = null;

    private PopupWindow popup = null;
    private FrameLayout layout;
    private TextView textView;
    private ImageView imageView;
    private Handler handler = null;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VPreviewWindow(Context context, VKeyboard keyboard) {
        this.context = context;
        this.keyboard = keyboard;
    }

    public void setDimensions(int w, int h, int fontSize, int offset) {
        this.width = w;
        this.height = h;
        this.fontSize = fontSize;
        this.offset = offset;
        if (textView != null) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    public void setBackground(Drawable background) {
        this.background = background;
        if (layout != null) layout.setBackground(background == null ? null : copyOf(background));
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (textView != null) textView.setTextColor(color);
    }

    public void setMargins(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setParent(VKeyboardView parent) {
        this.parent = parent;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Shows the key's preview text for the current keyboard state, or its icon when it has no
     * text. A second call while showing (short, then long press) updates the same bubble.
     */
    public void show(VKeyView key, boolean isLong) {
        if (parent == null || key == null || key.drawArea == null || width <= 0 || height <= 0) return;
        if (parent.getWindowToken() == null) return;

        int press = isLong ? VKeyView.PRESS_LONG : VKeyView.PRESS_SHORT;
        int state = keyboard.state;
        String text = (key.previewText != null) ? key.previewText[press][state] : null;
        Bitmap icon = null;
        if ((text == null || text.length() == 0) && key.icon != null && key.icon[press][state] != null)
            icon = key.icon[press][state].getBitmap(textColor);
        if ((text == null || text.length() == 0) && icon == null) {
            hide();
            return;
        }

        createViews();

        if (icon == null) {
            textView.setText(text);
            // Text wider than the bubble is squeezed horizontally, as the keys do with labels.
            textView.setTextScaleX(1);
            float textWidth = textView.getPaint().measureText(text);
            float room = width * 0.9f;
            if (textWidth > room) textView.setTextScaleX(room / textWidth);
            textView.setVisibility(TextView.VISIBLE);
            imageView.setVisibility(ImageView.GONE);
        } else {
            // The icon is fontSize tall and keeps its aspect ratio.
            int iconHeight = Math.max(1, Math.min(fontSize, height));
            int iconWidth = Math.min(width, icon.getWidth() * iconHeight / Math.max(1, icon.getHeight()));
            imageView.setImageBitmap(icon);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(iconWidth, iconHeight, Gravity.CENTER));
            imageView.setVisibility(ImageView.VISIBLE);
            textView.setVisibility(TextView.GONE);
        }

        // Centred above the key, offset px higher, kept between the margins.
        Rect area = key.drawArea;
        int x = area.centerX() - width / 2;
        if (x + width > marginRight) x = marginRight - width;
        if (x < marginLeft) x = marginLeft;
        int y = area.top - offset - height;

        int[] location = new int[2];
        parent.getLocationInWindow(location);
        x += location[0];
        y += location[1];
        // Follows the key window when it is shifted by the OffsetY setting.
        if (parent.popupView != null) y += parent.popupView.shiftY;

        try {
            if (popup.isShowing()) popup.update(x, y, width, height);
            else popup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
        } catch (RuntimeException e) {
            // The parent window went away between the check and the call.
            return;
        }

        handler.removeCallbacks(hideRunnable);
        if (timeout > 0) handler.postDelayed(hideRunnable, timeout);
    }

    public void hide() {
        if (handler != null) handler.removeCallbacks(hideRunnable);
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (RuntimeException e) {
                // The parent window is already gone.
            }
        }
    }

    private void createViews() {
        if (popup != null) return;

        handler = new Handler(Looper.getMainLooper());

        layout = new FrameLayout(context);
        if (background != null) layout.setBackground(copyOf(background));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setIncludeFontPadding(false);
        textView.setPadding(0, 0, 0, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(textColor);
        layout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(ImageView.GONE);
        layout.addView(imageView, new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));

        popup = new PopupWindow(layout, width, height);
        popup.setFocusable(false);
        popup.setTouchable(false);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(null);
        popup.setAnimationStyle(0);
        popup.setEnterTransition(null);
        popup.setExitTransition(null);
        // The bubble of a top-row key sits above the keyboard window.
        popup.setClippingEnabled(false);
    }

    /**
     * The 11 windows of a keyboard share one drawable, so each view gets its own copy of it.
     */
    private Drawable copyOf(Drawable drawable) {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) return drawable;
        Drawable copy = constantState.newDrawable(context.getResources());
        copy.setBounds(drawable.getBounds());
        return copy;
    }
}
