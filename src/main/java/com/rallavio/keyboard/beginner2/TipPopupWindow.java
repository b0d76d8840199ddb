/*
 * Shows a dark floating tip panel over the keyboard view, sized to 80% of the keyboard area and
 * centred on it. The panel holds a title, the current tip text, a close icon, a next icon, a
 * "don't show again" checkbox and a link that opens the tip's video. The constructor builds each
 * child view with sizes taken from the popup height, wires the listeners and shows the popup at
 * once. drawTip is the one place that changes the shown tip, and it saves the index through the
 * service's shared editor. Closing by icon or by video link goes through close, which reports the
 * outcome to the supplied handler as a MESSAGE_CLOSED message.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TipPopupWindow extends PopupWindow
{
    private Context context;
    private VKeyboardView parent;
    /**
     * Receives the message from close; its arg1 holds one of the MESSAGE_ARG values, or 0 when
     * neither applies.
     */
    private Handler handlerRet;

	private int width, height;
    private int parentWidth, parentHeight;

	/**
	 * Values placed in Message.what and arg1 for handlerRet, so the receiving handler compares
	 * against these.
	 */
	public static int MESSAGE_CLOSED = 0;
	public static int MESSAGE_ARG_HIDE = 2;
	public static int MESSAGE_ARG_NOSHOWAGAIN = 1;

	private FrameLayout layoutRoot;
    /**
     * Index into the language's tip message array; it is also the suffix of the TipAvaiable_
     * preference key.
     */
    private int currentTipIndex;
    private TextView textMessage;
    private CheckBox checkNoShow;
    private TextView textShow;
    private ImageView imageNext;


    /**
     * tipIndex must be a valid index into the tip message array, because drawTip reads it while
     * the popup is being built.
     */
    public TipPopupWindow(Context context, VKeyboardView parent, Handler mainHandler, int tipIndex)
	{
		super(context);

		// Set default parameters
		this.context = context;
		this.parent = parent;
		this.handlerRet = mainHandler;
		currentTipIndex = tipIndex;


		// Configure popup behaviour
		setFocusable(false);
		setOutsideTouchable(false);

		// Calculate size
        parentWidth = parent.keyboard.getWidth();
        // The keyboard's rows offset is subtracted so the popup is centred in the remaining
        // height; a 1000x560 keyboard with offset 60 gives a 1000x500 area and an 800x400 popup.
        parentHeight = parent.keyboard.getHeight() - VService.Instance.keyboard.getRowsOffsetSize();
        Log.e("rowsOffsetSize", String.valueOf(VService.Instance.keyboard.getRowsOffsetSize()));
        width = (int)(parentWidth * 0.8);
        height = (int)(parentHeight * 0.8);


		// Configure size and Background
		layoutRoot = new FrameLayout(context);
		layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContentView(layoutRoot);
		setWidth(width);
		setHeight(height);
		layoutRoot.setBackgroundColor(Color.rgb(32, 32, 32));


		// Animation
		setAnimationStyle(R.style.AlphaAnimatedPopup);


		// Configure Elements
		int elementSize = (int) (height * 0.2);
		int spacingExternal = (int)(0.3 * (double)elementSize);

		// Close Images
		ImageView imageClose = new ImageView(context);
		imageClose.setScaleType(ScaleType.FIT_XY);
		imageClose.setImageResource(R.drawable.close);

		FrameLayout.LayoutParams paramsImageClose = new FrameLayout.LayoutParams(elementSize, elementSize);
		paramsImageClose.gravity = Gravity.TOP | Gravity.RIGHT;
		paramsImageClose.topMargin = spacingExternal;
		paramsImageClose.rightMargin = spacingExternal;
		imageClose.setLayoutParams(paramsImageClose);
		layoutRoot.addView(imageClose);

		imageClose.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                close(false);
			}
		});

		// Next Images
		imageNext = new ImageView(context);
		imageNext.setScaleType(ScaleType.FIT_XY);
		imageNext.setImageResource(R.drawable.next);

		FrameLayout.LayoutParams paramsImageNext = new FrameLayout.LayoutParams(elementSize, elementSize);
		// Horizontally centered, placed at the top
		paramsImageNext.gravity = 65;
		paramsImageNext.topMargin = spacingExternal;
		imageNext.setLayoutParams(paramsImageNext);
		layoutRoot.addView(imageNext);

		imageNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Get the next index
                int newTipIndex = VService.Instance.getNextTipIndex();
				// -1 means no tip is available, so the current tip stays on screen.
				if (newTipIndex == -1)
                {
                    // Dont do anything because there is no tips available
                }
                else
                {
                    drawTip(newTipIndex);
                }
			}
		});


		// Config Title
		TextView textTitle = new TextView(context);
		FrameLayout.LayoutParams paramsTextTitle = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextTitle.gravity = Gravity.TOP | Gravity.LEFT;
		paramsTextTitle.topMargin = spacingExternal;
		paramsTextTitle.leftMargin = spacingExternal;
		textTitle.setLayoutParams(paramsTextTitle);
		textTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int)((double)elementSize * 0.6));
		textTitle.setTypeface(null, Typeface.BOLD);
		textTitle.setText(Language.GetString(Language.LANG_Tipp_Title));
		textTitle.setTextColor(Color.GREEN);
		layoutRoot.addView(textTitle);


		// Text Message
		textMessage = new TextView(context);
		FrameLayout.LayoutParams paramsTextMessage = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsTextMessage.gravity = Gravity.TOP | Gravity.LEFT;
		// Puts the message below the title row, 80 + 24 + 24 = 128 px from the top in the 400 px
		// example.
		paramsTextMessage.topMargin = elementSize + spacingExternal + spacingExternal;
		paramsTextMessage.leftMargin = spacingExternal;
		textMessage.setLayoutParams(paramsTextMessage);
		textMessage.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int)((double)elementSize * 0.4));
        textMessage.setTextColor(Color.LTGRAY);
		layoutRoot.addView(textMessage);

		
		// NoShowAgain CheckBox
		checkNoShow = new CheckBox(context);
		checkNoShow.setText(Language.GetString(Language.LANG_Tipp_Tilt));
		checkNoShow.setTextColor(Color.rgb(255, 64, 64));
		checkNoShow.setTextSize(TypedValue.COMPLEX_UNIT_PX, spacingExternal);
		checkNoShow.setSingleLine(false);
		// The checkbox and the show link each take 40% of the width, at opposite bottom corners.
		FrameLayout.LayoutParams paramsCheckNoShow = new FrameLayout.LayoutParams((int)(width * 0.4), LayoutParams.WRAP_CONTENT);
		paramsCheckNoShow.gravity = Gravity.BOTTOM | Gravity.LEFT;
		paramsCheckNoShow.bottomMargin = spacingExternal / 3;
		paramsCheckNoShow.leftMargin = spacingExternal / 3;
		checkNoShow.setLayoutParams(paramsCheckNoShow);
		layoutRoot.addView(checkNoShow);

		checkNoShow.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			// Ticking the box hides the video link and the next icon, so only close remains, and
			// it then reports MESSAGE_ARG_NOSHOWAGAIN; textShow is assigned later in the
			// constructor, and this listener reads it only when the box is toggled.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
                {
					textShow.setVisibility(View.GONE);
                    imageNext.setVisibility(View.GONE);
                }
				else
                {
					textShow.setVisibility(View.VISIBLE);
                    imageNext.setVisibility(View.VISIBLE);
                }
			}
		});


        // Show Text
        textShow = new TextView(context);
        FrameLayout.LayoutParams paramsTextShow = new FrameLayout.LayoutParams((int)(width * 0.4), LayoutParams.WRAP_CONTENT);
        paramsTextShow.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        paramsTextShow.bottomMargin = spacingExternal / 3;
        paramsTextShow.rightMargin = spacingExternal;
        textShow.setLayoutParams(paramsTextShow);
        textShow.setGravity(Gravity.RIGHT);
        textShow.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((double)elementSize * 0.4));
        textShow.setTypeface(null, Typeface.BOLD);
        textShow.setText(Language.GetString(Language.LANG_Tipp_Show));
        textShow.setTextColor(Color.rgb(64, 255, 64));
        layoutRoot.addView(textShow);

        textShow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Lightens the text while pressed; returning false lets the click listener below
                // still fire, and that listener restores the normal colour.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    textShow.setTextColor(Color.rgb(160, 255, 160));
                }
                return false;
            }
        });

        textShow.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v)
            {
                textShow.setTextColor(Color.rgb(64, 255, 64));
                // Closes with hide set, so the handler receives MESSAGE_ARG_HIDE even when the
                // checkbox is ticked.
                close(true);
                // The tip's entry in Lang_Tipp_Index is a numeric string that selects this tip's
                // help video URL.
                int tippIndex = Integer.valueOf(Language.GetStringArray(Language.Lang_Tipp_Index)[currentTipIndex]);
                if (VService.Instance.showTipVideo(Language.GetStringArray(Language.Lang_Start_HelpVideosUrls)[tippIndex]))
                {
                    // The tip is marked unavailable only when showTipVideo reports success.
                    VService.Instance.editor.putBoolean("TipAvaiable_" + String.valueOf(currentTipIndex), false);
                    VService.Instance.editor.commit();
                }
            }

        });


        // Draw initial tip
        drawTip(currentTipIndex);

        // Show PopUp
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, (parentWidth - width) / 2, (parentHeight - height) / 2);

	}
	
	
	/**
	 * Does nothing once dismissed, so repeated calls send at most one message. arg1 starts at 0,
	 * becomes MESSAGE_ARG_NOSHOWAGAIN when the box is ticked, and hide overrides both with
	 * MESSAGE_ARG_HIDE; with hide true and the box ticked, arg1 is 2.
	 */
	public void close(boolean hide)
	{
		if (isShowing())
		{
			Message messageRet = new Message();
			if (checkNoShow.isChecked()) { messageRet.arg1 = MESSAGE_ARG_NOSHOWAGAIN; }
			if (hide) { messageRet.arg1 = MESSAGE_ARG_HIDE; }
			// The popup is dismissed before the message is posted, so the handler finds it already
			// closed.
			dismiss();
			messageRet.what = MESSAGE_CLOSED;
			handlerRet.sendMessage(messageRet);
		}
	}

    /**
     * Commits LastTipIndex on every call, including the first one from the constructor, then shows
     * the matching message; the index must lie within Lang_Tipp_Messages.
     */
    private void drawTip(int newTipIndex)
    {
        currentTipIndex = newTipIndex;

        // Store the last tip index shown
        VService.Instance.editor.putInt("LastTipIndex", currentTipIndex);
        VService.Instance.editor.commit();

        // draw
        textMessage.setText(Language.GetStringArray(Language.Lang_Tipp_Messages)[currentTipIndex]);
    }


}
