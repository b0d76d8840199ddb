/*
 * Shows an emoji picker as a popup window over a keyboard or another view, and sends the chosen
 * emoji either to the keyboard or to a caller's handler. The constructor builds a fixed layout: a
 * category bar at the top, a horizontally scrolling grid of pages in the middle, and a bottom bar
 * of editing keys or a single close button. It then loads the emoji groups from the list file that
 * createEmoListFile writes, so that method must have run before any window is constructed.
 * setCategory, fillCharacters and chooseCategory share the same view fields to switch the
 * highlighted category and rebuild the grid. The recently used list is read from settings on
 * construction and written back by close.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class EmojiPopupWindow extends PopupWindow
{
    /**
     * Values 0 to 2 are also indexes into emos, so the first three groups in the list file back
     * the Glad, Neutral and Sad buttons; LASTS (-1) selects the recently used list instead of a
     * group.
     */
    public static int EMO_CATEGORY_GLAD=0;
    public static int EMO_CATEGORY_NEUTRAL=1;
    public static int EMO_CATEGORY_SAD=2;
    public static int EMO_CATEGORY_OTHERS=3;
    public static int EMO_CATEGORY_LASTS=-1;

    /**
     * The view the popup is sized from and anchored to; it falls back to the keyboard view when
     * the constructor gets no separate parent.
     */
    private View parentView;
    /**
     * When null, the window runs as a standalone picker: no clock category, no editing keys, and
     * picks go to handlerRet.
     */
    private VKeyboardView parentKeyboardView;
    private Handler handlerRet;
    private Context context;

    /**
     * Always built with exactly 20 slots in the constructor, one per stored setting; empty slots
     * stay as null entries, which fillCharacters skips. Entries are display strings, already
     * converted from codes.
     */
    private Vector<String> lastEmos;
    /**
     * One group per "*" header in the list file, in file order; the array is sized to the number
     * of category names.
     */
    private EmoGroup[] emos;

    private FrameLayout layoutRoot;
    private ImageView imageClockBlack;
    private ImageView imageClockWhite;
    private ImageView imageGladBlack;
    private ImageView imageGladWhite;
    private ImageView imageNeutralBlack;
    private ImageView imageNeutralWhite;
    private ImageView imageSadBlack;
    private ImageView imageSadWhite;
    private FrameLayout layOthers;
    private TextView textOthers;
    private FrameLayout layCategoryList = null;
    private LinearLayout layoutCharacters;
    /**
     * Height of the scrolling grid area; fillCharacters splits it into three rows per page.
     */
    private int heightCharacters;
    /**
     * Name last picked in the category chooser; the chooser scrolls back to it when reopened.
     */
    private String currentCategoryName = "";

    /**
     * Y position passed to showAtLocation; stays 0 unless the service is in fullscreen mode.
     */
    private int vOffset=0;
    /**
     * Bumped when a repeat key is released; pending repeat messages carry the id they started with
     * and stop once it no longer matches.
     */
    private int repeatingKeyId = 0;

    /**
     * Holds the most recently constructed window; each constructor call replaces it.
     */
    public static EmojiPopupWindow Instance;
    /**
     * Builds the whole layout at once from the parent's current size, so the parent must already
     * be laid out when this runs, or the width and height come out as zero. A null parentView
     * means the popup covers the keyboard view itself; a null parentKeyboardView means standalone
     * mode, which leaves out the clock and editing keys.
     */
    public EmojiPopupWindow(Context context,
                            final VKeyboardView parentKeyboardView,
                            View parentView,
                            Handler handlerRet)
    {
        super(context);

        this.context = context;
        this.parentKeyboardView = parentKeyboardView;
        this.parentView = parentKeyboardView;
        this.handlerRet = handlerRet;
        if(parentView!=null)
            this.parentView = parentView;
        Instance = this;

        Log.wtf("emo full screen mode",String.valueOf(VService.Instance.isFullscreenMode()));

        // In fullscreen mode no animation is set, and the popup is pushed down by the screen
        // height minus the keyboard view height plus the status bar height. For example, a 2000 px
        // screen with an 800 px keyboard and a 60 px status bar gives 1260.
        if(!VService.Instance.isFullscreenMode())
        {
            setAnimationStyle(R.style.AnimatedPopup);
            vOffset = 0;
        }
        else
        {
            // The status bar height is looked up through the platform's dimension resource, and 0
            // is used when that resource is not found.
            int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);
            }
            vOffset = VService.Instance.keyboard.screenRect.height() - VService.Instance.keyboardView.getHeight()+statusBarHeight;
        }

        int defaultCategory = EMO_CATEGORY_GLAD;

        lastEmos=new Vector<String>();
        // Reads keys LastEmos0 to LastEmos19, the same keys close writes. Any non-null entry makes
        // the recent list the opening category, but only when a keyboard view exists, because the
        // clock images are built only in that case.
        for(int i=0;i<20;i++)
        {
            String e = VService.Instance.settings.getString("LastEmos" + String.valueOf(i), null);
            lastEmos.add(e);
            if(e!=null && parentKeyboardView!=null)
                defaultCategory = EMO_CATEGORY_LASTS;
        }

        setFocusable(false);
        setOutsideTouchable(false);

        layoutRoot = new FrameLayout(this.context);
        layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layoutRoot);
        layoutRoot.setBackgroundColor(Color.rgb(16,16,16));

        setWidth(this.parentView.getWidth());
        // The popup is shorter than the parent by the keyboard's row offset, so that part of the
        // parent stays uncovered.
        setHeight(this.parentView.getHeight()- VService.Instance.keyboard.getRowsOffsetSize());

        FrameLayout.LayoutParams fLayoutParams;
        LinearLayout.LayoutParams llLayoutParams;
        // The top bar and the bottom bar each take a sixth of the popup height; category icons are
        // drawn at 80% of it. For example, a 600 px popup gives a 100 px bar and 80 px icons.
        final int hCategories = getHeight()/6;

        LinearLayout layCategories = new LinearLayout(this.context);
        fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,hCategories);
        fLayoutParams.gravity=Gravity.TOP;
        // The weights add up to the sum of 100: four icon cells of 17 and the wider Others cell of
        // 32. The clock cell is added even in standalone mode, where it is empty but still takes
        // its share.
        layCategories.setWeightSum(100);
        layCategories.setLayoutParams(fLayoutParams);
        layCategories.setOrientation(LinearLayout.HORIZONTAL);
        layCategories.setBackgroundColor(Color.rgb(48,48,48));

        FrameLayout layClock = new FrameLayout(this.context);
        llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
        llLayoutParams.weight=17;
        layClock.setLayoutParams(llLayoutParams);
        if(this.parentKeyboardView!=null)
        {
            // Every category cell stacks a gray and a white image; the white one marks the
            // selected category. Clock starts white here, the others start gray, and setCategory
            // fixes the real state at the end of the constructor.
            imageClockBlack=new ImageView(this.context);
            fLayoutParams = new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
            fLayoutParams.gravity= Gravity.CENTER;
            imageClockBlack.setLayoutParams(fLayoutParams);
            imageClockBlack.setImageResource(R.drawable.clock_gray);
            layClock.addView(imageClockBlack);
            imageClockBlack.setVisibility(View.GONE);

            imageClockWhite=new ImageView(this.context);
            fLayoutParams = new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
            fLayoutParams.gravity= Gravity.CENTER;
            imageClockWhite.setLayoutParams(fLayoutParams);
            imageClockWhite.setImageResource(R.drawable.clock_white);
            layClock.addView(imageClockWhite);

            // Each category button gets its own handler, and LayoutButton posts to it; the message
            // content is ignored and only the category constant matters.
            Handler hClock = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    setCategory(EMO_CATEGORY_LASTS);
                }
            };
            Drawable dBackground=new ColorDrawable(0);
            Drawable dForeground=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnClock=new LayoutButton(layClock,dBackground,dForeground,null, hClock,false,false,false,false);
        }
        layCategories.addView(layClock);

        FrameLayout layGlad = new FrameLayout(this.context);
        llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
        llLayoutParams.weight=17;
        layGlad.setLayoutParams(llLayoutParams);
        imageGladBlack=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageGladBlack.setLayoutParams(fLayoutParams);
        imageGladBlack.setImageResource(R.drawable.smile_glad_gray);
        layGlad.addView(imageGladBlack);
        imageGladWhite=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageGladWhite.setLayoutParams(fLayoutParams);
        imageGladWhite.setImageResource(R.drawable.smile_glad_white);
        imageGladWhite.setVisibility(View.GONE);
        layGlad.addView(imageGladWhite);
        Handler hGlad = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                setCategory(EmojiPopupWindow.EMO_CATEGORY_GLAD);
            }
        };
        Drawable dBackground=new ColorDrawable(0);
        Drawable dForeground=new ColorDrawable(Color.argb(128,200,200,200));
        LayoutButton btnGlad=new LayoutButton(layGlad,dBackground,dForeground,null, hGlad,false,false,false,false);
        layCategories.addView(layGlad);

        FrameLayout layNeutral = new FrameLayout(this.context);
        llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
        llLayoutParams.weight=17;
        layNeutral.setLayoutParams(llLayoutParams);
        imageNeutralBlack=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageNeutralBlack.setLayoutParams(fLayoutParams);
        imageNeutralBlack.setImageResource(R.drawable.smile_neutral_gray);
        layNeutral.addView(imageNeutralBlack);
        imageNeutralWhite=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageNeutralWhite.setLayoutParams(fLayoutParams);
        imageNeutralWhite.setImageResource(R.drawable.smile_neutral_white);
        imageNeutralWhite.setVisibility(View.GONE);
        layNeutral.addView(imageNeutralWhite);
        Handler hNeutral = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                setCategory(EmojiPopupWindow.EMO_CATEGORY_NEUTRAL);
            }
        };
        dBackground=new ColorDrawable(0);
        dForeground=new ColorDrawable(Color.argb(128,200,200,200));
        LayoutButton btnNeutral=new LayoutButton(layNeutral,dBackground,dForeground,null, hNeutral,false,false,false,false);
        layCategories.addView(layNeutral);

        FrameLayout laySad = new FrameLayout(this.context);
        llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
        llLayoutParams.weight=17;
        laySad.setLayoutParams(llLayoutParams);
        imageSadBlack=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageSadBlack.setLayoutParams(fLayoutParams);
        imageSadBlack.setImageResource(R.drawable.smile_sad_gray);
        laySad.addView(imageSadBlack);
        imageSadWhite=new ImageView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hCategories), (int)(0.8*hCategories));
        fLayoutParams.gravity= Gravity.CENTER;
        imageSadWhite.setLayoutParams(fLayoutParams);
        imageSadWhite.setImageResource(R.drawable.smile_sad_white);
        imageSadWhite.setVisibility(View.GONE);
        laySad.addView(imageSadWhite);
        Handler hSad = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                setCategory(EmojiPopupWindow.EMO_CATEGORY_SAD);
            }
        };
        dBackground=new ColorDrawable(0);
        dForeground=new ColorDrawable(Color.argb(128,200,200,200));
        LayoutButton btnSad=new LayoutButton(laySad,dBackground,dForeground,null, hSad,false,false,false,false);
        layCategories.addView(laySad);

        // Others is a text label instead of an icon. Its border and text color show the selected
        // state, and choosing it opens the category list instead of filling the grid.
        layOthers = new FrameLayout(this.context);
        llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
        llLayoutParams.weight=32;
        layOthers.setLayoutParams(llLayoutParams);
        layOthers.setBackgroundResource(R.drawable.background_graybordered);
        textOthers=new TextView(this.context);
        fLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        fLayoutParams.gravity=Gravity.CENTER;
        textOthers.setLayoutParams(fLayoutParams);
        textOthers.setText(Language.GetString(Language.Lang_EmoWindow_Others));
        // The text is 0.8 * 0.6 of the bar height, for example 48 px for a 100 px bar.
        textOthers.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.8*hCategories*0.6));
        textOthers.setTypeface(null, Typeface.BOLD);
        textOthers.setTextColor(Color.rgb(152,152,152));
        layOthers.addView(textOthers);
        Handler hOthers = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                setCategory(EmojiPopupWindow.EMO_CATEGORY_OTHERS);
            }
        };
        dBackground=new ColorDrawable(0);
        dForeground=new ColorDrawable(Color.argb(128,200,200,200));
        LayoutButton btnOthers=new LayoutButton(layOthers,dBackground,dForeground,null, hOthers,false,false,false,false);
        layCategories.addView(layOthers);

        layoutRoot.addView(layCategories);

        final int hBottom = hCategories;

        // Vertical stack of a 2 px divider line and the button row, anchored to the bottom of the
        // root frame.
        LinearLayout layBottomVertical = new LinearLayout(this.context);
        fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hBottom);
        fLayoutParams.gravity=Gravity.BOTTOM;
        layBottomVertical.setLayoutParams(fLayoutParams);
        layBottomVertical.setOrientation(LinearLayout.VERTICAL);

        FrameLayout layBar=new FrameLayout(this.context);
        fLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,2);
        layBar.setLayoutParams(fLayoutParams);
        layBar.setBackgroundColor(Color.LTGRAY);
        layBottomVertical.addView(layBar);

        LinearLayout layBottom = new LinearLayout(this.context);
        fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,hBottom);
        fLayoutParams.gravity=Gravity.BOTTOM;
        layBottom.setWeightSum(100);
        layBottom.setLayoutParams(fLayoutParams);
        layBottom.setOrientation(LinearLayout.HORIZONTAL);

        // With a keyboard view, the bottom row holds five buttons of weight 20 each: keyboard
        // (close), left, right, backspace and enter.
        if(this.parentKeyboardView!=null)
        {
            FrameLayout layKeyboard = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
            llLayoutParams.weight=20;
            layKeyboard.setLayoutParams(llLayoutParams);
            ImageView imgKeyboard = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hBottom), (int)(0.8*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgKeyboard.setLayoutParams(fLayoutParams);
            imgKeyboard.setImageResource(R.drawable.keyboard);
            layKeyboard.addView(imgKeyboard);
            Handler hKeyboard = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    close();
                }
            };
            dBackground=new ColorDrawable(0);
            dForeground=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnKeyboard=new LayoutButton(layKeyboard,dBackground,dForeground,null, hKeyboard,false,false,false,false);
            layBottom.addView(layKeyboard);

            FrameLayout layLeft = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT);
            llLayoutParams.weight=20;
            layLeft.setLayoutParams(llLayoutParams);
            final ImageView imgLeft = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hBottom), (int)(0.8*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgLeft.setLayoutParams(fLayoutParams);
            Picture pictLeft=new Picture(this.context);
            pictLeft.loadFromAssets("default_left");
            imgLeft.setImageBitmap(pictLeft.getBitmap(Color.LTGRAY));
            layLeft.addView(imgLeft);
            // arg1 == 0 on press starts key repeat, any other value stops it
            Handler hLeft = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(msg.arg1==0)
                    {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_LEFT);
                        handleRepeatedKey(VKeyView.KEY_CODE_LEFT, repeatingKeyId);
                    }
                    else
                        repeatingKeyId++;
                }
            };
            final Drawable dBackground2=new ColorDrawable(0);
            Drawable dForeground2=new ColorDrawable(Color.argb(128,200,200,200));
            // Left, right and backspace pass true as the last LayoutButton flag, unlike the other
            // buttons, and their handlers check arg1 to tell press from release.
            LayoutButton btnLeft=new LayoutButton(layLeft,dBackground2,dForeground2,null, hLeft,false,false,false,true);
            layBottom.addView(layLeft);

            FrameLayout layRight = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
            llLayoutParams.weight=20;
            layRight.setLayoutParams(llLayoutParams);
            final ImageView imgRight = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hBottom), (int)(0.8*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgRight.setLayoutParams(fLayoutParams);
            Picture pictRight=new Picture(this.context);
            pictRight.loadFromAssets("default_right");
            imgRight.setImageBitmap(pictRight.getBitmap(Color.LTGRAY));
            layRight.addView(imgRight);

            // Same press and release scheme as the left key: the press sends one right-arrow key
            // at once and then starts the delayed repeat.
            Handler hRight = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(msg.arg1==0)
                    {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_RIGHT);
                        handleRepeatedKey(VKeyView.KEY_CODE_RIGHT, repeatingKeyId);
                    }
                    else
                        repeatingKeyId++;
                }
            };
            final Drawable dBackground3=new ColorDrawable(0);
            Drawable dForeground3=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnRight=new LayoutButton(layRight,dBackground3,dForeground3,null, hRight,false,false,false,true);
            layBottom.addView(layRight);

            FrameLayout layBackspace = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
            llLayoutParams.weight=20;
            layBackspace.setLayoutParams(llLayoutParams);
            final ImageView imgBackspace = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hBottom), (int)(0.8*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgBackspace.setLayoutParams(fLayoutParams);
            Picture pictBackspace=new Picture(this.context);
            pictBackspace.loadFromAssets("default_backspace");
            imgBackspace.setImageBitmap(pictBackspace.getBitmap(Color.LTGRAY));
            layBackspace.addView(imgBackspace);

            // A press deletes once at once and then starts the delayed repeat; a release ends the
            // repeat chain by bumping the id.
            Handler hDelete = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if(msg.arg1==0)
                    {
                        VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_DEL);
                        handleRepeatedKey(VKeyView.KEY_CODE_DEL, repeatingKeyId);
                    }
                    else
                        repeatingKeyId++;
                }
            };
            final Drawable dBackground4=new ColorDrawable(0);
            Drawable dForeground4=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnDelete=new LayoutButton(layBackspace,dBackground4,dForeground4,null, hDelete,false,false,false,true);
            layBottom.addView(layBackspace);

            FrameLayout layEnter = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(0,FrameLayout.LayoutParams.MATCH_PARENT);
            llLayoutParams.weight=20;
            layEnter.setLayoutParams(llLayoutParams);
            final ImageView imgEnter = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.8*hBottom), (int)(0.8*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgEnter.setLayoutParams(fLayoutParams);
            Picture pictEnter=new Picture(this.context);
            pictEnter.loadFromAssets("default_enter");
            imgEnter.setImageBitmap(pictEnter.getBitmap(Color.RED));
            layEnter.addView(imgEnter);

            // Enter is sent to the keyboard view and the popup then closes, which also saves the
            // recent list.
            Handler hEnter = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_ENTER);
                    close();
                }
            };
            final Drawable dBackground5=new ColorDrawable(0);
            Drawable dForeground5=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnEnter=new LayoutButton(layEnter,dBackground5,dForeground5,null, hEnter,false,false,false,false);
            layBottom.addView(layEnter);
        }
        else
        {
            // Standalone mode has only one full-width close button, with its icon at 60% of the
            // bar height.
            FrameLayout layClose = new FrameLayout(this.context);
            llLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            layClose.setLayoutParams(llLayoutParams);
            final ImageView imgClose = new ImageView(this.context);
            fLayoutParams=new FrameLayout.LayoutParams((int)(0.6*hBottom), (int)(0.6*hBottom));
            fLayoutParams.gravity= Gravity.CENTER;
            imgClose.setLayoutParams(fLayoutParams);
            imgClose.setImageResource(R.drawable.close);
            layClose.addView(imgClose);
            Handler hClose = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    close();
                }
            };
            dBackground=new ColorDrawable(0);
            dForeground=new ColorDrawable(Color.argb(128,200,200,200));
            LayoutButton btnClose=new LayoutButton(layClose,dBackground,dForeground,null, hClose,false,false,false,false);
            layBottom.addView(layClose);
        }

        layBottomVertical.addView(layBottom);
        layoutRoot.addView(layBottomVertical);

        // The grid sits centered between the two bars at 90% of the space left. For example, a 600
        // px popup with 100 px bars gives (600 - 200) * 0.9 = 360 px. Pages are added side by side
        // and scroll horizontally.
        HorizontalScrollView scrollView = new HorizontalScrollView(this.context);
        heightCharacters = (int)((getHeight()-hCategories-hBottom)*0.90f);
        fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightCharacters);
        fLayoutParams.gravity=Gravity.CENTER;
        scrollView.setLayoutParams(fLayoutParams);
        layoutCharacters = new LinearLayout(this.context);
        fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutCharacters.setLayoutParams(fLayoutParams);
        layoutCharacters.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(layoutCharacters);
        layoutRoot.addView(scrollView);

        // The list holds category names up to a "#" line, then groups that each start with a "*name" line
        categories=new ArrayList<String>();
        // Every code line after "#" must follow a "*" header, and there must be no more headers
        // than category names. The n-th header's group is matched by position to the n-th category
        // name.
        ArrayList<String> allData = VService.Instance.fileManager.readFileToArray("emo_supported_list.txt");
        int currentGroupIndex=-1;
        boolean categoriesPhase = true;
        for(int n=0;n<allData.size();n++)
        {
            String s = allData.get(n);
            if (categoriesPhase)
            {
                if(s.equals("#"))
                {
                    categoriesPhase = false;
                    // emos is created only when "#" is reached; a file without that line leaves it
                    // null.
                    emos = new EmoGroup[categories.size()];
                    continue;
                }
                else
                {
                    categories.add(s);
                    continue;
                }
            }

            if (s.startsWith("*")) {
                currentGroupIndex++;
                emos[currentGroupIndex] = new EmoGroup();
                emos[currentGroupIndex].name = s.substring(1);
                emos[currentGroupIndex].codes = new ArrayList<String>();
            }
            else
            {
                emos[currentGroupIndex].codes.add(s);
            }
        }

        // Runs last, because it needs both the category images and the parsed groups.
        setCategory(defaultCategory);
    }

    /**
     * Returns the anchor view instead of the popup's own view parent, so callers get the view the
     * window covers.
     */
    public View getParent()
    {
        return parentView;
    }

    /**
     * Filters the asset file emoji_codes.txt into emo_supported_list.txt, the file the constructor
     * parses. Category lines, the "#" separator and "*" headers are always copied; code lines are
     * copied only when VKeyView reports that the converted character is supported. This keeps
     * unsupported emojis out of the grid. Results are joined with newlines in one growing string.
     */
    public static void createEmoListFile(Context context)
    {
        ArrayList<String> all = VService.Instance.fileManager.readAssetsFileToArray(context, "emoji_codes.txt");
        String result="";
        boolean categories=false;
        for(int i=0;i<all.size();i++)
        {
            String line=all.get(i);
            // Drops the last character of every line before any comparison, so each line must hold
            // at least one character; an empty line makes substring throw.
            String line2=line.substring(0, line.length() - 1);

            if(!categories)
            {
                if (line2.equals("#"))
                    categories = true;
                result += line2 +"\n";
                continue;
            }

            if(line2.startsWith("*"))
            {
                result += line2+"\n";
                continue;
            }

            // keep only emojis the device can display
            String uc = VKeyView.GetUnicodeString(line2);
            if(VKeyView.IsSupportedCharacter(uc))
                result+=line2+"\n";
        }
        VService.Instance.fileManager.writeFile("emo_supported_list.txt",result);
    }

    public void show()
    {
        // Posting to the parent delays showAtLocation until the parent's queue runs it, after work
        // already pending on that view such as layout.
        final EmojiPopupWindow inst=this;

        parentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                inst.showAtLocation(parentView, Gravity.TOP|Gravity.LEFT, 0, vOffset);
            }
        });
    }

    /**
     * Does nothing unless the popup is showing. Otherwise it writes every slot of the recent list
     * back under the keys the constructor reads, commits once, and then dismisses the window.
     */
    public void close()
    {
        if(isShowing())
        {
            for(int i=0;i<lastEmos.size();i++)
                VService.Instance.editor.putString("LastEmos" + String.valueOf(i), lastEmos.get(i));
            VService.Instance.editor.commit();

            dismiss();
        }
    }

    /**
     * Rebuilds the grid for a group index or for EMO_CATEGORY_LASTS. Each page is a vertical
     * layout as wide as the popup and holds three rows of square cells. A cell's place comes from
     * the count of cells already added, so skipped entries leave no gaps. Each cell gets its own
     * handler that records the pick and delivers it.
     */
    private void fillCharacters(int category)
    {
        layoutCharacters.removeAllViews();

        LinearLayout currentPageLayout=null;
        LinearLayout currentRowLayout=null;

        int currentPage=-1;
        int previousPage=-1;
        int currentRow=-1;
        int previousRow=-1;

        int total=0;

        int emosSize = -1;
        // The recent list is always walked as 20 slots, and its null slots are skipped below.
        if(category!=EMO_CATEGORY_LASTS)
            emosSize = emos[category].codes.size();
        else
            emosSize = 20;

        // Cells are square, a third of the grid height; the font starts at 60% of that. For
        // example, a 360 px grid gives 120 px cells and a 72 px font, and a 1080 px width then
        // fits 9 per row and 27 per page.
        int hCharacter=heightCharacters/3;
        int fontSize=(int)(hCharacter * 0.6f);

        int charactersPerRow = getWidth()/hCharacter;
        int charactersPerPage = 3*charactersPerRow;

        nextCharacter:
        for(int g=0;g<emosSize;g++)
        {
            String code;
            if(category==EMO_CATEGORY_LASTS)
                code = lastEmos.elementAt(g);
            else
                code = VKeyView.GetUnicodeString(emos[category].codes.get(g));

            if(code==null) continue;

            // rawCode, the stored group entry, is what the caller's handler receives in standalone
            // mode; display text goes to the keyboard.
            String rawCode = "";
            if(handlerRet!=null)
                rawCode = emos[category].codes.get(g);

            // Example with 27 per page and 9 per row: total 30 gives page 30/27 = 1 and row (30 %
            // 27) / 9 = 0, so a new page starts. Row 0 differs from the previous page's last row
            // 2, so a new row starts too.
            currentPage = total/charactersPerPage;
            currentRow = (total%charactersPerPage)/charactersPerRow;

            if (currentPage>previousPage)
            {
                previousPage = currentPage;

                currentPageLayout=new LinearLayout(this.context);
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                currentPageLayout.setLayoutParams(llLayoutParams);
                currentPageLayout.setOrientation(LinearLayout.VERTICAL);
                layoutCharacters.addView(currentPageLayout);
            }

            if(currentRow!=previousRow)
            {
                previousRow = currentRow;

                currentRowLayout=new LinearLayout(this.context);
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,hCharacter);
                currentRowLayout.setLayoutParams(llLayoutParams);
                currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                currentPageLayout.addView(currentRowLayout);
            }

            final FrameLayout layCharacter = new FrameLayout(this.context);
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(hCharacter,LinearLayout.LayoutParams.MATCH_PARENT);
            layCharacter.setLayoutParams(llLayoutParams);

            TextView text;
            try
            {
                text = new TextView(this.context);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                text.setTextColor(Color.WHITE);
                text.setText(code);

                FrameLayout.LayoutParams fLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT ,FrameLayout.LayoutParams.WRAP_CONTENT);
                fLayoutParams.gravity=Gravity.CENTER;
                text.setLayoutParams(fLayoutParams);

                layCharacter.addView(text);
            }
            catch(Exception ex)
            {
                continue;
            }

            // shrink the font on the first character until it fits the row height
            if(total==0)
            {
                boolean ok=false;
                int loop=10;
                while(!ok)
                {
                    try
                    {
                        // measure(0, 0) passes UNSPECIFIED in both directions, so the height is
                        // the text's natural height at the current font size.
                        text.measure(0, 0);
                    }
                    catch(Exception ex)
                    {
                        // If measuring fails, the character is skipped; total is still 0, so the
                        // next character runs the fitting again.
                        continue nextCharacter;
                    }
                    if(text.getMeasuredHeight()>hCharacter)
                    {
                        fontSize=(int)(fontSize*0.95);
                        try{ text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize); }
                        catch(Exception ex) { continue nextCharacter; }
                        Log.e("scale",code);
                    }
                    else
                        ok=true;
                    loop--;
                    if(loop<=0)
                        break;
                }
            }

            try
            {
                final String display=code;
                final String raw=rawCode;
                // A pick adds the display text to the front of the recent list only if it is not
                // already there; a repeated pick does not move it. Adding at the front pushes the
                // size to 21, so the last slot is dropped, which keeps exactly 20.
                Handler hEmo = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        int iLast=-1;
                        for(int i=0;i<lastEmos.size();i++)
                        {
                            if(lastEmos.elementAt(i)!=null)
                            {
                                if(display.equals(lastEmos.elementAt(i)))
                                {
                                    iLast=i;
                                }
                            }
                        }
                        if(iLast==-1)
                        {
                            lastEmos.insertElementAt(display, 0);
                            if(lastEmos.size()>20)
                                lastEmos.remove(lastEmos.size()-1);
                        }

                        // With a keyboard view, the text goes through the keyboard's lastText
                        // field and the emoji key code. Otherwise a new Message carrying the raw
                        // code is sent to handlerRet. With neither, the pick only updates the
                        // recent list.
                        if(parentKeyboardView!=null)
                        {
                            VService.Instance.keyboardView.lastText = display;
                            VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_EMOJI);
                        }
                        else if(handlerRet!=null)
                        {
                            Message mRet=new Message();
                            mRet.obj=raw;
                            handlerRet.sendMessage(mRet);
                        }
                    }
                };
                Drawable dBackground=new ColorDrawable(0);
                Drawable dForeground=new ColorDrawable(Color.argb(128,200,200,200));
                LayoutButton btnEmo=new LayoutButton(layCharacter,dBackground,dForeground,null, hEmo,false,false,false,false);

                currentRowLayout.addView(layCharacter);

                // total is counted only after the cell is placed, so a failure above never
                // advances the page and row position.
                total++;
            }
            catch(Exception ex)
            {
                // a character that cannot be added is skipped
            }
        }

        // When nothing could be shown, for example an empty recent list, one page-wide page with a
        // centered message is added instead. Its font is 8% of the popup height, 48 px for a 600
        // px popup.
        if (total == 0)
        {
            FrameLayout fl = new FrameLayout(this.context);
            LinearLayout.LayoutParams llLayoutParams=new LinearLayout.LayoutParams(getWidth(),LinearLayout.LayoutParams.MATCH_PARENT);
            fl.setLayoutParams(llLayoutParams);
            layoutCharacters.addView(fl);

            TextView text = new TextView(this.context);
            FrameLayout.LayoutParams fLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT ,FrameLayout.LayoutParams.WRAP_CONTENT);
            fLayoutParams.gravity=Gravity.CENTER;
            text.setLayoutParams(fLayoutParams);
            text.setTextColor(Color.WHITE);
            text.setText(Language.GetString(Language.Lang_EmoWindow_Empty));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(getHeight()*0.2*0.4));
            fl.addView(text);
        }
    }

    /**
     * Each branch first resets every category to unselected and then highlights its own. Glad,
     * Neutral, Sad and the recent list refill the grid; Others opens the chooser and leaves the
     * grid as it is. Any other value does nothing.
     */
    private void setCategory(int category)
    {
        if(category==EMO_CATEGORY_GLAD)
        {
            clearCategory();
            imageGladWhite.setVisibility(View.VISIBLE);
            imageGladBlack.setVisibility(View.GONE);
            fillCharacters(category);
        }

        else if(category==EMO_CATEGORY_NEUTRAL)
        {
            clearCategory();
            imageNeutralWhite.setVisibility(View.VISIBLE);
            imageNeutralBlack.setVisibility(View.GONE);
            fillCharacters(category);
        }

        else if(category==EMO_CATEGORY_SAD)
        {
            clearCategory();
            imageSadWhite.setVisibility(View.VISIBLE);
            imageSadBlack.setVisibility(View.GONE);
            fillCharacters(category);
        }

        else if(category==EMO_CATEGORY_LASTS)
        {
            clearCategory();
            imageClockWhite.setVisibility(View.VISIBLE);
            imageClockBlack.setVisibility(View.GONE);
            fillCharacters(category);
        }

        else if(category==EMO_CATEGORY_OTHERS)
        {
            clearCategory();
            layOthers.setBackgroundResource(R.drawable.background_whitebordered);
            textOthers.setTextColor(Color.WHITE);
            chooseCategory();
        }
    }

    /**
     * Category names in file order; a name's position is the index of its group in emos.
     */
    private ArrayList<String> categories;
    /**
     * Builds the chooser overlay only when none is open, so a second tap on Others while it is
     * showing adds nothing. The panel is 75% of the popup width and 80% of its height. It is
     * centered and added last to the root, so it draws over the grid. Names are shown sorted, each
     * row a fifth of the popup height, with side margins of 3% of the width.
     */
    private void chooseCategory()
    {
        FrameLayout.LayoutParams fLayoutParams;
        LinearLayout.LayoutParams llLayoutParams;

        if (layCategoryList==null)
        {
            layCategoryList = new FrameLayout(this.context);
            fLayoutParams = new FrameLayout.LayoutParams((int)(getWidth()*0.75),(int)(getHeight()*0.8));
            fLayoutParams.gravity=Gravity.CENTER;
            layCategoryList.setLayoutParams(fLayoutParams);
            layCategoryList.setBackgroundResource(R.drawable.background_whitebordered_fill);
            layoutRoot.addView(layCategoryList);

            final ScrollView scrollView=new ScrollView(this.context);
            fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            scrollView.setLayoutParams(fLayoutParams);
            layCategoryList.addView(scrollView);

            final LinearLayout layoutCategories = new LinearLayout(this.context);
            fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutCategories.setLayoutParams(fLayoutParams);
            layoutCategories.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(layoutCategories);

            ArrayList<String> cates=new ArrayList<String>(categories);
            Collections.sort(cates);
            int categoryHeight=getHeight()/5;
            int fontSize=(int)(0.6*categoryHeight);
            int padding=(int)(getWidth()*0.03);
            for(int i=0;i<cates.size();i++)
            {
                final FrameLayout layCategory=new FrameLayout(this.context);
                llLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, categoryHeight);
                llLayoutParams.setMargins(padding,0,padding,0);
                layCategory.setLayoutParams(llLayoutParams);
                layoutCategories.addView(layCategory);

                final TextView text;
                text=new TextView(this.context);
                fLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT ,FrameLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(fLayoutParams);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                text.setText(cates.get(i));
                layCategory.addView(text);

                Handler hCategory = new Handler()
                {
                    @Override
                    public void handleMessage(Message msg)
                    {
                        // Picking a name removes the whole overlay and nulls the field so the next
                        // Others tap builds a fresh one. The name is then looked up in the
                        // unsorted list to get its group index, and the first match is used. The
                        // Others cell stays highlighted after the grid is filled.
                        currentCategoryName = text.getText().toString();
                        layCategory.removeAllViews();
                        layoutCategories.removeAllViews();
                        layoutRoot.removeView(layCategoryList);
                        layCategoryList.removeAllViews();
                        layCategoryList = null;

                        // the group index follows the unsorted category order
                        for(int n=0;n<categories.size();n++)
                        {
                            if(categories.get(n).equals(currentCategoryName))
                            {
                                fillCharacters(n);
                                break;
                            }
                        }
                    }
                };
                Drawable dBackground=new ColorDrawable(0);
                Drawable dForeground=new ColorDrawable(Color.argb(128,200,200,200));
                LayoutButton btnCategories=new LayoutButton(layCategory,dBackground,dForeground,null, hCategory,false,false,false,false);
            }

            // scroll to the previously chosen category
            for(int i=0;i<cates.size();i++)
            {
                if(cates.get(i).equals(currentCategoryName))
                {
                    // Offset is the sorted position times the row height, for example the fifth
                    // name at 120 px rows gives 480. The scroll is posted so it runs on a later
                    // pass of the message queue, after the list has been added.
                    final int scrollY=i*categoryHeight;
                    Handler h=new Handler();
                    h.post(new Runnable()
                    {
                        @Override
                        public void run() {
                            scrollView.scrollBy(0,scrollY);
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * The repeat chain uses the key code in msg.what and the id in arg1; the keyId parameter is
     * not read, and the id is taken from the field when the first message is built. Holding a key
     * for one second gives repeats at 500, 575, 650 and so on up to 950 ms, which is seven on top
     * of the first press.
     */
    private void handleRepeatedKey(int keyCode, int keyId)
    {
        final int k = keyCode;
        // repeats the key every 75 ms after a 500 ms delay while repeatingKeyId is unchanged
        Handler hRepeat = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(msg.arg1==repeatingKeyId)
                {
                    // Repeats go through the no-vibrate path, so only the initial press from the
                    // button handler gives feedback.
                    VService.Instance.keyboardView.handleKeyCodeNoVibrate(msg.what);

                    Message m = new Message();
                    m.what = k;
                    m.arg1 = repeatingKeyId;
                    sendMessageDelayed(m, 75);
                }
            }
        };
        Message m = new Message();
        m.what = k;
        m.arg1 = repeatingKeyId;
        hRepeat.sendMessageDelayed(m, 500);
    }

    /**
     * Puts every category back to its unselected look. The clock images exist only when a keyboard
     * view was given, so they are touched only then.
     */
    private void clearCategory()
    {
        if(parentKeyboardView!=null)
        {
            imageClockBlack.setVisibility(View.VISIBLE);
            imageClockWhite.setVisibility(View.GONE);
        }
        imageGladBlack.setVisibility(View.VISIBLE);
        imageGladWhite.setVisibility(View.GONE);
        imageNeutralBlack.setVisibility(View.VISIBLE);
        imageNeutralWhite.setVisibility(View.GONE);
        imageSadBlack.setVisibility(View.VISIBLE);
        imageSadWhite.setVisibility(View.GONE);
        layOthers.setBackgroundResource(R.drawable.background_graybordered);
        textOthers.setTextColor(Color.rgb(152,152,152));
    }

    /**
     * Plain holder for an emoji's character, code text and category name; it has no behavior.
     */
    public static class Emoji
    {
        public char c;
        public String code;
        public String category;
    }

    /**
     * One parsed group: the name is the "*" header line without its star, and codes hold the
     * following lines in file order, still in stored code form.
     */
    public static class EmoGroup
    {
        public String name;
        public ArrayList<String> codes;
    }
}
