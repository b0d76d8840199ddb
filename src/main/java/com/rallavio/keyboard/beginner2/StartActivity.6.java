package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import java.util.Vector;

public class StartActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private SharedPreferences.Editor editor;
    private SharedPreferences settings;
    private BoxSpinner spinnerLayoutOwn;
    private BoxSpinner spinnerLayoutDownloaded;
    private BoxSpinner spinnerSkin;
    private BoxSpinner spinnerSkinColorModType;
    private BoxSpinner spinnerSkinColorModChanel;
    private BoxSpinner spinnerSkinColorModChanelGroup;
    private VKeyboard keyboard;
    private Skin skin;
    private int width, height;
    private int bitmapKeyboardWidth, bitmapKeyboardHeight;
    private float heightModifier;
    private int heightNormal;
    private int ws;
    private int offsetRows;
    private int offsetY;
    private SwitcherLayout switcher;
    private Vector<FrameLayout> keyBorders;
    private byte[] colorModsBuffer = new byte[4];
    private Skin.ColorModifier colorModifierOrig = null;
    private boolean voltHigherLevelSet = false;
    private boolean offsetRowsSettings, offsetSettings;
    private float keySizeModifierX, keySizeModifierY;

    private Context context = this;
    private Activity activity = this;

    private void showLayoutMode() {
        RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup_Start_LayoutMode);
        LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_Start_LayoutModeFactory);

        String keyboardFile = "";
        if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeKmb1) {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = "kmb1";
        } else if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeFactory) {
            layout.setVisibility(View.VISIBLE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = calculateFactoryKeyboardName();
        } else if (group.getCheckedRadioButtonId() == R.id.Radio_Start_LayoutModeOwn) {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.VISIBLE);
            spinnerLayoutDownloaded.setVisibility(View.GONE);
            keyboardFile = FileManager.FILE_PRE_NAME_OWN + spinnerLayoutOwn.getCurrentitem();
        } else {
            layout.setVisibility(View.GONE);
            spinnerLayoutOwn.setVisibility(View.GONE);
            spinnerLayoutDownloaded.setVisibility(View.VISIBLE);
            keyboardFile = FileManager.FILE_PRE_NAME_DOWNLOADED + spinnerLayoutDownloaded.getCurrentitem();
        }
        // Committed before the redraw because drawKeyboardImages reads "CurrentKeyboard" back from
        // settings.
        editor.putString("CurrentKeyboard", keyboardFile);
        editor.commit();

        // Lets the next draw pick the color-mod type again for the new layout.
        voltHigherLevelSet = false;
        drawKeyboardImages();
    }

    /**
     * Turns milliseconds into whole hours and minutes, dropping any remainder. For example
     * 5,400,000 ms is 90 minutes, giving "1" plus the hour suffix plus "30" plus the minute
     * suffix. A negative time yields "0" plus the minute suffix.
     */
    private String calculateTime(long time) {
        String timeStr = "0";
        if (time >= 0) {
            time /= 1000; // to seconds
            time /= 60; // to minute
            long hour = time / 60;
            long minute = time - hour * 60;
            timeStr = "";
            if (hour > 0) {
                timeStr += String.valueOf(hour);
                timeStr += Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeHour);
            }
            timeStr += String.valueOf(minute);
        }
        timeStr += Language.GetString(Language.LANG_Start_LicenseTitleAdsTimeMinute);
        return timeStr;
    }

    /**
     * Order matters: the background modifier is zeroed first, so the spinner refresh moves the
     * seeks to the zero position. setColorMods then reads those seeks back and applies zero to
     * every channel.
     */
    private void resetColorMods() {
        spinnerSkinColorModType.setCurrentItemIndex(0);
        skin.colorModifier.setColorModifier(0, Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND);
        setSkinColorModSpinners();
        setColorMods();
    }

    /**
     * Type 0 writes one value to all channels, type 1 to the chosen channel row, and type 2 to a
     * row and group cell. Any other type changes nothing but still saves and redraws.
     */
    private void setColorMods() {
        int value = readColorModSeeks();
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        int row = spinnerSkinColorModChanel.getCurrentItemIndex();
        int column = spinnerSkinColorModChanelGroup.getCurrentItemIndex();
        if (type == 0) {
            skin.colorModifier.setAllColorModifier(value);
        } else if (type == 1) {
            skin.colorModifier.setComplexColorModifier(value, row);
        } else if (type == 2) {
            skin.colorModifier.setDetailsColorModifier(value, row, column);
        }
        skin.colorModifier.save(VService.Instance.editor);
        drawKeyboardImages();
    }

    /**
     * The channel list is swapped before its index is read, so the group spinner's visibility
     * follows the index within the new list. The group spinner appears only in details mode when
     * channel 0 is not selected.
     */
    private void setSkinColorModSpinners() {
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        if (type == 0) {
            spinnerSkinColorModChanel.setVisibility(View.GONE);
            spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
        } else if (type == 1) {
            spinnerSkinColorModChanel.setVisibility(View.VISIBLE);
            spinnerSkinColorModChanel.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModChanels));
            spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
        } else {
            spinnerSkinColorModChanel.setVisibility(View.VISIBLE);
            spinnerSkinColorModChanel.setItems(Language.GetStringArray(Language.Lang_Start_SkinColorModChanelsDetails));
            int chanel = spinnerSkinColorModChanel.getCurrentItemIndex();
            if (chanel == 0) {
                spinnerSkinColorModChanelGroup.setVisibility(View.GONE);
            } else {
                spinnerSkinColorModChanelGroup.setVisibility(View.VISIBLE);
            }
        }
        setActualColorSeeks();
    }

    /**
     * Each seek is shifted by 128 into a signed byte: progress 128 stores 0, 0 stores -128, and
     * 255 stores 127. A progress above 255 would wrap in the byte cast. Byte 0 is always 0.
     */
    private int readColorModSeeks() {
        colorModsBuffer[0] = 0;
        SeekBar seek;
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorRed)).getSeek();
        colorModsBuffer[1] = (byte) (seek.getProgress() - 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorGreen)).getSeek();
        colorModsBuffer[2] = (byte) (seek.getProgress() - 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorBlue)).getSeek();
        colorModsBuffer[3] = (byte) (seek.getProgress() - 128);
        // colorModsBuffer is shared with setColorModSeeks, so each call overwrites what the other
        // left there.
        return VService.ByteArrayToInt(colorModsBuffer);
    }

    /**
     * Type 0 shows the keyboard background modifier, which stands for the all-channels value.
     */
    private void setActualColorSeeks() {
        int type = spinnerSkinColorModType.getCurrentItemIndex();
        int row = spinnerSkinColorModChanel.getCurrentItemIndex();
        int column = spinnerSkinColorModChanelGroup.getCurrentItemIndex();
        int value = skin.colorModifier.getColorModifier(Skin.ColorModifier.INDEX_KEYBOARD_BACKGROUND);
        if (type == 1) {
            value = skin.colorModifier.getComplexColorModifier(row);
        } else if (type == 2) {
            value = skin.colorModifier.getDetailsColorModifier(row, column);
        }
        setColorModSeeks(value);
    }

    /**
     * Reverses readColorModSeeks by adding 128 to each signed byte, so a stored -128 puts the seek
     * at 0.
     */
    private void setColorModSeeks(int value) {
        VService.WriteIntToBytaArray(value, colorModsBuffer, 0);
        SeekBar seek;
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorRed)).getSeek();
        seek.setProgress(colorModsBuffer[1] + 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorGreen)).getSeek();
        seek.setProgress(colorModsBuffer[2] + 128);
        seek = ((ValuedSeek) findViewById(R.id.Seek_Start_SkinColorBlue)).getSeek();
        seek.setProgress(colorModsBuffer[3] + 128);
    }

    /**
     * Only children without a tag are removed, so tagged children stay. They are collected first
     * because removing by index while iterating would shift the remaining indices.
     */
    private void clearKeyboardKeysBorder(int visibility) {
        FrameLayout layout = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard);
        int count = layout.getChildCount();
        Vector<View> todelete = new Vector<View>();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view.getTag() == null) {
                todelete.add(view);
            }
        }
        for (int i = 0; i < todelete.size(); i++) {
            layout.removeView(todelete.elementAt(i));
        }
        ImageView image = (ImageView) findViewById(R.id.Image_Start_KeySizeKeyboard);
        image.setVisibility(visibility);
        image.setImageBitmap(null);
    }

    /**
     * With force, the borders are rebuilt from the current keys. Without it, only the existing
     * borders are resized.
     */
    private void drawKeyboardKeysBorder(boolean force) {
        final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard);
        if (force) {
            lay.setBackgroundColor(Color.BLACK);
            clearKeyboardKeysBorder(View.GONE);
            keyBorders.clear();

            for (int i = 0; i < keyboard.vkeys.size(); ++i) {
                VKeyView key = keyboard.vkeys.get(i);
                FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(key.drawArea.width(), key.drawArea.height());
                vparams.leftMargin = key.drawArea.left;
                vparams.topMargin = key.drawArea.top;
                FrameLayout layout = new FrameLayout(context);
                layout.setBackgroundResource(R.drawable.background_whitebordered);
                layout.setLayoutParams(vparams);
                keyBorders.add(layout);
                layout.invalidate();

            }
            for (int i = 0; i < keyBorders.size(); ++i) {
                lay.addView(keyBorders.elementAt(i));
            }
        }

        // resize the borders around each key's origin by the current key size modifiers
        lay.post(new Runnable() {
            public void run() {
                for (int i = 0; i < keyBorders.size(); ++i) {
                    VKeyView key = keyboard.vkeys.get(i);
                    int pw = (int) (key.drawAreaBeforeMod.width() * keySizeModifierX);
                    int ph = (int) (key.drawAreaBeforeMod.height() * keySizeModifierY);
                    FrameLayout.LayoutParams vparams = (FrameLayout.LayoutParams) keyBorders.elementAt(i).getLayoutParams();
                    vparams.width = pw;
                    vparams.height = ph;
                    vparams.leftMargin = key.origo.x - pw / 2;
                    vparams.topMargin = key.origo.y - ph / 2;
                }
                lay.requestLayout();
            }
        });
    }

    private void drawKeyboardHeight() {
        final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboard);
        final FrameLayout lays = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboardRowsBottom);
        final FrameLayout layr = (FrameLayout) findViewById(R.id.Layout_Start_HeightKeyboardRowsRest);

        // Runs as a posted task, so the height and offset fields are read when it executes, not
        // when it is scheduled.
        lay.post(new Runnable() {
            public void run() {
                int temp = (int) (heightNormal * heightModifier);

                lay.getLayoutParams().height = temp;

                int margin;
                if (offsetSettings) {
                    // The multiplication happens before the integer division, so precision is lost
                    // only once. Half of heightNormal is then added.
                    margin = offsetY * ws / width + (int) (heightNormal * 0.5);
                } else {
                    margin = 0;
                }
                // The rest-rows strip sits at the base margin and the bottom-rows strip one
                // offsetRows higher. The keyboard frame is then raised by offsetRows as well.
                if (offsetRowsSettings) {
                    lays.setVisibility(View.VISIBLE);
                    layr.setVisibility(View.VISIBLE);
                    layr.getLayoutParams().height = offsetRows;
                    ((FrameLayout.LayoutParams) lays.getLayoutParams()).bottomMargin = offsetRows + margin;
                    ((FrameLayout.LayoutParams) layr.getLayoutParams()).bottomMargin = margin;
                    margin += offsetRows;
                } else {
                    lays.setVisibility(View.GONE);
                    layr.setVisibility(View.GONE);
                }

                ((FrameLayout.LayoutParams) lay.getLayoutParams()).bottomMargin = margin;
                lay.getParent().requestLayout();
            }
        });
    }

    private void drawKeyboardImages() {

        // Handler() binds to the calling thread's looper. The load runs on a later message, after
        // the switcher has been grayed out below.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                skin = new Skin(context);
                // Falls back to the "light" skin when the selected skin cannot be loaded.
                if (!skin.loadFromSD(spinnerSkin.getCurrentitem())) {
                    skin.loadFromSD("light");
                }

                // Reads back the name that showLayoutMode has just committed.
                String[] split = VKeyboard.Load(settings.getString("CurrentKeyboard", VService.DEFAULT_KEYBOARD_NAME), "");
                // Frees the previous keyboard's bitmaps before it is replaced.
                if (keyboard != null) {
                    keyboard.freeBitmaps();
                }

                keyboard = new VKeyboard(split[1], context, split[0], skin, new Rect(0, 0, bitmapKeyboardWidth, bitmapKeyboardHeight),
                        VKeyboard.RECT_MODE_BOUNDS, 1, keySizeModifierX, keySizeModifierY, 0);

                // One bitmap is shown by all four previews.
                android.graphics.Bitmap bitmap = keyboard.getBitmap();
                ImageView img;
                img = (ImageView) findViewById(R.id.Image_Start_Layout);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_Skin);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_Color);
                img.setImageBitmap(bitmap);
                img = (ImageView) findViewById(R.id.Image_Start_KeySizeKeyboard);
                // While the key-size image is hidden, every child of its frame is dropped,
                // including tagged ones.
                if (img.getVisibility() == View.GONE) {
                    ((FrameLayout) findViewById(R.id.Layout_Start_KeySizeKeyboard)).removeAllViews();
                }
                img.setImageBitmap(bitmap);

                // A copy of the color modifier is kept once for each skin name. It is taken again
                // only when the skin changes.
                boolean first = (colorModifierOrig == null || !colorModifierOrig.skinName.equals(skin.colorModifier.skinName));
                if (first) {
                    colorModifierOrig = skin.colorModifier.clone();
                }
                // Only on the first draw after a layout change is the type spinner set from the
                // skin's highest-level modifier. After that, the user's choice stands.
                if (!voltHigherLevelSet) {
                    voltHigherLevelSet = true;
                    spinnerSkinColorModType.setCurrentItemIndex(skin.colorModifier.getHighestLevelModType());
                }
                setSkinColorModSpinners();
                setActualColorSeeks();
                switcher.setGrayDisabled(false);
            }
        };
        switcher.setGrayDisabled(true);
        h.sendEmptyMessage(0);
    }

    private void drawKeyboard(final FrameLayout aLayout, final int aWidth, final int aHeight, final String aKeyboardName, final String aSkinName) {
        switcher.setGrayDisabled(true);
        clearKeyboard(aLayout);

        // The text is 9% of the height, so 400 px gives 36 px.
        int textSize = (int) (aHeight * 0.15 * 0.6);
        final TextView textWaiting = new TextView(context);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textWaiting.setLayoutParams(textParams);
        textWaiting.setText(Language.GetString(Language.LANG_Loading));
        textWaiting.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textWaiting.setTextColor(Color.RED);
        aLayout.addView(textWaiting);

        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                textWaiting.setVisibility(View.GONE);
                skin = new Skin(context);
                if (!skin.loadFromSD(aSkinName)) {
                    skin.loadFromSD(VService.DEFAULT_KEYBOARD_NAME);
                }
                skin.backgroundKeyboard.drawBackground(aLayout);

                String[] split = VKeyboard.Load(aKeyboardName, "");
                if (keyboard != null) {
                    keyboard.freeBitmaps();
                }
                keyboard = new VKeyboard(split[1], context, split[0], skin, new Rect(0, 0, aWidth, aHeight),
                        VKeyboard.RECT_MODE_BOUNDS, 1, keySizeModifierX, keySizeModifierY, 0);
                for (int i = 0; i < keyboard.vkeys.size(); i++) {
                    VKeyView key = keyboard.vkeys.get(i);
                    // The key view and its border share this one LayoutParams object, so resizing
                    // either resizes both.
                    FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(key.drawArea.width(), key.drawArea.height());
                    vparams.leftMargin = key.drawArea.left;
                    vparams.topMargin = key.drawArea.top;
                    aLayout.addView(key);
                    key.setLayoutParams(vparams);
                    key.invalidate();
                    FrameLayout layout = new FrameLayout(context);
                    layout.setBackgroundResource(R.drawable.background_whitebordered);
                    layout.setLayoutParams(vparams);
                    // These borders are recorded but not added to aLayout here.
                    keyBorders.add(layout);
                    layout.invalidate();
                }
                boolean first = (colorModifierOrig == null || !colorModifierOrig.skinName.equals(skin.colorModifier.skinName));
                if (first) {
                    colorModifierOrig = skin.colorModifier.clone();
                }
                if (!voltHigherLevelSet) {
                    voltHigherLevelSet = true;
                    spinnerSkinColorModType.setCurrentItemIndex(skin.colorModifier.getHighestLevelModType());
                }
                setSkinColorModSpinners();
                setActualColorSeeks();

                switcher.setGrayDisabled(false);
            }
        };
        h.sendEmptyMessage(0);
    }

    private void clearKeyboard(FrameLayout aLayout) {
        aLayout.removeAllViews();
        keyBorders.clear();
    }
}
