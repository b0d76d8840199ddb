/*
 * Provides an on-device editor for the skin of the keyboard that VService currently has loaded.
 * onCreate waits for the first layout pass to measure the root view, then posts a delayed message
 * that runs start, which loads the skin and keyboard by name, places each key view in a frame and
 * draws the background and a green outline overlay for the selected key groups. Key groups are
 * indexed by keySkin.id, zero to five; selectKeys and itemsKeyUpDown choose which key-skin states
 * the edit dialogs read and write. The Edit button opens an operations list whose listener
 * dispatches to one show* dialog per property. Each dialog gathers the common value across the
 * chosen states, shows a PopupList and writes back on OK, after which refreshKeyboard rebuilds the
 * keyboard from the edited Skin.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallavio.keyboard.beginner2.Background.Gradient;
import com.rallavio.keyboard.beginner2.PopupList.OnSelectListener;
import com.rallavio.keyboard.beginner2.PopupList.Seek;
import com.rallavio.keyboard.beginner2.PopupList.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The static Skin, Keyboard and Background fields are overwritten on every start and every reload,
 * so they always refer to the objects being edited by the most recent instance of this activity.
 */
public class SkinEditorActivity extends Activity {
	
	/**
	 * Both alias this so that anonymous listeners and handlers, where this means the listener, can
	 * still pass the activity as a Context.
	 */
	private Activity			activity	= this;
	private Context				context		= this;
	private String				skinName;
	private String				keyboardName;
	/**
	 * Replaced each time createSkin runs, and null when loading fails. Every edit dialog mutates
	 * the key skins held here, and createKeyboard builds from whatever it holds at that moment.
	 */
	static public Skin			Skin 		= null;
	/**
	 * Rebuilt from the current Skin by refreshKeyboard and by the file menu. The previous instance
	 * gets freeBitmaps before it is replaced.
	 */
	static public VKeyboard		Keyboard	= null;
	/**
	 * Six vectors, one per key-skin id. Each holds the very Rect objects used as drawArea by the
	 * key views of that group, because the touch handler matches keys to groups by reference.
	 * drawKeyboard refills them.
	 */
	private Vector<Rect>[] 		keyRects	= null;
	/**
	 * There is one candidate per background type, so switching types in the background list keeps
	 * the edits already made to the other types. start fills them.
	 */
	static public Background	BackgroundTransparent	= null;
	static public Background	BackgroundSolid			= null;
	static public Background	BackgroundGradient		= null;
	static public Background	BackgroundImage			= null;
	/**
	 * Indexed by key-skin id. A true entry makes that group a target of the edit dialogs and gives
	 * it green outlines in the overlay.
	 */
	private boolean[] selectKeys = {false,false,false,false,false,false};
	/**
	 * Row states for the key selector list. start enables only the ids that at least one key of
	 * the loaded keyboard uses.
	 */
	private Integer[] enableKeys = {	PopupList.STATE_DISABLED,
										PopupList.STATE_DISABLED,
										PopupList.STATE_DISABLED,
										PopupList.STATE_DISABLED,
										PopupList.STATE_DISABLED,
										PopupList.STATE_DISABLED,
									};					
	/**
	 * Root layout size in pixels, captured in onGlobalLayout. Every popup size and every menu
	 * button size below is derived from these two values.
	 */
	private int screenWidth;
	private int screenHeight;
	private FrameLayout layoutKeyboard = null;
	/**
	 * Transparent overlay as wide as the scaled keyboard and as tall as its screen rect.
	 * drawKeySelect paints the outlines into it.
	 */
	private Bitmap bitmapKeySelect = null;
	/**
	 * False means a tap toggles selection of the tapped key's group. True means a tap presses keys
	 * to preview the shift and alt states.
	 */
	private boolean viewMode = false;
	/**
	 * The key selector list. It is non-null only while it is shown, and showKeySelectList reuses
	 * it rather than building a new one.
	 */
	private PopupList viewPopupList = null;
	/**
	 * While this is non-null, isWorking returns true and the keyboard preview ignores taps.
	 */
	private PopupList listKeyUpDown = null;
	/**
	 * Two flags, one per element of each key skin's state array. An edit reads and writes
	 * state[is] only where itemsKeyUpDown[is] is true, and the up/down list keeps at least one of
	 * them set.
	 */
	private boolean[] itemsKeyUpDown = {true,true};
	/**
	 * Latched by preview taps on the shift and alt keys. Together they pick the keyboard state
	 * drawn in view mode.
	 */
	private boolean shifted = false;
	private boolean alted = false;
	/**
	 * Time of the last ACTION_DOWN on the preview. A release more than 500 ms later is not treated
	 * as a tap.
	 */
	private long viewTouchTime;
	/**
	 * Kept so that onActivityResult can hand a gallery or camera image to the dialog that is open.
	 */
	private ImagePickerDialog imagePickerDialog;
	/**
	 * Request codes that onActivityResult matches to tell a gallery pick from a camera shot.
	 */
	static public int ONACTIVITYRESULT_GALERY = 5;
	static public int ONACTIVITYRESULT_CAMERA = 6;
	/**
	 * Border color being edited in showSetKeysBorder. It is held in a field so that the color
	 * picker handler and the OK listener see the same value.
	 */
	private int							colorTemp;
	private Background.Gradient			gradientTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// When the service is absent the method returns before setContentView, so the screen stays
		// empty and start never runs.
		super.onCreate(savedInstanceState);

		if (VService.Instance == null) {
			Toast.makeText(context,"Service not running.",Toast.LENGTH_LONG).show();
			return;
		}
		
		setContentView(R.layout.skin_editor_activity);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		// Width and height are only known after layout, so reading them is deferred to this
		// listener.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so start is scheduled exactly
				// once even if layout happens again.
				layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				layout.measure(0,0);
				screenWidth  = layout.getWidth();
				screenHeight = layout.getHeight();
				// start runs through handlerStart on the UI thread 100 ms after the sizes are
				// known, because createKeyboard and drawMenu both depend on screenWidth and
				// screenHeight.
				handlerStart.sendEmptyMessageDelayed(0, 100);
			}
		});
	}
	
	private void start() {
		
		// Skin must be built before createKeyboard, which passes the static Skin into the
		// VKeyboard constructor.
		skinName	 = VService.Instance.keyboard.skin.name;
		keyboardName = VService.Instance.keyboard.name;
		Skin = createSkin();
		Keyboard = createKeyboard();

		// The array of generic vectors is created unchecked. Its size of six fixes the range of
		// key-skin ids this editor accepts.
		keyRects = (Vector<Rect>[]) new Vector[6];
		for (int i=0; i<6; i++) {
			keyRects[i] = new Vector<Rect>();
		}
		
		// Backgrounds
		BackgroundTransparent = Background.GetTransparentInstance();
		// A candidate whose type matches the keyboard's current background is that same object, so
		// editing it changes the live skin background. The other types get fresh defaults, and for
		// the image type that default is wood.png in the service's files path.
		if (Keyboard.skin.backgroundKeyboard.type == Background.TYPE_SOLID)
			BackgroundSolid = Keyboard.skin.backgroundKeyboard;
		else
			BackgroundSolid = Background.GetSolidInstance(Color.BLACK);
		if (Keyboard.skin.backgroundKeyboard.type == Background.TYPE_GRADIENT)
			BackgroundGradient = Keyboard.skin.backgroundKeyboard;
		else
			BackgroundGradient = Background.GetGradientInstance();
		if (Keyboard.skin.backgroundKeyboard.type == Background.TYPE_IMAGE)
			BackgroundImage = Keyboard.skin.backgroundKeyboard;
		else {
			BackgroundImage = Background.GetImageInstance(VService.Instance.fileManager.filesPath+"/wood.png");
		}
		
		// Enable available key selectors (skin keys)
		for (int i=0; i<Keyboard.vkeys.size(); i++) {
			enableKeys[Keyboard.vkeys.get(i).keySkin.id] = PopupList.STATE_ENABLED;
			selectKeys[Keyboard.vkeys.get(i).keySkin.id] = true;
		}
		
		
		// -------- UI ----------
		// View keyboard - keys select container
		layoutKeyboard = (FrameLayout) findViewById(R.id.Layout_SkinEditor_WiewAllKeyboard);
		// The frame and the background image take the keyboard's width times scalex, so the touch
		// coordinates on the image match the keys' drawArea coordinates.
		layoutKeyboard.getLayoutParams().width = (int)(Keyboard.width*Keyboard.scalex);
		// View keyboard - backgorund 
		ImageView imageKeyboardBackground = (ImageView) findViewById(R.id.Image_SkinEditor_ViewAllKeyboardBackground);
		imageKeyboardBackground.getLayoutParams().width = (int)(Keyboard.width*Keyboard.scalex);
		// View keyboard - key selection indicator
		bitmapKeySelect = Bitmap.createBitmap((int)(Keyboard.width*Keyboard.scalex), Keyboard.screenRect.height(), Bitmap.Config.ARGB_8888);
		// keyRects is still empty at this point, so this call only clears the overlay and attaches
		// it. The call after drawKeyboard draws the real outlines.
		drawKeySelect();
		// View keyboard - on touch
		imageKeyboardBackground.setOnTouchListener(new View.OnTouchListener() {
			// Every path returns true, so the view consumes each event and keeps receiving the
			// ACTION_UP that follows its ACTION_DOWN.
			public boolean onTouch(View v, MotionEvent event) {
				if (isWorking())
					return true;
				int x = (int)event.getX();
				int y = (int)event.getY();
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					viewTouchTime = System.currentTimeMillis();
				}
				else if (event.getAction()==MotionEvent.ACTION_UP) {
					// For example, a press at 1000 ms released at 1400 ms counts as a tap, while a
					// release at 1600 ms is ignored.
					if (System.currentTimeMillis()-viewTouchTime>500)
						return true;
					boolean noKeySelected;
					// Only the first key whose drawArea contains the release point is handled. A
					// release outside every key does nothing.
					for (int k=0; k<Keyboard.vkeys.size(); k++) {
						if (Keyboard.vkeys.get(k).drawArea.contains(x,y)) {
							if (!viewMode) {
								// Key selection mode
								for (int i=0;i<6;i++) {
									for (int r=0; r<keyRects[i].size(); r++) {
										if (Keyboard.vkeys.get(k).drawArea!=keyRects[i].elementAt(r))
											continue;
										selectKeys[i] = !selectKeys[i];
										if (viewPopupList!=null)
											viewPopupList.selectItem(i,selectKeys[i]);
										i = 6;
										break;
									}
								}
								// After the toggle the overlay is redrawn and the Edit button is
								// disabled when no group remains selected.
								drawKeySelect();
								noKeySelected = true;
								for (int i=0; i<selectKeys.length; i++)
									if (selectKeys[i]) {
										noKeySelected = false;
										break;
									}
								SimpleImageButton sibEdit = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Edit);
								sibEdit.setDisabled(noKeySelected);
								return true;
							} else {
								// View mode
								Keyboard.vkeys.get(k).pressed = !Keyboard.vkeys.get(k).pressed;
								boolean repaint = false;
								// A key whose short-press code is the shift code latches shifted,
								// and one with the alt code latches alted. Any other key only
								// toggles its pressed look.
								if (Keyboard.vkeys.get(k).code[VKeyView.PRESS_SHORT][0]==VKeyView.KEY_CODE_SHIFT) {
									repaint = true;
									shifted = Keyboard.vkeys.get(k).pressed;
								} else if (Keyboard.vkeys.get(k).code[VKeyView.PRESS_SHORT][0]==VKeyView.KEY_CODE_ALT) {
									repaint = true;
									alted = Keyboard.vkeys.get(k).pressed;
								}
								if (repaint) {
									// For example, with shift latched and alt released the state
									// becomes STATE_SHIFT, and with both latched it becomes
									// STATE_SHIFT_ALT. The state changes only when the tapped key
									// was shift or alt.
									if (shifted) {
										if (!alted)
											Keyboard.state = VKeyboard.STATE_SHIFT;
										else
											Keyboard.state = VKeyboard.STATE_SHIFT_ALT;
									} else {
										if (!alted)
											Keyboard.state = VKeyboard.STATE_NORMAL;
										else
											Keyboard.state = VKeyboard.STATE_ALT;
									}
								}
								Log.wtf("Keyboard.state",String.valueOf(Keyboard.state));
								drawKeyboard();
								return true;
							}
						}
					}
					return true;
				}
				return true;
			}
		});

		// Draw keyboard
		drawKeyboard();
		
		// Draw background
		drawKeyboardBackground();
		
		// Draw key selection indicator
		drawKeySelect();
		
		// Draw menu
		drawMenu();
		
	}
	
	/**
	 * Created on the UI thread, so its messages, and therefore start, run on that thread.
	 */
	private Handler handlerStart = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			start();
		}
	};
	
	/**
	 * The list is built once and then reused while viewPopupList stays non-null. Only its position
	 * changes on later calls.
	 */
	private void showKeySelectList(View anchorView, int cx, int cy) {

		if (viewPopupList==null) {
			PopupList.OnSelectListener listener = new PopupList.OnSelectListener() {
				@Override
				public void onSelected(	int result, int itemIndex, boolean newValue,
										ArrayList<Boolean> selectedItems,
										ArrayList<Seek> seeksValues,
										ArrayList<Value[]> valuesItems) {

					// Any result other than FINISHED_NO is treated as the list closing. The
					// reference is cleared so the next show rebuilds it, and the Select button is
					// switched off to match.
					if (result!=PopupList.FINISHED_NO) {
						viewPopupList = null;
						SimpleImageButton sibSelect = (SimpleImageButton)findViewById(R.id.SimpleImageButton_SkinEditor_Select);
						sibSelect.setToggled(false);
						return;
					}
					// A FINISHED_NO result carries one row's new checked state. It updates that
					// group's selection, the overlay and the Edit button's enabled state.
					selectKeys[itemIndex] = newValue;
					drawKeySelect();
					boolean noKeySelected = true;
					for (int i=0; i<selectKeys.length; i++)
						if (selectKeys[i]) {
							noKeySelected = false;
							break;
						}
					SimpleImageButton sibEdit = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Edit);
					sibEdit.setDisabled(noKeySelected);
				}
			};
					
			viewPopupList = 
				new PopupList(	context,
								anchorView,
								Language.GetStringArray(Language.Lang_SkinEditor_KeySelectors)
								);
			viewPopupList.setSelectItems(selectKeys);
			viewPopupList.setOnSelectListener(listener);
			// For example, on a 1080 by 1920 root the minimum width is 432, each row is 160 high
			// and the maximum height is 1152.
			viewPopupList.setMinWidth ( (int) (screenWidth*.4f) );
			viewPopupList.setRowHeight( screenHeight/12 );
			viewPopupList.setMaxHeight( (int) (screenHeight*.6f) );
			// Without an OK button and without closing on an outside touch, the list stays open
			// while the user works on the keyboard preview, until the Select button is switched
			// off.
			viewPopupList.addProperties(PopupList.PROPERTY_NOOKBUTTON);
			viewPopupList.addProperties(PopupList.PROPERTY_NOCLOSE_ON_OUTSIDETOUCH);
			viewPopupList.setEnableItems(enableKeys);

		}
		viewPopupList.showAt(cx,cy);
		SimpleImageButton sibSelect = (SimpleImageButton)findViewById(R.id.SimpleImageButton_SkinEditor_Select);
		sibSelect.setToggled(true);
		
	}

	private void drawKeyboard() {
		
		// All child views are removed first, so views of a replaced keyboard do not linger.
		layoutKeyboard.removeAllViews();
		
		for (int i=0;i<6;i++)
			keyRects[i].clear();
		
		List<VKeyView> keys = Keyboard.vkeys;
		for (int i=0; i<keys.size(); i++) {
			VKeyView kview = keys.get(i);
			layoutKeyboard.addView(kview);
			// Each key view is positioned absolutely by its drawArea, using the left and top
			// margins of a FrameLayout child.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(kview.drawArea.width(), kview.drawArea.height());
			lp.leftMargin = kview.drawArea.left;
			lp.topMargin  = kview.drawArea.top;
			kview.setLayoutParams(lp);
			kview.invalidate();
			
			// The same Rect instance is stored here, which the touch handler depends on for its
			// identity check.
			keyRects[kview.keySkin.id].add(kview.drawArea);
		}
	}
	
	private void drawKeyboardBackground() {
		ImageView ivBackground = (ImageView) findViewById(R.id.Image_SkinEditor_ViewAllKeyboardBackground);
		// The height passed is the keyboard frame's current height, and the background drawn is
		// whichever candidate Skin.backgroundKeyboard now refers to.
		Skin.backgroundKeyboard.drawBackground(
				ivBackground,
				layoutKeyboard.getHeight()
			);
	}
	
	private void drawKeySelect() {
		
		// The bitmap is cleared to fully transparent first, so deselected groups lose their
		// outlines.
		bitmapKeySelect.eraseColor(0);
		Canvas canvas = new Canvas(bitmapKeySelect);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		// Each rectangle of a selected group gets four 3 px green lines along its edges.
		paint.setStrokeWidth(3);
		for (int i=0; i<6; i++) {
			for (int r=0; r<keyRects[i].size(); r++) {
				if (!selectKeys[i])
					continue;
				Rect rect = keyRects[i].elementAt(r);
				canvas.drawLine(rect.left,rect.top,rect.right,rect.top,paint);
				canvas.drawLine(rect.right,rect.top,rect.right,rect.bottom,paint);
				canvas.drawLine(rect.right,rect.bottom,rect.left,rect.bottom,paint);
				canvas.drawLine(rect.left,rect.bottom,rect.left,rect.top,paint);
			}
		}
		ImageView imageKeySelect = (ImageView) findViewById(R.id.Image_SkinEditor_KeySelect);
		// The bitmap is assigned again after each redraw so that the image view shows the new
		// content.
		imageKeySelect.setImageBitmap(bitmapKeySelect);
		imageKeySelect.setBackgroundColor(Color.TRANSPARENT);
		
	}
	
	private void drawMenu() {

		// Each button cell is 10% of the screen width, the icon is 70% of the cell, and the margin
		// is half of what remains. With a width of 1080 this gives a cell of 108, an icon of 75
		// and a margin of 16.
		float sib_width = screenWidth*.1f;
		int sib_size  = (int) (sib_width*.7f);
		int sib_margin = (int) (sib_width-sib_size)/2;
		
		
		// SIB File
		SimpleImageButton sibFile = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_File);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sibFile.getLayoutParams();
		lp.width = sib_size; lp.height = sib_size;
		lp.topMargin = sib_margin;
		sibFile.setLayoutParams(lp);
		sibFile.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
												boolean clicked, boolean simulated) {
				
				// The file menu opens on a click.
				if (!clicked)
					return;
				LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
				PopupList popup =
					new PopupList(
						context,
						layout,
						Language.GetStringArray(Language.Lang_SkinEditor_File)
					);
				int rowHeight = screenHeight/7;
				popup.addProperties(PopupList.PROPERTY_CANCELBUTTON);
				popup.setImageItems(new int[]{
						R.drawable.layout,
						R.drawable.open,
						R.drawable.save1,
						R.drawable.save_add,
				});
				popup.setTitle(Language.GetString(Language.Lang_SkinEditor_FileTitle));
				popup.setTitleRight(Skin.name);
				popup.setMinWidth((int)(screenWidth*.6f));
				popup.setRowHeight(rowHeight);
				popup.setMaxHeight((int)(screenHeight*.9f));
				// Plain Save is disabled when FileManager reports the skin's file as a factory
				// file. Save-as stays enabled.
				Integer savev = PopupList.STATE_ENABLED;
				if (FileManager.IsThisFileFactory(Skin.name+".skin"))
					savev = PopupList.STATE_DISABLED;
				popup.setEnableItems(
						new Integer[]{	PopupList.STATE_ENABLED,
										PopupList.STATE_ENABLED,
										savev,
										PopupList.STATE_ENABLED }
					);
				// This final alias lets the save-as handler update the title of the file popup
				// after a rename.
				final PopupList list = popup;
				popup.setOnSelectListener(new PopupList.OnSelectListener() {
					@Override
					public void onSelected(int result, int itemIndex, boolean selected,
											ArrayList<Boolean> selectedItems, ArrayList<PopupList.Seek> seekItems,
											ArrayList<PopupList.Value[]> valuesItems) {
						
						LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
						
						// --- select keyboard
						if (itemIndex==0) {
							final ArrayList<String> itemsn = (ArrayList<String>) FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getKeyboards());
							PopupList p = new PopupList(context,layout,itemsn);
							p.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_File)[itemIndex]);
							p.addProperties(PopupList.PROPERTY_CANCELBUTTON);
							int rowHeight = screenHeight/6;
							p.setMinWidth((int)(screenWidth*.6f));
							p.setRowHeight(rowHeight);
							p.setMaxHeight((int)(screenHeight*.9f));
							p.setOnSelectListener(new PopupList.OnSelectListener() {
								@Override
								public void onSelected(	int pResult, int pItemIndex, boolean pSelected,
														ArrayList<Boolean> pSelectedItems, ArrayList<PopupList.Seek> pSeekValues,
														ArrayList<PopupList.Value[]> pValuesItems) {
									if (pResult!=PopupList.FINISHED_CANCEL) {
										keyboardName = itemsn.get(pItemIndex);
										Skin = createSkin();
										Keyboard.freeBitmaps();
										Keyboard = createKeyboard();
										drawKeyboard();
										drawKeyboardBackground();
									}
								}
							});
							p.showAsDialog();
							return;
						}
						// --- select skin
						else if (itemIndex==1) {
							// This works like the keyboard picker but changes skinName, so the
							// chosen skin file is loaded and the keyboard is rebuilt on it.
							final ArrayList<String> itemsn = (ArrayList<String>) FileManager.GetNameListFromFilePathList(VService.Instance.fileManager.getSkins());
							PopupList p = new PopupList(context,layout,itemsn);
							p.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_File)[itemIndex]);
							p.addProperties(PopupList.PROPERTY_CANCELBUTTON);
							int rowHeight = screenHeight/6;
							p.setMinWidth((int)(screenWidth*.6f));
							p.setRowHeight(rowHeight);
							p.setMaxHeight((int)(screenHeight*.9f));
							p.setOnSelectListener(new PopupList.OnSelectListener() {
								@Override
								public void onSelected(	int pResult, int pItemIndex, boolean pSelected,
														ArrayList<Boolean> pSelectedItems, ArrayList<PopupList.Seek> pSeekValues,
														ArrayList<PopupList.Value[]> pValuesItems) {
									if (pResult!=PopupList.FINISHED_CANCEL) {
										skinName = itemsn.get(pItemIndex);
										Skin = createSkin();
										Keyboard.freeBitmaps();
										Keyboard = createKeyboard();
										drawKeyboard();
										drawKeyboardBackground();
									}
								}
							});
							p.showAsDialog();
						}
						// --- save skin
						else if (itemIndex==2) {
							// The current in-memory Skin is serialised and written over the file
							// named after the skin.
							String ksz = Skin.saveToString();
							VService.Instance.fileManager.writeFile(Skin.name+".skin", ksz);
						}
						
						// --- save skin as
						else if (itemIndex==3) {
							
							// Save-as asks for a name. An empty name writes nothing. Otherwise it
							// writes the file, switches skinName to it, and reloads Skin and
							// Keyboard from that new file.
							AlertDialog.Builder alert = new AlertDialog.Builder(context);
							
							alert.setTitle(Language.GetString(Language.Lang_SkinEditor_SaveName));
							
							final EditText edit = new EditText(context);
							
							alert.setView(edit);
							
							alert.setNegativeButton(Language.GetString(Language.LANG_Cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								  
								}
							});

							alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String fileName = edit.getText().toString();
									if (fileName.equals("")) return;
									String ksz = Skin.saveToString();
									VService.Instance.fileManager.writeFile(fileName+".skin", ksz);
									skinName = fileName;
									list.setTitleRight(fileName);
									Skin = createSkin();
									Keyboard.freeBitmaps();
									Keyboard = createKeyboard();
									drawKeyboard();
									drawKeyboardBackground();
								}
							});

							alert.create().show();

						}
						
					}
				});
				popup.showAsDialog();
			}
		});
		
		// Space taken by the file button, with and without its bottom gap
		int fileBottom = sib_margin + sib_size;
		int fileSpace  = fileBottom + sib_margin;

		// SIB Select
		final SimpleImageButton sibSelect = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Select);
		FrameLayout.LayoutParams slp = (FrameLayout.LayoutParams) sibSelect.getLayoutParams();
		slp.width = sib_size; slp.height = sib_size;
		// The buttons stack up from the bottom: view mode at margin 16, select mode at modeMargin
		// 99, and Select with a bottom margin of 99 + 75 + 16 = 190.
		int modeMargin = fileBottom + sib_margin/2;
		slp.bottomMargin = modeMargin + sib_size + sib_margin;
		// Free space between the file button and the select button
		int editSpace = screenHeight - slp.bottomMargin - sib_margin - sib_size - sib_margin;
		
		sibSelect.setLayoutParams(slp);
		sibSelect.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
												boolean clicked, boolean simulated) {
				// Only touches act here. Turning the button on opens the key selector list and the
				// up/down list, and turning it off closes both.
				if (!simulated) return;
				if (toggled) {
					ImageView ivBackgorund = (ImageView) findViewById(R.id.Image_SkinEditor_ViewAllKeyboardBackground);
					// The key selector is anchored to the keyboard background image at a height of
					// 60% of the screen.
					showKeySelectList(ivBackgorund,0,(int) (screenHeight*.6f));
					showKeyUpDownList();
				} else {
					if (viewPopupList!=null) {
						// Dismissing also clears the reference, so showKeySelectList builds a
						// fresh list the next time.
						viewPopupList.dismiss();
						viewPopupList = null;
					}
					closeKeyUpDownList();
				}
			}
		});
		
		// SIB Select Mode
		final SimpleImageButton sibSM = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_SelectMode);
		final SimpleImageButton sibSV = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_ViewMode);
		FrameLayout.LayoutParams ssmLP = (FrameLayout.LayoutParams) sibSM.getLayoutParams();
		ssmLP.width = sib_size; ssmLP.height = sib_size;
		ssmLP.bottomMargin = modeMargin; 
		sibSM.setLayoutParams(ssmLP);
		sibSM.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
												boolean clicked, boolean simulated) {
				
				// Reacts only when a touch leaves the button unpressed and on. The other mode
				// button is then turned off, so the two stay exclusive.
				if (pressed | !simulated | !toggled)
					return;
				// Select mode shows the outline overlay. View mode, in the next listener, hides it
				// with GONE.
				sibSV.setToggled(false);
				viewMode = false;
				ImageView iview = (ImageView) findViewById(R.id.Image_SkinEditor_KeySelect);
				iview.setVisibility(View.VISIBLE);
				
			}
		});

		// SIB Select View
		FrameLayout.LayoutParams svmLP = (FrameLayout.LayoutParams) sibSV.getLayoutParams();
		svmLP.width = sib_size; svmLP.height = sib_size;
		svmLP.bottomMargin = sib_margin;
		sibSV.setLayoutParams(svmLP);
		sibSV.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
												boolean clicked, boolean simulated) {
				
				if (pressed | !simulated | !toggled)
					return;
				sibSM.setToggled(false);
				viewMode = true;
				ImageView iview = (ImageView) findViewById(R.id.Image_SkinEditor_KeySelect);
				iview.setVisibility(View.GONE);
				
			}
		});
		
		// SIB Select Edit
		SimpleImageButton sibEdit = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Edit);
		FrameLayout.LayoutParams selp = (FrameLayout.LayoutParams) sibEdit.getLayoutParams();
		selp.width = sib_size; selp.height = sib_size;
		// This centres the Edit button in the gap. With a height of 1920: (107 + 1623 − 75 − 16) /
		// 2 = 819.
		selp.topMargin = (fileSpace + editSpace - sib_size - sib_margin)/2;
		sibEdit.setLayoutParams(selp);
		sibEdit.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener() {
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
												boolean clicked, boolean simulated) {
				
				// Requires a click by a touch.
				if (!(simulated & clicked)) return;
				
				PopupList list = viewPopupList;
				// Get operation enabled states
				Integer[] enabledStates = new Integer[]{
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
						PopupList.STATE_ENABLED,
				};
				// keyShape is −1 while no chosen state has been seen, the shared shape while all
				// agree, and −2 once they differ. For example, states with shapes 0 and 1 give −2,
				// and the row shows "???".
				int keyShape = -1;
				// selectKeys has six entries, so this loop, and the others over keySkins, need the
				// skin to hold no more than six key skins.
				for (int ik=0; ik<Skin.keySkins.size(); ik++) {
					if (!selectKeys[ik])
						continue;
					for (int is=0; is<2; is++) {
						if (!itemsKeyUpDown[is])
							continue;
						int newKeyShape =  Skin.keySkins.elementAt(ik).state[is].shapeType;
						if (keyShape==-1)
							keyShape = newKeyShape;
						else if (keyShape!=newKeyShape)
							keyShape = -2;
					}
				}
				// Create operation list popup
				LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
				PopupList p =
					new PopupList(	context,
									layout,
									Language.GetStringArray(Language.Lang_SkinEditor_Operations)
									);
				int rowHeight = screenHeight/8;
				// Row 0 previews the keyboard background. Row 1 names the common shape, where
				// shape 1 maps to entry 1 and any other shape to entry 0. Rows 2 to 6 all share
				// one Value array that shows ". . .".
				Value[][] values = new Value[7][];
				values[0] = new Value[1];
				values[0][0] = p.new Value(Value.TYPE_BACKGROUND);
				values[0][0].setBackgroundValue(Skin.backgroundKeyboard);
				values[1] = new Value[1];
				values[1][0] = p.new Value(Value.TYPE_STRING);
				if (keyShape<0)
					values[1][0].valueString = "???";
				else {
					int pos = keyShape==1?1:0; 
					values[1][0].valueString = Language.GetStringArray(Language.Lang_SkinEditor_KeyShapes)[pos];
				}
				values[2] = new Value[1];
				values[2][0] = p.new Value(Value.TYPE_STRING);
				values[2][0].valueString = ". . .";
				values[3] = values[2];
				values[4] = values[2];
				values[5] = values[2];
				values[6] = values[2];
				p.addProperties(PopupList.PROPERTY_CANCELBUTTON);
				p.setTitle(Language.GetString(Language.Lang_SkinEditor_OperationsTitle));
				p.setMinWidth((int)(screenWidth*.6f));
				p.setRowHeight(rowHeight);
				p.setMaxHeight((int)(screenHeight*.9f));
				p.setOnSelectListener(operationListener);
				p.setEnableItems(enabledStates);
				p.setValuesItems(values);
				p.showAsDialog();
			}
		});
		
		// viewMode starts false, so on the first draw the select-mode button is the one turned on.
		if (viewMode)
			sibSV.setToggled(true);
		else
			sibSM.setToggled(true);
		
	}

	private void showSetBackground() {
		// The list is rebuilt on each call, so its preview swatches reflect the candidates'
		// current values.
		final PopupList list = createBackgroundList();
		list.setOnActionListener(new PopupList.OnActionListener() {
			@Override
			public void onClick(int actionType) {
				/*
				1: Add/Edit solid
				2: Add/Edit gradient
				3: Add/Edit image
				 */
				// --- add/edit solid
				if (actionType==1) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The color picker delivers the chosen color in msg.what. After it is
							// stored, the list is closed and reopened so that the solid swatch is
							// redrawn.
							int color = msg.what;
							BackgroundSolid.setColor(color);
							list.dismiss();
							showSetBackground();
						}
					};
					new ColorPickerDialog(context,BackgroundSolid.getColor(),handler).show();
				} 
				// --- add/edit gradient
				else if (actionType==2) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// Only what equal to 1 carries a Gradient in obj. Any other message
							// leaves the candidate and the list unchanged.
							if (msg.what==1) {
								BackgroundGradient.setGradient((Gradient)msg.obj);
								list.dismiss();
							}
							else
								return;
							showSetBackground();
						}
					};
					// The dialog edits a clone, so the candidate's gradient changes only when the
					// result is accepted.
					Gradient gradientWork = BackgroundGradient.gradient.clone();
					new ColorGradientPickerDialog(context,gradientWork,handler).show();
				}
				// --- add/edit image
				else if (actionType==3) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String file = (String) msg.obj;
							BackgroundImage.setImage(file);
							list.dismiss();
							showSetBackground();
						}
					};
					// The picker receives the keyboard's aspect ratio, for example 1000 / 400 =
					// 2.5, and is kept in a field so that onActivityResult can feed it images.
					imagePickerDialog =
						new ImagePickerDialog(context,BackgroundImage.image,
													(float)Keyboard.getWidth()/(float)Keyboard.getHeight(),
													handler);
					imagePickerDialog.show();
				}
				
				return;
			
			}
		});
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			public void onSelected(	int result, int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									ArrayList<Value[]> valuesItems) {
				// Confirming a row assigns the candidate object itself to the skin, so later edits
				// to that candidate change the keyboard background directly.
				if (result!=PopupList.FINISHED_OK)
					return;
				if (itemIndex==0) {
					Skin.backgroundKeyboard = BackgroundTransparent;
				} else if (itemIndex==1) {
					Skin.backgroundKeyboard = BackgroundSolid;
				} else if (itemIndex==2) {
					Skin.backgroundKeyboard = BackgroundGradient;
				} else if (itemIndex==3) {
					Skin.backgroundKeyboard = BackgroundImage;
				}
				drawKeyboardBackground();

			}
		});
		list.showAsDialog();
	}
	
	private PopupList createBackgroundList() {
		
		// The swatch side equals the row height, one sixth of the screen height; 320 px on a 1920
		// screen.
		int ms = screenHeight/6;
		
		// Get bitmap images
		Bitmap[] bitmaps = new Bitmap[4];
		// Row 0 is the transparent background and has no swatch.
		bitmaps[0] = null;
		// ---- solid background
		bitmaps[1] = Bitmap.createBitmap(ms, ms, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmaps[1]);
		// The rectangle stops one pixel short of the bitmap edge so the white outline stays
		// inside.
		Rect rect = new Rect(0,0,ms-1,ms-1);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BackgroundSolid.getColor());
		canvas.drawRect(rect,paint);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawRect(rect, paint);
		// ---- gradient background
		bitmaps[2] = Bitmap.createBitmap(ms, ms, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmaps[2]);
		GradientDrawable back = BackgroundGradient.gradient.createDrawable(ms);
		back.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		back.draw(canvas);
		// paint still holds the white stroke from the solid swatch, so the gradient and image
		// swatches get the same outline.
		canvas.drawRect(rect, paint);
		// ---- image background
		bitmaps[3] = Bitmap.createBitmap(ms, ms, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmaps[3]);
		// A new drawable from the constant state takes its own bounds, so sizing it to the swatch
		// leaves the background's own drawable unchanged.
		Drawable.ConstantState state = BackgroundImage.getDrawable().getConstantState(); 
		Drawable image = state.newDrawable();
		image.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		image.draw(canvas);
		canvas.drawRect(rect, paint);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(	context, layout,
							Language.GetStringArray(Language.Lang_SkinEditor_Backgrounds));
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.setTitle(Language.GetString(Language.Lang_SkinEditor_BackgroundTitle));
		list.setBitmapItems(bitmaps);
		// Rows 1 to 3 get a settings action whose type matches the row index, which the action
		// listener in showSetBackground relies on.
		list.setImageActionItems(new int[]{0,R.drawable.setting,R.drawable.setting,R.drawable.setting});
		list.setMinWidth((int)(screenWidth*.6f));
		list.setRowHeight(ms);
		list.setMaxHeight((int)(screenHeight*.95f));
		
		return list;
	}

	private void showSetKeyShapes() {
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(	context, layout,
				Language.GetStringArray(Language.Lang_SkinEditor_KeyShapes));
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.setTitle(Language.GetString(Language.Lang_SkinEditor_KeyShapesTitle));
		list.setMinWidth((int)(screenWidth*.4f));
		list.setRowHeight(screenHeight/8);
		list.setMaxHeight((int)(screenHeight*.8f));
		list.showAt((int)(screenWidth*.6f),0);
		
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			@Override
			public void onSelected(	int result, int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									ArrayList<Value[]> valuesItems) {
				// Row 1 applies shape 1 and leaves the corner values untouched. Row 0 opens the
				// corner editor, and any other row does nothing.
				if (itemIndex==1) {
					setKeysShape(1,null);
					refreshKeyboard();
					return;
				}
				else if (itemIndex!=0)
					return;
				// While the corner list is open, the other lists and the menu buttons are
				// disabled.
				if (listKeyUpDown!=null)
					listKeyUpDown.setDisabled(true);
				if (viewPopupList!=null)
					viewPopupList.setDisabled(true);
				setMenuDisabled(true);
				// Corners
				final LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
				PopupList list= 
					new PopupList(	context, layout,
						Language.GetStringArray(Language.Lang_SkinEditor_Corners));
				list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
				list.setTitle(Language.GetString(Language.Lang_SkinEditor_CornersTitle));
				list.setMinWidth((int)(screenWidth*.6f));
				int rowHeight =screenHeight/8;  
				list.setRowHeight(rowHeight);
				int margin = (int)(rowHeight*.5);
				// With a height of 1920 each row is 240, the margin is 120 and the maximum height
				// is 1920 − 480 − 120 = 1320.
				list.setMaxHeight(screenHeight-rowHeight*2-margin);
				list.setOnSelectListener(new PopupList.OnSelectListener() {
					@Override
					public void onSelected(	int result, int itemIndex, boolean newValue,
											ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
											ArrayList<Value[]> valuesItems) {
						// OK writes shape 0 with the four corner values, closes the up/down list,
						// re-enables the controls and rebuilds the keyboard. Cancel only
						// re-enables; other results leave things disabled.
						if (result==PopupList.FINISHED_OK) {
							int[] xy = new int[4];
							for (int s=0; s<4; s++)
								xy[s] = seekValues.get(s).getValue(); 
							setKeysShape(0,xy);
							closeKeyUpDownList();
							setMenuDisabled(false);
							if (viewPopupList!=null)
								viewPopupList.setDisabled(false);
							if (listKeyUpDown!=null)
								listKeyUpDown.setDisabled(false);
							refreshKeyboard();
						}
						else if (result==PopupList.FINISHED_CANCEL) {
							setMenuDisabled(false);
							if (viewPopupList!=null)
								viewPopupList.setDisabled(false);
							if (listKeyUpDown!=null)
								listKeyUpDown.setDisabled(false);
						}
					}
				});
				Seek[] seeks = new Seek[4];
				// Each seek ranges from 0 to 100 and starts at the corner value shared by the
				// chosen states, or at 0 where they differ.
				int[] xy = getKeysRounds();
				seeks[0] = list.new Seek(0,100,xy[0],0);
				seeks[1] = list.new Seek(0,100,xy[1],0);
				seeks[2] = list.new Seek(0,100,xy[2],0);
				seeks[3] = list.new Seek(0,100,xy[3],0);
				list.setSeeks(seeks);
				list.showAt(rowHeight*2+margin,(int)(screenWidth*.2f));
			}
		});

	}
	
	private void showSetKeysSizes() {
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(	context, layout,
				Language.GetStringArray(Language.Lang_SkinEditor_KeysSizes));
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_Operations)[3]);
		list.setMinWidth((int)(screenWidth*.75f));
		list.setRowHeight(screenHeight/8);
		list.setMaxHeight((int)(screenHeight*.8f));
		
		Point def = new Point(85,20);
		
		// Each aggregate starts at −1 (no value seen), holds the shared value while all chosen
		// states agree, and becomes −2 once they differ.
		int keySize = -1;
		int keyMargin = -1;
		int keyLongSize = -1;
		Point longMargin = null;
		
		for (int ik=0; ik<Skin.keySkins.size(); ik++) {
			if (!selectKeys[ik])
				continue;
			for (int is=0; is<2; is++) {
				if (!itemsKeyUpDown[is])
					continue;
				int size  = Skin.keySkins.elementAt(ik).state[is].foregroundSize;
				int margin  = Skin.keySkins.elementAt(ik).state[is].foregroundMargin;
				int lsize  = Skin.keySkins.elementAt(ik).state[is].foregroundSizeLong;
				int lmx  = Skin.keySkins.elementAt(ik).state[is].foregroundMarginXLong;
				int lmy  = Skin.keySkins.elementAt(ik).state[is].foregroundMarginYLong;
				if (keySize==-1)
					keySize = size;
				else if (keySize!=size)
					keySize = -2;
				// Margin, long size and long position are counted only from states that define
				// them: a margin of at least 0, a long size above 0 and a long x above −1.
				if (margin>=0) {
					if (keyMargin==-1)
						keyMargin = margin;
					else if (keyMargin!=margin)
						keyMargin = -2;
				}
				if (lsize>0) {
					if (keyLongSize==-1)
						keyLongSize = lsize;
					else if (keyLongSize!=lsize)
						keyLongSize = -2;
				}
				if (lmx>-1) {
					if (longMargin==null) {
						longMargin = new Point(lmx,lmy);
					}
					else if ((longMargin.x!=lmx) | (longMargin.y!=lmy))
						longMargin.x = -2;
				}
			}
		}
		// Mixed values become MAX_VALUE before they reach the seeks, and the OK handler then skips
		// every field still equal to MAX_VALUE, so each state keeps its own value for it.
		if ((keySize==-1) | (keySize==-2))
			keySize = Integer.MAX_VALUE;
		if (keyMargin==-2)
			keyMargin = Integer.MAX_VALUE;
		if (keyLongSize==-2)
			keyLongSize = Integer.MAX_VALUE;
		if ((longMargin!=null) && (longMargin.x==-2)) {
			longMargin.x = Integer.MAX_VALUE;
			longMargin.y = Integer.MAX_VALUE;
		}
		
		Seek[] seeks = new Seek[4];
		seeks[0] = list.new Seek(30,90,keySize,50);
		seeks[1] = list.new Seek(0,100,keyMargin,50);
		seeks[2] = list.new Seek(10,75,keyLongSize,45);
		list.setSeeks(seeks);
		Integer[] enabledStates = new Integer[]{
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
		};
		// A row whose aggregate is still negative has no defined value in any chosen state and is
		// shown disabled.
		if (keyMargin<0) enabledStates[1] = PopupList.STATE_DISABLED;
		if (keyLongSize<0) enabledStates[2] = PopupList.STATE_DISABLED;
		// Row 3 gets x and y values only when some chosen state defines a long position; otherwise
		// that row is disabled.
		if (longMargin!=null) {
			Value[][] values = new Value[4][2];
			values[0] = null;
			values[1] = null;
			values[2] = null;
			values[3][0] = list.new Value(Value.TYPE_INTEGER);
			values[3][0].valueString = "x:";
			values[3][0].valueInt = longMargin.x;
			values[3][0].defaultInt = 85;
			values[3][1] = list.new Value(Value.TYPE_INTEGER);
			values[3][1].title = "  y:";
			values[3][1].valueInt = longMargin.y;
			values[3][1].defaultInt = 20;
			list.setValuesItems(values);
		}
		else
			enabledStates[3] = PopupList.STATE_DISABLED;
		list.setEnableItems(enabledStates);
		
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			@Override
			public void onSelected(	int result, int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									ArrayList<Value[]> valuesItems) {
				
				if (result==PopupList.FINISHED_OK) {
					int keySize = seekValues.get(0).getValue();
					int keyMargin = seekValues.get(1).getValue();
					int keyLongSize = seekValues.get(2).getValue();
					int keyLongX = valuesItems.get(3)[0].valueInt;
					int keyLongY = valuesItems.get(3)[1].valueInt;
					for (int ik=0; ik<Skin.keySkins.size(); ik++) {
						if (!selectKeys[ik])
							continue;
						for (int is=0; is<2; is++) {
							if (!itemsKeyUpDown[is])
								continue;
							// For example, if the chosen states have sizes 40 and 60 and the seek
							// is left alone, the size stays MAX_VALUE and both states keep their
							// sizes.
							if (keySize!=Integer.MAX_VALUE)
								Skin.keySkins.elementAt(ik).state[is].foregroundSize = keySize;
							if (keyMargin!=Integer.MAX_VALUE)
								Skin.keySkins.elementAt(ik).state[is].foregroundMargin = keyMargin;
							if (keyLongSize!=Integer.MAX_VALUE)
								Skin.keySkins.elementAt(ik).state[is].foregroundSizeLong = keyLongSize;
							// The long x and y margins are written together, gated on the x value
							// not being MAX_VALUE.
							if ((keyLongX!=Integer.MAX_VALUE) & (keyLongX!=Integer.MAX_VALUE)) {
								Skin.keySkins.elementAt(ik).state[is].foregroundMarginXLong = keyLongX;
								Skin.keySkins.elementAt(ik).state[is].foregroundMarginYLong = keyLongY;
							}
						}
					}
					refreshKeyboard();
					return;
				} else if (result!=PopupList.FINISHED_NO)
					return;
				switch (itemIndex) {
					// key long icon position
					case 3:
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Point point = (Point) msg.obj;
								Value[] values = new Value[2];
								values[0] = list.new Value(Value.TYPE_INTEGER);
								values[0].title = "x:";
								values[0].valueInt = point.x;
								values[0].defaultInt = 85;
								values[1] = list.new Value(Value.TYPE_INTEGER);
								values[1].title = " y:";
								values[1].valueInt = point.y;
								values[1].defaultInt = 20;
								list.setValuesItem(3, values);
							}
						};
						// If either stored coordinate is MAX_VALUE, the editor starts at the
						// defaults of 85 and 20. Positions are edited within a 100 by 100 sample
						// area.
						int lx = valuesItems.get(3)[0].valueInt;
						int ly = valuesItems.get(3)[1].valueInt;
						if ((lx==Integer.MAX_VALUE) | (ly==Integer.MAX_VALUE)) {
							lx = valuesItems.get(3)[0].defaultInt;
							ly = valuesItems.get(3)[1].defaultInt;
						}
						Rect sampleArea = new Rect(0,0,100,100);
						new PointPositionEditorDialog(	context, handler, .75f,
														PointPositionEditorDialog.ORIGO_LEFT_TOP,
														sampleArea, new Point(lx,ly)
												).show();
						break;
					default:
						break;
				}
				
			}
		});
		list.showAsDialog();

	}
	
	private void showSetKeysBorder() {
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(	context ,layout,
				Language.GetStringArray(Language.Lang_SkinEditor_KeysBorder));
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_Operations)[4]);
		list.setMinWidth((int)(screenWidth*.6f));
		list.setRowHeight(screenHeight/8);
		list.setMaxHeight((int)(screenHeight*.8f));

		int keyBorderSize = -1;
		int keyBorderColor = -1;
		int keyBorderColorStat = -1;
		int keyBorderItemColor = -1;
		for (int ik=0; ik<Skin.keySkins.size(); ik++) {
			if (!selectKeys[ik])
				continue;
			for (int is=0; is<2; is++) {
				if (!itemsKeyUpDown[is])
					continue;
				// States without a border are skipped, so they neither set nor break the shared
				// size and color.
				if (Skin.keySkins.elementAt(ik).state[is].borderSize<=0)
					continue;
				int size  = Skin.keySkins.elementAt(ik).state[is].borderSize;
				keyBorderItemColor  = Skin.keySkins.elementAt(ik).state[is].borderColor;
				if (keyBorderSize==-1) {
					keyBorderSize = size;
				}
				 else if (keyBorderSize!=size)
					 keyBorderSize = -2;
				if (keyBorderColorStat==-1) {
					keyBorderColor = keyBorderItemColor;
					keyBorderColorStat = 1;
				}
				 else if (keyBorderColor!=keyBorderItemColor)
					 keyBorderColorStat = -2;
			}
		}
		if (keyBorderSize<0)
			keyBorderSize = Integer.MAX_VALUE;
		// The starting color is the shared one when all bordered states agree, the last one read
		// when they differ, and gray when no chosen state has a border.
		if (keyBorderColorStat!=1) {
			keyBorderColor = keyBorderColorStat==-2 ? keyBorderItemColor : Color.GRAY;
		}
		Seek sizeSeek = list.new Seek(0,10,keyBorderSize,0);
		list.setSeeks(new Seek[]{ null, sizeSeek, null });
		
		Value[][] values = new Value[3][];
		values[0] = null;
		values[1] = null;
		values[2] = new Value[1];
		values[2][0] = list.new Value(Value.TYPE_COLOR);
		values[2][0].valueColor = keyBorderColor;
		list.setValuesItems(values);
		
		// colorTemp starts at the shown color, so OK without using the picker writes that color.
		colorTemp = keyBorderColor;
	
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			@Override
			public void onSelected(	int result, int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									ArrayList<Value[]> valuesItems) {
				
				if (result==PopupList.FINISHED_NO) {
					// A tap on row 0 sets the size seek to zero.
					if (itemIndex==0) {
						list.setSeekValue(1,0);
					}
					// Color set
					else if (itemIndex==2) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								colorTemp = msg.what;
								Value[] values = {list.new Value(Value.TYPE_COLOR)};
								values[0].valueColor = colorTemp;
								list.setValuesItem(2, values);
							}
						};
						new ColorPickerDialog(context,colorTemp,handler).show();
					}
					
				}
				else if (result==PopupList.FINISHED_OK) {
					// -- apply
					int keyBorderSize = seekValues.get(1).getValue();
					// A size still equal to MAX_VALUE is left alone, but colorTemp is written to
					// every chosen state, including states that had no border before.
					for (int ik=0; ik<Skin.keySkins.size(); ik++) {
						if (!selectKeys[ik])
							continue;
						for (int is=0; is<2; is++) {
							if (!itemsKeyUpDown[is])
								continue;
							if (keyBorderSize!=Integer.MAX_VALUE)
								Skin.keySkins.elementAt(ik).state[is].borderSize = keyBorderSize;
							Skin.keySkins.elementAt(ik).state[is].borderColor = colorTemp;
						}
					}
					refreshKeyboard();
				}
			}
		});
		list.showAsDialog();
		
	}
	
	private void showSetKeysColor() {

		// INVALID_COLOR marks a color that differs between the selected keys
		int foreColor = 0;
		int foreColorStat = -1;
		int itemForeColor = 0;
		int longColor = 0;
		int longColorStat = -1;
		int itemLongColor = 0;
		int commandColor = 0;
		int commandColorStat = -1;
		int itemCommandColor = 0;
		int textColor = 0;
		int textColorStat = -1;
		int itemTextColor = 0;
		// The *Stat variables use −1 for no value seen, 1 for all states agree and −2 for states
		// differ. The item* variables keep the last state read and serve as picker defaults.
		Background background = null;
		int backgroundStat = -1;
		Background itemBackground = null;
		Boolean multiItem = true;
		Boolean multiItemSelection   = false;
		Boolean multiItemLongForeColor   = true;
		
		for (int ik=0; ik<Skin.keySkins.size(); ik++) {
			if (!selectKeys[ik])
				continue;
			for (int is=0; is<2; is++) {
				if (!itemsKeyUpDown[is])
					continue;
				
				itemForeColor = Skin.keySkins.elementAt(ik).state[is].foregroundColor;
				
				int longForeColor = Skin.keySkins.elementAt(ik).state[is].foregroundColorLong;
				// A state whose long color equals 1193046 leaves itemLongColor at the value from
				// the previous state, or at 0 if no earlier state set it.
				if (longForeColor!=1193046) {
					multiItemLongForeColor = true;
					itemLongColor = longForeColor;
				}
				
				itemCommandColor = Skin.keySkins.elementAt(ik).state[is].commandColor;
				itemTextColor = Skin.keySkins.elementAt(ik).state[is].textColor;
				
				itemBackground = Skin.keySkins.elementAt(ik).state[is].background;
				
				if (foreColorStat==-1) {
					foreColor = itemForeColor;
					foreColorStat = 1;
				} else if (foreColor!=itemForeColor) {
					foreColorStat = -2;
				}
				
				if (commandColorStat==-1) {
					commandColor = itemCommandColor;
					commandColorStat = 1;
				} else if (commandColor!=itemCommandColor) {
					commandColorStat = -2;
				}
				
				if (textColorStat==-1) {
					textColor = itemTextColor;
					textColorStat = 1;
				} else if (textColor!=itemTextColor) {
					textColorStat = -2;
				}

				if (longColorStat==-1) {
					longColor = itemLongColor;
					longColorStat = 1;
				} else if (longColor!=itemLongColor) {
					longColorStat = -2;
				}

				if (backgroundStat==-1) {
					background = itemBackground;
					backgroundStat = 1;
				} else if (!background.gradient.isEqualsWith(itemBackground.gradient)) {
					backgroundStat = -2;
				}
			}
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(	context, layout,
							Language.GetStringArray(Language.Lang_SkinEditor_KeysLetter));
		Value[][] values = new Value[5][];
		
		int color0 = foreColorStat==-2 ? Value.INVALID_COLOR : foreColor;
		values[0] = new Value[1];
		values[0][0] = list.new Value(Value.TYPE_COLOR);
		values[0][0].valueColor = color0;
		values[0][0].defaultColor = itemForeColor;

		int color1 = longColorStat==-2 ? Value.INVALID_COLOR : longColor;
		values[1] = new Value[1];
		values[1][0] = list.new Value(Value.TYPE_COLOR);
		values[1][0].valueColor = color1;
		values[1][0].defaultColor = itemLongColor;

		int color2 = commandColorStat==-2 ? Value.INVALID_COLOR : commandColor;
		values[2] = new Value[1];
		values[2][0] = list.new Value(Value.TYPE_COLOR);
		values[2][0].valueColor = color2;
		values[2][0].defaultColor = itemCommandColor;
		
		int color3 = textColorStat==-2 ? Value.INVALID_COLOR : textColor;
		values[3] = new Value[1];
		values[3][0] = list.new Value(Value.TYPE_COLOR);
		values[3][0].valueColor = color3;
		values[3][0].defaultColor = itemTextColor;
		
		int extendedRowHeight = screenHeight*1/8;
		int extendedMaxHeight = (int) (screenHeight*.85f);
		// A null background value marks differing backgrounds, and the picker then starts from
		// defaultBackground.
		Background gradientV = backgroundStat==-2 ? null : background;
		values[4] = new Value[1];
		values[4][0] = list.new Value(Value.TYPE_BACKGROUND);
		values[4][0].setBackgroundValue(gradientV);
		values[4][0].defaultBackground = itemBackground;
		
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.addProperties(PopupList.PROPERTY_OKBUTTON);
		list.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_Operations)[2]);
		list.setMinWidth((int)(screenWidth*.6f));
		list.setRowHeight(extendedRowHeight);
		list.setMaxHeight(extendedMaxHeight);
		list.setValuesItems(values);
		
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			@Override
			public void onSelected(	int result, final int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									final ArrayList<Value[]> valuesItems) {
				
				if (result==PopupList.FINISHED_NO) {
					// Colors
					if ((itemIndex==0) | (itemIndex==1) | (itemIndex==2) | (itemIndex==3)) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								int color = msg.what;
								Value[] values = new Value[1];
								values[0] = list.new Value(Value.TYPE_COLOR);
								values[0].valueColor = color;
								values[0].defaultColor = color;
								list.setValuesItem(itemIndex,values);
							}
						};
						Value itemV = valuesItems.get(itemIndex)[0];
						// INVALID_COLOR in valueColor means the selected keys differ. The picker
						// then starts from defaultColor, which holds the last key state read.
						int defColor = itemV.valueColor!=Value.INVALID_COLOR ? itemV.valueColor : itemV.defaultColor; 
						ColorPickerDialog cpd =
							new ColorPickerDialog(	context,defColor,handler);
						cpd.show();
					}
					// Gradient
					else if (itemIndex==4) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what==1) {
									Gradient gradientV = (Gradient) msg.obj;
									Background background = Background.GetGradientInstance();
									background.gradient = gradientV;
									// A new gradient Background is built around the picked
									// gradient, and the row is updated with it.
									valuesItems.get(4)[0].setBackgroundValue(background);
									list.setValuesItem(4,valuesItems.get(4));
								}
							}
						};
						Value itemV = valuesItems.get(4)[0];
						Background backgroundV = itemV.valueBackground==null ? itemV.defaultBackground : itemV.valueBackground;
						ColorGradientPickerDialog cpd =
							new ColorGradientPickerDialog(	context, backgroundV.gradient, handler);
						cpd.show();
					}
				}
				else if (result==PopupList.FINISHED_OK) {
					// -- apply
					int keyForeColor     = valuesItems.get(0)[0].valueColor;
					int keyForeLongColor = valuesItems.get(1)[0].valueColor;
					int keyCommandColor  = valuesItems.get(2)[0].valueColor;
					int keyTextColor     = valuesItems.get(3)[0].valueColor;
					// On OK, the same Background instance is stored into every chosen state, so
					// all of them share one object.
					Background background = valuesItems.get(4)[0].valueBackground;
					for (int ik=0; ik<Skin.keySkins.size(); ik++) {
						if (!selectKeys[ik])
							continue;
						for (int is=0; is<2; is++) {
							if (!itemsKeyUpDown[is])
								continue;
							// A field still holding INVALID_COLOR was never picked, so each key
							// keeps its own value for it.
							if (keyForeColor!=Value.INVALID_COLOR)
								Skin.keySkins.elementAt(ik).state[is].foregroundColor = keyForeColor;
							if (keyForeLongColor!=Value.INVALID_COLOR)
								Skin.keySkins.elementAt(ik).state[is].foregroundColorLong = keyForeLongColor;
							if (keyCommandColor!=Value.INVALID_COLOR)
								Skin.keySkins.elementAt(ik).state[is].commandColor = keyCommandColor;
							if (keyTextColor!=Value.INVALID_COLOR)
								Skin.keySkins.elementAt(ik).state[is].textColor = keyTextColor;
							if (background!=null)
								Skin.keySkins.elementAt(ik).state[is].background = background;
						}
					}
					refreshKeyboard();
				}
			}
		});
		list.showAsDialog();

	}
	
	private void showSetToggle() {
		
		int shape = Skin.toggleIndicator.shape;
		// This is final because the shape sub-list's preview paint, inside an inner listener,
		// draws with it.
		final int icolor = Skin.toggleIndicator.colorIdle;
		int pcolor = Skin.toggleIndicator.colorPressed;
		int acolor = Skin.toggleIndicator.colorToggled;
		int x = Skin.toggleIndicator.x;
		int y = Skin.toggleIndicator.y;
		int w = Skin.toggleIndicator.width;
		int h = Skin.toggleIndicator.height;

		LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
		final PopupList list =
			new PopupList(context, layout,
						Language.GetStringArray(Language.Lang_SkinEditor_KeysToggles));
		Integer[] enabledStates = new Integer[]{
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
				PopupList.STATE_ENABLED,
		};
		Value[][] values = new Value[5][];
		values[0] = new Value[1];
		values[0][0] = list.new Value(Value.TYPE_STRING);
		values[0][0].valueString = Language.GetStringArray(Language.Lang_SkinEditor_KeysTogglesShape)[shape];
		values[0][0].valueInt = shape;
		// The text shape has no color or geometry, so rows 1 to 4 are disabled for it.
		if (shape==Skin.toggleIndicator.SHAPE_TEXT) {
			enabledStates[1] = PopupList.STATE_DISABLED;
			enabledStates[2] = PopupList.STATE_DISABLED;
			enabledStates[3] = PopupList.STATE_DISABLED;
			enabledStates[4] = PopupList.STATE_DISABLED;
		}
		values[1] = new Value[1];
		values[1][0] = list.new Value(Value.TYPE_COLOR);
		values[1][0].valueColor = icolor;
		values[2] = new Value[1];
		values[2][0] = list.new Value(Value.TYPE_COLOR);
		values[2][0].valueColor = pcolor;
		values[3] = new Value[1];
		values[3][0] = list.new Value(Value.TYPE_COLOR);
		values[3][0].valueColor = acolor;

		// x equal to −2 is shown as MAX_VALUE, and on OK that leaves the geometry unchanged.
		if (x==-2)
			x = Integer.MAX_VALUE;
		values[4] = new Value[4];
		values[4][0] = list.new Value(Value.TYPE_INTEGER);
		values[4][0].title = "x:";
		values[4][0].valueInt = x;
		values[4][0].defaultInt = 80;
		values[4][1] = list.new Value(Value.TYPE_INTEGER);
		values[4][1].title = "y:";
		values[4][1].valueInt = y;
		values[4][1].defaultInt = 10;
		values[4][2] = list.new Value(Value.TYPE_INTEGER);
		values[4][2].title = "w:";
		values[4][2].valueInt = w;
		values[4][2].defaultInt = 10;
		values[4][3] = list.new Value(Value.TYPE_INTEGER);
		values[4][3].title = "h:";
		values[4][3].valueInt = h;
		values[4][3].defaultInt = 80;
		
		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		list.addProperties(PopupList.PROPERTY_OKBUTTON);
		list.setTitle(Language.GetStringArray(Language.Lang_SkinEditor_Operations)[5]);
		list.setMinWidth((int)(screenWidth*.6f));
		list.setRowHeight(screenHeight/8);
		list.setMaxHeight((int)(screenHeight*.85f));
		list.setValuesItems(values);
		list.setEnableItems(enabledStates);
		
		list.setOnSelectListener(new PopupList.OnSelectListener() {
			@Override
			public void onSelected(	int result, final int itemIndex, boolean newValue,
									ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
									ArrayList<Value[]> valuesItems) {
				
				if (result==PopupList.FINISHED_NO) {
					// Shape set
					if (itemIndex==0) {
						int rowHeight = screenHeight/10;
						LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
						PopupList shapeList =
							new PopupList(context, layout,
										Language.GetStringArray(Language.Lang_SkinEditor_KeysTogglesShape));
						shapeList.setRowHeight(rowHeight);
						shapeList.setMaxHeight((int)(screenHeight*.8f));
						shapeList.setOnSelectListener(new PopupList.OnSelectListener() {
							@Override
							public void onSelected(	final int result, final int itemIndex, boolean newValue,
													ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
													ArrayList<Value[]> valuesItems) {
								Value[] values = {list.new Value(Value.TYPE_STRING)};
								values[0].valueInt = itemIndex;
								values[0].valueString = Language.GetStringArray(Language.Lang_SkinEditor_KeysTogglesShape)[itemIndex];
								list.setValuesItem(0, values);
								int state = PopupList.STATE_ENABLED;
								// The third shape entry, previewed as "[ Shift ]", disables the
								// color and geometry rows, just as SHAPE_TEXT does on opening.
								if (itemIndex==2)
									state = PopupList.STATE_DISABLED;
								list.setEnableItem(1, state);
								list.setEnableItem(2, state);
								list.setEnableItem(3, state);
								list.setEnableItem(4, state);
							}
						});
						Paint paintToggle = new Paint();
						paintToggle.setColor(icolor);
						Value[][] values = new Value[3][];
						values[0] = new Value[1];
						values[0][0] = shapeList.new Value(Value.TYPE_BITMAP);
						// The previews are a circle and a filled square, each one row high and
						// drawn in the idle color.
						values[0][0].valueBitmap = Bitmap.createBitmap(rowHeight,rowHeight,Bitmap.Config.ARGB_8888);
						Canvas drawer = new Canvas(values[0][0].valueBitmap);
						values[0][0].bitmapBorder = false;
						drawer.drawCircle(rowHeight/2, rowHeight/2, rowHeight/2, paintToggle);
						values[1] = new Value[1];
						values[1][0] = shapeList.new Value(Value.TYPE_BITMAP);
						values[1][0].valueBitmap = Bitmap.createBitmap(rowHeight,rowHeight,Bitmap.Config.ARGB_8888);
						drawer = new Canvas(values[1][0].valueBitmap);
						values[1][0].bitmapBorder = false;
						drawer.drawRect(0,0,rowHeight,rowHeight, paintToggle);
						values[2] = new Value[1];
						values[2][0] = list.new Value(Value.TYPE_STRING);
						values[2][0].valueString = "[ Shift ]";
						shapeList.setValuesItems(values);
						// The sub-list opens at the point where the main list was last touched.
						Point point = list.getLastTouch();
						shapeList.showAt(point.x,point.y);
					}
					
					// Color set
					else if ((itemIndex>=1) & (itemIndex<=3)) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								int color = msg.what;
								Value[] values = new Value[1];
								values[0] = list.new Value(Value.TYPE_COLOR);
								values[0].valueColor = color;
								values[0].defaultColor = color;
								list.setValuesItem(itemIndex,values);
							}
						};
						Value itemV = valuesItems.get(itemIndex)[0];
						int defColor = itemV.valueColor!=Value.INVALID_COLOR ? itemV.valueColor : itemV.defaultColor; 
						ColorPickerDialog cpd =
							new ColorPickerDialog(	context,defColor,handler);
						cpd.show();
					}
					// Ajustes
					else if (itemIndex==4) {
						int lx = valuesItems.get(4)[0].valueInt;
						int ly = valuesItems.get(4)[1].valueInt;
						int lw = valuesItems.get(4)[2].valueInt;
						int lh = valuesItems.get(4)[3].valueInt;
						// If x is MAX_VALUE, all four fields fall back to the defaults 80, 10, 10
						// and 80.
						if (lx==Integer.MAX_VALUE) {
							lx = valuesItems.get(4)[0].defaultInt;
							ly = valuesItems.get(4)[1].defaultInt;
							lw = valuesItems.get(4)[2].defaultInt;
							lh = valuesItems.get(4)[3].defaultInt;
						}
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Rect rect = (Rect) msg.obj;
								Value[] values = new Value[4];
								values[0] = list.new Value(Value.TYPE_INTEGER);
								values[0].title = "x:";
								values[0].valueInt = rect.left;
								values[0].defaultInt = 80;
								values[1] = list.new Value(Value.TYPE_INTEGER);
								values[1].title = "y:";
								values[1].valueInt = rect.top;
								values[1].defaultInt = 10;
								values[2] = list.new Value(Value.TYPE_INTEGER);
								values[2].title = "w:";
								// The editor's Rect carries width and height in right and bottom,
								// because it is built as (x, y, w, h), and they are read back the
								// same way.
								values[2].valueInt = rect.right;
								values[2].defaultInt = 10;
								values[3] = list.new Value(Value.TYPE_INTEGER);
								values[3].title = "h:";
								values[3].valueInt = rect.bottom;
								values[3].defaultInt = 80;
								list.setValuesItem(4, values);
							}
						};
						Rect orignalArea = new Rect(0,0,100,100);
						new RectPositionEditorDialog(	context, handler, .75f,
							PointPositionEditorDialog.ORIGO_LEFT_TOP,
							orignalArea,
							new Rect(lx,ly,lw,lh)
						).show();
					}
				}
				else if (result==PopupList.FINISHED_OK) {
					// -- apply
					int shape = valuesItems.get(0)[0].valueInt;
					// The shape is written unless the row shows "???"; the other fields are
					// skipped while they hold INVALID_COLOR or MAX_VALUE.
					if (!valuesItems.get(0)[0].valueString.equals("???"))
						Skin.toggleIndicator.shape = shape;
					int icolor = valuesItems.get(1)[0].valueColor;
					if (icolor!=Value.INVALID_COLOR)
						Skin.toggleIndicator.colorIdle = icolor;
					int pcolor = valuesItems.get(2)[0].valueColor;
					if (pcolor!=Value.INVALID_COLOR)
						Skin.toggleIndicator.colorPressed = pcolor;
					int acolor = valuesItems.get(3)[0].valueColor;
					if (acolor!=Value.INVALID_COLOR)
						Skin.toggleIndicator.colorToggled = acolor;
					int x = valuesItems.get(4)[0].valueInt;
					if (x!=Integer.MAX_VALUE) {
						int y = valuesItems.get(4)[1].valueInt;
						int w = valuesItems.get(4)[2].valueInt;
						int h = valuesItems.get(4)[3].valueInt;
						Skin.toggleIndicator.x = x;
						Skin.toggleIndicator.y = y;
						Skin.toggleIndicator.width  = w;
						Skin.toggleIndicator.height = h;
					}
					refreshKeyboard();
				}
			}
		});
		list.showAsDialog();
		
	}

	private void showKeyUpDownList() {
		// It is built only when absent; a second call while it is open does nothing.
		if (listKeyUpDown==null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.Layout_SkinEditor_Root);
			listKeyUpDown = 
				new PopupList(	context,
								layout,
								Language.GetStringArray(Language.Lang_SkinEditor_KeyUpDown)
								);
			listKeyUpDown.addProperties(PopupList.PROPERTY_NOCLOSE_ON_OUTSIDETOUCH);
			listKeyUpDown.addProperties(PopupList.PROPERTY_NOOKBUTTON);
			listKeyUpDown.setMinWidth ( (int) (screenWidth*.4f) );
			listKeyUpDown.setRowHeight( screenHeight/8 );
			listKeyUpDown.setMaxHeight( (int) (screenHeight*.8f) );
			listKeyUpDown.setSelectItems(itemsKeyUpDown);
			listKeyUpDown.setOnSelectListener(new PopupList.OnSelectListener() {
				@Override
				public void onSelected(	int result, int itemIndex, boolean newValue,
										ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
										ArrayList<Value[]> valuesItems) {
					itemsKeyUpDown[itemIndex] = newValue;
					// At least one state stays chosen. For example, unchecking row 0 while row 1
					// is unchecked forces row 1 back on, both in the array and in the list.
					if (!newValue & !itemsKeyUpDown[1-itemIndex]) {
						itemsKeyUpDown[1-itemIndex] = true;
						listKeyUpDown.selectItem(1-itemIndex,true);
					}
				}
			});
			listKeyUpDown.showAt(0,0);
		}
	}

	private void closeKeyUpDownList() {
		if (listKeyUpDown!=null) {
			listKeyUpDown.dismiss();
			// Clearing the reference makes isWorking false, so taps on the preview work again.
			listKeyUpDown=null;
		}
	}

	private void refreshKeyboard() {
		// The rebuild uses the static Skin as edited in memory; the skin file is not reread and
		// the background is not redrawn here.
		Keyboard.freeBitmaps();
		Keyboard = createKeyboard();
		drawKeyboard();
	}

	private Skin createSkin() {
		
		Skin skin = new Skin(context);
		// On failure a toast appears and null is returned, and the callers store that result as
		// is.
		if (skin.loadFromSD(skinName)) {
			return skin;
		} else {
			Toast.makeText(context,"Skin not found.",Toast.LENGTH_LONG).show();
			return null;
		}
		
	}

	private VKeyboard createKeyboard() {

		String szKeyboard = VService.Instance.fileManager.readFile(keyboardName+".keyboard");
		// An empty file content is treated as a missing keyboard; a toast appears and null is
		// returned.
		if (szKeyboard.equals("")) {
			Toast.makeText(context,"Keyboard not found.",Toast.LENGTH_LONG).show();
			return null;
		}
		float scalef = 1.0f;
		int  rowsOffset = 0;
		// The keyboard is fit into bounds of 90% of the screen width and the full screen height,
		// with unit scales and no rows offset.
		int  rectWidth = (int)(screenWidth*.9f);
		int  rectHeight = screenHeight;
		VKeyboard keyboard =
			new VKeyboard(	keyboardName, context, szKeyboard, Skin, 
							new Rect(0,0,rectWidth,rectHeight), VKeyboard.RECT_MODE_BOUNDS, scalef, 1.0f, 1f, rowsOffset
					);
		
		return keyboard;

	}

	private boolean isWorking() {
		return (listKeyUpDown!=null);
	}
	
	private void setMenuDisabled(boolean status) {
		// Disables or enables all five menu buttons that drawMenu sets up.
		SimpleImageButton sibViewMode = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_ViewMode);
		sibViewMode.setDisabled(status);
		SimpleImageButton sibFile = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_File);
		sibFile.setDisabled(status);
		SimpleImageButton sibEdit = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Edit);
		sibEdit.setDisabled(status);
		SimpleImageButton sibSelect = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_Select);
		sibSelect.setDisabled(status);
		SimpleImageButton sibSelectMode = (SimpleImageButton) findViewById(R.id.SimpleImageButton_SkinEditor_SelectMode);
		sibSelectMode.setDisabled(status);
	}
	
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
       
       if (resultCode==RESULT_OK) {
    	   
          // For a gallery pick, the file path is read from the DATA column of the returned Uri.
          // Only a non-null path is passed on.
          if (requestCode==ONACTIVITYRESULT_GALERY) { // Galery
    	     if (data!=null) {
                Uri selectedImageUri = data.getData();
                String[] getColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri,getColumn,null,null,null);
                String filePath = null;
                int column = cursor.getColumnIndex(getColumn[0]);
                if (cursor.moveToFirst() && column>=0)
                   filePath = cursor.getString(column);
                cursor.close();
                if (filePath!=null)
                   imagePickerDialog.setImage(-1,filePath,true);
             }
          } else if (requestCode==ONACTIVITYRESULT_CAMERA) { // Camera
             // For a camera shot, the image is read from camera.jpg in the service's files path.
             imagePickerDialog.setImage(-1,VService.Instance.fileManager.filesPath+"/camera.jpg",true);
          }
       }
    }
	
	private int[] getKeysRounds() {
		int[] selrounds = new int[]{-1,-1,-1,-1};
		for (int ik=0; ik<Skin.keySkins.size(); ik++) {
			if (!selectKeys[ik])
				continue;
			for (int is=0; is<2; is++) {
				if (!itemsKeyUpDown[is])
					continue;
				// Each corner uses two consecutive slots in the corners array, and this reads the
				// first of each pair: slots 0, 2, 4 and 6.
				for (int i=0; i<4; i++) {
					int selrv = (int)Skin.keySkins.elementAt(ik).state[is].corners[i*2];
					if (selrounds[i]==-2)
						continue;
					if (selrounds[i]==-1)
						selrounds[i] = selrv;
					else if (selrounds[i]!=selrv)
						selrounds[i] = -2;
				}
			}
		}
		// Differing corners are shown as 0. A corner stays −1 when no state was chosen.
		for (int i=0; i<4; i++)
			if (selrounds[i]==-2)
				selrounds[i] = 0;
		return selrounds;
	}

	private void setKeysShape(int shape, int[] xy) {
		for (int ik=0; ik<Skin.keySkins.size(); ik++) {
			if (!selectKeys[ik])
				continue;
			for (int is=0; is<2; is++) {
				if (!itemsKeyUpDown[is])
					continue;
				Skin.keySkins.elementAt(ik).state[is].shapeType = shape;
				// Without xy only the shape changes and the corners are kept.
				if (xy==null)
					continue;
				int px = 0;
				// Each value fills both slots of its corner. For example, xy {5, 10, 15, 20} gives
				// corners {5, 5, 10, 10, 15, 15, 20, 20}.
				for (int i=0; i<4; i++) {
					Skin.keySkins.elementAt(ik).state[is].corners[px++] = xy[i];
					Skin.keySkins.elementAt(ik).state[is].corners[px++] = xy[i];
				}
			}
		}
	}

	private OnSelectListener operationListener = new OnSelectListener() {
		public void onSelected(	int result, int itemIndex, boolean newValue,
								ArrayList<Boolean> selectedItems, ArrayList<Seek> seekValues,
								ArrayList<Value[]> valuesItems) {
			
				// Any result other than FINISHED_NO opens the editor for that row. Rows 0 to 5 map
				// to background, shapes, colors, sizes, border and toggle; any other row does
				// nothing.
				if (result!=PopupList.FINISHED_NO) {
					if (itemIndex==0) {
						// --- Background
						showSetBackground();
					} else if (itemIndex==1) {
						// --- Key shapes
						showSetKeyShapes();
					} else if (itemIndex==2) {
						// --- Keys colors
						showSetKeysColor();
					} else if (itemIndex==3) {
						// --- Key sizes
						showSetKeysSizes();
					} else if (itemIndex==4) {
						// --- Keys border
						showSetKeysBorder();
					} else if (itemIndex==5) {
						// --- Toggle
						showSetToggle();
					} else {
						return;
					}
				}
				else
					return;
		
		}
	};

	@Override
	public void onBackPressed() {
		// Back closes the topmost PopupList first, and leaves the activity only when no popup is
		// open.
		if (PopupList.Stack.HasPopup()) {
			PopupList.Stack.CloseTop();
		}
		else
			super.onBackPressed();
	}

}
