/*
 * Lets the user place a point inside a value range, either by dragging a marker over a table area
 * or by picking each coordinate from a NumberPicker. At construction the caller's Point is
 * converted from range values to table pixels. It is edited in place as pixels while the dialog is
 * open, then converted back to range values on OK and sent to handlerRet as the message obj.
 * Cancel restores the original values into the same Point and dismisses without notifying the
 * caller. Conversions use integer arithmetic and divide by the range extents, so the range needs
 * nonzero width and height.
 */
package com.rallavio.keyboard.beginner2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.util.Pair;

//*******************************************************************************************************
// Dialog for point position editing
//*******************************************************************************************************


public class PointPositionEditorDialog extends Dialog
{
	private int width;
	private int height;
	private int tableWidth;
	private int tableHeight;
	/**
	 * Only ORIGO_LEFT_TOP enables the coordinate labels and the picker and moves the marker; with
	 * other values the marker stays where the layout puts it.
	 */
	private int origo;
	/**
	 * The caller's Point, shared by reference: it holds range values on entry and exit and table
	 * pixel offsets while the dialog is open.
	 */
	private Point pointPos;
	private float tableAspect;
	private Handler handlerRet;
	private Context context;
	private FrameLayout.LayoutParams flpTarget;
	/**
	 * Original range values, restored into pointPos on Cancel.
	 */
	private int origX, origY;
	/**
	 * Range bounds; in the ORIGO_LEFT_TOP layout minY is labeled at the top of the table and maxY
	 * at the bottom.
	 */
	private int minX,maxX,minY,maxY;
	
	public static int ORIGO_LEFT_TOP = 0; 

	public PointPositionEditorDialog(Context context, Handler handlerRet, float tableAspect, int origo, Rect range, Point pointPos)
	{
		super(context,android.R.style.Theme_Panel);
		this.pointPos = pointPos;
		// Saved before init, which overwrites pointPos with pixel offsets.
		origX = pointPos.x;
		origY = pointPos.y;
		init(context, handlerRet, tableAspect, origo, range);
	}
	


	private void init(Context context, Handler handlerRet, float tableAspect, int origo, Rect range)
	{
		this.context = context;
		this.handlerRet = handlerRet;
		this.tableAspect = tableAspect;
		this.origo = origo;
		minX = range.left;
		maxX = range.right;
		minY = range.top;
		maxY = range.bottom;

		setContentView(R.layout.pointpositioneditor_dialog);	

		//Root size
    	Pair<Integer, Integer> p = VService.calculateScreenSize(context);
    	float dialog_ratio = 0.85f; 
    	width = (int) (dialog_ratio * (float)(p.first));
    	// The dialog takes 85% of each screen dimension, e.g. 1920x1080 gives 1632x918.
    	height = (int) (dialog_ratio * (float)(p.second));

    	FrameLayout fLayout = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Root);
    	fLayout.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		
		//Color
		int color1 = Color.argb(64, 92, 92, 92);
		int color2 = Color.argb(64, 192, 192, 192);

		//Size
		int tsize = (int) (height * 0.5f * 0.3 * 0.4f);
		
		//Cancel
    	TextView tv = (TextView)findViewById(R.id.Text_PointPositionEditor_Cancel); 
    	tv.setText(Language.GetString(Language.LANG_Cancel));
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize);
    	LinearLayout layout = (LinearLayout)findViewById(R.id.Layout_PointPositionEditor_Cancel);
    	new LayoutButton(layout,new ColorDrawable(color1), new ColorDrawable(color2), null, handlerButtons, false, true, false, false);

    	//Ok
    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_Ok); 
    	tv.setText(Language.GetString(Language.LANG_Ok));
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize);
    	layout = (LinearLayout)findViewById(R.id.Layout_PointPositionEditor_Ok);
    	new LayoutButton(layout,new ColorDrawable(color1), new ColorDrawable(color2), null, handlerButtons, false, true, false, false);

    	//Table
    	int w = (int) (0.85 * width);  
    	FrameLayout fLayoutTable = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Table);
    	// The table's long side gets three quarters of w, the other side follows tableAspect
    	// (width/height), and the result is clamped to three quarters of the dialog height or of
    	// w. With the 1632x918 dialog and aspect 2: w=1387, tableWidth=1040, tableHeight=520,
    	// under the 688 height limit.
    	if (tableAspect >= 1.0f)
    	{
        	tableWidth = (int) (0.75f*w);  
        	tableHeight = (int) (tableWidth / tableAspect);
        	if (tableHeight > (int)(0.75f*height))
        	{
        		tableHeight = (int) (0.75f*height);
        		tableWidth = (int) (tableHeight * tableAspect);
        	}
    	}
    	else
    	{
    		tableHeight = (int) (0.75f*height);  
    		tableWidth = (int) (tableHeight * tableAspect);
        	if (tableWidth > (int)(0.75f*w))
        	{
        		tableWidth = (int) (0.75f*w);
        		tableHeight = (int) (tableWidth / tableAspect);
        	}
    	}
		fLayoutTable.getLayoutParams().width = tableWidth;
		fLayoutTable.getLayoutParams().height = tableHeight;
		
		// The left and right panels each get half the width left beside the table, and the top and
		// bottom panels half the height. In the example that is (1387-1040)/2=173 wide and
		// (918-520)/2=199 high, and the label size below becomes 89 px.
		int rightMargin = (w - tableWidth) / 2;
		int bottomMargin = (height - tableHeight) / 2;
		
		FrameLayout fLayoutEnv = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Left);
		fLayoutEnv.getLayoutParams().width = rightMargin;
		fLayoutEnv = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Right);
		fLayoutEnv.getLayoutParams().width = rightMargin;
		fLayoutEnv = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Top);
		fLayoutEnv.getLayoutParams().height = bottomMargin;
		fLayoutEnv = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Bottom);
		fLayoutEnv.getLayoutParams().height = bottomMargin;
		
		
		//Coord
		int tsize2 = (int)(0.45 * bottomMargin);
		// Edge labels show the range bounds; the center labels show the marker's current value and
		// open a picker when tapped.
		if (origo == ORIGO_LEFT_TOP)
		{
			//Left/Top Y
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_LeftTopY); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setText(String.valueOf(minY));
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize2);
	    	FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.topMargin = bottomMargin;
	    	flp.rightMargin = 10;
	    	tv.setLayoutParams(flp);
	    	//Left/Bottom Y
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_LeftBottomY); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setText(String.valueOf(maxY));
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize2);
	    	flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.bottomMargin = bottomMargin;
	    	flp.rightMargin = 10;
	    	tv.setLayoutParams(flp);
	    	//Left/Center Y
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_LeftCenterY); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(tsize2*1.5));
	    	flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.rightMargin = 10;
	    	tv.setLayoutParams(flp);
	    	tv.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View v)
				{
					Handler h = new Handler()
					{
						public void handleMessage(Message msg)
						{
							// Converts the picked value back to a pixel offset with the same +1
							// used at init, e.g. range 0..100 on a 520 px table maps 50 to 261.
							pointPos.y = tableHeight * (msg.what - minY) / (maxY - minY) + 1;
							drawTargetPoint();
						}
					};
					// The current pixel offset, converted to a range value, becomes the picker's
					// starting value.
					showPicker(minY,maxY,minY + pointPos.y * (maxY - minY) / tableHeight ,h);
				}
	    	});   	
	    	
			//Top/Left X
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_TopLeftX); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setText(String.valueOf(minX));
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize2);
	    	flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.bottomMargin = 5;
	    	tv.setLayoutParams(flp);
	    	//Top/Right X
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_TopRightX); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setText(String.valueOf(maxX));
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tsize2);
	    	flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.bottomMargin = 5;
	    	tv.setLayoutParams(flp);
	    	//Top/Center X
	    	tv = (TextView)findViewById(R.id.Text_PointPositionEditor_TopCenterX); 
	    	tv.setVisibility(View.VISIBLE);
	    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(tsize2*1.5));
	    	flp = (FrameLayout.LayoutParams)tv.getLayoutParams();
	    	flp.bottomMargin = 5;
	    	tv.setLayoutParams(flp);
	    	tv.setOnClickListener(new View.OnClickListener()
	    	{
				@Override
				public void onClick(View v)
				{
					Handler h = new Handler()
					{
						public void handleMessage(Message msg)
						{
							pointPos.x = tableWidth * (msg.what - minX) / (maxX - minX) + 1;
							drawTargetPoint();
						}
					};
					showPicker(minX,maxX,minX + pointPos.x * (maxX - minX) / tableWidth ,h);
				}
	    	});   	
		}
				
    	//Target
    	fLayout = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Target);
    	flpTarget = (FrameLayout.LayoutParams) fLayout.getLayoutParams();
    	fLayout.setBackgroundResource(R.drawable.background_posedit_point);
    	// The square marker is one fifth of the shorter table side, e.g. 104 px for a 1040x520
    	// table.
    	flpTarget.width = tableWidth / 5;
    	if (tableHeight < tableWidth)
    		flpTarget.width = tableHeight / 5;
    	flpTarget.height = flpTarget.width;
    	fLayout.setLayoutParams(flpTarget);
    	
    	//Init target
    	pointPos.x = tableWidth * (pointPos.x - minX) / (maxX - minX) + 1;
    	pointPos.y = tableHeight * (pointPos.y - minY) / (maxY - minY) + 1;

    	drawTargetPoint();		
    	
    	//On touch
    	fLayoutTable = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Table);
    	// Returning true consumes ACTION_DOWN, so the ACTION_MOVE events that follow reach this
    	// listener.
    	fLayoutTable.setOnTouchListener(new View.OnTouchListener()
    	{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// A press is taken as is; only drags are clamped to 0..tableWidth and
					// 0..tableHeight.
					pointPos.x = (int) event.getX();
					pointPos.y = (int) event.getY();
					drawTargetPoint();
				}
				else if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					pointPos.x = (int) event.getX();
					pointPos.y = (int) event.getY();
					if (pointPos.x < 0) pointPos.x = 0;
					// A value at or past the far edge is set to the edge itself, which converts
					// back to exactly maxX on OK.
					if (pointPos.x >= tableWidth) pointPos.x = tableWidth;
					if (pointPos.y < 0) pointPos.y = 0;
					if (pointPos.y >= tableHeight) pointPos.y = tableHeight;
					drawTargetPoint();
				}
				return true;
			}
    	});
	}
	
	/**
	 * Shows a NumberPicker over minValue..maxValue, starting at value; OK sends the chosen number
	 * to h as msg.what, and Cancel sends nothing.
	 */
	private void showPicker(int minValue, int maxValue, int value, Handler h)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final NumberPicker np = new NumberPicker(context);
        np.setMinValue(minValue);
        np.setMaxValue(maxValue);
        np.setValue(value);
        builder.setView(np);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int id)
        	{
        		// Clearing focus makes the picker take a value still being typed in its text field
        		// before getValue reads it.
        		np.clearFocus();
        		h.sendEmptyMessage(np.getValue());
        	}
        	});
        builder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener()
        {
        	public void onClick(DialogInterface dialog, int id)
        	{
        	}
        	});
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	/**
	 * Receives clicks from both LayoutButtons and tells them apart by comparing msg.what with
	 * their layout ids.
	 */
	Handler handlerButtons = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == R.id.Layout_PointPositionEditor_Cancel)
			{
				pointPos.set(origX, origY);
				PointPositionEditorDialog.this.dismiss();
			}
			if (msg.what == R.id.Layout_PointPositionEditor_Ok)
			{
				Message ms = new Message();
				// Converts pixels back to range values, e.g. 521 px on a 1040 px table in 0..100
				// gives 52100/1040=50.
				pointPos.x = minX + pointPos.x * (maxX - minX) / tableWidth;
				pointPos.y = minY + pointPos.y * (maxY - minY) / tableHeight;
				
				
				// The caller receives its own Point, now holding range values, as obj; what stays
				// 0.
				ms.obj = pointPos;
				handlerRet.sendMessage(ms);
				PointPositionEditorDialog.this.dismiss();
			}
		}
	};
	
	private void drawTargetPoint()
	{
    	FrameLayout fLayout = (FrameLayout) findViewById(R.id.Layout_PointPositionEditor_Target);
    	if (origo == ORIGO_LEFT_TOP)
    	{
    		// The margins put the marker's center on pointPos, and the center labels show its
    		// range value.
    		flpTarget.leftMargin = pointPos.x - flpTarget.width / 2;
    		flpTarget.topMargin = pointPos.y - flpTarget.height / 2;
    		((TextView)findViewById(R.id.Text_PointPositionEditor_LeftCenterY)).setText(String.valueOf(minY + pointPos.y * (maxY - minY) / tableHeight));
    		((TextView)findViewById(R.id.Text_PointPositionEditor_TopCenterX)).setText(String.valueOf(minX + pointPos.x * (maxX - minX) / tableWidth));
    	}
    	fLayout.setLayoutParams(flpTarget);
	}
}
