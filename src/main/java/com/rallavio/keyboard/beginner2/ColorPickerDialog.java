/*
 * Shows a dialog for editing one ARGB color in four ways: four seek bars, four number fields that
 * open a NumberPicker when tapped, and twenty preset sample tiles. The four current channel fields
 * are the shared state. Each input path writes them, then drawColor pushes them back to every seek
 * bar and field, rebuilds colorResult and paints the preview. The drawingColor flag keeps
 * drawColor's own setProgress calls from re-entering the seek bar listener. Tapping the result
 * layout posts colorResult to the caller's Handler as the message's what value after 100 ms and
 * closes the dialog; cancel closes it without posting.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import androidx.core.util.Pair;

public class ColorPickerDialog extends Dialog
{
    // ******************************************************
    // instance fields for the class
    // ******************************************************

    private Context context;
    /**
     * Self reference so the anonymous listeners below can dismiss this dialog.
     */
    private Dialog dialog = this;

    private int width;
    private int height;
    private int colorOrigin;
    /**
     * ARGB value last packed by drawColor from the four channel fields; this is what gets sent to
     * handlerRet.
     */
    private int colorResult;
    /**
     * Channel values, each kept in 0..255 by the seek bar max, the picker range and Color's
     * extractors.
     */
    private int currentRed;
    private int currentGreen;
    private int currentBlue;
    private int currentAlpha;

    private Handler handlerRet;
    /**
     * True only while drawColor runs, so widget updates it makes are not read back as user input.
     */
    private boolean drawingColor = false;

    // ******************************************************
    // constructor for the class
    // ******************************************************

    public ColorPickerDialog(Context context, int color, final Handler handlerRet)
    {
        super(context, android.R.style.Theme_Panel);

        this.context = context;
        this.colorOrigin = color;
        this.colorResult = this.colorOrigin;
        this.handlerRet = handlerRet;

        // Orientation is read once here and picks both the layout and the sizing rules further
        // down.
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setContentView(R.layout.color_picker_dialog_landscape);
        }
        else
        {
            setContentView(R.layout.color_picker_dialog_portrait);
        }

        // The root is sized to 85% of each value VService returns, truncated; for example, 1000
        // gives 850.
        Pair<Integer, Integer> pair = VService.calculateScreenSize(context);
        width = (int)(pair.first * 0.85f);
        height = (int)(pair.second * 0.85f);
        FrameLayout root = (FrameLayout)findViewById(R.id.Layout_ColorPicker_Root);
        root.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Skipping here stops a loop: drawColor calls setProgress, which fires this
                // callback, which would call drawColor again.
                if(drawingColor)
                {
                    return;
                }
                getColorFromSeeks();
                drawColor();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        };

        final View.OnClickListener editClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new Handler per tap receives the picked value as msg.what, writes it into the
                // tapped field, then re-reads all four fields so the other channels stay as shown.
                Handler handlerInner = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        ((EditText)view).setText(String.valueOf(msg.what));
                        getColorFromEdits();
                        drawColor();
                    }
                };

                // Any id not matched below falls back to red.
                int value = currentRed;
                if(view.getId() == R.id.Edit_ColorPicker_Green)
                {
                    value = currentGreen;
                }
                else if(view.getId() == R.id.Edit_ColorPicker_Blue)
                {
                    value = currentBlue;
                }
                else if(view.getId() == R.id.Edit_ColorPicker_Alpha)
                {
                    value = currentAlpha;
                }

                showPicker(0, 255, value, handlerInner);
            }
        };

        currentRed = Color.red(colorResult);
        currentGreen = Color.green(colorResult);
        currentBlue = Color.blue(colorResult);
        currentAlpha = Color.alpha(colorResult);

        // Text size is a fixed fraction of the dialog height: 0.018 in portrait and 0.036 in
        // landscape, so height 1000 gives 18 or 36.
        int textSize = (int)(height * 0.3 * 0.3 * 0.5 * 0.4);
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            textSize = (int)(height * 0.3 * 0.3 * 0.5 * 0.8);
        }

        SeekBar seekRed = (SeekBar)findViewById(R.id.Seek_ColorPicker_Red);
        // The max is set before the progress, or values above the default max of 100 would be
        // clamped; the listener is attached last, so this initial setProgress runs no handler
        // code.
        seekRed.setMax(255);
        seekRed.setProgress(currentRed);
        seekRed.setOnSeekBarChangeListener(seekBarChangeListener);

        EditText editRed = (EditText)findViewById(R.id.Edit_ColorPicker_Red);
        editRed.setTextSize(textSize);
        editRed.setText(String.valueOf(currentRed));
        editRed.setEnabled(true);
        // Not focusable, so no soft keyboard opens and the only way to change the text is the
        // click that opens the picker.
        editRed.setFocusable(false);
        editRed.setOnClickListener(editClick);

        SeekBar seekGreen = (SeekBar)findViewById(R.id.Seek_ColorPicker_Green);
        seekGreen.setMax(255);
        seekGreen.setProgress(currentGreen);
        seekGreen.setOnSeekBarChangeListener(seekBarChangeListener);

        EditText editGreen = (EditText)findViewById(R.id.Edit_ColorPicker_Green);
        editGreen.setTextSize(textSize);
        editGreen.setText(String.valueOf(currentGreen));
        editGreen.setEnabled(true);
        editGreen.setFocusable(false);
        editGreen.setOnClickListener(editClick);

        SeekBar seekBlue = (SeekBar)findViewById(R.id.Seek_ColorPicker_Blue);
        seekBlue.setMax(255);
        seekBlue.setProgress(currentBlue);
        seekBlue.setOnSeekBarChangeListener(seekBarChangeListener);

        EditText editBlue = (EditText)findViewById(R.id.Edit_ColorPicker_Blue);
        editBlue.setTextSize(textSize);
        editBlue.setText(String.valueOf(currentBlue));
        editBlue.setEnabled(true);
        editBlue.setFocusable(false);
        editBlue.setOnClickListener(editClick);

        SeekBar seekAlpha = (SeekBar)findViewById(R.id.Seek_ColorPicker_Alpha);
        seekAlpha.setMax(255);
        seekAlpha.setProgress(currentAlpha);
        seekAlpha.setOnSeekBarChangeListener(seekBarChangeListener);

        EditText editAlpha = (EditText)findViewById(R.id.Edit_ColorPicker_Alpha);
        editAlpha.setTextSize(textSize);
        editAlpha.setText(String.valueOf(currentAlpha));
        editAlpha.setEnabled(true);
        editAlpha.setFocusable(false);
        editAlpha.setOnClickListener(editClick);

        final View.OnClickListener sampleColorClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int color;

                // A sample tile's tag may be a color string for Color.parseColor or an Integer
                // color; the class name decides which branch runs.
                Object tag = v.getTag();
                if(tag.getClass().getName().contains("String"))
                {
                    color = Color.parseColor((String)tag);
                }
                else
                {
                    color = (Integer)tag;
                }

                // The sample replaces every channel, alpha included, and drawColor then moves the
                // seek bars and fields to match.
                currentRed = Color.red(color);
                currentGreen = Color.green(color);
                currentBlue = Color.blue(color);
                currentAlpha = Color.alpha(color);
                drawColor();
            }
        };

        // Looks up the tiles by resource name, Layout_ColorPicker_Sample_0 through
        // Layout_ColorPicker_Sample_19, so the layout must define all twenty ids.
        for(int i = 0; i < 20; i ++)
        {
            String layoutName = "Layout_ColorPicker_Sample_" + String.valueOf(i);
            int id = context.getResources().getIdentifier(layoutName, "id", context.getPackageName());
            FrameLayout layout = (FrameLayout)findViewById(id);

            layout.setOnClickListener(sampleColorClick);
        }

        ImageView image = (ImageView)findViewById(R.id.Image_ColorPicker_Ok);
        // The OK image is square: 18% of the dialog height in landscape and 15% of the width in
        // portrait.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            int lengthImage = (int) (height * 0.18f);
            image.getLayoutParams().width  = lengthImage;
            image.getLayoutParams().height = lengthImage;
        }
        else
        {
            int lengthImage = (int) (width * 0.15f);
            image.getLayoutParams().width  = lengthImage;
            image.getLayoutParams().height = lengthImage;
        }

        FrameLayout cancel = (FrameLayout)findViewById(R.id.Layout_ColorPicker_Cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        LinearLayout linearResult = (LinearLayout)findViewById(R.id.Layout_ColorPicker_Result);
        linearResult.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The color travels as the what field of an empty message posted after 100 ms; the
                // caller reads msg.what to get it.
                handlerRet.sendEmptyMessageDelayed(colorResult, (long)100);
                dialog.dismiss();
            }
        });

        // The widgets already match the channels at this point, so this call only computes
        // colorResult and paints the preview.
        drawColor();
    }

    // ******************************************************
    // method for show value picker
    // ******************************************************

    private void showPicker(int minValue, int maxValue, int selectValue, final Handler handler) {
        // Builds a modal AlertDialog around a NumberPicker limited to minValue..maxValue and
        // starting at selectValue; the result is delivered only through handler.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setValue(selectValue);
        alertDialogBuilder.setView(numberPicker);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Clearing focus first commits any value typed into the picker's own text box, so
                // getValue returns it.
                numberPicker.clearFocus();
                handler.sendEmptyMessage(numberPicker.getValue());
            }
        });

        // Cancel only closes the picker; the handler gets no message, and the field and channels
        // stay unchanged.
        alertDialogBuilder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Reads every seek bar, not just the moved one, so all four channels reflect the bars.
     */
    private void getColorFromSeeks()
    {
        SeekBar seekRed = (SeekBar)findViewById(R.id.Seek_ColorPicker_Red);
        currentRed = seekRed.getProgress();

        SeekBar seekGreen = (SeekBar)findViewById(R.id.Seek_ColorPicker_Green);
        currentGreen = seekGreen.getProgress();

        SeekBar seekBlue = (SeekBar)findViewById(R.id.Seek_ColorPicker_Blue);
        currentBlue = seekBlue.getProgress();

        SeekBar seekAlpha = (SeekBar)findViewById(R.id.Seek_ColorPicker_Alpha);
        currentAlpha = seekAlpha.getProgress();
    }

    /**
     * Parses each field as an integer; the fields only ever hold digits written by this class,
     * because they cannot take focus.
     */
    private void getColorFromEdits()
    {
        EditText editRed = (EditText)findViewById(R.id.Edit_ColorPicker_Red);
        currentRed = Integer.valueOf(editRed.getEditableText().toString());

        EditText editGreen = (EditText)findViewById(R.id.Edit_ColorPicker_Green);
        currentGreen = Integer.valueOf(editGreen.getEditableText().toString());

        EditText editBlue = (EditText)findViewById(R.id.Edit_ColorPicker_Blue);
        currentBlue = Integer.valueOf(editBlue.getEditableText().toString());

        EditText editAlpha = (EditText)findViewById(R.id.Edit_ColorPicker_Alpha);
        currentAlpha = Integer.valueOf(editAlpha.getEditableText().toString());
    }

    /**
     * Syncs every seek bar and field to the channel fields, then packs colorResult and paints the
     * preview. The flag is set first so the seek bar listener ignores the changes made here.
     */
    private void drawColor()
    {
        drawingColor = true;

        SeekBar seekRed = (SeekBar)findViewById(R.id.Seek_ColorPicker_Red);
        // A widget is touched only when its value differs, which avoids extra change callbacks and
        // text resets.
        if(seekRed.getProgress() != currentRed)
        {
            seekRed.setProgress(currentRed);
        }

        EditText editRed = (EditText)findViewById(R.id.Edit_ColorPicker_Red);
        if(!editRed.getEditableText().toString().equals(String.valueOf(currentRed)))
        {
            String str = String.valueOf(currentRed);
            editRed.setText(str);
            // Puts the cursor after the new digits.
            editRed.setSelection(str.length());
        }

        SeekBar seekGreen = (SeekBar)findViewById(R.id.Seek_ColorPicker_Green);
        if(seekGreen.getProgress() != currentGreen)
        {
            seekGreen.setProgress(currentGreen);
        }

        EditText editGreen = (EditText)findViewById(R.id.Edit_ColorPicker_Green);
        if(!editGreen.getEditableText().toString().equals(String.valueOf(currentGreen)))
        {
            String str = String.valueOf(currentGreen);
            editGreen.setText(str);
            editGreen.setSelection(str.length());
        }

        SeekBar seekBlue = (SeekBar)findViewById(R.id.Seek_ColorPicker_Blue);
        if(seekBlue.getProgress() != currentBlue)
        {
            seekBlue.setProgress(currentBlue);
        }

        EditText editBlue = (EditText)findViewById(R.id.Edit_ColorPicker_Blue);
        if(!editBlue.getEditableText().toString().equals(String.valueOf(currentBlue)))
        {
            String str = String.valueOf(currentBlue);
            editBlue.setText(str);
            editBlue.setSelection(str.length());
        }

        SeekBar seekAlpha = (SeekBar)findViewById(R.id.Seek_ColorPicker_Alpha);
        if(seekAlpha.getProgress() != currentAlpha)
        {
            seekAlpha.setProgress(currentAlpha);
        }

        EditText editAlpha = (EditText)findViewById(R.id.Edit_ColorPicker_Alpha);
        if(!editAlpha.getEditableText().toString().equals(String.valueOf(currentAlpha)))
        {
            String str = String.valueOf(currentAlpha);
            editAlpha.setText(str);
            editAlpha.setSelection(str.length());
        }

        // For example, alpha 255, red 255, green 0, blue 0 packs to opaque red, 0xFFFF0000.
        colorResult = Color.argb(currentAlpha, currentRed, currentGreen, currentBlue);

        FrameLayout showColor = (FrameLayout)findViewById(R.id.Layout_ColorPicker_ShowResult);
        showColor.setBackgroundColor(colorResult);
        // The preview also carries the color as an Integer tag, the same form the sample tile
        // listener accepts.
        showColor.setTag(colorResult);

        ImageView showOk = (ImageView)findViewById(R.id.Image_ColorPicker_Ok);

        // Cleared last, after all setProgress calls, so later user moves of the seek bars are
        // handled again.
        drawingColor = false;
    }
}
