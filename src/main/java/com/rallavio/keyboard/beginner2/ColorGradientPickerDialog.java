/*
 * Lets the user edit a working copy of a Background.Gradient: its type, its radius (radial type),
 * its orientation (linear type) and two to five colour stops, with live previews. The constructor
 * picks a layout for the orientation, sizes every view from 85% of the screen, and wires the
 * spinners, seek bar and five colour slots. Each editing listener changes the shared gradient
 * field and then calls drawGradients, plus drawColors when the colour list changes. OK posts the
 * edited gradient to the caller's handler with what = 1 and dismisses; Cancel only dismisses.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;

public class ColorGradientPickerDialog extends Dialog {

    private Context context;
    /**
     * Dialog size in pixels, set once in the constructor to 85% of the screen. drawGradients and
     * the popup row height read it later, so the constructor must set it before the first draw.
     */
    private int width;
    private int height;
    /**
     * Inside the anonymous Handler subclasses below, this means the Handler, so this field keeps a
     * reference to the dialog for dismiss().
     */
    private Dialog dialog = this;
    /**
     * Working copy of the gradient that every listener changes in place. OK sends this same object
     * back to the caller.
     */
    private Background.Gradient gradient;
    /**
     * Caller's handler. It receives one message, only on OK, and never on Cancel.
     */
    private Handler handlerRet;

    /**
     * Shared by all five colour slots, and the slot index comes from the view tag set in the
     * constructor's loop. A slot below colors.length edits or deletes that colour, the slot equal
     * to the length appends a colour, and slots beyond that do nothing.
     */
    private View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int index = (int) v.getTag();
            if (index < gradient.colors.length) {

                // Treats msg.what as the chosen colour and overwrites only this slot's entry, then
                // redraws the slots and previews.
                final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                        gradient.colors[index] = msg.what;
                        drawColors();
                        drawGradients();
                    }
                };

                PopupList.OnSelectListener selectListener = new PopupList.OnSelectListener() {
                    public void onSelected(int finished, int itemIndex, boolean selected, ArrayList<Boolean> selectItems, ArrayList<PopupList.Seek> seekItems, ArrayList<PopupList.Value[]> valuesItems) {
                        // itemIndex 0 is the change entry and 1 the delete entry of the popup
                        // menu. The direct call further down also uses 0.
                        if (itemIndex == 0) {
                            // 色変更
                            new ColorPickerDialog(
                                    context,
                                    gradient.colors[index],
                                    handler).show();
                        } else
                        if (itemIndex == 1) {
                            // 色削除
                            // 一時保存
                            int count = 0;
                            // Deletes by copying every entry except the removed one into an array
                            // one shorter. For example, [A, B, C] with index 1 becomes [A, C].
                            int remove = index;
                            int[] srcColors = gradient.colors.clone();

                            gradient.colors = new int[srcColors.length - 1];

                            for (int i = 0; i < srcColors.length; i++) {
                                if (i != remove) {
                                    gradient.colors[count] = srcColors[i];
                                    count++;
                                }
                            }

                            // 再描画
                            drawColors();
                            drawGradients();
                        }
                    }
                };

                // The menu that offers deletion appears only when more than two colours exist, so
                // a deletion never leaves fewer than two. With exactly two colours, a tap goes
                // straight to the colour picker.
                if (gradient.colors.length > 2) {
                    PopupList listSpinner = new PopupList(
                            context,
                            v,
                            Language.GetStringArray(Language.Lang_GradientEditor_ColorMenu));
                    listSpinner.setOnSelectListener(selectListener);
                    // Row height is a tenth of the dialog height. A 1632 px tall dialog gives 163
                    // px rows.
                    listSpinner.setRowHeight(height / 10);
                    listSpinner.showDrop();
                } else {
                    // itemIndex 0 selects the change-color branch.
                    selectListener.onSelected(-1, 0, false, null, null, null);
                }
            } else {
                // Only the first empty slot, where index equals the current colour count, adds a
                // colour. drawColors shows the add icon on that slot alone.
                if (index == gradient.colors.length) {
                    // 色追加
                    Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            // 一時保存
                            int[] srcColors = gradient.colors.clone();

                            // Grows the array by one, copies the old entries, and places the
                            // picked colour (the picker starts from gray) at the end. For example,
                            // [A, B] and a tap on slot 2 give [A, B, picked].
                            gradient.colors = new int[index + 1];

                            for (int i = 0; i < index; i++) {
                                gradient.colors[i] = srcColors[i];
                            }
                            gradient.colors[index] = msg.what;

                            // 再描画
                            drawColors();
                            drawGradients();
                        }
                    };

                    new ColorPickerDialog(
                            context,
                            Color.GRAY,
                            handler).show();
                }
            }
        }
    };

    /**
     * Both buttons post to this handler. It expects msg.what to carry the id of the pressed layout
     * and tells them apart by it.
     */
    Handler handlerButtons = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == R.id.Layout_ColorGradientPicker_Cancel) {
                // キャンセルされた
                dialog.dismiss();
            }
            if (msg.what == R.id.Layout_ColorGradientPicker_Ok) {
                // OKボタン押された
                Message msgRet = new Message();
                // Returns what = 1 with the edited gradient as obj. The caller's own gradient
                // stays as it was unless it uses this object.
                msgRet.what = 1;
                msgRet.obj = gradient;
                handlerRet.sendMessage(msgRet);
                dialog.dismiss();
            }
        }
    };

    public ColorGradientPickerDialog(Context context, Background.Gradient gradientIn, Handler handlerRet) {
        super(context, android.R.style.Theme_Panel);
        this.context = context;
        // colors is cloned a second time so this dialog owns its array. The in-place writes such
        // as colors[index] = ... then never reach the array passed in by the caller.
        this.gradient = gradientIn.clone();
        this.gradient.colors = this.gradient.colors.clone();

        // A radius of 0 is taken as unset and becomes 50%. The seek bar later keeps it at 1 or
        // more.
        if (this.gradient.radius == 0) this.gradient.radius = 50;
        this.handlerRet = handlerRet;

        // 初期サイズ確定 =========================================
        int orientation = this.context.getResources().getConfiguration().orientation;
        // The layout file is chosen from the orientation at construction time. The text sizes
        // below branch on the same value.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横向き
            this.setContentView(R.layout.colorgradient_picker_dialog_landscape);
        } else {
            // 縦向き
            this.setContentView(R.layout.colorgradient_picker_dialog_portrait);
        }

        // ルートビューを横85％、縦85%に設定
        Pair scrSize = VService.calculateScreenSize(context);
        // For example, a 1080x1920 screen gives width 918 and height 1632.
        this.width = (int) ((int) scrSize.first * 0.85f);
        this.height = (int) ((int) scrSize.second * 0.85f);
        FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.Layout_ColorGradientPicker_Root);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, this.height);
        layoutRoot.setLayoutParams(layoutParams);

        // 半透過背景
        int argb1 = Color.argb(64, 92, 92, 92);
        int argb2 = Color.argb(64, 192, 192, 192);

        // Button text size derives from the dialog height. At height 1000, landscape gives
        // 1000*0.5*0.3*0.4 = 60 px and portrait gives 1000*0.07*0.4 = 28 px.
        int txtSize = (orientation == Configuration.ORIENTATION_LANDSCAPE
                ? (int) (this.height * 0.5f * 0.3 * 0.4f)
                : (int) (this.height * 0.07f * 0.4f)
        );

        // キャンセルボタン
        TextView text = (TextView) findViewById(R.id.Text_ColorGradientPicker_Cancel);
        text.setText(Language.GetString(Language.LANG_Cancel));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);

        LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Cancel);
        new LayoutButton(
                layout,
                new ColorDrawable(argb1),
                new ColorDrawable(argb2),
                null,
                handlerButtons,
                false,
                true,
                false,
                false
        );

        // OKボタン
        text = (TextView) findViewById(R.id.Text_ColorGradientPicker_Ok);
        text.setText(Language.GetString(Language.LANG_Ok));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);

        layout = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Ok);
        new LayoutButton(
                layout,
                new ColorDrawable(argb1),
                new ColorDrawable(argb2),
                null,
                handlerButtons,
                false,
                true,
                false,
                false
        );

        // Side margin for each row is 5% of 70% of the width. A width of 1000 gives 35 px.
        final int LayoutMargin = (int) ((int) (0.05 * (this.width * 0.7)));
        final int LayoutMarginTop = (int) (this.height * 0.02);

        // Row label size at height 1000 is 60 px in landscape and 40 px in portrait.
        final int itemTxtSize = (
                orientation == Configuration.ORIENTATION_LANDSCAPE
                ? (int) (this.height * 0.3f * 0.4 * 0.5)
                : (int) (this.height * 0.1f * 0.4f)
        );

        final int itemCount = 5;
        // The add icons are sized to half of this. At height 1000 that is 60 px square.
        final int groupHeight = (int) (this.height * 0.12f);

        LinearLayout LayoutType = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Type);
        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) LayoutType.getLayoutParams();
        Params.leftMargin = LayoutMargin;
        Params.rightMargin = LayoutMargin;
        Params.topMargin = LayoutMarginTop;
        int spinnerMaxHeight = (int) (this.height * 0.8);
        LayoutType.setLayoutParams(Params);

        text = (TextView) findViewById(R.id.Text_ColorGradientPicker_Type);
        text.setText(Language.GetString(Language.Lang_GradientEditor_TypeTitle));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTxtSize);

        BoxSpinner boxSpinner = (BoxSpinner) findViewById(R.id.BoxSpinner_ColorGradientPicker_Type);
        boxSpinner.setMaxListHeight(spinnerMaxHeight);
        boxSpinner.setItems(Language.GetStringArray(Language.Lang_GradientEditor_Type));
        // A negative stored type shows as the first entry instead of an invalid index.
        boxSpinner.setCurrentItemIndex(Math.max(this.gradient.type, 0));
        boxSpinner.start();

        boxSpinner.setSelectListener(new BoxSpinner.OnSelectListener() {
            public void onSelect(BoxSpinner spinner, int index, boolean fromUser) {
                // 種類切替に従って表示変更
                LinearLayout LayoutType = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Radius);
                LinearLayout LayoutOrientation = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Orientation);

                // Entry 0 shows only the orientation row, entry 1 only the radius row, and any
                // other entry hides both. The local named LayoutType here holds the radius row.
                if (index == 0) {
                    // 線形
                    LayoutType.setVisibility(View.GONE);
                    LayoutOrientation.setVisibility(View.VISIBLE);
                } else
                if (index == 1) {
                    // 中央
                    LayoutType.setVisibility(View.VISIBLE);
                    LayoutOrientation.setVisibility(View.GONE);
                } else {
                    LayoutType.setVisibility(View.GONE);
                    LayoutOrientation.setVisibility(View.GONE);
                }

                // The spinner index is stored directly as the gradient type, so the entry order
                // must match the type values that createDrawable reads.
                gradient.type = index;

                drawGradients();
            }
        });

        LayoutType = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Radius);
        Params = (LinearLayout.LayoutParams) LayoutType.getLayoutParams();
        Params.leftMargin = LayoutMargin;
        Params.rightMargin = LayoutMargin;
        Params.topMargin = LayoutMarginTop;
        LayoutType.setLayoutParams(Params);

        final TextView textR = (TextView) findViewById(R.id.Text_ColorGradientPicker_Radius);
        textR.setText(Language.GetString(Language.Lang_GradientEditor_Radius) + String.valueOf(this.gradient.radius) + "%");
        textR.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTxtSize);

        // These initial visibility checks use the GRADIENT_RADIAL and GRADIENT_LINEAR constants,
        // while the spinner listener above uses the indexes 0 and 1.
        if (this.gradient.type != Background.Gradient.GRADIENT_RADIAL) {
            LayoutType.setVisibility(View.GONE);
        }

        final SeekBar seek = (SeekBar) findViewById(R.id.Seek_ColorGradientPicker_Radius);
        seek.setMax(100);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label. The label already shows the stored radius from
                // its initial text.
                if(fromUser) {
                    textR.setText(Language.GetString(
                            Language.Lang_GradientEditor_Radius) + String.valueOf(progress) + "%");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius is committed once per drag, when the touch ends. The preview is
                // therefore redrawn once, not on every step.
                gradient.radius = seek.getProgress();
                // A seek bar value of 0 is stored as 1. Zero would count as unset and become 50 in
                // the constructor the next time a dialog opens.
                if (gradient.radius == 0) gradient.radius = 1;
                drawGradients();
            }
        });

        // This runs after the listener is attached, but the call is programmatic, so fromUser is
        // false and the label is not rewritten.
        seek.setProgress(this.gradient.radius);

        // 向き
        LayoutType = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_Orientation);
        Params = (LinearLayout.LayoutParams) LayoutType.getLayoutParams();
        Params.leftMargin = LayoutMargin;
        Params.rightMargin = LayoutMargin;
        Params.topMargin = LayoutMarginTop;

        text = (TextView) findViewById(R.id.Text_ColorGradientPicker_Orientation);
        text.setText(Language.GetString(Language.Lang_GradientEditor_OrientationTitle));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTxtSize);

        if (this.gradient.type != Background.Gradient.GRADIENT_LINEAR) {
            LayoutType.setVisibility(View.GONE);
        }

        BoxSpinner boxTori = (BoxSpinner) findViewById(R.id.BoxSpinner_ColorGradientPicker_Orientation);
        boxTori.setMaxListHeight(spinnerMaxHeight);
        boxTori.setItems(Language.GetStringArray(Language.Lang_GradientEditor_OrientationText));
        // The stored orient value is turned into a list position here. The listener then maps
        // positions back through Lang_GradientEditor_OrientationValue, so that array and the
        // spinner items must stay in the same order.
        boxTori.setCurrentItemIndex(this.gradient.getOrientationIndex());
        boxTori.setSelectListener(new BoxSpinner.OnSelectListener() {
            public void onSelect(BoxSpinner spinner, int index, boolean fromUser) {

                gradient.orient = Language.Lang_GradientEditor_OrientationValue[index];

                drawGradients();
            }
        });
        boxTori.start();

        // 色
        LayoutType = (LinearLayout) findViewById(R.id.Layout_ColorGradientPicker_ColorsR);
        Params = (LinearLayout.LayoutParams) LayoutType.getLayoutParams();
        Params.leftMargin = LayoutMargin;
        Params.rightMargin = LayoutMargin;
        Params.topMargin = LayoutMarginTop;

        text = (TextView) findViewById(R.id.Text_ColorGradientPicker_Colors);
        text.setText(Language.GetString(Language.Lang_GradientEditor_Colors));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTxtSize);

        FrameLayout layoutBorder = (FrameLayout) findViewById(R.id.Layout_ColorGradientPicker_ColorsBorder);
        final Resources resources = this.context.getResources();
        FrameLayout layoutCol;

        // Views are found by resource names built from the slot number, _0 to _4. The layouts must
        // define all five ids, because a missing one gives no view and the calls on it fail.
        for (int i=0; i<itemCount; i++) {
            // addボタンビュー
            String viewIdentifier = "Image_ColorGradientPicker_Add_" + String.valueOf(i);
            ImageView imageView = (ImageView) findViewById( resources.getIdentifier(
                    viewIdentifier, "id", this.context.getPackageName())
            );
            imageView.getLayoutParams().width = (int) (groupHeight * 0.5);
            imageView.getLayoutParams().height = (int) (groupHeight * 0.5);

            // ColorSetで取得し、本体に順番にクリックイベントを登録する
            viewIdentifier = "Layout_ColorGradientPicker_ColorsSet_" + String.valueOf(i);
            layoutCol = (FrameLayout) findViewById( resources.getIdentifier(
                    viewIdentifier, "id", this.context.getPackageName())
            );

            // The tag stores the slot number that colorClickListener reads back with an (int)
            // cast.
            layoutCol.setTag(i);
            layoutCol.setOnClickListener(this.colorClickListener);
        }

        // 色の各枠描画
        drawColors();

        // 見本画像生成
        drawGradients();
    }

    /**
     * Repaints the five fixed slots from gradient.colors. It runs after every add, change or
     * delete and once at construction. The limit of 5 matches itemCount in the constructor.
     */
    private void drawColors() {
        for (int i=0; i<5; i++) {
            // 各ビューの読み込み
            String viewIdentifier = "Image_ColorGradientPicker_Add_" + String.valueOf(i);
            ImageView imageView = (ImageView) findViewById( context.getResources().getIdentifier(
                    viewIdentifier, "id", context.getPackageName())
            );
            viewIdentifier = "Layout_ColorGradientPicker_ColorsTransparent_" + String.valueOf(i);
            LinearLayout layoutTransparent = (LinearLayout) findViewById( context.getResources().getIdentifier(
                    viewIdentifier, "id", context.getPackageName())
            );

            viewIdentifier = "Layout_ColorGradientPicker_Colors_" + String.valueOf(i);
            FrameLayout layoutColors = (FrameLayout) findViewById( context.getResources().getIdentifier(
                    viewIdentifier, "id", context.getPackageName())
            );
            viewIdentifier = "Layout_ColorGradientPicker_ColorsSet_" + String.valueOf(i);
            FrameLayout layoutColorsSet = (FrameLayout) findViewById( context.getResources().getIdentifier(
                    viewIdentifier, "id", context.getPackageName())
            );

            // For example, with 3 colours, slots 0 to 2 show their colour over the transparency
            // layer, slot 3 shows the add icon, and slot 4 is greyed out.
            if (i > gradient.colors.length) {
                layoutColorsSet.setBackgroundColor(Color.rgb(160, 160, 160));
                imageView.setVisibility(View.GONE);
                layoutTransparent.setVisibility(View.GONE);
                layoutColors.setBackgroundColor(Color.rgb(160, 160, 160));
            } else if (i == gradient.colors.length) {
                layoutColorsSet.setBackgroundColor(Color.rgb(16, 16, 16));
                imageView.setVisibility(View.VISIBLE);
                layoutTransparent.setVisibility(View.GONE);
                layoutColors.setBackgroundColor(Color.rgb(160, 160, 160));
            } else {
                layoutColorsSet.setBackgroundColor(Color.rgb(16, 16, 16));
                imageView.setVisibility(View.GONE);
                layoutTransparent.setVisibility(View.VISIBLE);
                layoutColors.setBackgroundColor(gradient.colors[i]);
            }
        }
    }

    /**
     * Rebuilds both previews, a square and an oval, from the current gradient, each about 12% of
     * the dialog width. The radius, type and orientation listeners all rely on it to show their
     * changes.
     */
    private void drawGradients() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.Layout_ColorGradientPicker_ViewRect);
        // For example, a width of 918 gives (int)(918*0.15*0.8) = 110 px square previews.
        int size = (int) (width * 0.15f * 0.8);
        GradientDrawable drawable = gradient.createDrawable(size);
        layout.getLayoutParams().width = size;
        layout.getLayoutParams().height = size;
        layout.setBackgroundDrawable(drawable);

        layout = (FrameLayout) findViewById(R.id.Layout_ColorGradientPicker_ViewOval);
        layout.getLayoutParams().width = size;
        layout.getLayoutParams().height = size;
        // createDrawable is called a second time to get a separate drawable. Setting the oval
        // shape then leaves the square preview unchanged.
        drawable = gradient.createDrawable(size);
        drawable.setShape(GradientDrawable.OVAL);
        layout.setBackgroundDrawable(drawable);
    }
}
