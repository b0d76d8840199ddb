/*
 * Lets the user pick an image for a fixed width-to-height ratio from the gallery, the camera or a
 * file, shows it, and sends the chosen path back through the caller's Handler. The starting image,
 * and files already in the app files folder, show as they are in an ImageView. Files from other
 * folders are decoded once into bitmapOrigin, which rotate and mirror rebuild. showImage scales
 * that into bitmapScaled, writes it to image.jpg and loads it into a zoomable WebView. On OK, the
 * visible WebView window is cropped from bitmapScaled and saved under a name the user types, and
 * every close goes through cancel(), whose listener deletes camera.jpg and image.jpg.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class ImagePickerDialog extends Dialog {
	private int screenWidth;
	private int screenHeight;
	private int webWidth;
	private int webHeight;
	private Context context;
	private Activity activity;
	private String imageName;
	/**
	 * Width over height wanted for the image; drawScreen derives webHeight as webWidth / aspect,
	 * so 2.0 with a 490 px width gives 245 px.
	 */
	private float aspect;
	/**
	 * Receives the result: a Message whose obj is the full path of the chosen or saved JPEG.
	 */
	private Handler handlerRet;
	/**
	 * Decoded image that rotate and mirror transform; only the editing branch of setImage sets it,
	 * and those two methods need it non-null.
	 */
	private Bitmap bitmapOrigin = null;
	/**
	 * bitmapOrigin resized by showImage; the WebView shows this bitmap, and OK's crop coordinates
	 * are in its pixels.
	 */
	private Bitmap bitmapScaled = null;
	/**
	 * Lets the name prompt's listener in saveImage cancel this dialog.
	 */
	private Dialog thisDialog = this;
	private int buttonColorNormal;
	private int buttonColorPressed;

	private int colorText = Color.rgb(240, 240, 240);

	/**
	 * The context must be an Activity, because the cast is used to start the gallery and camera
	 * activities; pass "none" as imagePath to open with no image.
	 */
	public ImagePickerDialog(Context context, String imagePath, float aspect,
			Handler handler) {
		super(context, android.R.style.Theme_Panel);
		this.context = context;
		activity = (Activity) context;
		imageName = imagePath;
		handlerRet = handler;
		this.aspect = aspect;

		// Begin Calculate screen size
		Pair<Integer, Integer> screenSize = VService.calculateScreenSize(context);
		screenWidth = screenSize.first;
		screenHeight = screenSize.second;
		// End Calculate screen size

		drawScreen();

		// The back key cannot close the dialog; only Cancel, OK or a saved crop do.
		this.setCancelable(false);
	}

	/**
	 * Inflates the layout and sizes it from the screen: the image area is 49% of the screen width
	 * (0.7 × 0.7) and webWidth / aspect high, so a 1000 px wide screen with aspect 2 gives 490 ×
	 * 245. The constructor can call it because handlerButtons, a field initializer, is already set
	 * before the constructor body runs.
	 */
	public void drawScreen() {
		setContentView(R.layout.image_picker_dialog_landscape);
		int cellNormalWidth = (int) (0.2 * screenWidth);
		float textScale = 0.35f;
		webWidth = (int) (0.7 * screenWidth * 0.7f);
		webHeight = (int) (webWidth / this.aspect);

		LinearLayout layoutRoot = (LinearLayout) this
				.findViewById(R.id.Layout_SetupImage_Root);
		// Root takes 97% of the screen width and 85% of its height.
		layoutRoot.getLayoutParams().width = (int) (0.97f * screenWidth);
		layoutRoot.getLayoutParams().height = (int) (0.85f * screenHeight);

		buttonColorPressed = Color.argb(64, 192, 192, 192);
		buttonColorNormal = Color.argb(64, 60, 60, 60);

		// Cancel part
		TextView textView = (TextView) this.findViewById(R.id.Text_SetupImage_Cancel);
		textView.setText(Language.GetString(Language.LANG_Cancel));
		// Labels are 5.25% of screen height in pixels (0.5 × 0.3 × 0.35), e.g. 56 px on a 1080 px
		// tall screen.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (screenHeight * 0.5f * 0.3 * textScale));
		textView.setTextColor(colorText);

		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.Layout_SetupImage_Cancel);
		// All five buttons share handlerButtons, which tells them apart by message.what, checked
		// against these same layout ids.
		new LayoutButton(layout, new ColorDrawable(buttonColorNormal),
				new ColorDrawable(buttonColorPressed), null, handlerButtons, false, true, false, false);
		// End Cancel part

		// Ok part
		textView = (TextView) this.findViewById(R.id.Text_SetupImage_Ok);
		textView.setText(Language.GetString(Language.LANG_Ok));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (screenHeight * 0.5f * 0.3 * textScale));
		textView.setTextColor(colorText);

		layout = (LinearLayout) this.findViewById(R.id.Layout_SetupImage_Ok);
		new LayoutButton(layout, new ColorDrawable(buttonColorNormal),
				new ColorDrawable(buttonColorPressed), null, handlerButtons, false, true, false, false);
		// End Ok part

		// Galery part
		textView = (TextView) this.findViewById(R.id.Text_SetupImage_Gallery);
		textView.setText(Language.GetString(Language.Lang_ImageEditor_Galery));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (screenHeight * 0.5f * 0.3 * textScale));
		textView.setTextColor(colorText);
		layout = (LinearLayout) this.findViewById(R.id.Layout_SetupImage_Gallery);
		new LayoutButton(layout, new ColorDrawable(buttonColorNormal),
				new ColorDrawable(buttonColorPressed), null, handlerButtons, false, true, false, false);
		// End Galery part

		// Open part
		textView = (TextView) this.findViewById(R.id.Text_SetupImage_Open);
		textView.setText(Language.GetString(Language.Lang_ImageEditor_File));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (screenHeight * 0.5f * 0.3 * textScale));
		textView.setTextColor(colorText);
		layout = (LinearLayout) this.findViewById(R.id.Layout_SetupImage_Open);
		new LayoutButton(layout, new ColorDrawable(buttonColorNormal),
				new ColorDrawable(buttonColorPressed), null, handlerButtons, false, true, false, false);
		// End Open part

		// Make part
		textView = (TextView) this.findViewById(R.id.Text_SetupImage_Make);
		textView.setText(Language.GetString(Language.Lang_ImageEditor_Make));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) (screenHeight * 0.5f * 0.3 * textScale));
		textView.setTextColor(colorText);
		layout = (LinearLayout) this.findViewById(R.id.Layout_SetupImage_Make);
		new LayoutButton(layout, new ColorDrawable(buttonColorNormal),
				new ColorDrawable(buttonColorPressed), null, handlerButtons, false, true, false, false);
		// End Make part

		ImageView imageView = (ImageView) this.findViewById(R.id.Image_SetupImage_Image);
		imageView.getLayoutParams().width = webWidth;
		imageView.getLayoutParams().height = webHeight;
		// Red fills any part of the area the picked image does not cover.
		imageView.setBackgroundColor(Color.RED);

		ImageView moveImageView = (ImageView) this
				.findViewById(R.id.Image_SetupImage_Move);
		// Square hint icon, a third of the image width wide, which setImage fades out after an
		// image is opened for editing.
		moveImageView.getLayoutParams().width = (webWidth / 3);
		moveImageView.getLayoutParams().height = (webWidth / 3);

		WebView webView = (WebView) this.findViewById(R.id.Web_SetupImage_Image);
		webView.getLayoutParams().width = webWidth;
		webView.getLayoutParams().height = webHeight;
		// Zoom and scroll here decide the crop, since OK divides the view size and scroll offsets
		// by the current zoom.
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setInitialScale(100);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// Rotate Right
		ImageView rotateRight = (ImageView) this
				.findViewById(R.id.Image_SetupImage_RotateRight);
		// Rotate and mirror act on bitmapOrigin, so they need setImage to have taken its editing
		// branch first.
		rotateRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateImage(90);
			}
		});
		// Rotate Left
		ImageView rotateLeft = (ImageView) this
				.findViewById(R.id.Image_SetupImage_RotateLeft);
		rotateLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateImage(-90);
			}
		});
		// Mirror vertical
		ImageView mirrorVertical = (ImageView) this
				.findViewById(R.id.Image_SetupImage_MirrorVertical);
		mirrorVertical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mirrorImage(false);
			}
		});
		// Mirror horizontal
		ImageView mirrorHorizontal = (ImageView) this
				.findViewById(R.id.Image_SetupImage_MirrorHorizontal);
		mirrorHorizontal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mirrorImage(true);
			}
		});

		// The value "none" skips the starting image; any other value is used as a file path and
		// shown without editing.
		if (!imageName.equals("none")) {
			setImage(-1, imageName, false);
		}

		// OK and a saved crop also close through cancel(), so the scratch files are deleted on
		// every close.
		this.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				clearFiles();
			}
		});
	}

	/**
	 * Deletes the two scratch files in the app files folder: camera.jpg, the camera's output
	 * target, and image.jpg, the copy showImage writes for the WebView.
	 */
	private void clearFiles() {
		File file = new File(VService.Instance.fileManager.filesPath,
				"camera.jpg");
		if (file.exists())
			file.delete();
		file = new File(VService.Instance.fileManager.filesPath, "image.jpg");
		if (file.exists())
			file.delete();
	}

	/**
	 * Dispatches on the id of the pressed button's layout.
	 */
	private Handler handlerButtons = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == R.id.Layout_SetupImage_Cancel) {
				// Drops both bitmap references before closing; no result is sent.
				bitmapOrigin = null;
				bitmapScaled = null;
				cancel();
			} else if (message.what == R.id.Layout_SetupImage_Ok) {
				Message ret = new Message();
				WebView webView = (WebView) findViewById(R.id.Web_SetupImage_Image);
				// A visible WebView means an image is being edited, so OK saves a crop instead of
				// returning a path.
				if (webView.getVisibility() == View.VISIBLE) {
					float scale = webView.getScale();
					// Maps the visible window into bitmapScaled pixels: a 490 px wide view at zoom
					// 2 scrolled 100 px right gives a crop 245 px wide starting at x 50.
					int cropWidth = (int) (webView.getMeasuredWidth() / scale);
					int cropHeight = (int) (webView.getMeasuredHeight() / scale);
					int cropLeft = (int) (webView.getScrollX() / scale);
					int cropTop = (int) (webView.getScrollY() / scale);
					Bitmap croppedBitmap = Bitmap.createBitmap(bitmapScaled,
							cropLeft, cropTop, cropWidth, cropHeight);
					// saveImage sends the result and closes the dialog itself once a name is
					// given, so the shared tail below is skipped.
					saveImage(croppedBitmap);
					return;
				} else {
					// Plain mode returns imageName, prefixed with the files folder when it holds
					// only a file name, as after a pick from the file dialog.
					if (!imageName.startsWith(VService.Instance.fileManager.filesPath))
						imageName =
								VService.Instance.fileManager.filesPath + "/" + imageName;
					ret.obj = imageName;
				}
				bitmapOrigin = null;
				bitmapScaled = null;
				// The result is posted with a 300 ms delay, and cancel() runs straight after
				// posting.
				handlerRet.sendMessageDelayed(ret, 300);
				cancel();
			} else if (message.what == R.id.Layout_SetupImage_Gallery) {
				// Stale scratch files go first; the picked image comes back to the host activity
				// under ONACTIVITYRESULT_GALERY, not to this handler.
				clearFiles();
				// Ask for pick an image from gallery
				Intent intent =
						new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent,
						SkinEditorActivity.ONACTIVITYRESULT_GALERY);
			} else if (message.what == R.id.Layout_SetupImage_Open) {
				// Splits the chosen full path at its last slash: imageName keeps the bare name,
				// and the image opens for editing only when its folder differs from the app files
				// folder.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						String image = (String) msg.obj;
						int start = image.lastIndexOf("/");
						imageName = image.substring(start + 1);
						String path = image.substring(0, start);
						setImage(-1, image, !path.equals(VService.Instance.fileManager.filesPath));
					}
				};

				FileDialog fileDialog = new FileDialog(FileDialog.MODE_IMAGE, context,
						VService.Instance.fileManager.filesPath, "", "", handler, true);
				fileDialog.show();

			} else if (message.what == R.id.Layout_SetupImage_Make) {
				Intent intent =
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The intent is sent only when some app can handle image capture, otherwise the
				// press does nothing; the photo is written to camera.jpg in the files folder.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(VService.Instance.fileManager.filesPath, "camera.jpg")));
					activity.startActivityForResult(intent,
							SkinEditorActivity.ONACTIVITYRESULT_CAMERA);
				}
			}
		}
	};

	/**
	 * Asks for a file name, and on OK with a non-blank name writes the bitmap as name.jpg at JPEG
	 * quality 85 into the files folder, sends its full path through handlerRet after 300 ms and
	 * cancels the picker. A blank name or any write error closes only the prompt and leaves the
	 * picker open.
	 */
	private void saveImage(Bitmap bitmap) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setTitle(Language.GetString(Language.Lang_ImageEditor_ImageName));

		// Set an EditText view to get user input
		final EditText input = new EditText(context);
		String defaultName = "image_" + String.valueOf(System.currentTimeMillis());
		input.setText(defaultName);
		// Selecting the whole default name lets typing replace it.
		input.setSelection(0, defaultName.length());
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					String title = input.getText().toString().trim();
					// A name made only of spaces trims to empty and is skipped.
					if (title.length() > 0) {
						title = title + ".jpg";
						FileOutputStream out =
								new FileOutputStream(new File(VService.Instance.fileManager.filesPath +
										"/" + title));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
						out.flush();
						out.close();
						bitmapOrigin = null;
						bitmapScaled = null;
						Message ret = new Message();
						if (!title.startsWith(VService.Instance.fileManager.filesPath))
							title = VService.Instance.fileManager.filesPath + "/" + title;
						ret.obj = title;
						handlerRet.sendMessageDelayed(ret, 300);
						thisDialog.cancel();
					}
				} catch (Exception e) {
				}
			}
		});

		alert.create().show();
	}

	/**
	 * List adapter for select_dialog_item rows that places the icon resource at the same index
	 * left of each label, 12 dp from the text; images needs at least as many entries as items.
	 */
	private class ArrayAdapterWithIcon extends ArrayAdapter<String> {
		private List<Integer> images;

		public ArrayAdapterWithIcon(Context context, List<String> items,
				List<Integer> images) {
			super(context, android.R.layout.select_dialog_item, items);
			this.images = images;
		}

		public ArrayAdapterWithIcon(Context context, String[] items,
				Integer[] images) {
			super(context, android.R.layout.select_dialog_item, items);
			// Arrays.asList wraps the array, so later changes to it show through images.
			this.images = Arrays.asList(images);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);

			// put the image on the text view
			textView.setCompoundDrawablesWithIntrinsicBounds(
					images.get(position), 0, 0, 0);
			textView.setCompoundDrawablePadding(

			(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					getContext().getResources().getDisplayMetrics()));

			return view;
		}
	}

	/**
	 * With a resource id, or with special false, the image goes into the ImageView and the edit
	 * controls hide. Otherwise the file is decoded into bitmapOrigin, sized to cover the webWidth
	 * × webHeight area, and the WebView, edit controls and a fading move hint appear.
	 */
	public void setImage(int resId, String imagePath, boolean special) {
		// The single | evaluates both sides; any resource id other than -1 forces the plain branch
		// even when special is true.
		if (!special | resId != -1) {
			// Use image
			ImageView imageView = (ImageView) this.findViewById(R.id.Image_SetupImage_Image);
			imageView.setVisibility(View.VISIBLE);
			WebView webView = (WebView) this.findViewById(R.id.Web_SetupImage_Image);
			webView.setVisibility(View.GONE);

			// Reset Image Editor controls
			LinearLayout layout = (LinearLayout) this
					.findViewById(R.id.Layout_SetipImage_ImageControl);
			layout.setVisibility(View.GONE);

			if (resId != -1) {
				imageView.setImageResource(resId);
			} else {
				if (imagePath != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					Bitmap sampleImage =
							BitmapFactory.decodeFile(imagePath, options);
					imageView.setImageBitmap(sampleImage);
				}
			}
		} else if (imagePath != null) {
			// Create image
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// First pass reads only the dimensions without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagePath, options);

				int origImageSizeW = options.outWidth;
				int origImageSizeH = options.outHeight;
				// Scales to cover the area: a 4000 × 3000 photo in a 490 × 245 area fits by height
				// to 326 × 245, which is too narrow, so it fits by width to 490 × 367, which is
				// tall enough.
				int newImageSizeW = origImageSizeW * webHeight / origImageSizeH;
				int newImageSizeH = webHeight;
				// Portrait images start from the width fit instead; the two checks below then grow
				// whichever side still falls short.
				if (origImageSizeH > origImageSizeW) {
					newImageSizeW = webWidth;
					newImageSizeH = webWidth * origImageSizeH / origImageSizeW;
				}
				if (newImageSizeW < webWidth) {
					newImageSizeW = webWidth;
					newImageSizeH = origImageSizeH * webWidth / origImageSizeW;
				}
				if (newImageSizeH < webHeight) {
					newImageSizeH = webHeight;
					newImageSizeW = origImageSizeW * webHeight / origImageSizeH;
				}
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				// Subsamples by the whole-number ratio: 4000 / 490 and 3000 / 367 both give 8, so
				// the decode is about 500 × 375 before exact scaling. A ratio below 1 gives 0,
				// which BitmapFactory treats as no subsampling.
				int scale = Math.min(origImageSizeW / newImageSizeW, origImageSizeH
						/ newImageSizeH);
				options.inSampleSize = scale;
				options.inPurgeable = true;
				Bitmap sampleImage =
						BitmapFactory.decodeFile(imagePath, options);

				// If decoding fails, the picker is left as it was.
				bitmapOrigin =
						Bitmap
								.createScaledBitmap(sampleImage, newImageSizeW, newImageSizeH, true);
			} catch (Exception e) {
				return;
			}

			// Use web view
			WebView webView = (WebView) this.findViewById(R.id.Web_SetupImage_Image);
			// Switches to editing: WebView and edit controls visible, plain ImageView hidden.
			webView.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) this.findViewById(R.id.Image_SetupImage_Image);
			imageView.setVisibility(View.GONE);

			// Reset Image Editor controls
			LinearLayout layout = (LinearLayout) this
					.findViewById(R.id.Layout_SetipImage_ImageControl);
			layout.setVisibility(View.VISIBLE);
			imageView = (ImageView) this.findViewById(R.id.Image_SetupImage_Move);
			imageView.setVisibility(View.VISIBLE);
			// The move hint stays for 2 s, fades over 1 s, then is set GONE when the animation
			// ends.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setStartOffset(2000);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(
						Animation animation) {
				}

				public void onAnimationRepeat(
						Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					ImageView imageView = (ImageView) findViewById(R.id.Image_SetupImage_Move);
					imageView.setVisibility(View.GONE);
				}
			});

			imageView.setAnimation(alphaAnimation);
			showImage();
		}
	}

	/**
	 * Replaces bitmapOrigin with a copy rotated by angle degrees (90 clockwise, -90 anticlockwise)
	 * and redisplays it; width and height swap, so showImage's fit changes too.
	 */
	private void rotateImage(float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		bitmapOrigin =
				Bitmap.createBitmap(bitmapOrigin, 0, 0, bitmapOrigin.getWidth(),
						bitmapOrigin.getHeight(), matrix, true);
		showImage();
	}

	/**
	 * True negates x for a left-right flip, false negates y for a top-bottom flip; the result
	 * replaces bitmapOrigin and is redisplayed.
	 */
	private void mirrorImage(boolean isHorizontal) {
		Matrix matrix = new Matrix();
		if (isHorizontal)
			matrix.preScale(-1.0f, +1.0f);
		else
			matrix.preScale(+1.0f, -1.0f);
		bitmapOrigin =
				Bitmap.createBitmap(bitmapOrigin, 0, 0, bitmapOrigin.getWidth(),
						bitmapOrigin.getHeight(), matrix, true);
		showImage();
	}

	/**
	 * Scales bitmapOrigin so its shorter side equals webWidth, keeping the ratio: 490 × 367 is
	 * landscape, so height becomes 490 and width 490 × 490 / 367 = 654. The result is saved as
	 * image.jpg at quality 85 and loaded into the WebView by file URL; any exception is swallowed.
	 */
	private void showImage() {
		try {
			WebView webView = (WebView) this.findViewById(R.id.Web_SetupImage_Image);
			int origWidth = bitmapOrigin.getWidth();
			int origHeight = bitmapOrigin.getHeight();
			int newWidth = webWidth;
			int newHeight = (int) ((float) origHeight * ((float) newWidth / (float) origWidth));
			// Square and portrait images keep the width fit above.
			if (origHeight < origWidth) {
				newHeight = webWidth;
				newWidth = (int) ((float) origWidth * ((float) newHeight / (float) origHeight));
			}
			bitmapScaled =
					Bitmap.createScaledBitmap(bitmapOrigin, newWidth, newHeight, false);
			FileOutputStream out =
					new FileOutputStream(new File(VService.Instance.fileManager.filesPath + "/image.jpg"));
			bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			out.close();
			webView.loadUrl("file:///" + VService.Instance.fileManager.filesPath + "/image.jpg");
		} catch (Exception e) {

		}
	}
}
