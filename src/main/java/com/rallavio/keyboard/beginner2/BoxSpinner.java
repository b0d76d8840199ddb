/*
 * A settings drop-down built as a FrameLayout that holds a spinner arrow image on the right and a
 * bold text label on the left. It stays invisible until start() is called, and the next measure
 * pass with a non-zero size posts init(), which builds the normal and pressed backgrounds and
 * sizes both children from the measured height. A tap that goes down and comes up inside the view
 * opens a PopupList below it, with one row per item. Choosing a row updates currentItemIndex and
 * the label, and then the select listener is told.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/************************************************************************************************************
	BoxSpinner - custom spinner used in settings	
************************************************************************************************************/

public class BoxSpinner extends FrameLayout
{
    /**
     * Mirror PopupList's item states, so callers can fill the arrays passed to setItemsEnable
     * without referring to PopupList.
     */
    public static int ITEM_ENABLED = PopupList.STATE_ENABLED;
    public static int ITEM_DISABLED = PopupList.STATE_DISABLED;
    private BoxSpinner instance = this;
    private Context context;
    private int width, height;
    private GradientDrawable backgroundPressed, backgroundNormal;
    /**
     * colorPressed is only computed in init(), so it stays 0 until the first layout has happened.
     */
    private int colorText, colorBackground, colorBorder, colorPressed;
    private ImageView imageSpinner = null;
    private TextView text = null;
    /**
     * Holds the list passed to setItems(ArrayList) itself, so later changes the caller makes to
     * that list show up in the popup.
     */
    private ArrayList<String> items;
    private int currentItemIndex = 0;
    private String currentText = "";
    private boolean pressed = false;
    private View parent = null;
    private BoxSpinner.OnTouchedListener touchListener = null;
    private BoxSpinner.OnSelectListener selectListener = null;
    private float textSizeRatio = 0.6f;
    private boolean inited = false;
    /**
     * Popup height limit in pixels, the same unit as the row height; the list height is rounded
     * down to whole rows.
     */
    private int maxListHeight = 100;
    private Integer[] itemEnablesArray = null;
    private ArrayList<Integer> itemEnablesList = null;
    /**
     * Set by start(); until then onMeasure never schedules init().
     */
    private boolean enableInit = false;


    public BoxSpinner(Context context)
    {
	    super(context);

	    this.context = context;

	    prepare();
    }
     
    public BoxSpinner(Context context, AttributeSet attrs)
    {
	    super(context, attrs);
        this.context = context;
        
	    // Get the styling info from the layout XML
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoxSpinner, 0, 0);
	    // Styleable indexes 0, 1 and 2 hold the background, border and text colors. Without
	    // attributes the border and text are opaque black and the background is fully transparent.
	    colorBorder = a.getColor(1, 0xff000000);
	    colorBackground = a.getColor(0, 0x00000000);
	    colorText = a.getColor(2, 0xff000000);
	    a.recycle();

	    // Called after the colors are read, because prepare() applies colorText to the label.
	    prepare();
    }
  
    public int getCurrentItemIndex()
    {
        return currentItemIndex;
    }

    /**
     * With no items set this returns "" instead of reading the list.
     */
    public String getCurrentitem()
    {
        if (items != null)
            return items.get(currentItemIndex);
        else return "";
    }

    public void setMaxListHeight(int h)
    {
        maxListHeight = h;
    }

    /**
     * Before init() the ratio is only stored, and init() applies it. After init() the size is
     * height × ratio in pixels, e.g. 80 × 0.6 = 48 px.
     */
    public void setTextSize(float ratio)
    {
        textSizeRatio = ratio;
        if (inited)
           text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height * ratio));
    }

    /**
     * The array and the list forms can both be set; both are handed to the popup, with the list
     * applied after the array.
     */
    public void setItemsEnable(Integer[] a)
    {
        itemEnablesArray = a;
    }

    public void setItemsEnable(ArrayList<Integer> a)
    {
        itemEnablesList = a;
    }

    public void setItems(String[] items1)
    {
        items = new ArrayList<String>();
        for (int i=0; i<items1.length; i++)
           items.add(items1[i]);
        // The copy is handed to the ArrayList overload, which resets an out-of-range index and
        // refreshes the label.
        setItems(items);
    }

    public void setItems(ArrayList<String> items1)
    {
        items = items1;
        // An index left over from a longer list falls back to 0. An empty list still fails on
        // get(0), so at least one item is expected.
        if (currentItemIndex >= items.size())
           currentItemIndex = 0;
        currentText = items.get(currentItemIndex);
        setText(currentText);
    }

    /**
     * The index is not range-checked, so it must lie within items. The call is ignored when no
     * items are set.
     */
    public void setCurrentItemIndex(int index)
    {
        if (items != null)
        {
            currentItemIndex = index;
            setText(items.get(currentItemIndex));
        }
    }

    public void setCurrentItem(String name)
    {
        if (items != null)
        {
            // The first item equal to name wins. If nothing matches, the index and label stay
            // unchanged.
            for (int i=0; i<items.size(); i++)
                if (items.get(i).equals(name))
                {
                    currentItemIndex = i;
                    setText(items.get(i));
                    return;
                }
        }
    }

    public void setText(String newtext)
    {
        // Kept in currentText so init() can put it back on the label.
        currentText = newtext;
        if (text != null)
           text.setText(newtext);
    }

    public void start()
    {
        setVisibility(View.VISIBLE);
        enableInit = true;
    }


    public  void setTouchListener(BoxSpinner.OnTouchedListener listener)
    {
	    touchListener = listener;
    }

    public void setSelectListener(BoxSpinner.OnSelectListener listener)
    {
	    selectListener = listener;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) // may run several times, init() runs only once
    {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width=getMeasuredWidth();
        height=getMeasuredHeight();

        // Non-short-circuit &, so all three tests are always evaluated. The size must be known
        // because init() derives every dimension from it.
        if ( (height !=0) & (width !=0) & enableInit)
        {
            // Posting defers init() until after this measure pass. Later measures post it again,
            // but init() returns at once once inited is set.
            post(new Runnable()
            {
        	    @Override
        	    public void run()
        	    {
        	        init();
        	    }
    	    });
        }
    }

    /* ////////////////////////////  private ///////////////////////////// */

    private void prepare()
    {    
        setVisibility(INVISIBLE); // hidden until start()

	    imageSpinner = new ImageView(context);
	    imageSpinner.setImageResource(R.drawable.spinner);
	    addView(imageSpinner);

	    text = new TextView(context);
        text.setTypeface(null, Typeface.BOLD);
        text.setTextColor(colorText);
	    addView(text);
	
	    setOnTouchListener(new OnTouchListener() 
		{ 
		    @Override
		    public boolean onTouch(View v, MotionEvent event)
		    {
			    int x = (int)event.getX();
			    int y = (int)event.getY();

			    int action;
			    boolean released = false;

                // Any event outside the bounds cancels the press, so lifting the finger outside
                // never opens the popup.
                if ( (x < 0) | (y < 0) | (x >= width) | (y >= height))
			    {
				    pressed = false;
				    instance.setBackgroundDrawable(backgroundNormal);
			    }
			    else
			    {
				    action = event.getAction();

				    if (action == MotionEvent.ACTION_DOWN)
				    {
					    pressed = true;
					    instance.setBackgroundDrawable(backgroundPressed);
				    }
				    else if (action == MotionEvent.ACTION_UP)
				    {
					    // Only an UP that follows a DOWN inside the view counts as a release. Move
					    // events inside leave the state as it is.
					    if (pressed)
						    released = true;

					    pressed = false;
					    instance.setBackgroundDrawable(backgroundNormal);
				    }  
			    }

                // Fired for every touch event, with released passed as the selected flag.
                if (touchListener != null)
    			    touchListener.onTouched(instance, pressed, released, true);
			
			    if ( released && (items != null) )
			    {
				    PopupList.OnSelectListener selectListener1 = new PopupList.OnSelectListener()
				    {
					    @Override
					    public void onSelected(int finished, int index, boolean selected, ArrayList<Boolean> selectItems, ArrayList<PopupList.Seek> seekItems, ArrayList<PopupList.Value[]> valuesItems)
					    {
						    // The select listener runs before the label is updated, so inside
						    // onSelect getCurrentitem already returns the new item while the
						    // TextView still shows the old text.
						    currentItemIndex = index;
                            if (selectListener != null)
                               selectListener.onSelect(instance, currentItemIndex, true);

						    currentText = items.get(currentItemIndex);
						    text.setText(currentText);
					    }
				    };

				    PopupList list = new PopupList(context, instance, items);
				    list.setOnSelectListener(selectListener1);
				    list.setMinWidth(width);

				    // Rows are as tall as the spinner. For example, with maxListHeight 250 and h
				    // 80 the popup gets 3 rows, which is 240 px. A limit below h gives 0.
				    int h = height/1;
				
				    list.setRowHeight(h);
				    list.setMaxHeight((maxListHeight / h) * h);
				    list.setTextColor(colorText);
				    list.setBackgroundColor(colorBackground);
				    list.setSelectedBackgroundColor(colorPressed);
				    list.setCurrentItemIndex(currentItemIndex);
				    if (itemEnablesArray != null)
				       list.setEnableItems(itemEnablesArray);
				    if (itemEnablesList != null)
				       list.setEnableItems(itemEnablesList);
				    
				    int xy[] = new int[2];
				    instance.getLocationInWindow(xy);
				    // Window coordinates place the popup's top edge right under the spinner.
				    list.showAt(xy[0], xy[1]+height);
			    }
			    return true;
		    }
	    });
    }

    private void init()
    {
        if (inited) return;

        // Border width is 1/25 of the height with a minimum of 1 px, e.g. 80 px gives 3.
        int d  = height/25;
        if (d<1) d=1;

        // set background
        backgroundNormal = new GradientDrawable();
        backgroundNormal.setStroke(d, colorBorder);
        backgroundNormal.setColor(colorBackground);

        backgroundPressed = new GradientDrawable();
        backgroundPressed.setStroke(d, colorBorder);
        int r = Color.red(colorBackground);
        int g = Color.green(colorBackground);
        int b = Color.blue(colorBackground);
        int a = Color.alpha(colorBackground);
        // Each channel is lightened by 32. If that passes 255, it is darkened by 32 instead: 240
        // becomes 272, which is over 255, so it ends at 208. Alpha is kept, so a transparent
        // background also gets a transparent pressed color.
        r += 32;
        if (r > 255)   r -= 64; 
        g += 32;
        if (g > 255)   g -= 64; 
        b += 32;
        if (b > 255)   b -= 64; 
        colorPressed = Color.argb (a, r, g, b);
        backgroundPressed.setColor(colorPressed);

        setBackgroundDrawable(backgroundNormal);

        // set layouts
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;


        // layouts for images

        int m1 = (int)(height*0.75);
        int m2 = (int)(height*0.25);

        params.height = m1;
        params.width = m1;
        params.setMargins(0,0,m2,0);
        imageSpinner.setLayoutParams(params);

        // layouts for text

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        text.setTypeface(null, Typeface.BOLD);
        text.setTextColor(colorText);
        text.setText(currentText);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(height * textSizeRatio));

        // Leaves room for the icon and three quarter-height gaps. For example, width 400 and
        // height 80 give 400 − 60 − 60 = 280 px, with a 20 px left margin.
        params.width = width-m1-m2*3;
        params.height = m1;
        params.setMargins(m2,0,0,0);
        text.setLayoutParams(params);

        inited = true;
    } 


    /**********************************************************************************************************/
    /*********** Interface OnTouchedListener	 											**************/
    /**********************************************************************************************************/
    public interface OnTouchedListener
    {
	    /**
	     * selected is true only on the event that releases a press made inside the view. fromUser
	     * is always true from this class.
	     */
	    void onTouched(BoxSpinner instance, boolean pressed, boolean selected, boolean fromUser);
    }

    /**********************************************************************************************************/
    /*********** Interface OnSelectListener	 											**************/
    /**********************************************************************************************************/
    public interface OnSelectListener
    {
	    void onSelect(BoxSpinner instance, int currentIndex, boolean fromUser);
    }
}
