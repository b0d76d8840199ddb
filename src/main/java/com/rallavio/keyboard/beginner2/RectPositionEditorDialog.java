/*
 * Shows a panel where the user drags or resizes a rectangle drawn over a scaled "table" that
 * stands for the coordinate range given in RectMinMax, and reports the result through a Handler.
 * The constructor stores the initial rectangle, and init sizes the table, wires the buttons,
 * labels and touch listener, converts range values to table pixels and draws the target once.
 * Touch drags and NumberPicker choices change the shared pixel state (pointCenter, widthRect,
 * heightRect), and each change ends in drawTargetRect. OK converts that state back to range units
 * and sends it as a Rect in Message.obj; Cancel only dismisses.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.util.Pair;

/**
 * The rectangle is held as a centre plus a size, not as corners: rectPos.left/top are read as the
 * centre and right/bottom as width/height, and the returned Rect uses the same layout.
 */
public class RectPositionEditorDialog extends Dialog {
	/**
	 * Set by every init call; handlerButtons dismisses this instance, so it refers to the most
	 * recently built dialog.
	 */
	private static RectPositionEditorDialog Instance = null;
	
	private Context context;
	/**
	 * Width divided by height, used to fit the table into the panel.
	 */
	private float tableAspect;
	private Handler handlerRet;
	
	/**
	 * RectMinMax must have right != left and bottom != top, because these spans divide every
	 * pixel/range conversion and integer division by zero throws.
	 */
	private int maxX;
	private int maxY;
	private int minX;
	private int minY;
	
	/**
	 * Pixel size of the table; it is the divisor when table pixels are turned back into range
	 * units.
	 */
	private int tableHeight;
	private int tableWidth;
	
	/**
	 * Not final and never assigned here, so it keeps its default value of 0.
	 */
	public static int ORIGO_LEFT_TOP;
	private int origo = ORIGO_LEFT_TOP;
	
	/**
	 * 85% of the screen size, used as the dialog root's pixel size.
	 */
	private int width;
	private int height;
	
	/**
	 * Layout params of the target view, kept so drawTargetRect can change them in place.
	 */
	private FrameLayout.LayoutParams flpTarget;
	/**
	 * Centre of the target in table pixels; it is replaced by range units just before OK sends the
	 * result.
	 */
	private Point pointCenter;
	private int heightRect;
	private int widthRect;
	
	private int lastPointX;
	private int lastPointY;
	/**
	 * Finger position and rectangle state at ACTION_DOWN; ACTION_MOVE applies the total drag
	 * offset to these saved values rather than step by step.
	 */
	private int downX;
	private int downY;
	private int downCX;
	private int downCY;
	private int downW;
	private int downH;
	/**
	 * True while dragging moves the centre, false while it changes the size; the two toggle
	 * buttons switch it.
	 */
	private boolean moveMode = true;
	private Rect rectPos;
	
	public RectPositionEditorDialog(
		Context context, Handler handlerRet,
		float tableAspect, int origo,
		Rect RectMinMax, Rect rectPos
	) {		
		// Theme_Panel gives a panel with no title bar.
		super(context, android.R.style.Theme_Panel);
		this.rectPos = rectPos;
		init(context, handlerRet, tableAspect, origo, RectMinMax);
	}
	private LayoutButton lbMove;
	private LayoutButton lbResize;
	private void init(Context context, Handler handlerRet, float tableAspect, int origo, Rect RectMinMax) {
		this.context = context;
		this.handlerRet = handlerRet;
		this.tableAspect = tableAspect;
		// Overwrites any earlier instance that handlerButtons would have dismissed.
		Instance = this;
		this.origo = origo;
		minX = RectMinMax.left;
		maxX = RectMinMax.right;
		minY = RectMinMax.top;
		maxY = RectMinMax.bottom;

		setContentView(R.layout.rectpositioneditor_dialog);
		
		Pair<Integer, Integer> size = VService.calculateScreenSize(this.context);
		width = (int) (size.first * 0.85f);
		height = (int) (size.second * 0.85f);
		
		FrameLayout flRoot = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Root);
		flRoot.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		
		int color = Color.argb(64, 92, 92, 92);
		int colorPressed = Color.argb(64, 192, 192, 192);
		
		// Text size scales with the dialog height, for example height 600 gives 600*0.5*0.3*0.35 =
		// 31 px.
		int textSize = (int) (height * 0.5f * 0.3 * 0.35f);
		
		TextView textCan = (TextView) findViewById(R.id.Text_RectPositionEditor_Cancel);
		textCan.setText(Language.GetString(Language.LANG_Cancel));
		textCan.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		LinearLayout llCan = (LinearLayout) findViewById(R.id.Layout_RectPositionEditor_Cancel);
		new LayoutButton(
			llCan, new ColorDrawable(color), new ColorDrawable(colorPressed), null,
			handlerButtons, false,  true, false, false
		);
		
		TextView textOk = (TextView) findViewById(R.id.Text_RectPositionEditor_Ok);
		textOk.setText(Language.GetString(Language.LANG_Ok));
		textOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		LinearLayout llOk = (LinearLayout) findViewById(R.id.Layout_RectPositionEditor_Ok);
		new LayoutButton(
			llOk, new ColorDrawable(color), new ColorDrawable(colorPressed), null,
			handlerButtons, false, true, false, false
		);
		
		FrameLayout flMoveButton = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Move);
		lbMove = new LayoutButton(
			flMoveButton, new ColorDrawable(color), new ColorDrawable(colorPressed), new ColorDrawable(colorPressed),
			handlerButtons, false, true, true, false
		);
		// Move starts toggled, matching moveMode's initial true.
		lbMove.setTogle();
		
		FrameLayout flResizeButton = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Resize);
		lbResize = new LayoutButton(
			flResizeButton, new ColorDrawable(color), new ColorDrawable(colorPressed), new ColorDrawable(colorPressed),
			handlerButtons, false, true, true, false
		);
		
		// The table must fit within 75% of this width and 75% of the dialog height while keeping
		// tableAspect. For example, width 1000, height 600 and aspect 2 give descWidth 850, table
		// 637x318; 318 does not exceed 450, so the first fit stands.
		int descWidth = (int) (width * 0.85);
		FrameLayout flTable = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Table);
		
		if (this.tableAspect >= 1) {
			tableWidth = (int) (descWidth * 0.75);
			tableHeight = (int) (tableWidth / this.tableAspect);
			if (tableHeight > (int) (height * 0.75)) {
				tableHeight = (int) (height * 0.75);
				tableWidth = (int) (tableHeight * this.tableAspect);
			}
		} else {
			tableHeight = (int) (height * 0.75);
			tableWidth = (int) (tableHeight * this.tableAspect);
			if (tableWidth > (int) (descWidth * 0.75)) {
				tableWidth = (int) (descWidth * 0.75);
				tableHeight  = (int) (tableWidth / this.tableAspect);
			}
		}
		
		flTable.getLayoutParams().width = tableWidth;
		flTable.getLayoutParams().height = tableHeight;
		
		// The four side strips take the space left over so the table sits centred, e.g.
		// (850-637)/2 = 106 px at the sides and (600-318)/2 = 141 px above and below.
		int widthBorder = (descWidth - tableWidth) / 2;
		int heightBorder = (height - tableHeight) / 2;
		
		FrameLayout fl_l = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Left);
		fl_l.getLayoutParams().width = widthBorder;
		FrameLayout fl_r = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Right);
		fl_r.getLayoutParams().width = widthBorder;
		FrameLayout fl_t = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Top);
		fl_t.getLayoutParams().height = heightBorder;
		FrameLayout fl_b = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Bottom);
		fl_b.getLayoutParams().height = heightBorder;
		
		textSize = (int)(heightBorder * 0.45);
		
		// Labels, picker taps and target drawing are all handled only for this origin; for any
		// other value drawTargetRect leaves the target's params as they are.
		if (this.origo == ORIGO_LEFT_TOP) {
			TextView text = (TextView) findViewById(R.id.Text_RectPositionEditor_LeftTopY);
			text.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(minY));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)text.getLayoutParams();
			flp.topMargin = heightBorder;
			flp.rightMargin = 10;
			text.setLayoutParams(flp);
			
			text = (TextView) findViewById(R.id.Text_RectPositionEditor_LeftBottomY);
			text.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(maxY));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			flp = (FrameLayout.LayoutParams)text.getLayoutParams();
			flp.bottomMargin = heightBorder;
			flp.rightMargin = 10;
			text.setLayoutParams(flp);
			
			final TextView textY = (TextView) findViewById(R.id.Text_RectPositionEditor_LeftCenterY);
			textY.setVisibility(View.VISIBLE);
			textY.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize * 1.5));
			flp = (FrameLayout.LayoutParams)textY.getLayoutParams();
			flp.rightMargin = 10;
			textY.setLayoutParams(flp);
			
			textY.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Receives the picked value as msg.what and maps it back to table pixels with
					// the same formula init uses for rectPos.
					Handler mHandler=new Handler(){
						public void handleMessage(Message msg) {
							if (moveMode == true) {
								// The +1 matches init's conversion, so a value survives the round
								// trip. For example, 50 in range 0..100 on a 637 px table becomes
								// 319 px, and 319*100/637 gives 50 again.
								pointCenter.y = tableHeight * (msg.what - minY) / (maxY - minY) + 1;
							} else {
								heightRect = tableHeight * msg.what / (maxY - minY) + 1;
							}
						    drawTargetRect();
						}
					};
					
					// In move mode the centre is limited so half the current height stays inside
					// the range; in resize mode the height may grow to twice the distance from the
					// centre to the nearer edge.
					if (moveMode == true) {
						int min =  minY + heightRect / 2 * (maxY - minY) / tableHeight;
						int max  = maxY - heightRect / 2 * (maxY - minY) / tableHeight;
						showPicker(min, max, Integer.valueOf(textY.getText().toString()), mHandler);
					} else {
						// Uses the current pixel centre, so a centre near an edge allows only a
						// small size. At 0 px the maximum is 0, below the picker minimum of 1.
						int max = Math.min(
							pointCenter.y * 2, (tableHeight - pointCenter.y) * 2
						) * (maxY - minY) / tableHeight;
						showPicker(1, max, Integer.valueOf(textY.getText().toString()), mHandler);
					}
				}
			});
			
			text = (TextView) findViewById(R.id.Text_RectPositionEditor_TopLeftX);
			text.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(minX));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			flp = (FrameLayout.LayoutParams)text.getLayoutParams();
			flp.bottomMargin = 5;
			text.setLayoutParams(flp);
							
			text = (TextView) findViewById(R.id.Text_RectPositionEditor_TopRightX);
			text.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(maxX));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			flp = (FrameLayout.LayoutParams)text.getLayoutParams();
			flp.bottomMargin = 5;
			text.setLayoutParams(flp);
			
			final TextView textX = (TextView) findViewById(R.id.Text_RectPositionEditor_TopCenterX);
			textX.setVisibility(View.VISIBLE);
			textX.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize * 1.5));
			flp = (FrameLayout.LayoutParams)textX.getLayoutParams();
			flp.bottomMargin = 5;
			textX.setLayoutParams(flp);
			
			textX.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Handler mHandler=new Handler(){
						public void handleMessage(Message msg) {
							if (moveMode == true) {
								pointCenter.x = tableWidth * (msg.what - minX) / (maxX - minX) + 1;
							} else {
								widthRect = tableWidth * msg.what / (maxX - minX) + 1;
							}
						    drawTargetRect();
						}
					};
					
					if (moveMode == true) {
						int min =  minX + widthRect / 2 * (maxX - minX) / tableWidth;
						int max  = maxX - widthRect / 2 * (maxX - minX) / tableWidth;
						showPicker(min, max, Integer.valueOf(textX.getText().toString()), mHandler);
					} else {
						int max = Math.min(
							pointCenter.x * 2, (tableWidth - pointCenter.x) * 2
						) * (maxX - minX) / tableWidth;
						showPicker(1, max, Integer.valueOf(textX.getText().toString()), mHandler);
					}
				}
			});
		}
		
		FrameLayout flTarget = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Target);
		// Keeps the same params object in flpTarget, so later edits in drawTargetRect take effect
		// once they are set back on the view.
		flTarget.setLayoutParams(flpTarget = (FrameLayout.LayoutParams) flTarget.getLayoutParams());
		
		pointCenter = new Point();
		// Range units to table pixels: offset from the minimum, scaled by table size over span,
		// plus 1.
		pointCenter.x = tableWidth * (rectPos.left - minX) / (maxX - minX) + 1;
		pointCenter.y = tableHeight * (rectPos.top - minY) / (maxY - minY) + 1;
		// Width and height are sizes, so no minimum is subtracted before scaling.
		widthRect = tableWidth * rectPos.right / (maxX - minX) + 1;
		heightRect = tableHeight * rectPos.bottom / (maxY - minY) + 1;
		
		drawTargetRect();
		
		FrameLayout fl_table = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Table);				
		// Returning true for every event keeps the listener receiving the rest of the gesture.
		fl_table.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Saves the starting finger point and geometry so each move is measured from the
				// touch-down point.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = (int) event.getX();
					downY = (int) event.getY();

					downW = widthRect;
					downH = heightRect;
					
					downCX = pointCenter.x;
					downCY = pointCenter.y;
					
					int x = (int) event.getX();
					int y = (int) event.getY();					
					lastPointX = x;
					lastPointY = y;

					drawTargetRect();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					int x = (int) event.getX();
					int y = (int) event.getY();					
					
					// Move mode shifts the centre by the drag offset, then pins it so the
					// rectangle's half-size stays within 0..table size on each axis.
					if (moveMode == true) {
						int xx = x - downX;
						int yy = y - downY;
						
						pointCenter.x = downCX + xx;
						pointCenter.y = downCY + yy;

						if (pointCenter.x - widthRect / 2 < 0) {
							pointCenter.x = widthRect / 2;
						}
						if (pointCenter.x + widthRect / 2 >= tableWidth) {
							pointCenter.x = tableWidth - widthRect / 2;
						}
						if (pointCenter.y - heightRect / 2 < 0) {
							pointCenter.y  = heightRect / 2;
						}
						if (pointCenter.y + heightRect / 2 >= tableHeight) {
							pointCenter.y = tableHeight - heightRect / 2;
						}
					} else {
						// Resize mode adds the drag offset to the size at touch-down, keeps it at
						// least 1 px, and then caps it so the rectangle still fits around the
						// fixed centre.
						int xx = x - downX;
						int yy = y - downY;
						widthRect = downW + xx;
						heightRect = downH + yy;
						
						if (widthRect < 1) {
							widthRect  = 1;
						}
						if (heightRect < 1) {
							heightRect  = 1;
						}
						// With integer halves, for example centre 10 and width 25 gives 10 - 12 <
						// 0, so the width becomes 20.
						if (pointCenter.x - widthRect / 2 < 0) {
							widthRect = pointCenter.x * 2;
						}
						if (pointCenter.x + widthRect / 2 >= tableWidth) {
							widthRect = (tableWidth - pointCenter.x) * 2;
						}
						if (pointCenter.y - heightRect / 2 < 0) {
							heightRect = pointCenter.y * 2;
						}
						if (pointCenter.y + heightRect / 2 >= tableHeight) {
							heightRect = (tableHeight - pointCenter.y) * 2;
						}
					}
					
					lastPointX = x;
					lastPointY = y;

					drawTargetRect();
					
				}
				
				return true;
			}
		});		
	}
	
	/**
	 * Shows a NumberPicker in an AlertDialog; only OK delivers the chosen value to handler, sent
	 * as msg.what of an empty message.
	 */
	private void showPicker(int min, int max, int current, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		final NumberPicker picker = new NumberPicker(this.context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(current);
		// Blocks focus on the picker's children so the number is chosen by scrolling and not
		// typed.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		builder.setView(picker);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(picker.getValue());
			}
		});
		builder.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Places the target so pointCenter is its middle, logs the geometry, and updates the two
	 * centre labels. In move mode they show the centre in range units and in resize mode the size
	 * in range units, so the labels follow moveMode.
	 */
	private void drawTargetRect() {
		FrameLayout fl_table = (FrameLayout) findViewById(R.id.Layout_RectPositionEditor_Target);
		if (origo == ORIGO_LEFT_TOP) {
			flpTarget.width = widthRect;
			flpTarget.height = heightRect;
			flpTarget.leftMargin = pointCenter.x - widthRect / 2;
			flpTarget.topMargin = pointCenter.y - heightRect / 2;
			
			Log.wtf("width", String.valueOf(flpTarget.width));
			Log.wtf("height", String.valueOf(flpTarget.height));
			Log.wtf("leftMargin", String.valueOf(flpTarget.leftMargin));
			Log.wtf("topMargin", String.valueOf(flpTarget.topMargin));
			
			if (moveMode == true) {
				((TextView)findViewById(R.id.Text_RectPositionEditor_LeftCenterY)).setText(
					String.valueOf(minY + pointCenter.y * (maxY - minY) / tableHeight)
				);
				((TextView)findViewById(R.id.Text_RectPositionEditor_TopCenterX)).setText(
					String.valueOf(minX + pointCenter.x * (maxX - minX) / tableWidth)
				);
			} else {
				((TextView)findViewById(R.id.Text_RectPositionEditor_LeftCenterY)).setText(
					String.valueOf(heightRect * (maxY - minY) / tableHeight)
				);
				((TextView)findViewById(R.id.Text_RectPositionEditor_TopCenterX)).setText(
					String.valueOf(widthRect * (maxX - minX) / tableWidth)
				);
			}
			
		}
		// Setting the params again is what makes the changed margins and size take effect.
		fl_table.setLayoutParams(flpTarget);
	}
	
	/**
	 * Each button reports with msg.what equal to its layout id; only the ids tested here have any
	 * effect.
	 */
	Handler handlerButtons = new Handler() {
		@Override
		public void handleMessage(Message msg) {
        	Message ret;
			if (msg.what == R.id.Layout_RectPositionEditor_Cancel) {
				Instance.dismiss();
			} else if (msg.what == R.id.Layout_RectPositionEditor_Ok) {
				ret = new Message();
				
				// Converts the pixel state to range units in place, without the +1 used on the way
				// in, so the sent values round down.
				pointCenter.x = minX + pointCenter.x *  (maxX - minX) / tableWidth;
				pointCenter.y = minY + pointCenter.y *  (maxY - minY) / tableHeight;
				widthRect = widthRect *  (maxX - minX) / tableWidth;
				heightRect = heightRect *  (maxY - minY) / tableHeight;

				// The fields are centre x, centre y, width and height, not left, top, right and
				// bottom.
				ret.obj = new Rect(pointCenter.x, pointCenter.y, widthRect, heightRect);
				handlerRet.sendMessage(ret);
				Instance.dismiss();
			} else if (msg.what == R.id.Layout_RectPositionEditor_Move) {
				lbResize.clearTogle();
				moveMode = true;
				drawTargetRect();
			} else if (msg.what == R.id.Layout_RectPositionEditor_Resize) {
				lbMove.clearTogle();
				moveMode = false;
				drawTargetRect();
			}
		}
	};

}
