/*
 * Shows a scrollable list of text rows, optionally with images, sized from the given screen
 * dimensions, and reports the choice to a Handler. A row click sends its position, and the cancel
 * button or a cancel of the dialog sends -1; in both cases the dialog closes. The constructor
 * computes the row, button and dialog heights, then fills the list through ListArrayAdapter. The
 * adapter builds each row from the static RowHeight and the dialog's size, currentItemPos and
 * textColor. With no text items the list stays hidden and a no-data message shows instead.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListDialog extends Dialog {
    /**
     * Static, so every adapter row uses the row height of the most recently constructed dialog.
     */
    public static int RowHeight;
    private ArrayAdapter adapter;
    private ListView list;
    public static int TEXT_SIZE_NORMAL = 0;
    public static int TEXT_SIZE_SMALL = 1;
    private int size; // User input
    private ArrayList<String> textItems; // User input
    private ArrayList<Integer> imageItems; // User input
    private ArrayList<Bitmap> bitmapItems;
    private Handler handlerRet; // User input
    private Context context;
    public static int ScreenWidth; // User input
    public static int ScreenHeight; // User input
    private int currentItemPos; // User input
    private int textColor;

    public ListDialog(int sw, int sh, Context context, float scale, int size, ArrayList<String> textItems,
                      ArrayList<Integer> imageItems, ArrayList<Bitmap> bitmapItems, int currentItemPos, Handler handler) {
        super(context, R.style.ZoomAnimatedDialog);

        ScreenWidth = sw;
        ScreenHeight = sh;

        this.context = context;
        this.size = size;
        this.textItems = textItems;
        this.imageItems = imageItems;
        this.bitmapItems = bitmapItems;

        this.currentItemPos = currentItemPos;
        this.handlerRet = handler;

        setContentView(R.layout.list_dialog);

        int width = (int) (sw * scale);
        // Portrait example with sw 1080, sh 1920 and three items: RowHeight 345, cHeight 276, and
        // height 278 + 3 * 345 = 1313, which is under the 1536 cap.
        RowHeight = (int) (ScreenHeight * 0.18f);
        int cHeight = (int) (RowHeight * 0.8f);

        int height = cHeight + 2;
        int textOffset = 1;
        // An empty list still reserves one row, where the no-data text appears.
        if (this.textItems.size() > 0) {
            textOffset = this.textItems.size();
        }
        height += RowHeight * textOffset;
        int maxHeight = (int) (0.8f * sh);
        if (height > maxHeight) {
            height = maxHeight;
        }

        // In landscape the height becomes 80% of the screen whatever the item count, and rows and
        // button scale by the same factor, truncated to int. Example: sw 1920, sh 1080 and three
        // items give 739 before scaling and alpha 864/739. RowHeight goes from 194 to 226 and
        // cHeight from 155 to 181.
        if (ScreenHeight < ScreenWidth) {
            int dHeight = (int) (ScreenHeight * 0.8f);
            float alpha = dHeight / (float) height;
            RowHeight *= alpha;
            cHeight *= alpha;
            height = dHeight;
        }

        FrameLayout root = (FrameLayout) findViewById(R.id.Layout_List_Root);
        root.getLayoutParams().width = width;
        root.getLayoutParams().height = height;

        textColor = Color.LTGRAY;

        TextView t = (TextView) findViewById(R.id.Text_List_Nodata);
        t.setText(Language.GetString(Language.LANG_ListDialog_NoData));
        // The no-data text is 6% of the screen height, in pixels.
        t.setTextSize(0, (int) (sh * 0.1f * 0.6f));
        t.setTextColor(textColor);
        t.setTypeface(null, Typeface.BOLD);

        if (this.textItems.size() > 0) {
            adapter = new ListArrayAdapter(context, R.layout.list_image_text_item, imageItems, bitmapItems, textItems);

            list = (ListView) findViewById(R.id.List_List_List);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // arg2 is the clicked row's position, the same index used into the item lists.
                    handlerRet.sendEmptyMessage(arg2);
                    dismiss();

                }
            });

            // Scrolls to the current item when the dialog opens.
            list.setSelection(currentItemPos);
            list.setVisibility(View.VISIBLE);
            t.setVisibility(View.GONE);
        }

        // Canceling the dialog, for example with the back key, delivers -1. The cancel button
        // sends -1 itself and then calls dismiss, which does not send this cancel message, so -1
        // arrives once.
        setCancelMessage(this.handlerRet.obtainMessage(-1));

        root = (FrameLayout) findViewById(R.id.Layout_List_Button);
        root.getLayoutParams().height = cHeight;
        Button b = (Button) findViewById(R.id.Button_List_Cancel);
        // Button text is 20% of the button strip height.
        b.setTextSize(0, (float) (cHeight * 0.2f));
        b.setText(Language.GetString(Language.LANG_Cancel));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                {
                    handlerRet.sendEmptyMessage(-1);
                    dismiss();
                }
            }
        });
    }

    /**
     * Builds every row by inflating a new view; convertView is passed along but not used.
     */
    private class ListArrayAdapter extends ArrayAdapter<String> {
        private ArrayList<String> textList;
        private ArrayList<Integer> imageList;
        private ArrayList<Bitmap> bitmapList;

        public ListArrayAdapter(Context context, int textViewResourceId,
                                ArrayList<Integer> imageList, ArrayList<Bitmap> bitmapList, ArrayList<String> textList) {
            super(context, textViewResourceId, textList);
            this.textList = textList;
            this.imageList = imageList;
            this.bitmapList = bitmapList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row;
            // An image or bitmap list selects the image row layout. Image resources win over
            // bitmaps when both are present, and either list is indexed by position, so it needs
            // an entry for each text item.
            if ((imageList != null) | (bitmapList != null)) {
                row = inflater.inflate(R.layout.list_image_text_item, parent, false);
            } else {
                row = inflater.inflate(R.layout.list_text_item, parent, false);
            }
            LinearLayout ll = (LinearLayout) row.findViewById(R.id.Layout_List_Root);
            ll.getLayoutParams().height = RowHeight;

            TextView t = (TextView) row.findViewById(R.id.Text_List_Text);
            t.setText(textList.get(position));
            // With RowHeight 345, normal text is 103.5 pixels and small text 62.1.
            if (size == TEXT_SIZE_NORMAL) {
                t.setTextSize(0, (RowHeight * 0.5f * 0.6f));
            } else {
                t.setTextSize(0, (RowHeight * 0.3f * 0.6f));
            }
            // The current item is shown in bold red, and the others in the dialog's light grey.
            if (position != currentItemPos) {
                t.setTextColor(textColor);
                t.setTypeface(null, Typeface.NORMAL);
            } else {
                t.setTextColor(Color.RED);
                t.setTypeface(null, Typeface.BOLD);
            }

            if (imageList != null) {
                ImageView image = (ImageView) row.findViewById(R.id.Image_List_Image);
                image.setImageResource(imageList.get(position));
            } else if (bitmapList != null) {
                ImageView image = (ImageView) row.findViewById(R.id.Image_List_Image);
                image.setImageBitmap(bitmapList.get(position));
            }
            return row;
        }
    }
}
