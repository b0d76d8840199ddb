/*
 * Shows a popup over the keyboard that runs Android's SpeechRecognizer and types the recognized
 * text into the current input through VService. Tapping the popup toggles listening through
 * handlers for start, pause and stop. Recognizer callbacks update the status text, the pulsing mic
 * circle and the visibility of the editing buttons. Partial and final results go through result,
 * which replaces the text inserted by the previous result, while a session number compared with
 * VService's inputCounter drops results once the user has edited by other means. A click counter
 * stamps delayed status messages so that stale ones are skipped.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Vector;

public class SpeechPopupWindow extends PopupWindow {
	
	/**
	 * Static handle to the popup; set by the constructor and cleared by close.
	 */
	public static SpeechPopupWindow Instance = null;
	/**
	 * Same view as parentKeyboardView; it anchors showAtLocation and supplies the popup's size.
	 */
	private View parentView;
	private VKeyboardView parentKeyboardView;
	private Context context;
	/**
	 * Vertical position passed to showAtLocation; zero unless the service is in fullscreen mode.
	 */
	private int vOffset = 0;
	private FrameLayout layoutRoot, layLanguages, layMic;
	private TextView textMessage;
	private GradientDrawable drawableMic;
	/**
	 * Diameter range of the mic circle in pixels; setMic maps a level of 0..1 into it.
	 */
	private int sizeMicMin, sizeMicMax;
	/**
	 * Decided when recognition starts: true unless the cursor is at position zero, and then each
	 * result is prefixed with a space.
	 */
	private boolean mustInsertSpace;
	/**
	 * Text inserted by the last result of the current run, space included; null until the first
	 * result after a start, so the first result is inserted and later ones replace it.
	 */
	private String lastResult;
	
	//speechRecognizer
	private SpeechRecognizer speechRecognizer = null;
	private Intent speechRecognizerIntent;
	/**
	 * Chooses what a tap on the popup does: true pauses, false starts.
	 */
	private boolean listening = false;
	/**
	 * True from onReadyForSpeech until the end of speech, an error or the results; while false,
	 * level changes show the stopped mic.
	 */
	private boolean readyToSpeech = false;
	
	/**
	 * Bumped by every start, pause and stop; delayed status messages carry the value they were
	 * sent with and are dropped if it has changed since.
	 */
	private int clickCounter = 0;
	/**
	 * Level in dB treated as full scale: onRmsChanged divides by it, so 15 dB gives 0.5.
	 */
	private float maxRms = 30;
	/**
	 * Radial gradient colors from center to edge; the transparent last stop makes the circle fade
	 * out at its radius.
	 */
	private int[] colorsMicStopped = new int[] {Color.GRAY, Color.GRAY, Color.TRANSPARENT};
	private int[] colorsMicRunning = new int[] {Color.rgb(0, 150, 0), Color.rgb(0, 150, 0), Color.TRANSPARENT};

	/**
	 * Bumped by the arrow and backspace handlers when arg1 is not zero; a pending repeat keeps
	 * going only while it still matches.
	 */
	private int repeatingKeyId = 0;
	/**
	 * Compared with the service's inputCounter before any result is inserted; onBeginningOfSpeech
	 * copies the counter in and every button adds 100, so later results no longer match.
	 */
	private long currentInputSession = -1;
	
	/**
	 * Holds only the left, right, backspace and question-mark buttons; setButtonsVisible hides
	 * these during speech, while the keyboard and enter buttons stay in place.
	 */
	private Vector<LayoutButton> buttons;

	// Spoken Hungarian punctuation words and the characters they are replaced with
	// (the words holding "pont" or "vessző" come first, or those would be replaced inside them)
	public static final String[][] replacements = new String[][] {
		{"kettőspont", ":"},
		{"pontosvessző", ";"},
		{"pont", "."},
		{"vessző", ","},
		{"felkiáltójel", "!"},
		{"kérdőjel", "?"},
		{"idézőjel", "\""},
		{"új sor", "\n"},
		{"új bekezdés", "\n\n"}
	};
	
	
	
	public SpeechPopupWindow(Context shedContext, VKeyboardView parentKeyboardView) {
		super(shedContext);
		
		context = shedContext;
		this.parentKeyboardView = parentKeyboardView;
		parentView = parentKeyboardView;
		Instance = this;
		
		// Outside fullscreen the popup sits at the top of its parent with an animation; in
		// fullscreen it is moved down by the space above the keyboard view plus the status bar.
		if (!VService.Instance.isFullscreenMode()) {
			setAnimationStyle(R.style.AnimatedPopup);
			vOffset = 0;
		} else {
			int statusBarHeight = 0;
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
				statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
			
			// Example: screen height 2000, keyboard view 800 and status bar 60 give a vOffset of
			// 1260.
			vOffset = VService.Instance.keyboard.screenRect.height() - VService.Instance.keyboardView.getHeight() + statusBarHeight;
		}

		
		setFocusable(false);		
		setOutsideTouchable(false);		

		layoutRoot = new FrameLayout(context);
		layoutRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layoutRoot);
		layoutRoot.setBackgroundColor(Color.rgb(16, 16, 16));

		// Size comes from the parent's measured size at construction, so the keyboard view must
		// already be laid out; the height leaves out the keyboard's rows offset.
		setWidth(parentView.getWidth());		
		setHeight(parentView.getHeight() - VService.Instance.keyboard.getRowsOffsetSize());

		// The height is split in sixths: the status text takes the top sixth, the buttons the
		// bottom sixth, and the mic circle (half to two thirds of the height) is centered.
		// Example: a height of 600 gives rows of 100 and a circle of 300 to 396.
		int rowHeight = getHeight() / 6;
		
		FrameLayout layMessage = new FrameLayout(context);
		FrameLayout.LayoutParams flpMessage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		flpMessage.gravity = Gravity.TOP;
		layMessage.setLayoutParams(flpMessage);
		layoutRoot.addView(layMessage);
		
		textMessage = new TextView(context);
		FrameLayout.LayoutParams flpTextMessage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flpTextMessage.gravity = Gravity.CENTER;
		textMessage.setLayoutParams(flpTextMessage);
		// Text is 42 percent of a row high, e.g. 42 px for a 100 px row.
		textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rowHeight * 0.7 * 0.6));
		textMessage.setTypeface(null, Typeface.BOLD);
		textMessage.setTextColor(Color.rgb(152, 152, 152));
		layMessage.addView(textMessage);
		
		sizeMicMax = (int) (getHeight() * 0.66);
		sizeMicMin = (int) (getHeight() * 0.50);

		
		layMic = new FrameLayout(context);
		FrameLayout.LayoutParams flpMic = new FrameLayout.LayoutParams(sizeMicMax, sizeMicMax);
		flpMic.gravity = Gravity.CENTER;
		layMic.setLayoutParams(flpMic);
		layoutRoot.addView(layMic);
		
		drawableMic = new GradientDrawable();
		drawableMic.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		drawableMic.setShape(GradientDrawable.OVAL);
		drawableMic.setSize(sizeMicMax, sizeMicMax);
		
		// Draws the gray stopped mic at minimum size until the recognizer is ready.
		setMic(-1f);
		

		
		ImageView imageView = new ImageView(context);
		FrameLayout.LayoutParams flpImageView = new FrameLayout.LayoutParams((int) (sizeMicMin * 0.45), (int) (sizeMicMin * 0.45));
		flpImageView.gravity = Gravity.CENTER;
		imageView.setLayoutParams(flpImageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(R.drawable.mic);
		layMic.addView(imageView);
		

		
		LinearLayout layButtons = new LinearLayout(context);
		FrameLayout.LayoutParams flpButtons = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		flpButtons.gravity = Gravity.BOTTOM;
		layButtons.setLayoutParams(flpButtons);
		layButtons.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout lineView = new FrameLayout(context);
		lineView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
		lineView.setBackgroundColor(Color.LTGRAY);
		layButtons.addView(lineView);
		
		LinearLayout layBtns = new LinearLayout(context);
		FrameLayout.LayoutParams flpBtns = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
		flpBtns.gravity = Gravity.BOTTOM;
		// Six buttons of weight 10 in a sum of 60, so each gets one sixth of the width.
		layBtns.setWeightSum(60);
		layBtns.setLayoutParams(flpBtns);
		layBtns.setOrientation(LinearLayout.HORIZONTAL);
		
		buttons = new Vector<LayoutButton>();

		
		
		FrameLayout lay = new FrameLayout(context);
		LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp.weight = 10;
		lay.setLayoutParams(lpp);
		
		ImageView img = new ImageView(context);
		FrameLayout.LayoutParams flpImg = new FrameLayout.LayoutParams((int) (rowHeight * 0.8), (int) (rowHeight * 0.8));
		flpImg.gravity = Gravity.CENTER;
		img.setLayoutParams(flpImg);
		img.setImageResource(R.drawable.keyboard);
		lay.addView(img);
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    // moving the session on makes late recognition results be ignored
			    currentInputSession += 100;
				close();
			}
		};
			
		// Not added to buttons, so this button stays visible and enabled while speech is in
		// progress.
		LayoutButton layButton = new LayoutButton(lay, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler, false, false, false, false);								

		
		layBtns.addView(lay);
		
		
		FrameLayout lay2 = new FrameLayout(context);
		LinearLayout.LayoutParams lpp2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp2.weight = 10;
		lay2.setLayoutParams(lpp2);
		
		ImageView img2 = new ImageView(context);
		FrameLayout.LayoutParams flpImg2 = new FrameLayout.LayoutParams((int) (rowHeight * 0.8), (int) (rowHeight * 0.8));
		flpImg2.gravity = Gravity.CENTER;
		img2.setLayoutParams(flpImg2);
		Picture pict2 = new Picture(context);
		pict2.loadFromAssets("default_left");
		img2.setImageBitmap(pict2.getBitmap(Color.LTGRAY));
		lay2.addView(img2);		
				
		Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    currentInputSession += 100;
				// An arg1 of 0 sends one left key and schedules auto-repeat; any other arg1 bumps
				// repeatingKeyId, which ends that repeat chain.
				if (msg.arg1 == 0) {
					
					VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_LEFT);
					handleRepeatedKey(VKeyView.KEY_CODE_LEFT, repeatingKeyId);					
				} 
				else
					repeatingKeyId++;
			}
		};
			
		LayoutButton layButton2 = new LayoutButton(lay2, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler2, false, false, false, true);								

		layBtns.addView(lay2);
		buttons.add(layButton2);
		

		
		
		FrameLayout lay3 = new FrameLayout(context);
		LinearLayout.LayoutParams lpp3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp3.weight = 10;
		lay3.setLayoutParams(lpp3);
		
		ImageView img3 = new ImageView(context);
		FrameLayout.LayoutParams flpImg3 = new FrameLayout.LayoutParams((int) (rowHeight * 0.8), (int) (rowHeight * 0.8));
		flpImg3.gravity = Gravity.CENTER;
		img3.setLayoutParams(flpImg3);
		Picture pict3 = new Picture(context);
		pict3.loadFromAssets("default_right");
		img3.setImageBitmap(pict3.getBitmap(Color.LTGRAY));
		lay3.addView(img3);
				
		Handler handler3 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    currentInputSession += 100;
				if (msg.arg1 == 0) {
					
					// Same single send and repeat as the left button, for the right key.
					VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_RIGHT);
					handleRepeatedKey(VKeyView.KEY_CODE_RIGHT, repeatingKeyId);					
				} 
				else
					repeatingKeyId++;
			}
		};
			
		LayoutButton layButton3 = new LayoutButton(lay3, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler3, false, false, false, true);								


		layBtns.addView(lay3);
		buttons.add(layButton3);
		
		

		
		
		
		FrameLayout lay4 = new FrameLayout(context);
		LinearLayout.LayoutParams lpp4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp4.weight = 10;
		lay4.setLayoutParams(lpp4);
		
		ImageView img4 = new ImageView(context);
		FrameLayout.LayoutParams flpImg4 = new FrameLayout.LayoutParams((int) (rowHeight * 0.8), (int) (rowHeight * 0.8));
		flpImg4.gravity = Gravity.CENTER;
		img4.setLayoutParams(flpImg4);
		Picture pict4 = new Picture(context);
		pict4.loadFromAssets("default_backspace");
		img4.setImageBitmap(pict4.getBitmap(Color.LTGRAY));
		lay4.addView(img4);
						
		Handler handler4 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    currentInputSession += 100;
				if (msg.arg1 == 0) {
					// Backspace, with the same repeat handling as the arrows.
					VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_DEL);
					handleRepeatedKey(VKeyView.KEY_CODE_DEL, repeatingKeyId);
				}
				else
					repeatingKeyId++;
			}
		};
			
		LayoutButton layButton4 = new LayoutButton(lay4, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler4, false, false, false, true);								


		layBtns.addView(lay4);
		buttons.add(layButton4);
		
		
		FrameLayout lay5 = new FrameLayout(context);
		LinearLayout.LayoutParams lpp5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp5.weight = 10;
		lay5.setLayoutParams(lpp5);
		
		TextView text5 = new TextView(context);
		FrameLayout.LayoutParams flpText5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		flpText5.gravity = Gravity.CENTER;
		text5.setLayoutParams(flpText5);
		text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rowHeight * 0.8));
		text5.setText("?");
		text5.setTypeface(null, Typeface.BOLD);
		text5.setTextColor(Color.LTGRAY);
		lay5.addView(text5);
				
		Handler handler5 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    currentInputSession += 100;
				// Inserts a question mark once, with no repeat handling.
				VService.Instance.keyboardView.handleKeyCode('?');
			}
		};
			
		LayoutButton layButton5 = new LayoutButton(lay5, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler5, false, false, false, false);								


		layBtns.addView(lay5);
		buttons.add(layButton5);
		
		
		FrameLayout lay6 = new FrameLayout(context);
		LinearLayout.LayoutParams lpp6 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lpp6.weight = 10;
		lay6.setLayoutParams(lpp6);
		
		ImageView img6 = new ImageView(context);
		FrameLayout.LayoutParams flpImg6 = new FrameLayout.LayoutParams((int) (rowHeight * 0.8), (int) (rowHeight * 0.8));
		flpImg6.gravity = Gravity.CENTER;
		img6.setLayoutParams(flpImg6);
		Picture pict6 = new Picture(context);
		pict6.loadFromAssets("default_enter");
		img6.setImageBitmap(pict6.getBitmap(Color.RED));
		lay6.addView(img6);
				
		Handler handler6 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			    currentInputSession += 100;
				// Sends enter and then closes the popup in the same way as the keyboard button.
				VService.Instance.keyboardView.handleKeyCode(VKeyView.KEY_CODE_ENTER);
				close();
			}
		};
			
		LayoutButton layButton6 = new LayoutButton(lay6, new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(Color.argb(128, 200, 200, 200)), null, handler6, false, false, false, false);								


		layBtns.addView(lay6);
		
		
		
		layButtons.addView(layBtns);
		layoutRoot.addView(layButtons);
		
		// Events
		layoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
				// Tapping the popup background toggles recognition between started and paused.
				if (!listening)
					handlerStartRecognition.sendEmptyMessage(0);
				else
					handlerPauseRecognition.sendEmptyMessage(0);
			}
		});
	}
	
	public View getParent() {
		return parentView;
	}
	
	public void show() {
		// Posted to the parent's queue, so the window is shown on a later turn of the UI thread.
		parentView.post(new Runnable() {
	     @Override
	     public void run() {
	    	showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, vOffset);
	     }
	});
		
		
		// Recognition starts half a second after the request to show.
		handlerStartRecognition.sendEmptyMessageDelayed(0, 500);
	}
	
	public void close() {
		// Removing the pending start keeps a close within the first 500 ms from starting the
		// recognizer afterwards.
		handlerStartRecognition.removeMessages(0);
		if (isShowing()) {
			// The stop runs through its handler, so the recognizer is torn down on a later turn of
			// the looper, after dismiss has returned.
			handlerStopRecognition.sendEmptyMessage(0);
			dismiss();
			Instance = null;
		}
		Instance = null;
	}
	
	private Handler handlerStartRecognition = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// No leading space when the cursor sits at the very start of the text.
			mustInsertSpace = true;
			if (VService.Instance.getCursorPosition() == 0)
				mustInsertSpace = false;			
			
			// Reset so the first result of this run is inserted rather than replacing text from an
			// earlier run.
			lastResult = null;

			
			clickCounter++;
			
			// The recognizer and its intent are built once and reused across pauses; only the stop
			// handler destroys them, so the language is read again only after a stop.
			if (speechRecognizer == null) {
				speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
				speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				speechRecognizerIntent.putExtra("android.speech.extra.DICTATION_MODE", true);
				speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
				speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_RESULTS, true);
				speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				
				String locale;
				// Language from the service setting, otherwise the BCP 47 code taken from
				// Language.
				if (VService.Instance.speechForceHungarian)
					locale = "hu-HU";
				else
					locale = Language.GetString(Language.LANG_LanguageBcp47Code);
					
				speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
				speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
				speechRecognizer.setRecognitionListener(speechRecognizerListener);
			}
			speechRecognizer.startListening(speechRecognizerIntent);
			listening = true;
			
			// Shows the preparing hint only if onReadyForSpeech has not run yet and no other tap
			// came in between.
			handlerDisplayPreparing.sendEmptyMessage(clickCounter);
		}
	};
	
	private Handler handlerPauseRecognition = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			clickCounter++;
			
			// stopListening keeps the recognizer, so a final result for what was said may still
			// arrive through onResults.
			if (speechRecognizer != null)
				speechRecognizer.stopListening();
			
			textMessage.setText(Language.GetString(Language.LANG_Speech_TapToStart));
			listening = false;
		}
	};
	
	private Handler handlerStopRecognition = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Full teardown used by close: the next start builds a new recognizer.
			clickCounter++;
			
			if (speechRecognizer != null)
				speechRecognizer.stopListening();
			
			textMessage.setText(Language.GetString(Language.LANG_Speech_TapToStart));
			if (speechRecognizer != null) {
				speechRecognizer.cancel();
				speechRecognizer.destroy();
			}
			speechRecognizer = null;
			listening = false;
		}
	};
	
	// msg.what carries the click counter; stale messages are ignored
	private Handler handlerDisplayStop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: sent with counter 5; if the user tapped again within the two seconds, the
			// counter is 6 and the message is ignored.
			if (msg.what == clickCounter && readyToSpeech)
				textMessage.setText(Language.GetString(Language.LANG_Speech_TapToStop));
		}
	};
	
	private Handler handlerDisplayPreparing = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == clickCounter && !readyToSpeech)
				textMessage.setText(Language.GetString(Language.LANG_Speech_Preparing));
		}
	};
	
	private RecognitionListener speechRecognizerListener = new RecognitionListener() {						
		@Override
		public void onReadyForSpeech(Bundle params) {
			Log.wtf("DEBINFO", "speechListener onReadyForSpeech");
			textMessage.setText(Language.GetString(Language.LANG_Speech_SpeekNow));
			// After two seconds the text switches to the tap-to-stop hint if nothing changed
			// meanwhile.
			handlerDisplayStop.sendEmptyMessageDelayed(clickCounter, 2000);
			readyToSpeech = true;
			// Level 0 draws the running color at the minimum size.
			setMic(0);
		}

		@Override
		public void onBeginningOfSpeech() {
			Log.wtf("DEBINFO", "speechListener onBeginningOfSpeech");
			// Ties results to the input state as speech begins; a button press afterwards makes
			// the two counters differ.
			currentInputSession = VService.Instance.inputCounter;
			// Hides the editing buttons while the user speaks.
			setButtonsVisible(false);
		}

		@Override
		public void onRmsChanged(float rmsdB) {			
			float rms;
			// Negative dB values count as silence, and the level is left unbounded above: 12 dB
			// gives 0.4, while 45 dB gives 1.5.
			if (readyToSpeech) {
				if (rmsdB > 0)
					rms = rmsdB;
				else
					rms = 0;
				rms = rms / maxRms;
			} else 
				rms = -1;
			setMic(rms);
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
			 Log.d("DEBINFO", "speechListener onBufferReceived");				
		}

		@Override
		public void onEndOfSpeech() {
			Log.d("DEBINFO", "speechListener onEndOfSpeech");				
			// End of speech goes back to the stopped mic while the final result is awaited.
			readyToSpeech = false;
			setMic(-1);
			textMessage.setText(Language.GetString(Language.LANG_Speech_WaitToResult));
		}

		@Override
		public void onError(int error) {
			Log.d("DEBINFO", "speechListener onError:" + String.valueOf(error));
			// Every error is shown to the user as a toast with its numeric code.
			Toast.makeText(context, "SpeechRecognition onError(" + error + ")", Toast.LENGTH_LONG).show();
			
			if (error != SpeechRecognizer.ERROR_CLIENT && error != SpeechRecognizer.ERROR_CLIENT)
				speechRecognizer.stopListening();			
			
			// Resets to the idle state so the next tap starts again; the recognizer object is kept
			// for reuse.
			listening = false;
			readyToSpeech = false;
			setMic(-1);
			textMessage.setText(Language.GetString(Language.LANG_Speech_TapToStart));
			setButtonsVisible(true);
		}

		@Override
		public void onResults(Bundle results) {
			Log.d("DEBINFO", " speechListener onResult");
			// The final result replaces the last partial one; lastResult keeps its value until the
			// next start.
			result(results);
			
			textMessage.setText(Language.GetString(Language.LANG_Speech_TapToStart));
			listening = false;
			readyToSpeech = false;
			setButtonsVisible(true);
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			Log.d("DEBINFO", " speechListener onPartialResult");
			// Each partial result replaces the previous one in the field, so the text grows as
			// recognition proceeds.
			result(partialResults);
			
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			Log.wtf("speechListener", "onEvent");				
		}
	};
	
	
	// value < 0 shows the stopped mic, otherwise 0..1 scales the gradient radius
	private void setMic(float value) {
		
		int[] colors = colorsMicRunning;
		
		if (value < 0) {
			colors = colorsMicStopped;
			value = 0;
		}							
		
		// The radius is half of a diameter between the minimum and maximum; with min 300, max 396
		// and value 0.5 it is (300 + 48) / 2 = 174.
		drawableMic.setGradientRadius((sizeMicMin + (value*(sizeMicMax-sizeMicMin))) / 2);				
		drawableMic.setColors(colors);
		layMic.setBackground(drawableMic);
	}
	
	
	private void result(Bundle results) {
		// Results are dropped once the input counter no longer equals the value captured at the
		// beginning of speech, for example after a button press added 100.
		if (currentInputSession == VService.Instance.inputCounter) {
			ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// Only the top candidate is used; an empty list shows a no-match toast instead.
			if (data.size() > 0) {
				String str = data.get(0);
				if (VService.Instance.speechReplacePunctuation) {
					// Each word is used as a case-insensitive regular expression and replaced
					// wherever it occurs, the surrounding spaces staying; "szia vessző hogy vagy
					// kérdőjel" becomes "szia , hogy vagy ?".
					for (int i=0; i<replacements.length; i++)
						str = str.replaceAll("(?i)" + replacements[i][0], replacements[i][1]);
				}
				
				// An inserted result starts with a space unless the cursor was at position zero
				// on start, and that space is counted in lastResult.
				if (mustInsertSpace)
					str = " " + str;

				// partial results replace the text inserted by the previous one
				if (lastResult == null) {
					// The first result of a run is inserted at the cursor.
					VService.Instance.handleText(str);					
				}
				else {
					// Later results pass the previous text's length together with the new text; "
					// hello" (6 characters) followed by " hello world" gives handleReplaceBack(6,
					// " hello world").
					VService.Instance.handleReplaceBack(lastResult.length(), str);
				}
				// Stored with its leading space, so the next length covers all that was inserted.
				lastResult = str;
			}
			else			
				Toast.makeText(context, Language.GetString(Language.LANG_Speech_NoMatch), Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * Each call makes its own handler; after 500 ms it sends the key without vibration and then
	 * again every 75 ms, checking repeatingKeyId before each send. A press at 0 ms sends once
	 * directly and then repeats at 500, 575, 650 ms until the id changes.
	 */
	private void handleRepeatedKey(final int keyCode, int repeatingKeyId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// repeats until the key id changes on release
				if (msg.arg1 == SpeechPopupWindow.this.repeatingKeyId) {
					VService.Instance.keyboardView.handleKeyCodeNoVibrate(msg.what);
					Message msg2 = new Message();
					msg2.what = msg.what;
					msg2.arg1 = SpeechPopupWindow.this.repeatingKeyId;
					sendMessageDelayed(msg2, 75);
				}
			}
		};
		
		Message msg = new Message();		
		msg.what = keyCode;
		// Stamped with the field's current value; the chain ends as soon as the field changes.
		msg.arg1 = this.repeatingKeyId; 		
		handler.sendMessageDelayed(msg, 500);
	}
	
	private void setButtonsVisible(final boolean visible) {
		// Invisible and disabled go together; only the four buttons in the vector change, so
		// keyboard and enter stay usable.
		int v = View.VISIBLE;
		boolean e = true;
		if (!visible) {
			v = View.INVISIBLE;
			e = false;
		}
			
		for (int i=0; i<buttons.size(); i++) {
			buttons.get(i).setVisible(v);
			buttons.get(i).setEnabled(e);
		}
	}
	

}
