/*
 * Shows a list of text rows in a popup window, where each row can also carry an icon, a check
 * mark, a seek bar, a value summary and an action icon, and reports what the user picks through a
 * listener. Callers fill parallel per-row lists and sizes with setters, and the first show call
 * runs init, which builds a modal frame, a border frame and a vertical root holding an optional
 * title, the ListView and an optional Cancel/OK bar. The adapter measures the rows to fix the
 * popup width and builds each row on demand. Row taps are reported after a short delay through a
 * Handler. Each instance is pushed onto the static Stack when it is constructed and removed from
 * it when it is dismissed.
 */
package com.rallavio.keyboard.beginner2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppressed lint check concerns the anonymous Handler subclasses that the adapter creates for
 * delayed row and action callbacks.
 */
@SuppressLint({ "HandlerLeak" })
public class PopupList extends PopupWindow {

	// These are the per-row values kept in enableItems. Any value other than STATE_ENABLED grays
	// the row and makes it ignore touches. STATE_DISABLED also hides the row's seek bar and value
	// summary, while STATE_DISABLED_VALUE_VISIBLE keeps them shown under the gray overlay.
	public static int STATE_DISABLED_VALUE_VISIBLE = 0;
	public static int STATE_DISABLED = -1;
	public static int STATE_ENABLED = 1;

    // Holds one entry of a row's value summary, and type decides which fields the adapter reads:
    // title plus valueString, title plus valueInt, valueColor, valueBitmap with bitmapBorder, or
    // valueBackground with valueBackgroundBitmap. It is an inner class because setBackgroundValue
    // needs the popup's rowHeight and context, so instances are created through a popup instance.
    public class Value {
		public String title = "";
		public String valueString = "";
		public int defaultInt = 0;
		public int valueInt = 0;
		public Bitmap defaultBitmap = null;
		public Bitmap valueBitmap = null;
		public boolean bitmapBorder = true;
		public Background defaultBackground = null;
		public Background valueBackground = null;
		public Bitmap defultBackgroundBitmap = null;
		public Bitmap valueBackgroundBitmap = null;
		public String defaultString = "";
		public int defaultColor = 0;
		public int valueColor = 0;
		/**
		 * This scales textSize for the row's value text. The adapter sets the size once per entry,
		 * so the last entry in a row's array decides the final size.
		 */
		public float textScale = 0.75f;
		public int type = TYPE_STRING;
		public final static int TYPE_STRING = 0;
		public final static int TYPE_INTEGER = 1;
		public final static int TYPE_COLOR = 2;
		public final static int TYPE_BITMAP = 3;
		public final static int TYPE_BACKGROUND = 4;
		public Value(int type){
			this.type = type;
		}

		/**
		 * These are sentinels. A valueInt equal to INVALID_INT replaces the whole summary with the
		 * invalid text in red. A swatch color equal to INVALID_COLOR is drawn as a black square
		 * with "?" instead of a color.
		 */
		public static final String INVALID_STRING = "???";
		public static final int INVALID_INT = Integer.MAX_VALUE;
		public static final int INVALID_COLOR = 0x123456;

		/**
		 * Renders a rowHeight-square preview of the background into valueBackgroundBitmap, using
		 * the rowHeight in effect at call time, and outlines it in white. Passing null clears
		 * valueBackground but keeps the old bitmap. The adapter checks valueBackground before it
		 * uses the bitmap, so the old bitmap is not shown.
		 */
		public void setBackgroundValue(Background background) {
			valueBackground = background;
			if (valueBackground == null){
				return;
			}
			
			valueBackgroundBitmap = Bitmap.createBitmap(rowHeight, rowHeight, Bitmap.Config.ARGB_8888);
		    Canvas mCanvas = new Canvas(valueBackgroundBitmap);
		    int padding = 0;
			// The right and bottom edges sit at rowHeight - 1 so the one-pixel stroke stays inside
			// the bitmap. For example, rowHeight 40 gives a rectangle from 0 to 39.
			Rect mBroad = new Rect(padding, padding, rowHeight - 1 - padding, rowHeight - 1 - padding);
			Paint mDarkPaint = new Paint();
			mDarkPaint.setStyle(Paint.Style.STROKE);
			mDarkPaint.setColor(Color.WHITE); 

			// A type that matches none of these branches leaves the bitmap with nothing drawn and
			// no outline.
			if(valueBackground.type == valueBackground.TYPE_TRANSPARENT){
                // Transparent
				Bitmap iconTransparent = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent);
				Matrix matrix = new Matrix();
	        	// An identity matrix draws the transparency pattern unscaled at the top-left, so
	        	// any part beyond rowHeight is clipped.
	        	mCanvas.drawBitmap(iconTransparent, matrix, null);
				mCanvas.drawRect(mBroad, mDarkPaint);
			}
			else if(valueBackground.type == valueBackground.TYPE_SOLID){
                // Solid
				Paint mLightPaint = new Paint();
				mLightPaint.setStyle(Paint.Style.FILL);
				mLightPaint.setColor(valueBackground.getColor());  
				mCanvas.drawRect(mBroad, mLightPaint);
				mCanvas.drawRect(mBroad, mDarkPaint);
			}
			else if(valueBackground.type == valueBackground.TYPE_GRADIENT){
                // Shape
				GradientDrawable gradientDraw = valueBackground.gradient.createDrawable(rowHeight);
				gradientDraw.setBounds(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
				gradientDraw.draw(mCanvas);
				mCanvas.drawRect(mBroad, mDarkPaint);
			}
			else if(valueBackground.type == valueBackground.TYPE_IMAGE){
                // Normal image
				Drawable image = valueBackground.getDrawable().getConstantState().newDrawable();
				image.setBounds(0, 0, mCanvas.getWidth(), mCanvas.getHeight());
				image.draw(mCanvas);
				mCanvas.drawRect(mBroad, mDarkPaint);
			}
		}
	}
	
	// Holds the range and value of one row's seek bar. The adapter maps bar progress 0..max-min
	// onto min..max, and the seek listener writes value directly when the user drags.
	public class Seek {
		private int min;
		private int max;
		private int value;
		private int defaultValue;
		
		public Seek(){
			min = 0;
			max = 100;
			value = 50;
			defaultValue = 50;
		}
		
		/**
		 * value is stored without a range check, so Integer.MAX_VALUE can be passed to mark an
		 * unknown value. The adapter then shows "???" in red and places the bar at defaultValue.
		 */
		public Seek(int min, int max, int value, int defaultValue){
			this.min = min;
			this.max = max;
			this.value = value;
			this.defaultValue = defaultValue;
		}
		
		public int getValue(){
			return value;
		}
		
		/**
		 * Values outside min..max are ignored and the old value stays. For example, with the
		 * default range 0..100, setValue(150) leaves 50.
		 */
		public void setValue(int value){
			if(value >= min & value <= max){
				this.value = value;
			}
		}
	}
	
	// These codes are the first argument of onSelected. FINISHED_NO means a row tap that keeps the
	// popup open, FINISHED_OK means the OK button or a tap that closes a plain list, and
	// FINISHED_CANCEL means the Cancel button.
	public static int FINISHED_NO = -1;
	public static int FINISHED_OK = 1;
	public static int FINISHED_CANCEL = 0;
	
	// These bit flags are combined through addProperties and read only in init. NOOKBUTTON takes
	// precedence over OKBUTTON, and NOCLOSE_ON_OUTSIDETOUCH is applied after every other focusable
	// setting, so it wins.
	public static int PROPERTY_CANCELBUTTON = 1;
	public static int PROPERTY_NOOKBUTTON = 2;
	public static int PROPERTY_OKBUTTON = 4;
	public static int PROPERTY_CLOSE_ON_OUTSIDETOUCH = 8;
	public static int PROPERTY_NOCLOSE_ON_OUTSIDETOUCH = 16;
	public static int PROPERTY_NOBORDER = 32;
	public static int PROPERTY_FORCE_FOCUSABLE = 64;
	
	/**
	 * Listener
	 */
	public interface OnSelectListener{
		/**
		 * i is the tapped row index, or -1 when a button ends the popup. selected carries the new
		 * check state only for checkbox lists. The three lists are the same list objects the popup
		 * holds, so their contents show the current state.
		 */
		public void onSelected(int finished, int i, boolean selected, ArrayList<Boolean> selectItems, ArrayList<Seek> seekItems, ArrayList<Value[]> valuesItems);
	}
	private OnSelectListener selectListener;
	
	// onClick receives the index of the row whose action icon was pressed.
	public interface OnActionListener{
		public void onClick(int i);
	}
	

	// Lets the anonymous listeners and handlers reach the popup, because inside them this refers
	// to the listener.
	private PopupList instance = this;
	// maxHeight, minWidth and rowHeight are pixel sizes. init caps the estimated height at
	// maxHeight, the adapter widens to minWidth, and rowHeight drives nearly every other size.
	private int maxHeight = 200;
	private int minWidth = 300;
	private int rowHeight = 40;
	int properties = 0;
	// init computes the border thickness as 2% of rowHeight, raises it to at least 1, then
	// multiplies it by this value. For example, rowHeight 40 gives 0.8, which becomes 0, is raised
	// to 1 and becomes 2.
	private int borderSizeMul = 2;
	private int borderSize = 0;
	// These lists run parallel to textItems. The adapter calls get(position) on every non-null
	// list, so each must hold at least as many entries as there are rows.
	private ArrayList<Integer> imageItems = null;
	private ArrayList<Bitmap> bitmapItems = null;
	private ArrayList<Integer> enableItems = null;
	private ArrayList<Boolean> selectItems = null;
	private ArrayList<Seek> seekItems = null;
	private ArrayList<PopupList.Value[]> valuesItems = null;
	private ArrayList<Integer> imageActionItems = null;
	private ArrayList<Bitmap> bitmapActionItems = null;
	// The row at this index is drawn bold when there are no checkboxes, and init scrolls the list
	// to it.
	private int currentItemIndex = -1;
	private String title = null;
	private String titleRight = null;
	private boolean hasCancelButton = false;
	private boolean hasOkButton = false;
	private boolean noOkButton = false;
	private boolean hasTitle = false;
	private boolean hasBorder = true;
	
	private int colorBackground = Color.BLACK;
	private int colorBackgroundSelected = Color.GRAY;
	private int colorBackgroundDisabled = Color.GRAY;
	private int colorTextDisabled = Color.GRAY;
	private int[] colorsText;
	private int colorBorder = Color.rgb(80,80,80);
	private int colorCancel = Color.rgb(64,0,0);
	private int colorCancelTouched = Color.rgb(96,32,32);
	private int colorOk = Color.rgb(0,64,0);
	private int colorOkTouched = Color.rgb(32,96,32);
	
	private OnActionListener actionListener = null;

	// init sets this at its very end. Most styling setters do nothing once it is true, and the
	// list setters switch from replacing a list to overwriting entries in place.
	private boolean inited = false;
	private boolean disabled = false;
	// Holds the row-relative coordinates of the last accepted tap. They are written just before
	// the select listener runs, so the listener can read them through getLastTouch.
	private Point pointLastTouch = new Point();
	private View parent;
	private LinearLayout layoutRoot;
	private FrameLayout layModal;
	private FrameLayout layoutBorder;
	private ArrayList<String> textItems;
	private int textSize;
	private int margin;
	private int totalWidth;
	private Context context;
	private ListView list;
	private ListArrayAdapter adapter;
	// Holds init's estimate of the popup height, built up from rows, borders, title and button
	// bar, then capped at maxHeight.
	private int height;
	
	// Keeps the caller's list as textItems and hands it to the adapter. Every row starts enabled
	// with white text, and colorsText is sized now, which is why setTextColors later requires an
	// array of the same length. The popup is on the Stack from this point until it is dismissed.
	public PopupList(Context context, View v, ArrayList<String> items){
		super(context);

		this.context = context;
		this.parent = v;
		this.textItems = items;
		
		enableItems = new ArrayList<Integer>();
		for(int i = 0; i < textItems.size(); i++){
			enableItems.add(STATE_ENABLED);
		}

		colorsText = new int[textItems.size()];
		for(int i = 0; i < textItems.size(); i++){
			colorsText[i] = Color.WHITE;
		}
		
		inited = false;
		
		instance.setOnDismissListener(dismissListener);
		Stack.Add(instance);
	}
	
	// Copies the array into a new list. Otherwise it sets up the same defaults as the list
	// constructor.
	public PopupList(Context context, View v, String[] items){
		super(context);

		this.context = context;
		this.parent = v;
		this.textItems = new ArrayList<String>();
		enableItems = new ArrayList<Integer>();
		for(int i = 0; i < items.length; i++){
			this.textItems.add(items[i]);
			enableItems.add(STATE_ENABLED);
		}

		colorsText = new int[textItems.size()];
		for(int i = 0; i < textItems.size(); i++){
			colorsText[i] = Color.WHITE;
		}
		
		inited = false;
		
		instance.setOnDismissListener(dismissListener);
		Stack.Add(instance);
	}
	
	// Returns the ListView, which exists only after init has run.
	public View getView(){
		return list;
	}
	
	public Point getLastTouch(){
		return pointLastTouch;
	}
	
	// Grays every row and blocks row taps, seek changes and the buttons. It notifies the adapter,
	// so it needs a popup that has already been shown.
	public void setDisabled(boolean disable){
		disabled = disable;
		adapter.notifyDataSetChanged();
	}
	
	// After init, entries are overwritten in place, so the array must not be longer than the row
	// count. Before init, the list is replaced by a copy.
	public void setEnableItems(Integer[] items){
		if(inited){
			for(int i = 0; i < items.length; i++){
				enableItems.set(i, items[i]);
			}
			adapter.notifyDataSetInvalidated();
		}
		else{
			enableItems = new ArrayList<Integer>();
			for(int i = 0; i < items.length; i++){
				enableItems.add(items[i]);
			}
		}
	}
	
	// Before init the caller's list is kept by reference, so later changes to it reach the rows.
	// After init its entries are copied into the current list.
	public void setEnableItems(ArrayList<Integer> items){
		if(inited){
			for(int i = 0; i < items.size(); i++){
				enableItems.set(i, items.get(i));
			}
			adapter.notifyDataSetInvalidated();
		}
		else{
			enableItems = items;
		}
	}
	
	// Notifies the adapter, so call it only after the popup has been shown.
	public void setEnableItem(int i, Integer enable){
		enableItems.set(i, enable);
		adapter.notifyDataSetInvalidated();
	}
	
	// The bold style reads this value each time a row is built, but the scroll to it happens only
	// in init.
	public void setCurrentItemIndex(int i){
		currentItemIndex = i;
	}
	
	// Like the other color setters, it is ignored once init has run, because the colors are
	// applied while the views are built.
	public void setBorderColor(int color){
		if(inited) return;
		
		colorBorder = color;
	}
	
	public void setBackgroundColor(int color){
		if(inited) return;
		
		colorBackground = color;
	}
	
	public void setSelectedBackgroundColor(int color){
		if(inited) return;
		
		colorBackgroundSelected = color;
	}
	
	public void setTextColor(int color){
		if(inited) return;
		
		for (int i = 0; i < colorsText.length; i++){
			colorsText[i] = color;
		}
	}
	
	// The array is kept by reference and only when its length matches the row count. Any other
	// length is ignored and the current colors stay.
	public void setTextColors(int[] color){
		if(inited) return;
		
		if (textItems.size() == color.length){
			colorsText = color;
		}
	}
	
	public void setDisabledBackgroundColor(int color){
		if(inited) return;
		
		colorBackgroundDisabled = color;
	}
	
	public void setTextDisabledColor(int color){
		if(inited) return;
		
		colorTextDisabled = color;
	}
	
	// title is read only in init, which also decides whether a title bar exists at all. Setting it
	// after the first show has no effect.
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setTitleRight(String titleRight){
		this.titleRight = titleRight;
	}
	
	// Flags are ORed in and cannot be cleared again. They take effect at the next init, which runs
	// only once.
	public void addProperties(int props){
		properties |= props;
	}
	
	// Follows the same pattern as setEnableItems: before init the array is copied into a new list,
	// and after init the current list is overwritten in place and the adapter is told to rebuild.
	public void setValuesItems(PopupList.Value[][] items){
		if(inited){
			for(int i = 0; i < items.length; i++){
				valuesItems.set(i, items[i]);
			}
			adapter.notifyDataSetInvalidated();
		}
		else{
			valuesItems = new ArrayList<PopupList.Value[]>();
			for(int i = 0; i < items.length; i++){
				valuesItems.add(items[i]);
			}
		}
	}
	
	public void setValuesItems(ArrayList<PopupList.Value[]> items){
		if(inited){
			for(int i = 0; i < items.size(); i++){
				valuesItems.set(i, items.get(i));
			}
			adapter.notifyDataSetInvalidated();
		}
		else{
			valuesItems = items;
		}
	}
	
	// setValuesItem, setBitmapItem and setImageItem notify the adapter and write into an existing
	// list. They need init to have run and the matching list to be set.
	public void setValuesItem(int i, PopupList.Value[] values){
		valuesItems.set(i, values);
		adapter.notifyDataSetInvalidated();
	}
	
	public void setBitmapItems(Bitmap[] bitmaps){
		if(inited) return;
		
		bitmapItems = new ArrayList<Bitmap>();
		for(int i = 0; i < bitmaps.length; i++){
			bitmapItems.add(bitmaps[i]);
		}
	}
	
	public void setBitmapItems(ArrayList<Bitmap> bitmaps){
		if(inited) return;
		
		bitmapItems = bitmaps;
	}
	
	public void setBitmapItem(int i, Bitmap bitmap){
		bitmapItems.set(i, bitmap);
		adapter.notifyDataSetInvalidated();
	}

	public void setImageItems(int[] images){
		if(inited) return;
		
		imageItems = new ArrayList<Integer>();
		for(int i = 0; i < images.length; i++){
			imageItems.add(images[i]);
		}
	}
	
	public void setImageItems(ArrayList<Integer> images){
		if(inited) return;
		
		imageItems = images;
	}
	
	public void setImageItem(int i, int imageId){
		imageItems.set(i, imageId);
		adapter.notifyDataSetInvalidated();
	}
	
	public void setSelectItems(boolean[] items){
		if(inited) return;
		
		selectItems = new ArrayList<Boolean>();
		for(int i = 0; i < items.length; i++){
			selectItems.add(items[i]);
		}
	}
	
	public void setSelectItems(ArrayList<Boolean> items){
		if(inited) return;
		
		selectItems = items;
	}
	
	public void setSeeks(Seek[] items){
		if(inited) return;
		
		seekItems = new ArrayList<Seek>();
		for(int i = 0; i < items.length; i++){
			seekItems.add(items[i]);
		}
	}
	
	public void setSeeks(ArrayList<Seek> items){
		if(inited) return;
		
		seekItems = items;
	}
	
	// Rows without a Seek and indexes past the list are ignored quietly. A value outside the
	// Seek's range is dropped by Seek.setValue, yet the adapter is still notified, so the popup
	// must already be shown.
	public void setSeekValue(int i, int value){
		if(seekItems == null) return;
		if(i >= seekItems.size()) return;
		Seek seek = seekItems.get(i);
		if(seek == null) return;
		
		seek.setValue(value);
		
		adapter.notifyDataSetChanged();
	}
	
	public void setBitmapActionItems(Bitmap[] bitmaps){
		if(inited) return;
		
		bitmapActionItems = new ArrayList<Bitmap>();
		for(int i = 0; i < bitmaps.length; i++){
			bitmapActionItems.add(bitmaps[i]);
		}
	}
	
	public void setBitmapActionItems(ArrayList<Bitmap> bitmaps){
		if(inited) return;
		
		bitmapActionItems = bitmaps;
	}
	
	// Unlike the other image setters, this one still works after init by overwriting entries in
	// place, so action icons can change while the popup is open.
	public void setImageActionItems(int[] images){
		if(inited){
			for(int i = 0; i < images.length; i++){
				imageActionItems.set(i, images[i]);
			}
			adapter.notifyDataSetInvalidated();
			return;
		}
		
		imageActionItems = new ArrayList<Integer>();
		for(int i = 0; i < images.length; i++){
			imageActionItems.add(images[i]);
		}
	}
	
	public void setImageActionItems(ArrayList<Integer> images){
		if(inited){
			for(int i = 0; i < images.size(); i++){
				imageActionItems.set(i, images.get(i));
			}
			adapter.notifyDataSetInvalidated();
			return;
		}
		
		imageActionItems = images;
	}
	
	// Besides notifying the adapter, it posts an invalidate so the list redraws from a non-UI
	// thread too.
	public void setImageActionItem(int i, int imageId){
		imageActionItems.set(i, imageId);
		adapter.notifyDataSetInvalidated();
		list.postInvalidate();
	}
	
	// Works before and after init. Only once the adapter exists does it refresh the rows to show
	// the new check state.
	public void selectItem(int i, boolean value){
		if(selectItems == null) return;
		if(i >= selectItems.size()) return;
		
		selectItems.set(i, value);
		
		if(inited){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setBorderSizeMul(int size){
		if(inited) return;
		
		borderSizeMul = size;
	}
	
	public void setMinWidth(int width){
		if(inited) return;
		
		minWidth = width;
	}
	
	public void setMaxHeight(int height){
		if(inited) return;
		
		maxHeight = height;
	}
	
	public int getRowHeight(){
		return rowHeight;
	}
	
	public void setRowHeight(int height){
		if(inited) return;
		
		rowHeight = height;
	}
	
	public int getTotalWidth(){
		return totalWidth;
	}
	
	public void setOnSelectListener(OnSelectListener listener){
		selectListener = listener;
	}
	
	public void setOnActionListener(OnActionListener listener){
		actionListener = listener;
	}
	
	// Builds the view tree once from the current settings and estimates the height. The adapter is
	// created only after every list and size is known, because its constructor computes the popup
	// width from them.
	private void init(){
		if((properties & PROPERTY_CANCELBUTTON) != 0){
			hasCancelButton = true;
		}
		
		if((properties & PROPERTY_NOOKBUTTON) != 0){
			noOkButton = true;
		}
		else if((properties & PROPERTY_OKBUTTON) != 0){
			hasOkButton = true;
		}
		
		if(title != null){
			hasTitle = true;
		}
		
		if((properties & PROPERTY_NOBORDER) != 0){
			hasBorder = false;
		}
		
		// The text is 40% of the row height, so rowHeight 40 gives 16 px text.
		textSize = (int) ((float) rowHeight * 0.4f);
		
		// The height estimate starts at one rowHeight per row. Borders, title and button bar are
		// added below.
		height = textItems.size() * rowHeight;
		
		if(hasBorder){
			borderSize = (int) ((float) rowHeight * 0.02f);
			if(borderSize < 1) borderSize = 1;
			borderSize *= borderSizeMul;
		}
		
		// Border
		layModal = new FrameLayout(context);
		layModal.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// This half-transparent black layer becomes a full-screen dimmed backdrop when
		// showAsDialog sizes it to the screen. With no fade it is made transparent.
		layModal.setBackgroundColor(Color.argb(128, 0,0,0));
		layoutBorder = new FrameLayout(context);
		layoutBorder.setBackgroundColor(colorBorder);
		FrameLayout.LayoutParams flparam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flparam.gravity = android.view.Gravity.CENTER;
		layoutBorder.setLayoutParams(flparam);
		
		// Root layout
		layoutRoot = new LinearLayout(context);
		FrameLayout.LayoutParams flparam2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flparam2.gravity = android.view.Gravity.CENTER;
		layoutRoot.setLayoutParams(flparam2);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		
		if(hasBorder){
			// The border is added here for the top edge and again after the button bar for the
			// bottom edge.
			height += borderSize;
		}
		
		int titleHeight = 0;
		if(hasTitle){
			// Title
			FrameLayout layTitle = new FrameLayout(context);
		
			// The title bar is 60% of a row high. The height estimate adds a full rowHeight for
			// it, which matches the amount subtracted when the list is capped below.
			titleHeight = (int) ((float) rowHeight * 0.6f);
			
			// Title left
			TextView txtTitle = new TextView(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The gravity constants use separate bits, so adding them gives the same result as
			// ORing them.
			params.gravity = Gravity.LEFT + Gravity.CENTER_VERTICAL;
			txtTitle.setLayoutParams(params);
			txtTitle.setText(title);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) titleHeight * 0.6f));
			txtTitle.setTextColor(Color.BLACK);
			txtTitle.setTypeface(null, Typeface.BOLD);
			layTitle.addView(txtTitle);
			
			// Title right
			if(titleRight != null){
				TextView txtTitleRight = new TextView(context);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
				txtTitleRight.setLayoutParams(params2);
				txtTitleRight.setText(titleRight);
				txtTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) titleHeight * 0.4f));
				txtTitleRight.setTextColor(Color.BLACK);
				txtTitleRight.setTypeface(null, Typeface.BOLD);
				layTitle.addView(txtTitleRight);
			}
		
			layTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));
			layTitle.setBackgroundColor(Color.rgb(196, 100, 0));
			
			layoutRoot.addView(layTitle);
			
			height += rowHeight;
		}
		
		// List
		list = new ListView(context);
		list.setBackgroundColor(colorBackground);
		ViewGroup.LayoutParams vParam = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		list.setLayoutParams(vParam);
		layoutRoot.addView(list);
		
		// Input layout
		int inputHeight = 0;
		// Java's & binds tighter than |, so the bar is skipped when FORCE_FOCUSABLE is set, or
		// when there is neither Cancel nor OK and either no checkbox or seek list exists or
		// NOOKBUTTON is set. Such a popup has no button that closes it, so it is made focusable
		// instead.
		if((properties & PROPERTY_FORCE_FOCUSABLE) != 0
			 | (selectItems == null & seekItems == null | noOkButton) & !hasCancelButton & !hasOkButton){
			// To get out clicking, set it "focusable"
			setFocusable(true);
		}
		else{
			LinearLayout layInput = new LinearLayout(context);
			
			// The button bar is 60% of a row high, and its text is 60% of that. For example,
			// rowHeight 40 gives a 24 px bar with 14 px text.
			inputHeight = (int) ((float) rowHeight * 0.6f);		
			layInput.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, inputHeight));
			layInput.setOrientation(LinearLayout.HORIZONTAL);
			
			int weight = 0;
			// weight counts the buttons added, so one button fills the bar and two buttons split
			// it evenly.
			if(hasCancelButton){
				// Cancel button
				TextView txtCancel = new TextView(context);
				// The ids 0 and 1 are how okCancelListener tells Cancel from OK.
				txtCancel.setId(0);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				params3.weight = 1.0f;
				txtCancel.setLayoutParams(params3);
				txtCancel.setText(Language.GetString(Language.LANG_Cancel));
				txtCancel.setTextColor(Color.rgb(160, 160, 160));
				txtCancel.setBackgroundColor(colorCancel);
				txtCancel.setGravity(Gravity.CENTER);
				txtCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) inputHeight * 0.6f));
				txtCancel.setTypeface(null, Typeface.BOLD);
				txtCancel.setOnTouchListener(okCancelListener);
				
				layInput.addView(txtCancel);

				weight++;
			}
			// OK appears on its own for checkbox or seek lists, because those lists report their
			// final state on OK. NOOKBUTTON suppresses it in every case.
			if((selectItems != null | seekItems != null | hasOkButton)
					& !noOkButton){
				// OK button
				TextView txtOk = new TextView(context);
				txtOk.setId(1);
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
				params4.weight = 1.0f;
				txtOk.setLayoutParams(params4);
				txtOk.setText("OK");
				txtOk.setTextColor(Color.rgb(160, 160, 160));
				txtOk.setBackgroundColor(colorOk);
				txtOk.setGravity(Gravity.CENTER);
				txtOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) inputHeight * 0.6f));
				txtOk.setTypeface(null, Typeface.BOLD);
				txtOk.setOnTouchListener(okCancelListener);
				
				layInput.addView(txtOk);
				
				weight++;
			}
			
			layInput.setWeightSum(weight);

			layoutRoot.addView(layInput);

			height += inputHeight;
		}

		if(hasBorder){
			height += borderSize;
		}

		// NOCLOSE_ON_OUTSIDETOUCH is checked last, so it overrides CLOSE_ON_OUTSIDETOUCH and the
		// focusable setting given to popups without a button bar.
		if((properties & PROPERTY_CLOSE_ON_OUTSIDETOUCH) != 0){
			setFocusable(true);
		}

		if((properties & PROPERTY_NOCLOSE_ON_OUTSIDETOUCH) != 0){
			setFocusable(false);
		}

		adapter = new ListArrayAdapter();
		list.setAdapter(adapter);
		totalWidth = adapter.getTotalWidth();
		// The border frame takes the width the adapter computed. Building rows in getCustomView
		// can widen it later.
		layoutBorder.getLayoutParams().width = totalWidth;
		
		if(hasBorder){
			layoutRoot.setPadding(borderSize, borderSize, borderSize, borderSize);
		}
		
		layoutBorder.addView(layoutRoot);
		layModal.addView(layoutBorder);
		setContentView(layModal);

		// Only the list shrinks when the estimate is too tall. For example, 10 rows at 40 px with
		// a 2 px border and a 24 px bar give 428, which is capped to 200, leaving a list height of
		// 200 - 24 = 176.
		if(height > maxHeight){
			height = maxHeight;
            int heightList = height - inputHeight - (hasTitle ? rowHeight : 0);
            list.getLayoutParams().height = heightList;
		}
		
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		list.setSelection(currentItemIndex);
		
		inited = true;
	}
	
	// On press, Cancel turns to its touched red and OK to its touched green. Any later event
	// except a move restores the normal color, and only ACTION_UP triggers the action, so a
	// cancelled gesture just resets the color. All events are consumed, and while the popup is
	// disabled nothing changes.
	private View.OnTouchListener okCancelListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(disabled) return true;
			
			int action = event.getAction(); 
		    int cancel = colorCancel;
			if(action == MotionEvent.ACTION_DOWN){
			    if(v.getId() != 1){
			    	cancel = colorCancelTouched;
			    }
			    if(v.getId() == 1){
			    	cancel = colorOkTouched;
			    }
	            v.setBackgroundColor(cancel);
	        }
	        else if(action == MotionEvent.ACTION_MOVE){
	        	
	        }
	        else{
			    if(v.getId() == 1){
			    	cancel = colorOk;
			    }
	            v.setBackgroundColor(cancel);

	            if(action == MotionEvent.ACTION_UP){
					if(v.getId() == 0){
						//leave
						if(selectListener != null){
							// The listener runs before dismiss, while the popup is still showing.
							// dismiss then removes the popup from the Stack through
							// dismissListener.
							selectListener.onSelected(FINISHED_CANCEL, -1, false, selectItems, seekItems, valuesItems);
						}

						instance.dismiss();
						
					}
					else if(v.getId() == 1){
						//select OK
						if(selectListener != null){
							selectListener.onSelected(FINISHED_OK, -1, false, selectItems, seekItems, valuesItems);
						}

						instance.dismiss();
					}
	            }
	        }
	        return true;
		}

	};
	
	public void showAsDialogNoFade(){
		showAsDialog(true);
	}
	
	public void showAsDialog(){
		showAsDialog(false);
	}
	
	// Stretches the modal backdrop to the screen size from VService.calculateScreenSize, reading
	// the pair as width then height, then shows it centered. noFade keeps the backdrop
	// transparent.
	private void showAsDialog(boolean noFade){
		if(!inited){
			init();
		}
		
		Pair<Integer, Integer> size = VService.calculateScreenSize(context);
		int width = size.first.intValue();
		int height = size.second.intValue();
		layModal.getLayoutParams().width = width;
		layModal.getLayoutParams().height = height;
		
		if(noFade){
			layModal.setBackgroundColor(Color.TRANSPARENT);
		}
		
		showCenter();
	}
		
	// Clearing the window background and switching to MATCH_PARENT lets the content's own gravity
	// centre the bordered list inside a window placed at 0,0 of the parent's window.
	public void showCenter(){
		if(!inited){
			init();
		}
		
		setBackgroundDrawable(null);
		setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
	
	// The first call shows the popup at x, y. While it is already showing, later calls only move
	// it and keep the current size.
	public void showAt(int x, int y){
		if(!inited){
			init();
		}
		
		if(!isShowing()){
			showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		}
		else{
			update(x, y, getWidth(), getHeight());
		}
	}
	
	// Drops below the parent view with a default offset of 50 px right and 30 px up.
	public void showDrop(){
		if(!inited){
			init();
		}
		
		showDrop(50, -30);
	}
	
	public void showDrop(int x, int y){
		if(!inited){
			init();
		}
		
		showAsDropDown(parent, x, y);
	}
	
	// Keeps the Stack in step with the windows on screen: any dismissal, whether by button, tap,
	// outside touch or CloseTop, removes this popup.
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		
		@Override
		public void onDismiss() {
			Stack.Remove(instance);
		}
	};
	
	// Open popups, newest first.
	public static class Stack{
		/**
		 * Add inserts at index 0, so get(0) is always the newest popup still open.
		 */
		public static List<PopupList> Instances = new ArrayList<PopupList>();
		public static boolean HasPopup(){
			return Instances.size() > 0;
		}
		public static void Add(PopupList popup){
			Instances.add(0, popup);
		}
		/**
		 * Removes the first occurrence of the given popup. A popup that is not in the list leaves
		 * it unchanged.
		 */
		public static void Remove(PopupList popup){
			Instances.remove(popup);
			
			Log.wtf("Stack", "remove");
		}
		/**
		 * Dismisses only the newest popup. Its dismiss listener then takes it out of the list, so
		 * the next call closes the one below it.
		 */
		public static void CloseTop(){
			if(Instances.size() > 0){
				Instances.get(0).dismiss();
			}
		}
		/**
		 * Replaces the list without dismissing anything, so popups that are still open stay on
		 * screen but are no longer tracked.
		 */
		public static void Clear(){
			Instances = new ArrayList<PopupList>();
		}
	}
	
	// Works out the popup width from the text and the optional columns, then inflates and fills a
	// fresh row view for each position. It reads and writes the popup's fields directly.
	private  class ListArrayAdapter extends ArrayAdapter<String>{

		private ListArrayAdapter instance = this;
		private long touchDownTime;
		private int textWidth;
		private int totalWidth;
		private int imageSize;
		private SeekBar.OnSeekBarChangeListener seekListener;
		
		/**
		 * Sums the column widths: borders, a leading margin, an optional icon, the widest text, an
		 * optional check mark and an optional action icon. For example, with rowHeight 40 (margin
		 * 13, border 2), no icons and 100 px of text, the sum is 4 + 13 + 113 = 130. Below
		 * minWidth 300, the text column grows by 170 to 270 and the total becomes 300.
		 */
		public ListArrayAdapter(){
			super(context, R.layout.popuplist_item, textItems);
			// This writes the popup's shared margin field, which getCustomView also uses, so it
			// must be set before any row is built.
			margin = rowHeight / 3;
			imageSize = (int) ((float) rowHeight * 0.6f);
			
			if(hasBorder){
				totalWidth += borderSize * 2;
			}
			totalWidth += margin;
			if(imageItems != null | bitmapItems != null){
				totalWidth += imageSize + margin;
			}
			
			textWidth = 0;
			TextView text = new TextView(context);
			text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			for (int i = 0; i < textItems.size(); i++){
		        String item = textItems.get(i);
		        text.setText(item);
		        // Measuring with unspecified specs gives each item's natural width, and the widest
		        // item sets the shared text column width.
		        text.measure(0, 0);
		        int itemWidth = text.getMeasuredWidth();
	            if (itemWidth > textWidth){
	        		textWidth = itemWidth;
	            }
		    }
			
			totalWidth += textWidth + margin;
			
			if(selectItems != null){
				totalWidth += imageSize + margin;
			}

			if(bitmapActionItems != null | imageActionItems != null){
				totalWidth += imageSize + margin + margin;
			}
			
			if(totalWidth < minWidth){
		        // When seek bars or values are present the extra width is not given to the text,
		        // so only the total grows.
		        if(seekItems == null & valuesItems == null){
		            textWidth += minWidth - totalWidth;
		        }
		        totalWidth = minWidth;
			}
			
			if(seekItems != null){
				// One listener serves every row. The row index comes from the bar's plain tag and
				// the row view from its keyed tag. min plus progress always falls within min..max,
				// so Seek.value is written directly. Only user drags are applied.
				seekListener = new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						if(disabled) return;
						
			            if (fromUser){
			            	int position = (Integer) seekBar.getTag();
			                int value = seekItems.get(position).min + seekBar.getProgress();
		                    seekItems.get(position).value = value;
		                    
		                    View view = (View) seekBar.getTag(R.id.Text_List_Seek);
		                    TextView textValue = (TextView)view.findViewById(R.id.Text_List_Seek);
		                    textValue.setTextColor(colorsText[position]);
		                    textValue.setText(String.valueOf(value));
			            }
						
					}
				};
			}
		}
		
		public int getTotalWidth(){
			return totalWidth;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * A new row is inflated on every call and convertView is not reused, so the touch
		 * listener, the seek binding and the action handler are attached fresh each time.
		 */
		public View getCustomView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			View row=inflater.inflate(R.layout.popuplist_item, parent, false);
			final LinearLayout layRoot = (LinearLayout)row.findViewById(R.id.Layout_List_Root);
			
			layRoot.getLayoutParams().height = rowHeight;
			if(!disabled){
				layRoot.setBackgroundColor(colorBackground);
			}
			else{
				layRoot.setBackgroundColor(colorBackgroundDisabled);
			}
			
			// The position is stored as the view id so the touch listener can read it back as pos.
			layRoot.setId(position);
			layRoot.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if(disabled) return true;
					// Rows that are not STATE_ENABLED consume their touches without any reaction.
					if(enableItems.get(position) != STATE_ENABLED) return true;
					
					final int pos = v.getId();
					int action = event.getAction(); 
					if(action == MotionEvent.ACTION_DOWN){
				        touchDownTime = System.currentTimeMillis();
				    }
				    else if(action == MotionEvent.ACTION_MOVE){
				    	
					}
				    else{
						if(action == MotionEvent.ACTION_UP){
							// A press counts as a tap only when it is released within 200 ms of
							// the press. touchDownTime is shared across rows and reset to 0, so a
							// release without a fresh press is always treated as too long.
							if(System.currentTimeMillis() - touchDownTime < 200){

								v.setBackgroundColor(colorBackgroundSelected);
								final int touchX = (int)event.getX();
								final int touchY = (int)event.getY();
								// The action runs 100 ms later so the highlight color is visible
								// first. The Handler is bound to the thread that delivers the
								// touch.
								Handler handler = new Handler(){
							        @Override
							        public void handleMessage(Message msg) {
										v.setBackgroundColor(colorBackground);
										
										pointLastTouch.x = touchX;
										pointLastTouch.y = touchY;
										
										// Checkbox lists toggle the row and stay open, seek lists
										// and lists with an OK button report FINISHED_NO, and any
										// other list reports FINISHED_OK and closes.
										if(selectItems != null){
											boolean selected = !selectItems.get(pos);
											selectItems.set(pos, selected);
											instance.notifyDataSetChanged();
											
											if(selectListener != null){
												selectListener.onSelected(FINISHED_NO, pos, selected, selectItems, seekItems, valuesItems);
											}
										}
										else if(seekItems != null){
											if(selectListener != null){
												selectListener.onSelected(FINISHED_NO, pos, false, selectItems, seekItems, valuesItems);
											}
										}
										else if(hasOkButton){
											if(selectListener != null){
												selectListener.onSelected(FINISHED_NO, pos, false, selectItems, seekItems, valuesItems);
											}
										}
										else{
											if(selectListener != null){
												selectListener.onSelected(FINISHED_OK, pos, false, selectItems, seekItems, valuesItems);
											}
											dismiss();
										}
							        }
								};
								handler.sendEmptyMessageDelayed(0, 100);	
							}
							touchDownTime = 0;
							return true;
						}
				    }
					return true;
				}
			});
			
			ImageView imgList = (ImageView)row.findViewById(R.id.Image_List_Image);
			LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) imgList.getLayoutParams();
			iconParam.width = imageSize;
            // The vertical margins centre the icon. For example, rowHeight 40 with imageSize 24
            // gives 8 px above and below.
            int iconHeight = (rowHeight - imageSize) / 2;
			iconParam.setMargins(margin, iconHeight, margin, iconHeight);
			if(imageItems != null){
				imgList.setImageResource(imageItems.get(position));
			}
			else if(bitmapItems != null){
				imgList.setImageBitmap(bitmapItems.get(position));
			}
			else{
				imgList.setImageBitmap(null);
				// Without icons the column collapses to zero width and zero left margin, and only
				// the right margin remains.
				iconParam.width = 0;
				iconParam.leftMargin = 0;
			}
			imgList.setLayoutParams(iconParam);
			
			TextView txtList = (TextView)row.findViewById(R.id.Text_List_Text);
			txtList.setText(textItems.get(position));

			// Disabled rows show the gray overlay and keep the layout's default text color instead
			// of colorsText.
			if(disabled | enableItems.get(position) != STATE_ENABLED){
				FrameLayout layGray = (FrameLayout)row.findViewById(R.id.Layout_List_Gray);
				layGray.setBackgroundColor(colorBackgroundDisabled);
				layGray.setVisibility(View.VISIBLE);
			}
			else{
				txtList.setTextColor(colorsText[position]);
			}
			txtList.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Every row uses the same text width so the later columns line up.
			txtList.getLayoutParams().width = textWidth;

			ImageView imgCheck = (ImageView)row.findViewById(R.id.Image_List_Check);
			if(selectItems != null){
				if(selectItems.get(position)){
					imgCheck.setVisibility(View.VISIBLE);
				}
				else{
					imgCheck.setVisibility(View.INVISIBLE);
				}
				imgCheck.getLayoutParams().height = imageSize;
				imgCheck.getLayoutParams().width = imageSize;
			}
			else{
				imgCheck.setImageBitmap(null);
				// Without checkboxes the check slot shrinks to one margin, and the current item is
				// marked in bold instead.
				imgCheck.getLayoutParams().width = margin;
				if(position == currentItemIndex){
					txtList.setTypeface(null, Typeface.BOLD);
				}
				else{
					txtList.setTypeface(null, Typeface.NORMAL);
				}
			}
			
			FrameLayout playSeek = (FrameLayout)row.findViewById(R.id.Layout_List_Seek);
			if(seekItems == null){
				playSeek.setVisibility(View.GONE);
			}
			else if(disabled | enableItems.get(position) == STATE_DISABLED){ // don't show
				playSeek.setVisibility(View.GONE);
			}
			else{
				Seek item = seekItems.get(position);
				if(item == null){
					playSeek.setVisibility(View.GONE);
				}
				else{
					playSeek.setVisibility(View.VISIBLE);
				
		            SeekBar seekBar = (SeekBar)row.findViewById(R.id.Seek_List_Seek);
		            // The bar runs from 0 to max - min. For example, min -10, max 10 and value 3
		            // give max 20 and progress 13.
		            seekBar.setMax(item.max - item.min); 
		            seekBar.setTag(position);
		            seekBar.setTag(R.id.Text_List_Seek, row);
		            seekBar.setOnSeekBarChangeListener(seekListener);

			    	TextView textSeek = (TextView)row.findViewById(R.id.Text_List_Seek);
		    		textSeek.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize * 0.75f));
					// Integer.MAX_VALUE marks an unknown value. The text shows "???" in red and
					// the bar sits at defaultValue.
					if(item.value != Integer.MAX_VALUE){
						textSeek.setTextColor(colorsText[position]);
				    	textSeek.setText(String.valueOf(item.value));
			            seekBar.setProgress(item.value - item.min);
					}
					else{
						textSeek.setTextColor(Color.RED);
				    	textSeek.setText("???");
			            seekBar.setProgress(item.defaultValue - item.min);
					}
				}
			}

			TextView textValues = (TextView)row.findViewById(R.id.Text_List_Values);
			ImageView imgValues = (ImageView)row.findViewById(R.id.Image_List_Values);
			FrameLayout frameValuesIn = (FrameLayout)row.findViewById(R.id.Layout_List_ValuesImageIn);
			FrameLayout frameValues = (FrameLayout)row.findViewById(R.id.Layout_List_ValuesImage);
			
			LinearLayout layRow = (LinearLayout)row.findViewById(R.id.Layout_List_Row);
			if(valuesItems == null){
				textValues.setVisibility(View.GONE);
				frameValues.setVisibility(View.GONE);
			}
			else if(disabled | enableItems.get(position) == STATE_DISABLED){ // don't show
				textValues.setVisibility(View.GONE);
				frameValues.setVisibility(View.GONE);
			}
			else{
				Value[] item = valuesItems.get(position);
				if(item == null){
					textValues.setVisibility(View.GONE);
					frameValues.setVisibility(View.GONE);
				}
				else{
					textValues.setTextColor(colorsText[position]);
					
					String text = "";
					Bitmap finalBmp = null;
					boolean finalBitmapBorder = true;
					// INVALID_COLOR + 1 means no swatch was asked for, INVALID_COLOR means a
					// swatch with "?", and any other value is a color to show. Later entries
					// overwrite earlier ones, so the last color, bitmap or background entry wins.
					int invalidColor = PopupList.Value.INVALID_COLOR + 1;
					for (int  i = 0; i < item.length; i++){
						textValues.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)textSize * item[i].textScale));
						if(item[i].type == Value.TYPE_STRING){
							text += item[i].title;
							text += item[i].valueString;
							// Text entries are joined with two spaces, with none after the last
							// entry of the array.
							if(i != item.length - 1){
								text += "  ";
							}
						}
						else if(item[i].type == Value.TYPE_INTEGER){
							int value = item[i].valueInt;
							if(value != Value.INVALID_INT){
								text += item[i].title;
								text += String.valueOf(value);
								if(i != item.length - 1){
									text += "  ";
								}
							}
							else{
								// Setting i to the length ends the loop, and any text built so far
								// is replaced by "???", so one invalid integer hides the whole
								// summary.
								i = item.length;
								text = "???";
							}
						}
						else if(item[i].type == Value.TYPE_BITMAP){
							finalBmp = item[i].valueBitmap;
							finalBitmapBorder = item[i].bitmapBorder;
							if(finalBmp == null){
								invalidColor = Value.INVALID_COLOR;
							}
						}
						else if(item[i].type == Value.TYPE_COLOR){
							invalidColor = item[i].valueColor;
						}
						else if(item[i].type == Value.TYPE_BACKGROUND){
							if(item[i].valueBackground != null){
								finalBmp = item[i].valueBackgroundBitmap;
							}
							else{
								invalidColor = Value.INVALID_COLOR;
							}
						}
					}
					
					if(!text.equals("")) {
						textValues.setVisibility(View.VISIBLE);
						textValues.setText(text);
						if(!text.equals("???")){
							textValues.setTextColor(colorsText[position]);
						}
						else{
							textValues.setTextColor(Color.RED);
						}
					}
					else{
						textValues.setVisibility(View.GONE);
					}
					
					final int TYPE_COLOR = 1;
					final int TYPE_BITMAP = 2;
					int type = 0;
					// A color swatch takes priority over a bitmap when the entries asked for both.
					if(invalidColor != PopupList.Value.INVALID_COLOR + 1) {
						type = TYPE_COLOR;
					}
					else if(finalBmp != null) {
						type = TYPE_BITMAP;
					}
					
					if(type != 0){
						frameValues.setVisibility(View.VISIBLE);
						// The swatch or image frame is half a row high and half a row wide.
						frameValuesIn.getLayoutParams().width = rowHeight / 2;
						frameValuesIn.getLayoutParams().height = rowHeight / 2;
						if (type == TYPE_COLOR){
							TextView equal = (TextView)row.findViewById(R.id.Text_List_ValuesInvalid);
							if(invalidColor != PopupList.Value.INVALID_COLOR){
								imgValues.setBackgroundColor(invalidColor);
								imgValues.setVisibility(View.VISIBLE);
								equal.setVisibility(View.GONE);
							}
							else{
								imgValues.setVisibility(View.VISIBLE);
								imgValues.setBackgroundColor(Color.BLACK);
								equal.setVisibility(View.VISIBLE);
								equal.setText("?");
								equal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((float)rowHeight * 0.3));
							}
						}
						else if (type == TYPE_BITMAP){
							imgValues.setVisibility(View.VISIBLE);
							imgValues.setImageBitmap(finalBmp);
							// With bitmapBorder off the frame behind the image is transparent.
							// Otherwise it is white.
							if(!finalBitmapBorder){
								frameValuesIn.setBackgroundColor(Color.TRANSPARENT);
							}
							else{
								frameValuesIn.setBackgroundColor(Color.WHITE);
							}
						}
					}
					else{
						frameValues.setVisibility(View.GONE);
					}
				}
			}
			
			FrameLayout layout = (FrameLayout)row.findViewById(R.id.Layout_List_Action);
			ImageView imgAction = (ImageView)row.findViewById(R.id.Image_List_Action);
			// LayoutButton receives this handler for the action area, and the handler passes the
			// row position to actionListener.onClick.
			Handler handler = new Handler(){
		        @Override
		        public void handleMessage(Message msg) {
		        	actionListener.onClick(position);
		        }
			};
			LayoutButton layoutButton = new LayoutButton(layout, 
					new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 128, 128, 128)),
					null, handler, false, false, false, false);
			
			FrameLayout.LayoutParams imgActionParams = (FrameLayout.LayoutParams) imgAction.getLayoutParams();
            // The action icon is 75% of imageSize, so 24 gives 18 px.
            int actionIconSize = (int) ((float) imageSize * 0.75);
			imgActionParams.width = imgActionParams.height = actionIconSize;

			LinearLayout.LayoutParams actionParam = (LinearLayout.LayoutParams) layout.getLayoutParams();
		    actionParam.width = imageSize;
            int actionHeight = (rowHeight - imageSize) / 2;
			actionParam.setMargins(margin, actionHeight, margin, actionHeight);

			boolean visible = false;
			if(imageActionItems != null){
				int res = imageActionItems.get(position);
				// A resource id of 0 means the row has no action icon. In the bitmap list, every
				// entry counts as visible.
				if(res != 0){
					imgAction.setImageResource(res);
					visible = true;
				}
			}
			else if(bitmapActionItems != null){
				imgAction.setImageBitmap(bitmapActionItems.get(position));
				visible = true;
			}
			// A hidden action disables its button and collapses the column, keeping only the right
			// margin.
			if(!visible){
				layoutButton.setEnabled(false);
				actionParam.width = 0;
				actionParam.leftMargin = 0;
			}
			
			if(disabled | enableItems.get(position) != STATE_ENABLED){
				layoutButton.setEnabled(false);
			}

			// The border frame widens whenever a row's natural width does not fit inside it. For
			// example, with border width 300, borderSize 2 and margin 13, the limit is 300 - 4 -
			// 39 = 257, and a 280 px row widens the border to 280 + 4 + 39 = 323.
			if(layRow != null){
				layRow.measure(0, 0);
				int layWidth = layRow.getMeasuredWidth();
	            if (layWidth > layoutBorder.getLayoutParams().width - borderSize * 2 - margin * 3){
	            	layoutBorder.getLayoutParams().width = layWidth + borderSize * 2 + margin * 3;
				}
			}
			
			return row;
		}
		
	}
}
