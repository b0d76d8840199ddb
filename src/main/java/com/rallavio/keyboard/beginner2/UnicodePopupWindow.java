/*
 * Builds a pop-up Unicode character picker sized to cover the keyboard, with a header, a middle
 * area and a bottom tab row, all created in code in the constructor. The middle area holds either
 * a horizontally paged grid of one Unicode block's characters or a hexadecimal entry pad. The grid
 * is filled by fillCharacters from blocks read from the unicode_blocks.txt asset; the pad builds a
 * code in textLcd and previews it. A picked or typed character goes one of two ways: with a
 * keyboard view it is stored in lastText of VService.Instance.keyboardView and sent as
 * KEY_CODE_UNICODE, and otherwise its code point is posted as Message.obj to handlerRet. Header
 * taps switch panels or open a category overlay built by chooseCategory, and the chosen block
 * index is saved in the service's preferences and restored on the next construction. The
 * constructor must run on a thread with a Looper because it creates many Handler instances, and
 * show() must follow it to display the window.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * show() and close() map onto showAtLocation and dismiss. Every child view is created once per
 * instance except two: the character grid, which fillCharacters rebuilds, and the category
 * overlay, which chooseCategory builds and its row handler tears down.
 */
public class UnicodePopupWindow extends PopupWindow {

    /**
     * Set to the most recently constructed popup in the constructor; nothing here clears it on
     * close, so it may refer to a dismissed window.
     */
    public static UnicodePopupWindow Instance = null;

    /**
     * Root of the content view; the header, the middle wrapper, the footer and the category
     * overlay are all stacked in it as FrameLayout children.
     */
    private FrameLayout layoutRoot;

    private Context context;
    /**
     * View the popup is anchored to and sized from: the keyboard by default, or the parentView
     * constructor argument when that is non-null.
     */
    private View parentView;
    /**
     * Receives the chosen code point as an Integer in Message.obj; it is used only when no
     * keyboard view was passed.
     */
    private Handler handlerRet;
    /**
     * When non-null, picked characters go to the service's keyboard view instead of handlerRet,
     * and the bottom row gains cursor, delete and insert keys.
     */
    private VKeyboardView parentKeyboardView;

    /**
     * blocks and blockNames are filled in step from the asset, so index i in one matches index i
     * in the other; currentBlock indexes both.
     */
    private ArrayList<Block> blocks;
    private ArrayList<String> blockNames;

    private FrameLayout layBlocks;
    /**
     * Non-null only while the category overlay is on screen; chooseCategory checks it to avoid
     * building a second overlay.
     */
    private FrameLayout layCategoryList = null;
    private TextView textBlocks;
    private TextView textTypeIn;
    private HorizontalScrollView scrollH;

    private LinearLayout layoutCharacters;
    private LinearLayout layoutTypeIn;
    /**
     * Height of the middle area in pixels, 90% of what the header and footer leave; fillCharacters
     * splits it into three rows.
     */
    private int heightCharacters;

    /**
     * Shows the typed hex code. It always starts with the two-character prefix 0x, which the
     * handlers strip with substring(2).
     */
    private TextView textLcd;
    private TextView textPreview;

    private String currentBlockName = "";
    /**
     * Index into blocks and blockNames of the block shown; restored from settings and saved on
     * each overlay choice.
     */
    private int currentBlock;

    /**
     * Y offset passed to showAtLocation: 0 normally, or in fullscreen mode the screen height minus
     * the keyboard height plus the status bar height.
     */
    private int vOffset = 0;
    /**
     * Generation counter for auto-repeat. A repeat chain keeps firing only while the id it was
     * started with still equals this field, so incrementing it cancels any pending chain.
     */
    private int repeatingKeyId = 0;

    /**
     * One entry from the blocks asset. All four values stay as text; fillCharacters parses
     * capacity as decimal, and start and end as hex after a two-character prefix.
     */
    public static class Block {
        public String name;
        public String capacity;
        public String start;
        public String end;
    }

    /**
     * Resets the entry pad to the bare prefix and an empty preview, the same state the constructor
     * creates.
     */
    public void clear() {
        textLcd.setText("0x");
        textPreview.setText("");
    }


    /**
     * Rebuilds the grid for blocks.get(blockNo), which must be a valid index. Characters are laid
     * out in pages as wide as the popup, each page three rows of square cells. The pages sit side
     * by side inside scrollH, so the user swipes between them.
     */
    private void fillCharacters(int blockNo) {

        layoutCharacters.removeAllViews();

        Block block = blocks.get(blockNo);

        int characterCount = 0;
        int number_start = 0;
        int number_end = 0;

        // A missing or malformed field leaves the values at 0, so the loop below adds nothing and
        // the empty-block message is shown instead. Example: start 0x0370 with capacity 144 gives
        // code points 0x370 up to 0x3FF.
        try {
            characterCount = Integer.valueOf(block.capacity);
            number_start = Integer.parseInt(block.start.substring(2), 16);
            number_end = Integer.parseInt(block.end.substring(2), 16);
        } catch (Exception e) {
        }

        // Cells are square, rowHeight on each side. Example: heightCharacters 360 and width 1080
        // give rowHeight 120, fontSize 72, maxColCount 9 and 27 cells per page.
        final int rowHeight = this.heightCharacters / 3;
        int fontSize = (int) ((float) rowHeight * 0.6f);
        final int maxColCount = getWidth() / rowHeight;
        final int pageItemCount = maxColCount * 3;
        // Counts only the cells actually added, so skipped or failed code points leave no gaps in
        // the grid.
        final int[] cnt = {0};
        LinearLayout pageLayout = null;
        LinearLayout horizontalLayout = null;

        // lastPage and lastrow detect when the running cell count crosses into a new page or row,
        // which triggers creation of a new container.
        int lastPage = -1;
        int lastrow = -1;

        for (int i = 0; i < characterCount; i++) {

            final int code = number_start + i;
            final String str = VKeyView.GetUnicodeString(number_start + i);

            // Code points with no string, or that VKeyView.IsSupportedCharacter rejects, are
            // skipped without advancing cnt.
            if (str == null || VKeyView.IsSupportedCharacter(str) == false)
                continue;

            // Position comes from the shown-cell count, not from i. Example with 27 cells per page
            // and 9 per row: the 30th shown cell (cnt 29) lands on page 1, inpage 2, row 0.
            int page = cnt[0] / pageItemCount;
            int inpage = cnt[0] % pageItemCount;
            final int row = inpage / maxColCount;

            // A new page is a vertical LinearLayout exactly getWidth() wide, appended to the
            // horizontal strip.
            if (page > lastPage) {
                pageLayout = new LinearLayout(this.context);
                pageLayout.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), -1));
                pageLayout.setOrientation(LinearLayout.VERTICAL);

                layoutCharacters.addView(pageLayout);
                lastPage = page;
            }

            // A row change also occurs across a page boundary (row 2 to row 0), so each new page
            // gets a fresh first row. Since lastrow starts at -1, horizontalLayout is created
            // before the first cell.
            if (row != lastrow) {
                horizontalLayout = new LinearLayout(this.context);
                horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, heightCharacters / 3));
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

                pageLayout.addView(horizontalLayout);
                lastrow = row;
            }

            // Each cell is a rowHeight-wide frame holding a small hex label and the glyph.
            FrameLayout layItem = new FrameLayout(this.context);
            LinearLayout.LayoutParams layItemParams = new LinearLayout.LayoutParams(rowHeight, -1);

            layItem.setLayoutParams(layItemParams);
            layItem.setBackgroundResource(R.drawable.background_graybordered);

            try {

                TextView textNumber = new TextView(this.context);
                FrameLayout.LayoutParams textNumberParams = new FrameLayout.LayoutParams(-2, -2);
                textNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize / 3);
                textNumber.setTextColor(Color.rgb(128, 200, 200));
                // Small hex label in the top-left corner; for example, code 955 shows 0x3BB.
                textNumber.setText("0x" + Integer.toString(number_start + i, 16).toUpperCase());
                textNumberParams.gravity = Gravity.LEFT | Gravity.TOP;
                textNumberParams.leftMargin = 5;
                textNumber.setLayoutParams(textNumberParams);

                layItem.addView(textNumber);

                TextView textChar = new TextView(this.context);

                textChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                textChar.setTextColor(Color.WHITE);

                String sr = str;
                // Combining marks are drawn after an x so they have a base glyph to attach to, and
                // they are tinted red.
                if (VKeyView.IsUnicodeCombiner(number_start + i)) {
                    sr = "x" + str;
                    textChar.setTextColor(Color.rgb(200, 128, 128));
                }

                textChar.setText(sr);

                FrameLayout.LayoutParams textCharParams = new FrameLayout.LayoutParams(-2, -2);
                textCharParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                textChar.setLayoutParams(textCharParams);

                layItem.addView(textChar);

                // Fix for chars higher than the line
                if (cnt[0] == 0) {

                    // Only the first shown cell is measured. Each pass shrinks the font by 5%
                    // while the glyph is taller than rowHeight, for at most 10 passes. fontSize is
                    // an int shared by the loop, so later cells keep the shrunk size: 72 becomes
                    // 68, then 64 after truncation.
                    int tries = 10;
                    while (true) {

                        boolean failing = false;
                        // measure(0, 0) passes UNSPECIFIED specs, which gives the glyph's natural
                        // height.
                        textChar.measure(0, 0);

                        if (textChar.getMeasuredHeight() > rowHeight) {
                            fontSize *= 0.95;
                            textChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                            Log.e("scale", str);
                            failing = true;
                        }
                        if (--tries <= 0) break;
                        if (failing) continue;
                        break;
                    }
                }

                // Captures str and code for this cell. With a keyboard view, the string goes into
                // lastText of VService.Instance.keyboardView (not parentKeyboardView) before
                // KEY_CODE_UNICODE is sent; otherwise the integer code point goes to handlerRet.
                Handler menuHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (parentKeyboardView != null) {
                            VService.Instance.keyboardView.lastText = str;
                            VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_UNICODE);
                        } else if (handlerRet != null) {
                            Message msgRet = new Message();
                            msgRet.obj = code;
                            handlerRet.sendMessage(msgRet);
                        }
                    }
                };

                // The result is not stored; menuHandler reaches the cell only through this
                // constructor call.
                LayoutButton layoutButton = new LayoutButton(
                        layItem,
                        context.getResources().getDrawable(R.drawable.background_graybordered),
                        new ColorDrawable(Color.argb(128, 200, 200, 200)),
                        null,
                        menuHandler, false, false, false, false
                );

                // Cells go into the current row, which the row check above has always created by
                // now.
                horizontalLayout.addView(layItem);

                // Incremented only after the cell is added, so an exception while building a cell
                // leaves cnt unchanged and the next character takes its slot.
                cnt[0]++;

            } catch (Exception ex) {
            }
        }

        // Nothing was shown: a single page-wide frame holds a localized empty message, sized to 8%
        // of the popup height.
        if (cnt[0] == 0) {

            FrameLayout layEmo = new FrameLayout(this.context);
            layEmo.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), -1));

            layoutCharacters.addView(layEmo);

            TextView textEmpty = new TextView(this.context);
            FrameLayout.LayoutParams textEmptyParams = new FrameLayout.LayoutParams(-2, -2);
            textEmptyParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            textEmpty.setLayoutParams(textEmptyParams);
            textEmpty.setTextColor(Color.WHITE);
            textEmpty.setText(Language.GetString(Language.Lang_EmoWindow_Empty));
            textEmpty.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.getHeight() * 0.2 * 0.4));

            layEmo.addView(textEmpty);
        }


        // Posted so that the reset to the first page runs after the new children have been laid
        // out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollH.scrollTo(0, 0);
            }
        });

    }

    /**
     * Starts an auto-repeat chain for keyCode: after 500 ms the key is sent again, then every 75
     * ms, as long as repeatingKeyId still equals the id stamped in the message. The id comes from
     * the field at call time, not from keyTime. Example: for a chain started at id 4, a later
     * increment to 5 makes the pending message fail the check, so the chain stops and nothing is
     * rescheduled.
     */
    private void handleRepeatedKey(int keyCode, int keyTime)
	{
		Handler repeat = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Each message carries its chain's id in arg1; a mismatch ends the chain silently.
				if (msg.arg1 == repeatingKeyId)
				{
					VService.Instance.keyboardView.handleKeyCodeNoVibrate(msg.what);
					Message msg1 = new Message();
					msg1.what = msg.what;
					msg1.arg1 = repeatingKeyId;
					// The next message is stamped with the current id, which equals msg.arg1 here,
					// keeping the chain alive until the field changes.
					sendMessageDelayed(msg1, 75);
				}
			}
		};
		Message msg2 = new Message();
		msg2.what = keyCode;
		msg2.arg1 = repeatingKeyId;
		repeat.sendMessageDelayed(msg2, 500);
	}

    /**
     * cat -1 only shows the gray placeholder title and leaves the grid as it is. Any other value
     * must index blockNames; it sets the title and refills the grid.
     */
    private void setCategory(int cat) {
        if (cat == -1) {
            textBlocks.setTextColor(Color.rgb(152, 152, 152));
            textBlocks.setText(Language.GetString(Language.LANG_UnicodeDialog_Categories));
        } else {
            textBlocks.setTextColor(Color.WHITE);
            currentBlockName = blockNames.get(cat);
            textBlocks.setText(currentBlockName);

            fillCharacters(cat);
        }
    }

    /**
     * true shows the character grid and titles the header with the current block; false shows the
     * hex pad and a gray placeholder title. Each call recolors the two header labels so that the
     * active one is white. blockNames must hold index currentBlock for the true branch.
     */
    private void showControl(boolean categories) {

        if (!categories) {
            layoutTypeIn.setVisibility(View.VISIBLE);
            scrollH.setVisibility(View.GONE);

            textTypeIn.setTextColor(Color.WHITE);

            textBlocks.setTextColor(Color.rgb(152, 152, 152));
            textBlocks.setText(Language.GetString(Language.LANG_UnicodeDialog_Categories));
        } else {
            layoutTypeIn.setVisibility(View.GONE);
            scrollH.setVisibility(View.VISIBLE);

            textTypeIn.setTextColor(Color.rgb(152, 152, 152));

            textBlocks.setTextColor(Color.WHITE);
            currentBlockName = blockNames.get(currentBlock);
            textBlocks.setText(currentBlockName);
        }
    }

    /**
     * Switches to the grid view. Unless an overlay is already up, it builds a scrolling list of
     * all block names centered over the popup at 75% of its width and 80% of its height.
     */
    private void chooseCategory() {
        layoutTypeIn.setVisibility(View.GONE);
        scrollH.setVisibility(View.VISIBLE);

        textTypeIn.setTextColor(Color.rgb(152, 152, 152));

        textBlocks.setTextColor(Color.WHITE);

        // Returning here makes repeated header taps harmless while the list is open.
        if (layCategoryList != null)
            return;

        layCategoryList = new FrameLayout(this.context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int) (getWidth() * 0.75), (int) (getHeight() * 0.8));
        frameParams.gravity = Gravity.CENTER;
        layCategoryList.setLayoutParams(frameParams);
        layCategoryList.setBackgroundResource(R.drawable.background_whitebordered_fill);

        layoutRoot.addView(layCategoryList);

        ScrollView scroll = new ScrollView(this.context);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        layCategoryList.addView(scroll);

        LinearLayout layScroll = new LinearLayout(this.context);
        layScroll.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        layScroll.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(layScroll);

        // Example: a popup height of 800 gives rows of 100 px with 60 px text, and side margins of
        // 3% of the width.
        final int rowHeight = getHeight() / 8;
        int fontSize = (int) (rowHeight * 0.6);

        int lpAmount = (int) (getWidth() * 0.03);

        for (int i = 0; i < blockNames.size(); i++) {

            final FrameLayout layRow = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(-1, rowHeight);
            linParams.setMargins(lpAmount, 0, lpAmount, 0);
            layRow.setLayoutParams(linParams);
            layScroll.addView(layRow);


            final TextView textRow = new TextView(this.context);
            FrameLayout.LayoutParams textRowParams = new FrameLayout.LayoutParams(-1, -1);
            textRow.setLayoutParams(textRowParams);
            textRow.setTextColor(Color.WHITE);

            textRow.setLines(1);

            textRow.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            textRow.setText(blockNames.get(i));
            layRow.addView(textRow);

            // Tap on a row: titles the header, removes the overlay and clears layCategoryList so
            // the next tap can rebuild it, then maps the name back to an index. With duplicate
            // names the first match wins. The index is committed to preferences under
            // LastUnicodeCategory before the grid is refilled.
            Handler menuHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    currentBlockName = textRow.getText().toString();
                    textBlocks.setText(currentBlockName);

                    // Remove selector
                    layRow.removeAllViews();
                    layScroll.removeAllViews();
                    layoutRoot.removeView(layCategoryList);
                    layCategoryList.removeAllViews();
                    layCategoryList = null;

                    for (int j = 0; j < blockNames.size(); j++) {
                        if (blockNames.get(j).equals(currentBlockName)) {
                            currentBlock = j;

                            VService.Instance.editor.putInt("LastUnicodeCategory", currentBlock);
                            VService.Instance.editor.commit();

                            fillCharacters(currentBlock);

                            break;
                        }
                    }
                }
            };

            LayoutButton layoutButton = new LayoutButton(
                    layRow,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler, false, false, false, false
            );

        }

        // Scrolls the list so the current block sits near the top; for example, index 5 with 100
        // px rows scrolls by 500 px. It is posted because the ScrollView content has not been laid
        // out yet at this point.
        for (int i = 0; i < blockNames.size(); i++) {
            if (blockNames.get(i).equals(currentBlockName)) {
                final int y = i * rowHeight;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.scrollBy(0, y);
                    }
                });
                break;
            }
        }

    }

    /**
     * Returns the anchor chosen in the constructor: the keyboard, or the parentView argument if it
     * was non-null.
     */
    public View getParent() {
        return parentView;
    }

    /**
     * Builds the whole view tree once. keyboard may be null only if parentView is non-null, since
     * width and height are taken from this.parentView. Those sizes are read now, so the anchor
     * should already be laid out, or every derived size becomes 0. VService.Instance and its
     * keyboard, keyboardView and settings must exist before this runs.
     */
    public UnicodePopupWindow(Context context, VKeyboardView keyboard, View parentView, Handler handlerRet) {
        super(context);

        this.context = context;
        this.parentKeyboardView = keyboard;
        this.parentView = keyboard;
        this.handlerRet = handlerRet;

        // Parent View
        if (parentView != null) {
            this.parentView = parentView;
        }

        Instance = this;

        // Window configuration
        if (VService.Instance.isFullscreenMode() == false) {

            this.setAnimationStyle(R.style.AnimatedPopup);

            vOffset = 0;
        } else {
            // Looks up the system status bar height; a resourceId of 0 means not found and leaves
            // result at 0. Example: screen height 2000, keyboard 800 and status bar 60 give
            // vOffset 1260.
            int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int result = 0;

            if (resourceId > 0)
                result = this.context.getResources().getDimensionPixelSize(resourceId);

            vOffset = VService.Instance.keyboard.screenRect.height() - VService.Instance.keyboardView.getHeight() + result;
        }

        // The popup does not take focus and is not dismissed by outside touches; close() hides it.
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        // Create layout
        layoutRoot = new FrameLayout(this.context);
        layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        setContentView(layoutRoot);

        layoutRoot.setBackgroundColor(Color.rgb(16, 16, 16));

        // Example: a 1080x900 anchor with a rows offset of 300 gives a 1080x600 popup.
        this.setWidth(this.parentView.getWidth());
        this.setHeight(this.parentView.getHeight() - VService.Instance.keyboard.getRowsOffsetSize());

        // ------------------------------------------------------------Top Elements------------------------------------------------------------------------

        int HEADER_HEIGHT = this.getHeight() / 6;

        // HEADER_HEIGHT is a sixth of the popup height and is used for both the header and the
        // footer; a 600 px popup gives 100 px and header labels of 48 px text.
        LinearLayout layoutHeader = new LinearLayout(this.context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(-1, HEADER_HEIGHT);
        frameParams.gravity = Gravity.TOP;
        layoutHeader.setWeightSum(100.0f);
        layoutHeader.setLayoutParams(frameParams);
        layoutHeader.setOrientation(LinearLayout.HORIZONTAL);
        layoutHeader.setBackgroundColor(Color.rgb(48, 48, 48));

        // Left header cell, 80 of the 100 weight units. Tapping it opens the category list when
        // the grid is shown, or brings the grid back from the hex pad.
        layBlocks = new FrameLayout(this.context);

        LinearLayout.LayoutParams layBlocksParams = new LinearLayout.LayoutParams(0, -1);
        layBlocksParams.weight = 80.f;
        layBlocks.setLayoutParams(layBlocksParams);

        layBlocks.setBackgroundResource(R.drawable.background_graybordered);

        textBlocks = new TextView(this.context);

        FrameLayout.LayoutParams textBlocksParams = new FrameLayout.LayoutParams(-2, -2);
        textBlocksParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        textBlocksParams.leftMargin = 10;
        textBlocks.setLayoutParams(textBlocksParams);
        textBlocks.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
        textBlocks.setTypeface(null, Typeface.BOLD);
        textBlocks.setTextColor(Color.rgb(152, 152, 152));

        layBlocks.addView(textBlocks);

        Handler menuHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (scrollH.getVisibility() == View.VISIBLE) {
                    chooseCategory();
                } else
                    showControl(true);

            }
        };

        LayoutButton layoutButton = new LayoutButton(
                layBlocks,
                this.context.getResources().getDrawable(R.drawable.background_whitebordered),
                this.context.getResources().getDrawable(R.drawable.background_whitebordered_fill),
                null,
                menuHandler, false, false, false, false
        );

        layoutHeader.addView(layBlocks);

        // Right header cell, 20 weight units, labelled 123; tapping it switches to the hex pad.
        FrameLayout layTypeIn = new FrameLayout(this.context);
        LinearLayout.LayoutParams layTypeInParams = new LinearLayout.LayoutParams(0, -1);
        layTypeInParams.weight = 20.f;
        layTypeInParams.leftMargin = (int) (HEADER_HEIGHT * 0.2);
        layTypeIn.setLayoutParams(layTypeInParams);
        layTypeIn.setBackgroundResource(R.drawable.background_graybordered);

        layoutHeader.addView(layTypeIn);

        textTypeIn = new TextView(this.context);
        textTypeIn.setText("123");
        textTypeIn.setTextColor(Color.rgb(152, 152, 152));
        textTypeIn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.6 * 0.6));
        textTypeIn.setTypeface(null, Typeface.BOLD);
        FrameLayout.LayoutParams textTypeInParams = new FrameLayout.LayoutParams(-2, -2);
        textTypeInParams.gravity = Gravity.CENTER;
        textTypeIn.setLayoutParams(textTypeInParams);

        layTypeIn.addView(textTypeIn);

        Handler menuHandler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                showControl(false);

            }
        };

        LayoutButton layoutButton1 = new LayoutButton(
                layTypeIn,
                this.context.getResources().getDrawable(R.drawable.background_whitebordered),
                this.context.getResources().getDrawable(R.drawable.background_whitebordered_fill),
                null,
                menuHandler1, false, false, false, false
        );

        layoutRoot.addView(layoutHeader);

        // ----------------------------------------------------Blocks List--------------------------------------------------------------------

        blocks = new ArrayList<Block>();
        blockNames = new ArrayList<String>();

        // Reads the asset one line per block, taking name, capacity, start and end via
        // VService.GetSubString. Any exception stops reading but keeps the blocks already added,
        // and the reader is closed in finally either way.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("unicode_blocks.txt")));

            // do reading, usually loop until end of file reading
            String mLine;
            do {
                mLine = reader.readLine();
                if (mLine != null) {
                    Block block = new Block();

                    block.name = VService.GetSubString(mLine, "name");
                    block.capacity = VService.GetSubString(mLine, "capacity");
                    block.start = VService.GetSubString(mLine, "start");
                    block.end = VService.GetSubString(mLine, "end");

                    blocks.add(block);
                    blockNames.add(block.name);
                }
            } while (mLine != null);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Example: a 600 px popup with a 100 px header gives heightSpace 400 and heightCharacters
        // 360. The wrapper is centered, so about 20 px of space sits above and below it.
        int heightSpace = this.getHeight() - HEADER_HEIGHT * 2;

        this.heightCharacters = (int) ((float) heightSpace * 0.9f);

        // The grid scroller and the hex pad share this wrapper; showControl makes one visible and
        // the other gone.
        FrameLayout layWraparound = new FrameLayout(this.context);
        FrameLayout.LayoutParams frameParams1 = new FrameLayout.LayoutParams(-1, this.heightCharacters);
        frameParams1.gravity = Gravity.CENTER;
        layWraparound.setLayoutParams(frameParams1);

        scrollH = new HorizontalScrollView(this.context);
        FrameLayout.LayoutParams frameParams2 = new FrameLayout.LayoutParams(-1, -1);
        frameParams2.gravity = Gravity.CENTER;
        scrollH.setLayoutParams(frameParams2);
        layoutCharacters = new LinearLayout(this.context);
        FrameLayout.LayoutParams layoutCharactersParams = new FrameLayout.LayoutParams(-1, -1);
        layoutCharacters.setLayoutParams(layoutCharactersParams);
        layoutCharacters.setOrientation(LinearLayout.HORIZONTAL);

        scrollH.addView(layoutCharacters);
        layWraparound.addView(scrollH);

        // Hex pad: a weight sum of 90 split into three equal rows of 30, first the display row,
        // then two rows of eight digit keys.
        layoutTypeIn = new LinearLayout(this.context);
        FrameLayout.LayoutParams layoutTypeInParams = new FrameLayout.LayoutParams(-1, -1);
        layoutTypeInParams.gravity = Gravity.CENTER;
        layoutTypeIn.setLayoutParams(layoutTypeInParams);
        layoutTypeIn.setOrientation(LinearLayout.VERTICAL);
        layoutTypeIn.setWeightSum(90.f);

        LinearLayout.LayoutParams linParams1 = new LinearLayout.LayoutParams(-1, 0);
        linParams1.weight = 30.f;
        linParams1.leftMargin = layTypeInParams.leftMargin;
        linParams1.rightMargin = layTypeInParams.leftMargin;
        // Display row with a weight sum of 100: code display 40, preview 20, CLR 20, OK 20.
        LinearLayout line1 = new LinearLayout(this.context);
        line1.setLayoutParams(linParams1);
        line1.setOrientation(LinearLayout.HORIZONTAL);
        line1.setWeightSum(100.0f);

        layoutTypeIn.addView(line1);

        {
            FrameLayout layLCD1 = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(0, -1);
            linParams.weight = 40.f;
            layLCD1.setLayoutParams(linParams);
            layLCD1.setBackgroundResource(R.drawable.background_whitebordered);
            line1.addView(layLCD1);

            textLcd = new TextView(this.context);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-2, -2);
            lParams.leftMargin = (int) (HEADER_HEIGHT * 0.2);
            lParams.gravity = 20;
            textLcd.setLayoutParams(lParams);
            textLcd.setTextColor(Color.WHITE);
            textLcd.setText("0x");
            textLcd.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
            layLCD1.addView(textLcd);


            FrameLayout layLCD2 = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(0, -1);
            linParams2.weight = 20.f;
            layLCD2.setLayoutParams(linParams2);
            layLCD2.setBackgroundResource(R.drawable.background_whitebordered);
            line1.addView(layLCD2);

            textPreview = new TextView(this.context);
            FrameLayout.LayoutParams lParams2 = new FrameLayout.LayoutParams(-2, -2);
            lParams2.gravity = Gravity.CENTER;
            textPreview.setLayoutParams(lParams2);
            textPreview.setTextColor(Color.WHITE);
            textPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
            layLCD2.addView(textPreview);

            FrameLayout layButton3 = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams3 = new LinearLayout.LayoutParams(0, -1);
            linParams3.weight = 20.f;
            linParams3.setMargins(lParams.leftMargin, 0, lParams.leftMargin, 0);
            layButton3.setLayoutParams(linParams3);
            line1.addView(layButton3);

            TextView textClear = new TextView(this.context);
            FrameLayout.LayoutParams textButton3Params = new FrameLayout.LayoutParams(-2, -2);
            textButton3Params.gravity = Gravity.CENTER;
            textClear.setLayoutParams(textButton3Params);
            textClear.setText("CLR");
            textClear.setTextColor(Color.YELLOW);
            textClear.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
            layButton3.addView(textClear);

            // CLR removes the last typed digit but never the 0x prefix, then recomputes the
            // preview. Example: 0x1F6 becomes 0x1F, and the preview is built from 1F.
            Handler menuHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    String str = textLcd.getText().toString();
                    if (str.length() > 2) {
                        str = str.substring(0, str.length() - 1);
                        textLcd.setText(str);

                        str = VKeyView.GetUnicodeString(str.substring(2));
                        textPreview.setText(str);
                    }
                }
            };

            LayoutButton layoutButton2 = new LayoutButton(
                    layButton3,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler2, false, false, false, false
            );

            FrameLayout layButton4 = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams4 = new LinearLayout.LayoutParams(0, -1);
            linParams4.weight = 20.f;
            linParams4.setMargins(lParams.leftMargin, 0, lParams.leftMargin, 0);
            layButton4.setLayoutParams(linParams4);
            line1.addView(layButton4);

            TextView textOk = new TextView(this.context);
            FrameLayout.LayoutParams textButton4Params = new FrameLayout.LayoutParams(-2, -2);
            textButton4Params.gravity = Gravity.CENTER;
            textOk.setLayoutParams(textButton4Params);
            textOk.setText("OK");
            textOk.setTextColor(Color.GREEN);
            textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
            layButton4.addView(textOk);

            // Green OK does nothing until at least one digit follows 0x. With a keyboard view, the
            // string from VKeyView.GetUnicodeString is sent as KEY_CODE_UNICODE; otherwise the hex
            // is parsed and sent to handlerRet. Values past the int range, such as 80000000, make
            // parseInt throw, and the handler returns without sending. The popup stays open in
            // every case.
            Handler menuHandler3 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    String str = textLcd.getText().toString();
                    str = str.substring(2);

                    if (str.length() > 0) {
                        if (parentKeyboardView != null) {
                            VService.Instance.keyboardView.lastText = VKeyView.GetUnicodeString(str);
                            VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_UNICODE);
                        } else if (handlerRet != null) {
                            Message msgRet = new Message();
                            try {
                                msgRet.obj = Integer.parseInt(str, 16);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            handlerRet.sendMessage(msgRet);
                        }
                    }

                }
            };

            LayoutButton layoutButton3 = new LayoutButton(
                    layButton4,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler3, false, false, false, false
            );

        }

        // Two digit rows with a weight sum of 80 each, so eight keys of weight 10 fill a row.
        LinearLayout[] layLines = new LinearLayout[2];

        for (int i = 0; i < 2; i++) {
            layLines[i] = new LinearLayout(this.context);
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(-1, 0);
            linParams.weight = 30.f;
            linParams.leftMargin = layTypeInParams.leftMargin;
            linParams.rightMargin = layTypeInParams.leftMargin;
            layLines[i].setLayoutParams(linParams);
            layLines[i].setOrientation(LinearLayout.HORIZONTAL);
            layLines[i].setWeightSum(80.0f);

            layoutTypeIn.addView(layLines[i]);
        }

        // The labels double as the digits appended to the display, so they are the uppercase hex
        // characters.
        String[] codes = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

        for (int i = 0; i < 16; i++) {
            FrameLayout layButton5 = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams5 = new LinearLayout.LayoutParams(0, -1);
            linParams5.weight = 10.f;
            linParams5.setMargins(layTypeInParams.leftMargin, layTypeInParams.leftMargin, layTypeInParams.leftMargin, layTypeInParams.leftMargin);
            layButton5.setLayoutParams(linParams5);


            TextView textOk = new TextView(this.context);
            FrameLayout.LayoutParams textButton5Params = new FrameLayout.LayoutParams(-2, -2);
            textButton5Params.gravity = Gravity.CENTER;
            textOk.setLayoutParams(textButton5Params);
            textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));
            textOk.setText(codes[i]);
            textOk.setTextColor(Color.WHITE);
            layButton5.addView(textOk);

            // Appends this key's label to the display and refreshes the preview from everything
            // after 0x; no length limit is applied here.
            Handler menuHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    String str = textLcd.getText().toString();
                    str = str + textOk.getText().toString();

                    textLcd.setText(str);

                    str = VKeyView.GetUnicodeString(str.substring(2));
                    textPreview.setText(str);
                }
            };

            LayoutButton layoutButton2 = new LayoutButton(
                    layButton5,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler2, false, false, false, false
            );

            // i / 8 puts keys 0 to 7 in the first row and 8 to F in the second.
            layLines[i / 8].addView(layButton5);
        }

        layWraparound.addView(layoutTypeIn);

        layoutRoot.addView(layWraparound);

        // ------------------------------------------------------------Bottom Elements------------------------------------------------------------------------

        LinearLayout layoutTabs = new LinearLayout(this.context);
        // Footer: a 2 px gray divider above a tab row, pinned to the bottom with the same height
        // as the header.
        FrameLayout.LayoutParams frameParams3 = new FrameLayout.LayoutParams(-1, HEADER_HEIGHT);
        frameParams3.gravity = Gravity.BOTTOM;
        layoutTabs.setLayoutParams(frameParams3);
        layoutTabs.setOrientation(LinearLayout.VERTICAL);

        FrameLayout layLine = new FrameLayout(this.context);
        layLine.setLayoutParams(new FrameLayout.LayoutParams(-1, 2));
        layLine.setBackgroundColor(Color.LTGRAY);

        layoutTabs.addView(layLine);

        LinearLayout layTabs = new LinearLayout(this.context);
        FrameLayout.LayoutParams frameParams4 = new FrameLayout.LayoutParams(-1, HEADER_HEIGHT);
        frameParams4.gravity = Gravity.BOTTOM;
        layTabs.setWeightSum(100.0f);
        layTabs.setLayoutParams(frameParams4);
        layTabs.setOrientation(LinearLayout.HORIZONTAL);

        // With a keyboard view the footer has five equal cells: hide, cursor left, cursor right,
        // delete and a red OK. Without one it holds only a close button.
        if (parentKeyboardView != null) {
            FrameLayout layKeyboard = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(0, -1);
            linParams.weight = 20.f;
            layKeyboard.setLayoutParams(linParams);


            ImageView imageKeyboard = new ImageView(this.context);

            FrameLayout.LayoutParams imageKeyboardParams = new FrameLayout.LayoutParams((int) (HEADER_HEIGHT * 0.8), (int) (HEADER_HEIGHT * 0.8));
            imageKeyboardParams.gravity = Gravity.CENTER;
            imageKeyboard.setLayoutParams(imageKeyboardParams);

            imageKeyboard.setImageResource(R.drawable.keyboard);

            layKeyboard.addView(imageKeyboard);

            // The keyboard icon only hides the popup; nothing is inserted.
            Handler menuHandlerKeyboard = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    close();

                }
            };

            LayoutButton layoutButtonKeyboard = new LayoutButton(
                    layKeyboard,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandlerKeyboard, false, false, false, false
            );

            layTabs.addView(layKeyboard);

            FrameLayout layLeft = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(0, -1);
            linParams2.weight = 20.f;
            layLeft.setLayoutParams(linParams2);

            ImageView imageLeft = new ImageView(this.context);
            FrameLayout.LayoutParams FLparams = new FrameLayout.LayoutParams((int) (HEADER_HEIGHT * 0.8), (int) (HEADER_HEIGHT * 0.8));
            FLparams.gravity = Gravity.CENTER;
            imageLeft.setLayoutParams(FLparams);

            Picture picture = new Picture(this.context);
            picture.loadFromAssets("default_left");
            imageLeft.setImageBitmap(picture.getBitmap(Color.LTGRAY));

            layLeft.addView(imageLeft);

            // The left, right and backspace buttons are built with the last LayoutButton flag set
            // to true, and their handlers branch on arg1. A value of 0 sends the key once and
            // starts a repeat chain at the current id; any other value increments repeatingKeyId,
            // which cancels that chain.
            Handler menuHandlerLeft = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.arg1 == 0) {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_LEFT);

                        handleRepeatedKey(VKeyView.KEY_CODE_LEFT, repeatingKeyId);
                    } else
                        repeatingKeyId++;
                }
            };

            LayoutButton layoutButtonLeft = new LayoutButton(
                    layLeft,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandlerLeft, false, false, false, true
            );
            layTabs.addView(layLeft);

            FrameLayout layRight = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams3 = new LinearLayout.LayoutParams(0, -1);
            linParams3.weight = 20.f;
            layRight.setLayoutParams(linParams3);

            ImageView imageRight = new ImageView(this.context);
            FrameLayout.LayoutParams FLparams2 = new FrameLayout.LayoutParams((int) (HEADER_HEIGHT * 0.8), (int) (HEADER_HEIGHT * 0.8));
            FLparams2.gravity = Gravity.CENTER;
            imageRight.setLayoutParams(FLparams2);

            Picture picture2 = new Picture(this.context);
            picture2.loadFromAssets("default_right");
            imageRight.setImageBitmap(picture2.getBitmap(Color.LTGRAY));

            layRight.addView(imageRight);

            Handler menuHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.arg1 == 0) {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_RIGHT);
                        handleRepeatedKey(VKeyView.KEY_CODE_RIGHT, repeatingKeyId);
                    } else
                        repeatingKeyId++;

                }
            };

            LayoutButton layoutButton2 = new LayoutButton(
                    layRight,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler2, false, false, false, true
            );

            layTabs.addView(layRight);

            FrameLayout layBackspace = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams4 = new LinearLayout.LayoutParams(0, -1);
            linParams4.weight = 20.f;
            layBackspace.setLayoutParams(linParams4);

            ImageView imageBackspace = new ImageView(this.context);
            FrameLayout.LayoutParams FLparams3 = new FrameLayout.LayoutParams((int) (HEADER_HEIGHT * 0.8), (int) (HEADER_HEIGHT * 0.8));
            FLparams3.gravity = Gravity.CENTER;
            imageBackspace.setLayoutParams(FLparams3);

            Picture picture3 = new Picture(this.context);
            picture3.loadFromAssets("default_backspace");
            imageBackspace.setImageBitmap(picture3.getBitmap(Color.LTGRAY));

            layBackspace.addView(imageBackspace);

            Handler menuHandler3 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.arg1 == 0) {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_DEL);
                        handleRepeatedKey(VKeyView.KEY_CODE_DEL, repeatingKeyId);
                    } else
                        repeatingKeyId++;

                }
            };

            LayoutButton layoutButton3 = new LayoutButton(
                    layBackspace,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler3, false, false, false, true
            );

            layTabs.addView(layBackspace);

            FrameLayout layTimeout = new FrameLayout(this.context);
            LinearLayout.LayoutParams linParams6 = new LinearLayout.LayoutParams(0, -1);
            linParams6.weight = 20.f;
            layTimeout.setLayoutParams(linParams6);

            TextView textTimeout = new TextView(this.context);
            FrameLayout.LayoutParams FLparamss = new FrameLayout.LayoutParams(-2, -2);
            FLparamss.gravity = Gravity.CENTER;
            textTimeout.setLayoutParams(FLparamss);
            textTimeout.setText("OK");
            textTimeout.setTextColor(Color.RED);
            textTimeout.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (HEADER_HEIGHT * 0.8 * 0.6));

            layTimeout.addView(textTimeout);

            // Red OK inserts the typed code through KEY_CODE_UNICODE and then closes. Unlike the
            // green OK, it does not check that a digit was typed, so it also runs with an empty
            // code.
            Handler menuHandler4 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    String str = textLcd.getText().toString();
                    str = str.substring(2);
                    VService.Instance.keyboardView.lastText = VKeyView.GetUnicodeString(str);
                    VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_UNICODE);

                    close();
                }
            };

            LayoutButton layoutButton4 = new LayoutButton(
                    layTimeout,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandler4, false, false, false, false
            );

            layTabs.addView(layTimeout);
        } else {
            // The only cell in handler mode, filling the row; it closes the popup without sending
            // anything.
            FrameLayout layClose = new FrameLayout(this.context);
            layClose.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));


            ImageView imageClose = new ImageView(this.context);

            FrameLayout.LayoutParams imageCloseParams = new FrameLayout.LayoutParams((int) (HEADER_HEIGHT * 0.6), (int) (HEADER_HEIGHT * 0.6));
            imageCloseParams.gravity = Gravity.CENTER;
            imageClose.setLayoutParams(imageCloseParams);

            imageClose.setImageResource(R.drawable.close);

            layClose.addView(imageClose);

            Handler menuHandlerClose = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    close();

                }
            };

            LayoutButton layoutButtonClose = new LayoutButton(
                    layClose,
                    new ColorDrawable(0),
                    new ColorDrawable(Color.argb(128, 200, 200, 200)),
                    null,
                    menuHandlerClose, false, false, false, false
            );

            layTabs.addView(layClose);

        }

        // -----------------------------------------------------

        layoutTabs.addView(layTabs);

        layoutRoot.addView(layoutTabs);

        // ------------------------------------------------------------------------------------------------------------------------------------------

        currentBlock = VService.Instance.settings.getInt("LastUnicodeCategory", 0);

        // Restores the last block: setCategory fills the grid, then showControl picks the panel
        // from LastUnicodeMode, defaulting to the hex pad. The saved index must still be valid for
        // blockNames, which depends on the asset having loaded.
        setCategory(currentBlock);
        showControl(VService.Instance.settings.getBoolean("LastUnicodeMode", false));
    }

    /**
     * Defers showAtLocation to the anchor's message queue, so it runs once the anchor can host a
     * window. The popup is placed at the top-left with vOffset as its y.
     */
    public void show() {
        final UnicodePopupWindow inst = this;
        parentView.post(new Runnable() {
            public void run() {
                inst.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, vOffset);
            }
        });
    }

    /**
     * Dismisses only when showing, so repeated calls from the several close buttons are harmless.
     */
    public void close() {
        if (isShowing())
            dismiss();
    }


}
