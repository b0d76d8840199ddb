/*
 * Shows a scrollable vertical list of bitmaps in a dialog sized to 85% of the screen and returns
 * the user's choice through handlerRet. The constructor builds the layout and shows the dialog;
 * addImage is then called once per bitmap to append rows. Tapping a row dismisses the dialog and
 * sends that row's zero-based index after 300 ms. Cancelling sends -1 instead.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.util.Pair;

public class ImageListDialog extends Dialog{

    private Context context;
    private Handler handlerRet;
    private ImageListDialog dialog;
    private int width;
    private int height;
    private int margin;
    private int listWidth;
    private LinearLayout layoutList;



    public ImageListDialog(final Context context, Handler handler){
        super(context,android.R.style.Theme_Panel);

        dialog=this;

        this.context=context;

        this.handlerRet=handler;

        Pair<Integer, Integer> screenResolution = VService.calculateScreenSize(context);
        // Pair.first is used as the screen width and second as its height.
        width = (int)(screenResolution.first * 0.85F);
        height = (int)(screenResolution.second * 0.85F);

        // Five percent of the dialog width; it is used as the list's side and top margins and as
        // the gap below each row.
        margin = (int)(width*0.05);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width and height change; they are
        // applied after show in the constructor.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width=width;
        lp.height=height;

        {

            final FrameLayout layoutFrame = new FrameLayout(this.context);
            layoutFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            layoutFrame.setBackgroundColor(Color.BLACK);

            dialog.setContentView(layoutFrame);

            final FrameLayout layoutDialog = new FrameLayout(this.context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity= Gravity.CENTER;
            // Shrinking the inner area by 4 pixels leaves a 2-pixel black border from layoutFrame
            // on each side.
            params.width = width-4;params.height = height-4;
            layoutDialog.setLayoutParams(params);
            layoutDialog.setBackgroundColor(Color.rgb(240, 240, 240));

            layoutFrame.addView(layoutDialog);

            final ScrollView scrollView = new ScrollView(this.context);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            layoutDialog.addView(scrollView);

            // Used to scale every image. With width 918 and margin 45 it is 824, so an 800x400
            // bitmap gets height 824*400/800 = 412.
            listWidth=width-4-2*margin;


            layoutList = new LinearLayout(this.context);
            FrameLayout.LayoutParams paramsList = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            paramsList.setMargins(margin,margin,margin,0);
            layoutList.setLayoutParams(paramsList);
            layoutList.setOrientation(LinearLayout.VERTICAL);

            scrollView.addView(layoutList);
        }

        // Back or outside-touch cancellation reports -1 so the caller can tell it apart from a
        // picked index.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handlerRet.sendEmptyMessage(-1);
            }
        });

        // The window size is set after show(), once the dialog's window is displayed.
        this.show();
        dialog.getWindow().setAttributes(lp);
    }

    public void addImage(final Bitmap image){
        // The child count before adding is the new row's index, so the first image is 0, the
        // second 1, and so on.
        final int index=layoutList.getChildCount();

        // Keeps the aspect ratio at the list width with integer division: a 1080x720 bitmap with
        // listWidth 824 gets 824*720/1080 = 549.
        int imageHeight = listWidth*image.getHeight()/image.getWidth();
        FrameLayout layoutListItem = new FrameLayout(context);
        LinearLayout.LayoutParams paramsListItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        paramsListItem.bottomMargin=margin;
        layoutListItem.setLayoutParams(paramsListItem);
        layoutList.addView(layoutListItem);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(image);
        layoutListItem.addView(imageView);

        // An empty layer laid over the image catches the tap for the whole row.
        FrameLayout imageControl = new FrameLayout(context);
        imageControl.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layoutListItem.addView(imageControl);

        imageControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener is cleared before dismissing, so only the row index is sent.
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                // The 300 ms delay posts the index after the dismiss call has run.
                handlerRet.sendEmptyMessageDelayed(index,300);
            }
        });

    }
}
