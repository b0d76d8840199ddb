/*
 * Draws an image inside a button frame and turns touches into pressed, toggled and clicked states,
 * which it reports through OnStateChangedListener. Nothing is built until the first measure with a
 * non-zero size. init() then creates the pressed and toggled backgrounds scaled to the width, adds
 * a centered inset ImageView and installs the touch listener; the inited flag makes it run once.
 * The mode, read from XML attributes, decides what a release does: normal only flashes, toggle
 * flips the toggled state, and radio sets it and leaves clearing to setToggled(false). The
 * disabled and toggled states and the drawables may be set before init, and init re-applies them.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SimpleImageButton extends FrameLayout {
    /**
     * Self reference used inside the anonymous touch listener, where this would refer to the
     * listener.
     */
    SimpleImageButton instance = this;
    public static int MODE_NORMAL = 0;
    public static int MODE_TOGGLE = 1;
    public static int MODE_RADIO = 2;

    private OnStateChangedListener listener;
    private ImageView image;
    private GradientDrawable backgroundToggled;
    private GradientDrawable backgroundPressed;
    /**
     * Background saved on ACTION_DOWN or in redraw, and restored when a press ends without a
     * toggle change.
     */
    private GradientDrawable backgroundOld;
    private boolean pressed = false;
    private boolean toggled = false;
    private boolean disabled = false;
    private int height, width;
    private Context context;
    private Drawable imageDrawable, imageDrawableDisabled;
    /**
     * One of MODE_NORMAL, MODE_TOGGLE or MODE_RADIO; the one-argument constructor leaves it at 0,
     * which is MODE_NORMAL.
     */
    private int mode;
    private int customId = 0;
    private boolean inited = false;

    public SimpleImageButton(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleImageButton, 0, 0);

        // Either image attribute may be absent, which leaves that drawable null; mode defaults to
        // MODE_NORMAL and customId to 0.
        imageDrawable = a.getDrawable(R.styleable.SimpleImageButton_image);
        imageDrawableDisabled = a.getDrawable(R.styleable.SimpleImageButton_image_disabled);
        mode = a.getInteger(R.styleable.SimpleImageButton_mode, MODE_NORMAL);
        customId = a.getInteger(R.styleable.SimpleImageButton_customId, 0);
        a.recycle();
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;

        // Before init() the image does not exist yet; init() applies the state later
        if (image == null)
            return;

        // Enabling always restores imageDrawable. Disabling swaps the image only when a disabled
        // drawable exists; otherwise the normal image stays and only touches are ignored.
        if(!disabled)
            image.setImageDrawable(imageDrawable);
        else if(imageDrawableDisabled != null)
            image.setImageDrawable(imageDrawableDisabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // init needs the measured size for the stroke, the margin and hit testing, so it waits for
        // a non-zero measure. inited turns later calls into no-ops, while width and height keep
        // updating for the hit test.
        if ((width != 0) & (height != 0)) {
            init();
        }
    }

    public void setToggled(boolean toggled) {
        // Ignored in MODE_NORMAL. Before init, backgroundToggled is still null, so the background
        // is cleared here and init applies the toggled background later.
        if (mode == MODE_NORMAL)
            return;

        this.toggled = toggled;

        if (this.toggled)
            setBackgroundDrawable(backgroundToggled);
        else
            setBackgroundDrawable(null);

        // Programmatic changes report pressed and clicked as false and pass false as the last
        // argument; the touch path passes true there.
        if (listener != null)
            listener.onstateChanged(instance, false, this.toggled
                    , false, false);
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        listener = l;
    }

    public interface OnStateChangedListener {
        void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled, boolean clicked, boolean simulated);
    }

    /**
     * Only replaces the stored drawable; the ImageView shows it when init runs or on the next
     * setDisabled(false).
     */
    public void setImageBitmap(Bitmap bitmap) {
        imageDrawable = new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Same rule as setImageBitmap: the drawable is only stored until init or setDisabled applies
     * it.
     */
    public void setImageResId(int resId) {
        imageDrawable = getResources().getDrawable(resId);
    }

    public void setImageDisabledResId(int resId) {
        imageDrawableDisabled = getResources().getDrawable(resId);
    }

    public void redraw() {
        // The cast requires the current background to be null or a GradientDrawable, as every
        // background this class sets is.
        backgroundOld = (GradientDrawable) instance.getBackground();
        instance.setBackgroundDrawable(backgroundPressed);

        // Swap the background back to force a repaint
        instance.setBackgroundDrawable(backgroundOld);
    }


    private void init() {
        if (inited) return;
        int stroke, margin;
        // The stroke is 1/25 of the width with a floor of 1 px, and the image is inset by 1/6 of
        // the width on every side, height included. For width 150 and height 120 this gives stroke
        // 6, margin 25 and an image of 100 x 70; for width 20 the stroke rounds to 0 and is raised
        // to 1.
        stroke = width/25;
        if (stroke < 1)
            stroke = 1;
        margin = width / 6;

        backgroundToggled = new GradientDrawable();
        backgroundToggled.setStroke(stroke, Color.rgb(98, 163, 228));
        backgroundToggled.setColor(Color.rgb(181, 213, 245));

        backgroundPressed = new GradientDrawable();
        backgroundPressed.setStroke(stroke, Color.rgb(98, 163, 228));
        backgroundPressed.setColor(Color.rgb(157, 202, 246));

        image = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = width - margin*2;
        layoutParams.height = height - margin*2;
        layoutParams.gravity = Gravity.CENTER;
        image.setLayoutParams(layoutParams);
        addView(image);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While disabled, touches are consumed with no state change and no listener call.
                if(disabled)
                    return true;

                int x = (int) event.getX();
                int y = (int) event.getY();

                boolean clicked = false;

                // Any event outside the bounds, including a move, ends the press. Moving back
                // inside does not restore it, because only ACTION_DOWN sets pressed, so the final
                // release cannot count as a click.
                if (x < 0 | y < 0 | x >= width | y >= height) {
                    // Out of view
                    pressed = false;
                    if (mode == MODE_NORMAL)
                        instance.setBackgroundDrawable(null);
                    else
                        instance.setBackgroundDrawable(backgroundOld);
                } else {
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        pressed = true;
                        backgroundOld = (GradientDrawable) instance.getBackground();
                        instance.setBackgroundDrawable(backgroundPressed);
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        pressed = false;
                        if (mode == MODE_NORMAL)
                            instance.setBackgroundDrawable(null);
                        else
                            instance.setBackgroundDrawable(backgroundOld);
                    } else if (action == MotionEvent.ACTION_UP) {
                        // clicked is true only when this release ends a press that began inside
                        // and never left the bounds.
                        clicked = pressed;
                        pressed = false;
                        if (mode == MODE_NORMAL) {
                            instance.setBackgroundDrawable(null);
                        } else if (mode == MODE_TOGGLE) {
                            // In toggle mode a release that is not a click restores the saved
                            // background, while a click flips toggled and shows either the toggled
                            // background or none.
                            if (!clicked) {
                                instance.setBackgroundDrawable(backgroundOld);
                            } else if (!toggled) {
                                toggled = true;
                                instance.setBackgroundDrawable(backgroundToggled);
                            } else {
                                toggled = false;
                                instance.setBackgroundDrawable(null);
                            }
                        } else // MODE_RADIO
                        {
                            // Radio mode sets toggled on every in-bounds release, clicked or not;
                            // only setToggled(false) clears it.
                            toggled = true;
                            instance.setBackgroundDrawable(backgroundToggled);
                        }
                    }
                }
                // Called for every touch event, including moves, with the current flags; clicked
                // is true only on the releasing event.
                if (listener != null) {
                    listener.onstateChanged(instance, pressed, toggled, clicked, true);
                }
                return true;
            }
        });
        // Re-applies state set before init: the toggled background, the image, and the disabled
        // image through setDisabled.
        if (toggled)
            setBackgroundDrawable(backgroundToggled);

        image.setImageDrawable(imageDrawable);
        setDisabled(disabled);

        inited = true;
    }

}
