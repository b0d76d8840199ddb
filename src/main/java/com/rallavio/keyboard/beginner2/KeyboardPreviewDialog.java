/*
 * Shows four preview pages, 0 to 3, of a keyboard in a dialog, paged with Prev and Next and closed
 * with the middle button. A background thread builds the keyboard from the two file names and the
 * current skin into a 640 × 480 rectangle, and the sand placeholder shows until it is done. Page
 * changes and the thread's completion message both end in showPageImage, which renders the current
 * page, while setButtonsState greys out a direction with no further page.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

public class KeyboardPreviewDialog extends Dialog {
	private int screenWidth;
	private int screenHeight;
	private int width;
	private Context context;
	/**
	 * Current page, kept between 0 and 3 by the Prev and Next handlers.
	 */
	private int page = 0;
	private ImageView imagePreview;
	private VKeyboard keyboard;
	/**
	 * Bitmap now on screen; it is recycled before the next page replaces it.
	 */
	private Bitmap bitmap;
	private Drawable colorButtonBackgroundNormal = new ColorDrawable(Color.TRANSPARENT);
	private Drawable colorButtonBackgroundPressed = new ColorDrawable(Color.rgb(230, 230, 230));

	public KeyboardPreviewDialog(Context context, final String fileName, final String fileNameDesc) {
		super(context, R.style.ZoomAnimatedDialog);
		this.context = context;
		setContentView(R.layout.keyboard_preview_dialog);

		// Begin Calculate screen size
		Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
		screenWidth = screenSize.first;
		screenHeight = screenSize.second;
		// End Calculate screen size

		width = (int) (0.95f * screenWidth);
		// The preview keeps the 640 × 480 shape of the rendered keyboard: a 1080 px screen gives a
		// 1026 px width and a 769 px height.
		int height = width * 480 / 640;
		// The button row is 10% of screen height; labels are 25% of that, 30% for Close.
		int buttonHeight = (int) (0.1 * screenHeight);
		LinearLayout layoutRoot = (LinearLayout) findViewById(R.id.Layout_KeyboardPreviewDialog_Root);
		layoutRoot.getLayoutParams().width = width;

		imagePreview =
				(ImageView) findViewById(R.id.Image_KeyboardPreviewDialog_Preview);
		imagePreview.getLayoutParams().height = height;
		imagePreview.setImageResource(R.drawable.sand);

		LinearLayout layoutButtons =
				(LinearLayout) findViewById(R.id.Layout_KeyboardPreviewDialog_Buttons);
		layoutButtons.getLayoutParams().height = buttonHeight;

		// Buttons initialization
		TextView textViewPrew =
				(TextView) findViewById(R.id.Text_KeyboardPreviewDialog_Prew);
		textViewPrew.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) (0.25 * buttonHeight)));
		textViewPrew.setText(Language.GetString(Language.LANG_Start_PreviewDialogPrew));
		TextView textViewOK =
				(TextView) findViewById(R.id.Text_KeyboardPreviewDialog_OK);
		textViewOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) (0.3 * buttonHeight)));
		textViewOK.setText(Language.GetString(Language.LANG_Close));
		TextView textViewNext =
				(TextView) findViewById(R.id.Text_KeyboardPreviewDialog_Next);
		textViewNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) (0.25 * buttonHeight)));
		textViewNext.setText(Language.GetString(Language.LANG_Start_PreviewDialogNext));

		FrameLayout frameLayoutPrew =
				(FrameLayout) findViewById(R.id.Layout_KeyboardPreviewDialog_Prew);
		new LayoutButton(frameLayoutPrew, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null,
				new Handler() {
					public void handleMessage(Message message) {
						// Presses at either end are ignored.
						if (page > 0) {
							page--;
							setButtonsState();
							showPageImage();
						}
					}
				}, false, true, false, false);
		FrameLayout frameLayoutNext =
				(FrameLayout) findViewById(R.id.Layout_KeyboardPreviewDialog_Next);
		new LayoutButton(frameLayoutNext, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null,
				new Handler() {
					public void handleMessage(Message message) {
						if (page < 3) {
							page++;
							setButtonsState();
							showPageImage();
						}
					}
				}, false, true, false, false);
		FrameLayout frameLayoutOK =
				(FrameLayout) findViewById(R.id.Layout_KeyboardPreviewDialog_OK);
		new LayoutButton(frameLayoutOK, colorButtonBackgroundNormal, colorButtonBackgroundPressed, null,
				new Handler() {
					public void handleMessage(Message message) {
						KeyboardPreviewDialog.this.dismiss();
					}
				}, false, true, false, false);
		setButtonsState();

		// Created on the constructor's thread, so the background thread's message is handled there
		// and showPageImage runs beside the views.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				// Show image
				showPageImage();
			}
		};
		// Builds the keyboard off the constructor's thread, then signals the handler above; until
		// then keyboard stays null.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect(0, 0, 640, 480);
				keyboard =
						new VKeyboard(fileName, context, fileNameDesc, VService.Instance.skin, rect,
								VKeyboard.RECT_MODE_BOUNDS, 1.0f, 1f, 1f, 0);
				handler.sendEmptyMessage(0);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	private void showPageImage() {
		// Puts the placeholder back at once; the page bitmap is fetched in a later message on this
		// thread's looper.
		imagePreview.setImageResource(R.drawable.sand);
		(new Handler() {
			public void handleMessage(Message message) {
				// The keyboard is still being built in the background
				if (keyboard == null)
					return;
				// A press made before the build finishes keeps the placeholder, and the build's
				// own message later shows whatever page is then current.
				if (bitmap != null)
					bitmap.recycle();
				bitmap = keyboard.getBitmap(page);
				imagePreview.setImageBitmap(bitmap);
			}
		}).sendEmptyMessage(0);
	}

	/**
	 * Dark blue marks a direction that still has a page, grey one that does not.
	 */
	private void setButtonsState() {
		TextView textViewPrew =
				(TextView) findViewById(R.id.Text_KeyboardPreviewDialog_Prew);
		textViewPrew.setTextColor(page > 0 ? Color.rgb(0, 0, 128) : Color.GRAY);
		TextView textViewNext =
				(TextView) findViewById(R.id.Text_KeyboardPreviewDialog_Next);
		textViewNext.setTextColor(page < 3 ? Color.rgb(0, 0, 128) : Color.GRAY);
	}
}
