/*
 * Turns itself into a paged container. On the first measure with a nonzero size it waits 500 ms,
 * then builds a title bar, a content area holding a ViewAnimator, and a bottom progress bar, and
 * moves every child declared inside it into the animator as pages. Pages change through setWork,
 * which is reached from swipes, the prev/next texts, the right arrow, the progress dots, the title
 * menu and the public select methods; setWork lets an optional listener hold back the switch
 * through a Handler before animating. The flags in enableCircles, shared by all these paths,
 * decide which pages can be reached, and refreshProgress redraws the bar from them. Most public
 * setters touch views created in init, so they belong after the inited handler fires.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;

public class SwitcherLayout extends FrameLayout
{
    private Context context;
    private LayoutInflater mInflater;
	private ViewAnimator viewAnimator;
	/**
	 * Reference to this for the anonymous handlers and listeners, which pass it to PopupList and
	 * the selection listener.
	 */
	private SwitcherLayout instance = this;
	
    private FrameLayout layTitle, grayLayout;
    private TextView textTitle;
    private FrameLayout layMenu;
    private Handler handlerMenu;
    /**
     * One title per page, indexed like the pages; stays null until setTitles receives an array as
     * long as the page count.
     */
    private String [] stringTitles;

	private FrameLayout layContent;
	
	private FrameLayout layProgress;
	private FrameLayout[] layCircles;
	private GradientDrawable[] gradientCircles;
	/**
	 * Per page flag, true when that page may be reached by swipe, prev/next, dots, goTo and the
	 * menu; init sets all of them true.
	 */
	private boolean[] enableCircles;
	
	private TextView textNext;
	private TextView textPrev;

    private Animation animationTitleIn, animationTitleOut;
	
	/**
	 * Size recorded at the first nonzero measure and shrunk by setInnerMargin after init; used for
	 * the swipe threshold, popup width, overlay image and text scaling.
	 */
	private int width, height;
	private int heightTitle, heightContent, heightProgress, heightCircles;
	/**
	 * Number of pages moved into viewAnimator during init; sizes the circle arrays.
	 */
	private int childCount;
	private boolean inited = false;
	
	private Handler handlerInited=null, handlerCancel=null;
    /**
     * beforeChildSelected receives the Handler that performs the switch, and the page changes only
     * when the listener sends a message to it, so not sending one keeps the current page.
     * afterChildSelected runs when the incoming page's slide animation ends.
     */
    public interface OnChildSelectedListener
    {
        public void beforeChildSelected(SwitcherLayout sw, final int id, Handler handlerAfter);
        public void afterChildSelected (SwitcherLayout sw, final int id);
    }
    private OnChildSelectedListener onChildSelectedListener=null;
    public void setOnChildSelectedListener(OnChildSelectedListener listener) { onChildSelectedListener=listener; }

	private String prevText="previous", nextText="next";
	private int textColorEnable,
				textColorDisable;
	private int progressColorEnable,
				progressColorDisable;
	private int colorTitleBackground,
				colorTitleForeground;
	
	/**
	 * Generation number for delayed selections: selectChildDelayed posts with the incremented
	 * value, and any later setWork, selectChildDelayed or close changes it, so older pending posts
	 * are ignored.
	 */
	private int selectChildDelayedCounter=0;

    /**
     * Guards the single delayed init post; inited only becomes true when init actually runs 500 ms
     * later.
     */
    private  boolean initHandlerVolt = false;

	private ImageView imageNext, imageNextDisabled;
	private LayoutButton lbNext;

    /**
     * Set through cancelSwipeTouch(); the next move event of the current gesture drops that
     * gesture so it cannot turn the page.
     */
    private boolean cancelSwipeTouch = false;

	public SwitcherLayout(Context context) {
        super(context);
        // In the layout editor preview the context and inflater are left unset.
        if(!isInEditMode()) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }
    }
    public SwitcherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }
    }
	
    public void setGrayDisabled(boolean set)
    {
        if(set==true)
        {
            // Creating the overlay only when none exists keeps repeated set(true) calls from
            // stacking overlays.
            if(grayLayout==null) {
                grayLayout = new FrameLayout(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                grayLayout.setLayoutParams(params);
                grayLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
                // Returning true consumes every touch on the overlay, so pages beneath it get no
                // input while it is shown.
                grayLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.wtf("gray", "touch");
                        return true;
                    }
                });

                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(R.drawable.sand);
                // The centred image is a quarter of the recorded width on each side, e.g. 270 px
                // for width 1080.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int)(width*0.25), (int)(width*0.25));
                params2.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                iv.setLayoutParams(params2);
                grayLayout.addView(iv);

                addView(grayLayout);
            }
        }
        else
        {
            if(grayLayout!=null) {
                // Removal waits 500 ms, but grayLayout is cleared at once. A set(true) in that
                // window adds a new overlay, and the pending removal takes only the old one away.
                final FrameLayout oldGray = grayLayout;
                grayLayout=null;
                final Handler h = new Handler() { public void handleMessage(Message msg) {
                    removeView(oldGray);
                }};
                h.sendEmptyMessageDelayed(0, 500);
            }
        }
    }
	
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Measure passes with a zero size are skipped; the first nonzero pass fixes the sizes.
        if((width!=0) & (height!=0))
        {
            if(!inited) {
                this.width = width;
                this.height = height;

                // Title and progress bars take 8% of the height each and the content takes the
                // rest: height 1000 gives 80, 80 and 840 px. These values are recomputed on each
                // measure until init runs.
                heightProgress = (int) (height * 0.08);
                heightTitle = (int) (height * 0.08);
                heightContent = height - heightProgress - heightTitle;

                // build the layout only once, after a short delay
                if(!initHandlerVolt) {
                    initHandlerVolt=true;

                    Handler h = new Handler() { public void handleMessage(Message msg) {
                        init();
                    }};
                    h.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    }
    private void init()
	{
		// Set first so later measures stop overwriting the sizes used below.
		inited=true;
		PopupList.Stack.Clear();
		LinearLayout layRoot = new LinearLayout(context);
		// The tag lets the page-moving loop below skip this root.
		layRoot.setTag("switcherlayout_root");
		layRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layRoot.setOrientation(LinearLayout.VERTICAL);
		addView(layRoot);
        layTitle = new FrameLayout(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightTitle);
		layTitle.setLayoutParams(params);
		layRoot.addView(layTitle);

        textTitle = new TextView(context);
        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        textTitle.setLayoutParams(titleTextParams);
        // Text size is 39% of the title height, e.g. 31 px for an 80 px bar.
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightTitle*0.65*0.6));
        textTitle.setTypeface(null, Typeface.BOLD);
        layTitle.addView(textTitle);

        animationTitleOut = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
        // The title swap happens when the fade-out ends, so the text changes while it is invisible
        // and then fades back in; the index read at that point is the page setWork has just
        // switched to.
        animationTitleOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                if (stringTitles != null) {
                    textTitle.setText(stringTitles[viewAnimator.getDisplayedChild()]);
                    textTitle.startAnimation(animationTitleIn);
                }
            } public void onAnimationRepeat(Animation animation) {}
        });
        animationTitleIn = AnimationUtils.loadAnimation(context, R.anim.alpha_in);

        {
            FrameLayout lay = new FrameLayout(context);
            FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(heightTitle, heightTitle);
            params2.gravity = Gravity.LEFT;
            lay.setLayoutParams(params2);
            layTitle.addView(lay);

            // Three dots, each a fifth of a box half the title height, stacked top, centre and
            // bottom, form the menu icon; setTitleForegroundColor colours them.
            int layMenuSize = (int)(heightTitle*0.5);
            int pointSize = (int)(layMenuSize*0.2);
            layMenu = new FrameLayout(context);
            FrameLayout.LayoutParams params3=new FrameLayout.LayoutParams(layMenuSize, layMenuSize);
            params3.gravity = Gravity.CENTER;
            layMenu.setLayoutParams(params3);
            lay.addView(layMenu);
            for(int i=0; i<3; i++)
            {
                FrameLayout l = new FrameLayout(context);
                FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(pointSize, pointSize);
                if(i==0)
                    params4.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                else if(i==1)
                    params4.gravity = Gravity.CENTER;
                else
                    params4.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                l.setLayoutParams(params4);
                layMenu.addView(l);
            }
            // Lists the pages plus a final Finish row in red. stringTitles is read without a null
            // check, so the menu needs setTitles to have been applied first.
            handlerMenu = new Handler() { public void handleMessage(Message msg) {
                PopupList.OnSelectListener listener = new PopupList.OnSelectListener() {
                    @Override
                    public void onSelected(int result, int pos, boolean checked, ArrayList<Boolean> checkedItems, ArrayList<PopupList.Seek> seeks, ArrayList<PopupList.Value[]> values) {
                        // A non-cancel pick of a page row jumps to that page; the extra last row,
                        // where pos equals the title count, goes to handlerCancel instead.
                        if (result != PopupList.FINISHED_CANCEL) {
                            if (pos < stringTitles.length)
                                setWork(pos);
                            else if (handlerCancel != null)
                                handlerCancel.sendEmptyMessage(0);
                        }
                    }
                };
                String[] strs = new String[stringTitles.length + 1];
                int[] colors = new int[stringTitles.length + 1];
                for (int i = 0; i < stringTitles.length; i++) {
                    strs[i] = stringTitles[i];
                    colors[i] = colorTitleForeground;
                }
                strs[stringTitles.length] = Language.GetString(Language.LANG_Finish);
                colors[stringTitles.length] = Color.RED;
                PopupList pl = new PopupList(context, instance, strs);
                pl.setOnSelectListener(listener);
                pl.setMinWidth((int) (width * 0.75));
                pl.setRowHeight((int) (heightTitle * 0.75));
                pl.setMaxHeight(height);
                pl.setTextColors(colors);
                pl.setBackgroundColor(colorTitleBackground);
                pl.setDisabledBackgroundColor(Color.argb(32, 128, 128, 128));
                pl.setSelectedBackgroundColor(Color.argb(128, 128, 128, 128));
                // Page rows follow the enable flags so disabled pages cannot be picked, and the
                // Finish row is always enabled. setTitles only accepts arrays as long as
                // enableCircles, so states and strs have equal lengths.
                Integer[] states = new Integer[enableCircles.length + 1];
                for (int i = 0; i < enableCircles.length; i++) {
                    if (enableCircles[i])
                        states[i] = PopupList.STATE_ENABLED;
                    else
                        states[i] = PopupList.STATE_DISABLED;
                }
                states[enableCircles.length] = PopupList.STATE_ENABLED;
                pl.setEnableItems(states);
                pl.setCurrentItemIndex(viewAnimator.getDisplayedChild());
                pl.showAt(0, heightTitle);
            }
        };
            // LayoutButton is given the left box and handlerMenu; openMenu sends to the same
            // handler.
            new LayoutButton(lay,
                   new ColorDrawable(Color.TRANSPARENT),
                   new ColorDrawable(Color.argb(128, 128, 128, 128)),
                   null, handlerMenu, false, false, false, false);
        }


        final Handler hNext = new Handler() { public void handleMessage(Message msg) {
            swipeWork(+1);
        }};
        {
            FrameLayout lay = new FrameLayout(context);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(heightTitle, heightTitle);
            param.gravity = Gravity.RIGHT;
            lay.setLayoutParams(param);
            layTitle.addView(lay);

            // Two arrows share one spot; refreshProgress shows exactly one of them and enables
            // lbNext together with the green one.
            imageNext = new ImageView(context);
            imageNext.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams paramimage = new FrameLayout.LayoutParams((int)(heightTitle*0.75), (int)(heightTitle*0.75));
            paramimage.gravity = Gravity.CENTER;
            imageNext.setLayoutParams(paramimage);
            imageNext.setImageResource(R.drawable.arrow_right_green);
            lay.addView(imageNext);

            imageNextDisabled = new ImageView(context);
            imageNextDisabled.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams paramimage2 = new FrameLayout.LayoutParams((int)(heightTitle*0.75), (int)(heightTitle*0.75));
            paramimage2.gravity = Gravity.CENTER;
            imageNextDisabled.setLayoutParams(paramimage2);
            imageNextDisabled.setImageResource(R.drawable.arrow_right);
            lay.addView(imageNextDisabled);

            imageNextDisabled.setVisibility(GONE);

            lbNext = new LayoutButton(lay,
                   new ColorDrawable(Color.TRANSPARENT),
                   new ColorDrawable(Color.argb(128, 128, 128, 128)),
                   null, hNext, false, false, false, false);
        }


        layContent = new FrameLayout(context);
		params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightContent);
		layContent.setLayoutParams(params);
		layRoot.addView(layContent);

		viewAnimator = new ViewAnimator(context);
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewAnimator.setLayoutParams(params2);
		layContent.addView(viewAnimator);

        // Transparent layer over the animator that sees every touch on the content before the
        // pages do.
        FrameLayout lay = new FrameLayout(context);
        params2=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lay.setLayoutParams(params2);

        layContent.addView(lay);
        lay.setOnTouchListener(new OnTouchListener() {
            private Point startPoint = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Forwarding first keeps the pages interactive while the swipe is tracked here.
                viewAnimator.dispatchTouchEvent(event);

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    cancelSwipeTouch = false;
                    startPoint = new Point((int) event.getX(), (int) event.getY());
                }
                else if (action == MotionEvent.ACTION_MOVE & startPoint != null) {
                    // An external cancel drops the whole gesture: the flag is cleared and
                    // startPoint nulled, so later moves are ignored until the next down.
                    if(cancelSwipeTouch) {
                        cancelSwipeTouch=false;
                        startPoint = null;
                        return true;
                    }

                    // A finger moving left (negative delta) means the next page; moving right
                    // means the previous one.
                    int deltaX = (int) event.getX() - startPoint.x;
                    int dir = -1;
                    if (deltaX < 0)
                    {
                        deltaX = -deltaX;
                        dir = 1;
                    }
                    // The threshold is 40% of the width, so for width 1080 the finger must travel
                    // more than 432 px. Clearing startPoint afterwards limits one gesture to one
                    // page turn.
                    if (deltaX > width / 2.5) {
                        swipeWork(dir);
                        startPoint = null;
                    }
                } else {
                    startPoint = null;
                }

                // Always consuming the event keeps the rest of the gesture coming to this layer.
                return true;
            }
        });

		// move every child declared in the layout into the animator
		childCount=0;
		// Removing a child shifts later ones down, so i and size are decremented to visit the
		// shifted child and stop at the new end. Only String tags are compared, and the root is
		// the one child kept.
		int size=getChildCount();
		for(int i=0;i<size;i++)
		{
			View v=getChildAt(i);
			String tag="";
			Object objTag=v.getTag();
			if(objTag!=null)
				if(objTag.getClass().getName().contains("String"))
					tag=(String)objTag;
			
			if(!tag.equals("switcherlayout_root"))
			{	
				removeView(v);
				viewAnimator.addView(v);
				i--;
				size--;
				childCount++;
			}
		}
        layProgress = new FrameLayout(context);
		params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightProgress);
		layProgress.setLayoutParams(params);
		layRoot.addView(layProgress);
        textPrev = new TextView(context);
        textPrev.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightProgress*0.4*0.6));
        textPrev.setTypeface(null, Typeface.BOLD);
        params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER|Gravity.LEFT;
        textPrev.setLayoutParams(params2);
		layProgress.addView(textPrev);
		textPrev.setTag("prev");
		textPrev.setOnTouchListener(textTouchListener);
        textNext = new TextView(context);
		textNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightProgress*0.4*0.6));
		textNext.setTypeface(null, Typeface.BOLD);
		params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER|Gravity.RIGHT;
		textNext.setLayoutParams(params2);
		layProgress.addView(textNext);
		textNext.setTag("next");
		textNext.setOnTouchListener(textTouchListener);
        LinearLayout circles=new LinearLayout(context);
		// With more than five pages the dot row shrinks to 75% of the bar height, so 80 px becomes
		// 60 px.
		heightCircles=heightProgress;
		if(childCount>5)
			heightCircles*=0.75;
		params2=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightCircles);
		params2.gravity=Gravity.CENTER;
		circles.setLayoutParams(params2);
		
		circles.setOrientation(LinearLayout.HORIZONTAL);
		layProgress.addView(circles);
		
		gradientCircles=new GradientDrawable[childCount];
		layCircles=new FrameLayout[childCount];
		enableCircles=new boolean[childCount];
		
		int gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		for(int i=0;i<childCount;i++)
		{
			FrameLayout layItem=new FrameLayout(context);
			// Each dot sits centred in a slot 60% of heightCircles wide, e.g. 36 px for 60.
			params2=new FrameLayout.LayoutParams((int)(heightCircles*0.6), ViewGroup.LayoutParams.MATCH_PARENT);
			layItem.setLayoutParams(params2);
			circles.addView(layItem);

			layCircles[i]=new FrameLayout(context);
			params2=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.gravity = gravity;
			layCircles[i].setLayoutParams(params2);
			layItem.addView(layCircles[i]);
			
			gradientCircles[i]=new GradientDrawable();
			gradientCircles[i].setShape(GradientDrawable.OVAL);
			layCircles[i].setBackground(gradientCircles[i]);
			enableCircles[i]=true;
			
			final int index=i;
			// Tapping a dot jumps straight to that page if it is enabled, skipping the pages
			// between.
			layItem.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
				if(enableCircles[index])
					setWork(index);
			}});
		}
		
		setTexts("PREVIOUS", "NEXT");
		setTextColors(Color.BLUE, Color.LTGRAY);
		setCircleColors(Color.GRAY, Color.LTGRAY);
		
		// Shows page 0; it is already displayed so no slide runs, but the bar and title are set.
		setWork(0);

        // Reports the finished size to a handler that was set earlier; setInitedHandler covers a
        // handler set later.
        sendInitedMessage();
	}
	
	public void close()
    {
        // -1 differs from every pending delayed-selection number, so all of them are dropped.
        selectChildDelayedCounter=-1;
    }

    public void cancelSwipeTouch()
    {
        cancelSwipeTouch=true;
        Log.w("swiwp", "set cancel");
    }

    public void selectChild(int index)
	{
		// The range is checked but not the enable flag, unlike goTo.
		if(index>=0&index<viewAnimator.getChildCount())
			setWork(index);
	}
	
	public void selectChildDelayed(final int index, long delay)
	{
		if(index>=0&index<viewAnimator.getChildCount())
		{
			Handler h=new Handler() { public void handleMessage(Message msg) {
				if(msg.what==selectChildDelayedCounter)
					setWork(index);
			}};
			// Example: with the counter at 3 this posts what 4; if setWork runs before the delay
			// ends, the counter becomes 5 and this post does nothing.
			h.sendEmptyMessageDelayed(++selectChildDelayedCounter, delay);
		}
	}
	
	public void setInnerMargin(int left, int top, int right, int bottom)
	{
		viewAnimator.setPadding(left, top, right, bottom);
		// After init the stored size shrinks by the margins; each call subtracts again, so margins
		// from repeated calls add up.
		if(inited) {
            width = width - left - right;
            height = height - top - bottom;
        }
	}
	
	public void setInitedHandler(Handler handlerInited)
	{
		this.handlerInited=handlerInited;
		
		// If init already ran, the message goes out at once; otherwise init sends it.
		if(inited)
			sendInitedMessage();
	}
	
	public void setCancelHandler(Handler handlerCancel)
	{
		this.handlerCancel=handlerCancel;
	}
	
	/**
	 * Must run after init, as it writes to views that init created.
	 */
	public void setTexts(String prev, String next)
	{
		prevText=prev;
		nextText=next;
		textPrev.setText(prevText);
		textNext.setText(nextText);
		
		// Each label is squeezed horizontally to fit 10% of the width: width 1000 allows 100 px,
		// so a 160 px label gets scale 0.625, while shorter labels keep scale 1. Side margins are
		// 2% of the width, 20 px here.
		float prevTextLen=textPrev.getPaint().measureText(prevText);
		float prevReq=(float)(width*0.1)/prevTextLen;
		if(prevReq<1)
			textPrev.setScaleX(prevReq);
		else
			textPrev.setScaleX(1);
		float nextTextLen=textNext.getPaint().measureText(nextText);
		float nextReq=(float)(width*0.1)/nextTextLen;
		if(nextReq<1)
			textNext.setScaleX(nextReq);
		else
			textNext.setScaleX(1);

		FrameLayout.LayoutParams par = (LayoutParams) textPrev.getLayoutParams();
		par.leftMargin = (int)(width*0.02);

        par = (LayoutParams) textNext.getLayoutParams();
        par.rightMargin = (int)(width*0.02);
	}
	
	public void setTextColors(int enable, int disable)
	{
		textColorEnable=enable;
		textColorDisable=disable;
		refreshProgress();
	}
	
	public void setCircleColors(int enable, int disable)
	{
		progressColorEnable=enable;
		progressColorDisable=disable;
		refreshProgress();
	}
	
	public void setTitleBackgroundColor(int color)
	{
		colorTitleBackground=color;
		layTitle.setBackgroundColor(color);
	}
	
	public void setTitleForegroundColor(int color)
	{
		colorTitleForeground=color;
		textTitle.setTextColor(color);

        for(int i=0; i<layMenu.getChildCount(); i++)
        {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(colorTitleForeground);
            layMenu.getChildAt(i).setBackground(drawable);
        }
    }
	
	public void setTitles(String[] titles)
	{
		// Arrays whose length differs from the page count are ignored.
		if(titles.length==enableCircles.length) {
            this.stringTitles = titles;
            textTitle.setText(stringTitles[viewAnimator.getDisplayedChild()]);
        }
	}
	
	public void setEnables(boolean[] enables)
	{
		if(enables.length==enableCircles.length)
		{
			// Stores the caller's array itself, so later writes to it change the flags, which show
			// at the next refresh.
			enableCircles=enables;
			refreshProgress();
		}
	}
	
	public void setEnable(int index, boolean enable)
	{
		// No range check; index must be a page index.
		enableCircles[index]=enable;
		refreshProgress();
	}
	
	public void goTo(int id)
	{
		// Only enabled pages are reachable; id must be in range.
		if(enableCircles[id])
			setWork(id);
	}
	
	public int getCurrentPageId()
	{
		return viewAnimator.getDisplayedChild();
	}
	
	public void openMenu()
	{
		// Posts to the menu handler, so the popup opens on a later message-loop pass; needs init
		// and setTitles to have run.
		handlerMenu.sendEmptyMessage(0);
	}

	private void sendInitedMessage()
	{
        if(handlerInited!=null) {
            Message msg = new Message();
            // arg1 and arg2 carry the current width and height.
            msg.arg1 = width;
            msg.arg2 = height;
            handlerInited.sendMessage(msg);
        }
	}
	private void refreshProgress()
	{
		// Prev and next are enabled only if the neighbouring page is enabled. On page 2 of 5 with
		// page 3 disabled, next is off even when page 4 is enabled, since every stepping path
		// moves one page.
		int displayedChild=viewAnimator.getDisplayedChild();
		boolean enablePrev=displayedChild>0&&enableCircles[displayedChild-1];
		if(enablePrev) {
            textPrev.setTextColor(textColorEnable);
            textPrev.setEnabled(true);
        }
		else {
            textPrev.setTextColor(textColorDisable);
            textPrev.setEnabled(false);
        }
		boolean enableNext=displayedChild<childCount-1&&enableCircles[displayedChild+1];
		if(enableNext) {
            textNext.setTextColor(textColorEnable);
            textNext.setEnabled(true);
			imageNext.setVisibility(VISIBLE);
			imageNextDisabled.setVisibility(GONE);
            lbNext.setEnabled(true);
        }
		else {
            textNext.setTextColor(textColorDisable);
            textNext.setEnabled(false);
			imageNextDisabled.setVisibility(VISIBLE);
			imageNext.setVisibility(GONE);
			lbNext.setEnabled(false);
        }
		
		FrameLayout.LayoutParams params;
		int param;
		
		for(int i=0;i<childCount;i++)
		{
			if(enableCircles[i])
				gradientCircles[i].setColor(progressColorEnable);
			else
				gradientCircles[i].setColor(progressColorDisable);
            // Dots are 30% of heightCircles and the current one 40%, so 18 and 24 px for 60.
            param=(int)(heightCircles*0.3);
			params=(FrameLayout.LayoutParams)layCircles[i].getLayoutParams();
			if(i==displayedChild)
                param=(int)(heightCircles*0.4);
			params.width=param;
			params.height=param;
			layCircles[i].setLayoutParams(params);
		}
	}
	
	private void swipeWork(int dir)
	{
		// dir is +1 or -1; the target page must exist and be enabled, otherwise nothing happens.
		int index=dir+viewAnimator.getDisplayedChild();
		if(index>=0&index<viewAnimator.getChildCount())
			if(enableCircles[index])
				setWork(index);
	}
	
	private void setWork(final int index)
	{
		final int dir=index;
		// The actual switch runs from this handler so a listener can delay or withhold it. dir
		// holds the target index, not a direction.
		Handler h=new Handler() { public void handleMessage(Message msg) {
			// Bumping the counter voids any selectChildDelayed that is still pending.
			selectChildDelayedCounter++;
			int child=viewAnimator.getDisplayedChild();
			// Going back uses right-moving animations and going forward left-moving ones;
			// selecting the current page changes nothing in the animator but still refreshes the
			// bar and fades the title.
			if(child>dir)
			{
				setAnimation(0, dir);
				viewAnimator.setDisplayedChild(index);
			}
			else if(child<dir)
			{
				setAnimation(1, dir);
				viewAnimator.setDisplayedChild(index);
			}
			refreshProgress();
			textTitle.startAnimation(animationTitleOut);
		}};
        // With a listener the switch waits until it sends to h; without one it is posted at once,
        // so it still runs after this call returns.
        if(onChildSelectedListener!=null)
            onChildSelectedListener.beforeChildSelected(instance, index, h);
        else
            h.sendEmptyMessage(0);
	}
	
	private void setAnimation(int dir, final int index)
	{
		Animation animIn;
		Animation animOut;
		if(dir==1)
		{
			animIn=AnimationUtils.loadAnimation(context, R.anim.move_in_left);
			animOut=AnimationUtils.loadAnimation(context, R.anim.move_out_left);
		}
		else
		{
			animIn=AnimationUtils.loadAnimation(context, R.anim.move_in_right);
			animOut=AnimationUtils.loadAnimation(context, R.anim.move_out_right);
		}
		animIn.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
			}
			@Override public void onAnimationRepeat(Animation animation) {
			}
			// Fires once the incoming page finishes sliding, so only real page changes reach
			// afterChildSelected.
			@Override public void onAnimationEnd(Animation animation) {
                if(onChildSelectedListener!=null)
                    onChildSelectedListener.afterChildSelected(instance, index);
			}
        });
		viewAnimator.setInAnimation(animIn);
		viewAnimator.setOutAnimation(animOut);
	}
	
	private OnTouchListener textTouchListener=new OnTouchListener() { @Override public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		
		TextView text=(TextView)v;
		// Acts on release only: tag "prev" steps back and any other tag steps forward, with
		// swipeWork's range and enable checks deciding.
		if(action==MotionEvent.ACTION_UP)
		{
			String str= (String) text.getTag();
			if(str.equals("prev"))
				swipeWork(-1);
			else
				swipeWork(+1);
		}
		
		return true;
	}};
}
