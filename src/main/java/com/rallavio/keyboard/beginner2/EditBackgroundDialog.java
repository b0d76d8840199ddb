/*
 * Builds a full-screen panel for choosing the keyboard background from four kinds: transparent,
 * solid colour, gradient and image. Each of the three preview areas opens its own picker dialog
 * with a fresh Handler. When the picker answers, that handler stores the result in the matching
 * shared object on SkinEditorActivity, redraws the preview and re-selects that kind's radio. Radio
 * changes write straight into SkinEditorActivity.Skin.backgroundKeyboard, and
 * setBackgrounRadiosState then checks the one radio that matches the new type. OK reports the
 * selected kind to the caller's Handler as an integer code, while Cancel only closes the panel.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.util.Pair;

public class EditBackgroundDialog extends Dialog {
    /**
     * Most recent image picker, replaced each time the image preview is tapped.
     */
    public ImagePickerDialog imagePickerDialog;
    /**
     * Caller's handler; the OK button sends it an empty message whose what field is the selected
     * kind code.
     */
    private Handler handlerRet;
    private Context context;
    /**
     * Screen size in pixels from VService.calculateScreenSize; every size set below is a fraction
     * of these two values.
     */
    private int screenWidth;
    private int screenHeight;

    public EditBackgroundDialog(Context context, Handler handlerRet) {
        super(context, android.R.style.Theme_Panel);

        this.context = context;
        this.handlerRet = handlerRet;

        setContentView(R.layout.editbackground_dialog);

        // first is used as the width and second as the height, and the root layout is stretched to
        // exactly this size.
        Pair<Integer, Integer> size = VService.calculateScreenSize(this.context);
        this.screenWidth = size.first;
        this.screenHeight = size.second;

        // Each radio row gets a fifth of the screen height, e.g. 200 px on a 1000 px tall screen.
        int radioHeight = this.screenHeight / 5;

        LinearLayout layoutRoot = findViewById(R.id.Layout_BackgroundEditor_Root);
        layoutRoot.getLayoutParams().width = this.screenWidth;
        layoutRoot.getLayoutParams().height = this.screenHeight;

        // All three preview boxes share one width, 30% of the screen width, e.g. 600 px on a 2000
        // px wide screen.
        final int screenSenzorBoxWidth = (int) (this.screenWidth * 0.3);

        FrameLayout layscb = findViewById(R.id.Layout_BackgroundEditor_BackgroundColorSensorBorder);
        layscb.getLayoutParams().width = screenSenzorBoxWidth;

        layscb = findViewById(R.id.Layout_BackgroundEditor_BackgroundColorGradientSensorBorder);
        layscb.getLayoutParams().width = screenSenzorBoxWidth;

        layscb = findViewById(R.id.Layout_BackgroundEditor_BackgroundImageBorder);
        layscb.getLayoutParams().width = screenSenzorBoxWidth;

        final FrameLayout laysc = findViewById(R.id.Layout_BackgroundEditor_BackgroundColorSensor);
        // Draws the current solid colour into the preview so it shows before any tap.
        SkinEditorActivity.BackgroundSolid.drawBackground(laysc);

        laysc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when ColorPickerDialog replies; the colour arrives in msg.what, not
                // msg.obj.
                Handler handlerRet = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Back from ColorDialog
                        SkinEditorActivity.BackgroundSolid.setColor(msg.what);
                        SkinEditorActivity.BackgroundSolid.drawBackground(laysc);

                        RadioButton radio = (RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundColorSolid);
                        // Unchecking first makes the checked listener fire even when this radio
                        // was already checked, because a CompoundButton only notifies on a real
                        // state change; the listener then re-assigns the skin background.
                        radio.setChecked(false);
                        radio.setChecked(true);
                    }
                };

                // The picker starts from the current solid colour and answers through the handler
                // above.
                ColorPickerDialog dlg = new ColorPickerDialog(EditBackgroundDialog.this.context, SkinEditorActivity.BackgroundSolid.getColor(), handlerRet);
                dlg.show();

            }
        });

        final Button buttongc = findViewById(R.id.Button_BackgroundEditor_BackgroundColorGradientSensor);
        SkinEditorActivity.BackgroundGradient.drawBackground(buttongc);

        buttongc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply from ColorGradientPickerDialog carries a Background.Gradient in
                // msg.obj.
                Handler handlerRet = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Back from ColorDialog
                        SkinEditorActivity.BackgroundGradient.setGradient((Background.Gradient) msg.obj);
                        SkinEditorActivity.BackgroundGradient.drawBackground(buttongc);

                        RadioButton radio = (RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundColorGradient);
                        // Same uncheck-then-check step as for the solid radio, so the skin picks
                        // up the new gradient even when this radio was already selected.
                        radio.setChecked(false);
                        radio.setChecked(true);
                    }
                };

                // Passes the gradient field itself as the picker's starting value.
                ColorGradientPickerDialog dlg = new ColorGradientPickerDialog(EditBackgroundDialog.this.context, SkinEditorActivity.BackgroundGradient.gradient, handlerRet);
                dlg.show();
            }
        });

        final FrameLayout layic = findViewById(R.id.Layout_BackgroundEditor_BackgroundImageSensor);
        SkinEditorActivity.BackgroundImage.drawBackground(layic);

        layic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image picker answers with the chosen image as a String in msg.obj.
                Handler handlerRet = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Back from Image Selection
                        String image = (String) msg.obj;
                        Log.wtf("returned img", image);
                        SkinEditorActivity.BackgroundImage.setImage(image);
                        SkinEditorActivity.BackgroundImage.drawBackground(layic);

                        RadioButton radio = (RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundImage);
                        // The forced change matters most here: the image listener builds a new
                        // instance from BackgroundImage.image, so without it a newly picked image
                        // would not reach the skin while this radio stays checked.
                        radio.setChecked(false);
                        radio.setChecked(true);
                    }
                };

                // Keyboard width over height as a float, e.g. 1080 / 360 gives 3.0; getWidth is
                // cast before the division, so the fraction is kept.
                float aspectRatio = (float) SkinEditorActivity.Keyboard.getWidth() / SkinEditorActivity.Keyboard.getHeight();
                Log.wtf("param img", SkinEditorActivity.BackgroundImage.image);
                imagePickerDialog = new ImagePickerDialog(EditBackgroundDialog.this.context,
                        SkinEditorActivity.BackgroundImage.image, aspectRatio, handlerRet);


                imagePickerDialog.show();
            }
        });

        // Shared by all four radios. Only the checked=true call acts: setBackgrounRadiosState
        // unchecks the other radios, which calls this listener again with false, and those calls
        // are ignored.
        CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    int id = compoundButton.getId();
                    if (id == R.id.Radio_BackgroundEditor_BackgroundColorSolid) {
                        // Solid and gradient hand the skin the editor's own shared objects, so
                        // later setColor or setGradient calls on them change the skin's background
                        // object directly.
                        SkinEditorActivity.Skin.backgroundKeyboard = SkinEditorActivity.BackgroundSolid;
                    } else if (id == R.id.Radio_BackgroundEditor_BackgroundColorGradient) {
                        SkinEditorActivity.Skin.backgroundKeyboard = SkinEditorActivity.BackgroundGradient;
                    } else if (id == R.id.Radio_BackgroundEditor_BackgroundImage) {
                        // Unlike solid and gradient, the image kind gets a new instance built from
                        // the current image string.
                        SkinEditorActivity.Skin.backgroundKeyboard = Background.GetImageInstance(SkinEditorActivity.BackgroundImage.image);
                    } else {
                        // Any other id, which among the four radios given this listener is only
                        // the transparent one, selects the shared transparent background.
                        SkinEditorActivity.Skin.backgroundKeyboard = SkinEditorActivity.BackgroundTransparent;
                    }

                    // Re-reads the type just assigned and makes the four radios agree with it.
                    setBackgrounRadiosState();
                }

            }
        };

        /*********************************/
        /*          Radioboxes            /
        /*********************************/

        // Brings the radios in line with the background the skin has on opening, before their
        // listeners are set.
        setBackgrounRadiosState();
        RadioButton radio = this.findViewById(R.id.Radio_BackgroundEditor_BackgroundColorTransparent);

        // Single unit of measurement
        double px1 = screenHeight * 0.25;

        // Radio text is 40% of a quarter of the screen height, e.g. a 1000 px tall screen gives
        // px1 250 and textSize 100.
        int textSize = (int) (px1 * 0.4);

        float px2 = screenWidth * 0.1f;
        // Centres textSize in a box a tenth of the screen wide: with a 2000 px width px2 is 200,
        // and (200 - 100) / 2 gives 50. The value is used only for the OK and Cancel margins.
        int textOffset = (int) (px2 - textSize) / 2;

        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        radio.setText(Language.GetString(Language.Lang_BackgroundEditor_BackgroundTransparent));
        // Listeners are attached only after the initial setBackgrounRadiosState call, so that
        // first checking does not write back into the skin.
        radio.setOnCheckedChangeListener(checkChanged);
        radio.getLayoutParams().height = radioHeight;

        radio = findViewById(R.id.Radio_BackgroundEditor_BackgroundColorSolid);

        // Multiplication by percentage
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.25 * 0.4));
        radio.setText(Language.GetString(Language.Lang_BackgroundEditor_BackgroundSolid));
        radio.setOnCheckedChangeListener(checkChanged);
        radio.getLayoutParams().height = radioHeight;

        radio = findViewById(R.id.Radio_BackgroundEditor_BackgroundColorGradient);
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.25 * 0.4));
        radio.setText(Language.GetString(Language.Lang_BackgroundEditor_BackgroundGradient));
        radio.setOnCheckedChangeListener(checkChanged);
        radio.getLayoutParams().height = radioHeight;

        radio = findViewById(R.id.Radio_BackgroundEditor_BackgroundImage);
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (screenHeight * 0.25 * 0.4));
        radio.setText(Language.GetString(Language.Lang_BackgroundEditor_BackgroundImage));
        radio.setOnCheckedChangeListener(checkChanged);
        radio.getLayoutParams().height = radioHeight;

        ImageView img = this.findViewById(R.id.Image_BackgroundEditor_BackgroundColorSensor);
        // Preview icons are square, 30% of a quarter of the height, e.g. 75 px on a 1000 px tall
        // screen.
        int iconSize = (int) (screenHeight * 0.25 * 0.3);
        img.getLayoutParams().height = iconSize;
        img.getLayoutParams().width = iconSize;

        img = this.findViewById(R.id.Image_BackgroundEditor_BackgroundColorGradientSensor);
        img.getLayoutParams().height = iconSize;
        img.getLayoutParams().width = iconSize;

        img = this.findViewById(R.id.Image_BackgroundEditor_BackgroundImageSensor);
        img.getLayoutParams().height = iconSize;
        img.getLayoutParams().width = iconSize;

        /*********************************/
        /*          Buttons               /
        /*********************************/
        int bsize = (int) (screenHeight * 0.1 * 1.0);

        // OK and Cancel are square, a tenth of the screen height each (100 px on a 1000 px
        // screen); OK sits textOffset below its top.
        SimpleImageButton simplebutton = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Ok);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) simplebutton.getLayoutParams();
        param.width = bsize;
        param.height = bsize;
        param.topMargin = textOffset;
        simplebutton.setLayoutParams(param);
        simplebutton.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
            @Override
            public void onstateChanged(SimpleImageButton btn, boolean pressed, boolean toggled, boolean clicked, boolean simulated) {
                // Later radios take precedence
                int msgid = -1;
                // When none of these three is checked, the transparent radio is the selected one
                // and -1 is sent.
                if (((RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundColorSolid)).isChecked()) {
                    msgid = 0;
                }
                if (((RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundColorGradient)).isChecked()) {
                    msgid = 1;
                }
                if (((RadioButton) findViewById(R.id.Radio_BackgroundEditor_BackgroundImage)).isChecked()) {
                    msgid = 2;
                }

                // Sent before dismiss; the caller reads the code from what: -1 transparent, 0
                // solid, 1 gradient, 2 image.
                EditBackgroundDialog.this.handlerRet.sendEmptyMessage(msgid);

                EditBackgroundDialog.this.dismiss();
            }
        });

        SimpleImageButton button = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Cancel);
        param = (FrameLayout.LayoutParams) button.getLayoutParams();
        param.width = bsize;
        param.height = bsize;
        // Cancel is pushed below OK by one text height plus three offsets, e.g. 100 + 3 × 50 = 250
        // px.
        param.topMargin = textSize + (textOffset * 3);
        button.setLayoutParams(param);
        button.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
            @Override
            public void onstateChanged(SimpleImageButton btn, boolean pressed, boolean toggled, boolean clicked, boolean simulated) {

                // Cancel sends no message, so any background already written into
                // SkinEditorActivity.Skin by the radios stays set.
                EditBackgroundDialog.this.dismiss();
            }
        });

    }

    /**
     * Checks the radio that matches the current background type and unchecks the other three.
     * A type outside the four listed leaves every radio as it is.
     */
    private void setBackgrounRadiosState() {
        RadioButton radioT = this.findViewById(R.id.Radio_BackgroundEditor_BackgroundColorTransparent);
        RadioButton radioC = this.findViewById(R.id.Radio_BackgroundEditor_BackgroundColorSolid);
        RadioButton radioG = this.findViewById(R.id.Radio_BackgroundEditor_BackgroundColorGradient);
        RadioButton radioI = this.findViewById(R.id.Radio_BackgroundEditor_BackgroundImage);

        if (SkinEditorActivity.Skin.backgroundKeyboard.type == Background.TYPE_TRANSPARENT) {
            radioT.setChecked(true);
            radioC.setChecked(false);
            radioG.setChecked(false);
            radioI.setChecked(false);
        }

        if (SkinEditorActivity.Skin.backgroundKeyboard.type == Background.TYPE_SOLID) {
            radioC.setChecked(true);
            radioT.setChecked(false);
            radioG.setChecked(false);
            radioI.setChecked(false);
        }

        if (SkinEditorActivity.Skin.backgroundKeyboard.type == Background.TYPE_GRADIENT) {
            radioG.setChecked(true);
            radioT.setChecked(false);
            radioC.setChecked(false);
            radioI.setChecked(false);
        }

        if (SkinEditorActivity.Skin.backgroundKeyboard.type == Background.TYPE_IMAGE) {
            radioI.setChecked(true);
            radioT.setChecked(false);
            radioC.setChecked(false);
            radioG.setChecked(false);
        }
    }
}
