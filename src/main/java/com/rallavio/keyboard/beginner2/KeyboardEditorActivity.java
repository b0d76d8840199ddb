/*
 * Lets the user edit a soft keyboard's keys and rows on screen and write the result back as a
 * .keyboard file. onCreate posts a delayed message only when the service instance exists; start
 * then loads the skin and keyboard text through that service, sizes two stacked frames (key views
 * and highlight views), builds the keys and wires touch handling. A short tap on the background
 * picks the key under the finger and opens the letter menu or the layout menu, depending on mode.
 * drawKeyboard is the shared redraw: it sets the shift/alt state, re-adds every key and its
 * highlight view, and regroups keys into the rows list that row editing and selection depend on.
 * Saving writes the file on a worker thread and, when the file is the service's current keyboard,
 * reloads it there.
 */
package com.rallavio.keyboard.beginner2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.rallavio.keyboard.beginner2.PopupList.OnActionListener;
import com.rallavio.keyboard.beginner2.PopupList.OnSelectListener;
import com.rallavio.keyboard.beginner2.PopupList.Seek;
import com.rallavio.keyboard.beginner2.PopupList.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class KeyboardEditorActivity extends Activity
{
	/**
	 * Static, so each holds one value for the whole process. Keyboard is replaced by a freshly
	 * parsed instance after every row insert or delete, so a reference kept from before then
	 * points at a keyboard no longer shown.
	 */
	public static Skin Skin;
	public static VKeyboard Keyboard;
	
	private Activity activity = this;
	private Context context = this;
	private String skinName;
	private String keyboardName;
	/**
	 * Name put in the result intent by exit. It starts as keyboardName and becomes the prefixed
	 * name of the latest save, while keyboardName itself never changes after start.
	 */
	private String currentName;
	
	/**
	 * The two frames get the same size and key positions, so the highlight view for key i sits
	 * exactly over key view i.
	 */
	private FrameLayout layoutKeyboard = null;
	private FrameLayout layoutKeySelect = null;
	/**
	 * currentKey indexes Keyboard.vkeys; currentRow indexes rows and is -1 when the tapped key is
	 * in no row.
	 */
	private int currentKey = 0;
	private int currentRow = 0;
	/**
	 * Parallel to Keyboard.vkeys: element i highlights key i. drawKeyboard reads it by key index,
	 * so it must be rebuilt by updateKeySelects whenever the key count changes.
	 */
	private Vector<View> keySelects;
	/**
	 * Together these pick which of the four keyboard states drawKeyboard shows and which state
	 * column the letter menu reads and writes.
	 */
	private boolean shifted = false;
	private boolean alted = false;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Keys grouped by their top edge and sorted by bottom edge; rebuilt from scratch on every
	 * drawKeyboard.
	 */
	private List<Row> rows;
	private Vector<PopupList> listStack;
	/**
	 * While true, background touches are ignored; the cancel paths of the menus set it back to
	 * false.
	 */
	private boolean working = false;
	private android.app.ProgressDialog progress;
	private Bundle callerIntentExtras = null;
	
	/**
	 * In MODE_LETTER a tap opens the letter menu, in any other mode the layout menu.
	 */
	private static int MODE_LETTER = 0;
	private static int MODE_LAYOUT = 1;
	private int mode = MODE_LETTER;
	/**
	 * While true, drawKeySelect highlights every key of currentRow as well as the current key.
	 */
	private boolean layoutRowMode = false;
	
	//Handler
	private Handler handlerStart = new Handler ()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Runs start on the main thread when the message posted by onCreate arrives.
			start();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Every load in start goes through the service instance's file manager and keyboard, so
		// without it the activity only shows a toast and never sets a content view.
		if (VService.Instance == null)
		{
			Toast.makeText(context, "Service not running." , Toast.LENGTH_LONG).show();
			return;
		}
		
		// start runs from the handler about 100 ms after onCreate returns, not inside onCreate.
		handlerStart.sendEmptyMessageDelayed(0, 100);
	}
	
	private void start()
	{
		setContentView(R.layout.keyboard_editor_activity);
		
		listStack = new Vector<PopupList> ();
		
		skinName = null;
		keyboardName = null;
		Intent intent = this.getIntent();
		if (intent != null)
		{
			// SkinName and KeyboardName extras choose what to edit; a missing extra falls back to
			// what the service has loaded.
			callerIntentExtras = intent.getExtras();
			if (callerIntentExtras != null)
			{
				skinName = callerIntentExtras.getString("SkinName");
				keyboardName = callerIntentExtras.getString("KeyboardName");
			}
		}
		
		Log.wtf(skinName, keyboardName);
		
		if (skinName == null)
			skinName = VService.Instance.keyboard.skin.name;
		if (keyboardName == null)
			keyboardName = VService.Instance.keyboard.name;
		currentName = keyboardName;
		
		//Screen size
		Pair p = VService.calculateScreenSize(this);
		// calculateScreenSize returns an untyped Pair; first is taken as width and second as
		// height, both unboxed from Integer.
		screenWidth = (Integer) p.first;
		screenHeight = (Integer) p.second;	
		
		Skin = createSkin();
		// The keyboard is built only when the skin loaded, because createKeyboard passes Skin into
		// the VKeyboard constructor.
		Keyboard = (Skin == null) ? null : createKeyboard();
		// A skin or keyboard that cannot be read has shown its toast, and the editor closes.
		if (Keyboard == null)
		{
			finish();
			return;
		}
		// Must precede drawKeyboard, which reads keySelects by key index.
		updateKeySelects();
		
		layoutKeyboard = (FrameLayout) findViewById(R.id.Layout_KeyboardEditor_WiewAllKeyboard);
		// Both frames and the background take the keyboard width times scalex and the height of
		// its screen rectangle.
		layoutKeyboard.getLayoutParams().width = (int)((float)Keyboard.width * Keyboard.scalex);
		layoutKeyboard.getLayoutParams().height = (int)Keyboard.screenRect.height();
		layoutKeySelect = (FrameLayout) findViewById(R.id.Layout_KeyboardEditor_KeySelect);
		layoutKeySelect.getLayoutParams().width = (int)((float)Keyboard.width * Keyboard.scalex);
		layoutKeySelect.getLayoutParams().height = (int)Keyboard.screenRect.height();
		
		//Background
		ImageView back = (ImageView) findViewById(R.id.Image_KeyboardEditor_ViewAllKeyboardBackground);
		back.getLayoutParams().width = (int)((float)Keyboard.width * Keyboard.scalex);
		
		rows = new ArrayList<Row> ();
		// Order matters: drawKeyboard attaches the views and builds rows, then drawKeySelect shows
		// the highlight for currentKey, which is 0 at first.
		drawKeyboard();
		drawKeyboardBackground();
		drawKeySelect();
		
		back.setOnTouchListener(new View.OnTouchListener ()
		{
			@Override
			public boolean onTouch(android.view.View v, MotionEvent event)
			{
				// Returning true consumes the event so the view keeps receiving the rest of the
				// gesture.
				if (isWorking())
					return true;
				
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Down records the time; an up more than 500 ms later counts as a long press
					// and is ignored. Example: down at t, up at t+600 ms, nothing happens.
					viewTouchTime = System.currentTimeMillis();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (System.currentTimeMillis() - viewTouchTime > 500)
						return true;
					
					// Touch coordinates are relative to the background, which matches each key's
					// drawArea; the first key containing the point wins.
					for (int i = 0; i < Keyboard.vkeys.size(); i++)
					{
						VKeyView vkey = Keyboard.vkeys.get(i);
						if (vkey.drawArea.contains(x, y))
						{
							currentKey = i;
							currentRow = getRowIndexByKey(Keyboard.vkeys.get(currentKey));
							drawKeySelect();
							if (mode == MODE_LETTER)
								drawKeyLetterMenu();
							else 
								drawKeyLayoutMenu();
							break;
						}
					}
				}
				
				return true;
			}
		});
		
		//Menu
		drawMenu();
	}
	
	private long viewTouchTime;

	/**
	 * Opens a three-item dialog for the current key: short-press value, long-press value and key
	 * skin. keyNormal and keyLong are scratch keys built from the key's PRESS_SHORT and PRESS_LONG
	 * entries for the current state, so every edit goes to their [0][0] slot and the real key
	 * changes only on OK.
	 */
	private void drawKeyLetterMenu()
	{
		final VKeyView vkey = Keyboard.vkeys.get(currentKey);
		final VKeyView keyNormal = new VKeyView(context, null);
		keyNormal.init(vkey.id, vkey.code[VKeyView.PRESS_SHORT][Keyboard.state], vkey.name, vkey.type,
					   vkey.label[VKeyView.PRESS_SHORT][Keyboard.state], vkey.iconName[VKeyView.PRESS_SHORT][Keyboard.state],
					   vkey.unicode[VKeyView.PRESS_SHORT][Keyboard.state], vkey.customText[VKeyView.PRESS_SHORT][Keyboard.state]);
		final VKeyView keyLong = new VKeyView(context, null);
		keyLong.init(vkey.id, vkey.code[VKeyView.PRESS_LONG][Keyboard.state], vkey.name, vkey.type,
					   vkey.label[VKeyView.PRESS_LONG][Keyboard.state], vkey.iconName[VKeyView.PRESS_LONG][Keyboard.state],
					   vkey.unicode[VKeyView.PRESS_LONG][Keyboard.state], vkey.customText[VKeyView.PRESS_LONG][Keyboard.state]);
		
		final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_KeyboardEditor_KeySelect);
		final PopupList list = new PopupList(context, lay, 
				Language.GetStringArray(Language.Lang_KeyboardEditor_LetterMenuItems));
        list.setTitle(Language.GetString(Language.Lang_KeyboardEditor_LetterMenuTitle));
        // These three arrays are shared by all listeners below: setKeyLetterMenuValues fills them
        // and each caller pushes them back into the list.
        final Integer[] enables = {PopupList.STATE_ENABLED, PopupList.STATE_ENABLED, PopupList.STATE_ENABLED};
    	final PopupList.Value[][] values = new PopupList.Value[3][];
        final int[] actionImages = new int[]{0,0,0};
        setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
        list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
        list.addProperties(PopupList.PROPERTY_OKBUTTON);
        list.setRowHeight(screenHeight / 6);
        list.setMinWidth((int)((float)screenWidth * 0.6f));
        list.setMaxHeight((int)((float)screenHeight * 0.8f));
        list.setValuesItems(values);
        list.setEnableItems(enables);
        list.setImageActionItems(actionImages);
        
        // The action image on rows 0 and 1 clears that press.
        list.setOnActionListener(new OnActionListener()
        {
			@Override
			public void onClick(int index)
			{
				if (index == 0)
				{
					// The short press is cleared by its code alone; setKeyLetterMenuValues then
					// shows the localized nothing text and drops the action image, provided the
					// preview text is set.
					keyNormal.code[0][0] = VKeyView.KEY_CODE_EMPTY;
					
					setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
					list.setValuesItems(values);
					list.setEnableItems(enables);
					list.setImageActionItem(0, actionImages[0]);
				}
				
				if (index == 1)
				{
					// Nulls every long-press field except the code, so setKeyLetterMenuValues
					// finds neither preview text nor icon and shows nothing.
					keyLong.label[0][0] = null;
					keyLong.iconName[0][0] = null;
					keyLong.customText[0][0] = "";
					keyLong.unicode[0][0] = null;
					keyLong.bytes[0][0] = null;
					keyLong.previewText[0][0] = null;
					keyLong.icon[0][0] = null;
					
					setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
					list.setValuesItems(values);
					list.setEnableItems(enables);
					list.setImageActionItem(1, actionImages[1]);
				}
			}
        });
        
        list.setOnSelectListener(new PopupList.OnSelectListener()
		{
			@Override
			public void onSelected(int finish, int index, boolean toggleState,
					ArrayList<Boolean> toggleItems, ArrayList<Seek> seekItems,
					ArrayList<Value[]> valuesItems)
			{
				if (finish == PopupList.FINISHED_CANCEL)
				{
					// Cancel leaves the real key untouched; the scratch keys are simply dropped.
					working = false;
				}
				else if (finish == PopupList.FINISHED_OK)
				{
					// OK copies each scratch [0][0] field into the real key at the current state
					// index.
					vkey.code[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.code[0][0];
					vkey.code[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.code[0][0];
					
					vkey.label[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.label[0][0]; 
					// A null short label becomes an empty string; the long label may stay null.
					if (vkey.label[VKeyView.PRESS_SHORT][Keyboard.state] == null)
						vkey.label[VKeyView.PRESS_SHORT][Keyboard.state] = "";
					vkey.label[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.label[0][0]; 
					String stringLong = vkey.label[VKeyView.PRESS_LONG][Keyboard.state];
					
					vkey.icon[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.icon[0][0]; 
					vkey.icon[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.icon[0][0]; 
					vkey.iconName[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.iconName[0][0]; 
					vkey.iconName[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.iconName[0][0]; 
					vkey.bytes[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.bytes[0][0]; 
					vkey.bytes[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.bytes[0][0]; 
					vkey.customText[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.customText[0][0]; 
					vkey.customText[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.customText[0][0]; 
					vkey.unicode[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.unicode[0][0]; 
					vkey.unicode[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.unicode[0][0]; 
					vkey.bytes[VKeyView.PRESS_SHORT][Keyboard.state] = keyNormal.bytes[0][0]; 
					vkey.bytes[VKeyView.PRESS_LONG][Keyboard.state] = keyLong.bytes[0][0]; 
					

					// Item 2 holds the skin index chosen through the selector, already normalized
					// by setKeyLetterMenuValues.
					vkey.skinIndex = valuesItems.get(2)[0].valueInt; 
					// Repeat is decided from the short-press code of state column 0, whatever
					// state is being edited.
					vkey.repeat = VService.Instance.keyboard.isCodeRepeated(vkey.code[VKeyView.PRESS_SHORT][0]);
					// After the fields change, the key skin is looked up and setParams and
					// setBitmaps rebuild what the key draws, before the redraw shows it.
					vkey.keySkin = Skin.getKeySkinByIndex(vkey.skinIndex);
					vkey.setParams();
					vkey.setBitmaps();
					
					Keyboard.vkeys.set(currentKey, vkey);
       				drawKeyboard();
				}
				else if (index == 0) //Click normal
				{
					// The picker sends the chosen VKeyView in msg.obj. Its arrays are assigned,
					// not copied, so keyNormal then shares them with the picked key.
					Handler ha = new Handler ()
					{
						@Override
						public void handleMessage(Message msg)
						{
							VKeyView vkeyPicked = (VKeyView) msg.obj;
							keyNormal.id = vkeyPicked.id;
							keyNormal.code = vkeyPicked.code;
							keyNormal.icon = vkeyPicked.icon;
							keyNormal.iconName = vkeyPicked.iconName;
							keyNormal.label = vkeyPicked.label;
							keyNormal.unicode = vkeyPicked.unicode;
							keyNormal.previewText = vkeyPicked.previewText;
							keyNormal.customText = vkeyPicked.customText;
							keyNormal.setParams();
							
							setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
							list.setValuesItems(values);
							list.setEnableItems(enables);
							list.setImageActionItem(0, actionImages[0]);
						}
					};
					
					// The picker opens on the current code. The short press may be any category,
					// while the long press excludes control keys; for a text key the current label
					// and text are passed in for editing.
					CharacterPickerDialog ad = new CharacterPickerDialog(context, ha, keyNormal.code[0][0], 
							CharacterPickerDialog.CATEGORIES_ANY);
			        if (keyNormal.code[0][0] == VKeyView.KEY_CODE_TEXT)
			        {
						ad.currentCustomTextLabel = keyNormal.label[0][0];
						ad.currentCustomTextText = keyNormal.customText[0][0];
			        }
					ad.show();
				}
				else if (index == 1) //Click long
				{
					Handler ha = new Handler ()
					{
						@Override
						public void handleMessage(Message msg)
						{
							VKeyView vkeyPicked = (VKeyView) msg.obj;
							keyLong.id = vkeyPicked.id;
							keyLong.code = vkeyPicked.code;
							keyLong.icon = vkeyPicked.icon;
							keyLong.iconName = vkeyPicked.iconName;
							keyLong.label = vkeyPicked.label;
							keyLong.unicode = vkeyPicked.unicode;
							keyLong.previewText = vkeyPicked.previewText;
							keyLong.customText = vkeyPicked.customText;
							keyLong.setParams();
							
							setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
							list.setValuesItems(values);
							list.setEnableItems(enables);
							list.setImageActionItem(1, actionImages[1]);
						}
					};
					
					CharacterPickerDialog ad = new CharacterPickerDialog(context, ha, keyLong.code[0][0], 
							CharacterPickerDialog.CATEGORIES_NOCONTROL);
			        if (keyLong.code[0][0] == VKeyView.KEY_CODE_TEXT)
			        {
						ad.currentCustomTextLabel = keyLong.label[0][0];
						ad.currentCustomTextText = keyLong.customText[0][0];
			        }
					ad.show();
				}
				else if (index == 2) //Key skin selector
				{
					// The selector list is filled from the character category names and opens
					// where the parent list was last touched.
					PopupList list2 = new PopupList(context, lay, Language.GetStringArray(
							Language.Lang_Characters_Categories));
					// Rows are screenHeight/9 tall but the list is capped at three tenths of the
					// screen. Example: screenHeight 1800 gives rows of 200 and a cap of 540, about
					// 2.7 rows.
					int rowSize = screenHeight / 10;
					list2.setRowHeight(screenHeight / 9);
					list2.setMaxHeight(rowSize * 3);
					list2.setCurrentItemIndex(values[2][0].valueInt);
					list2.showAt(list.getLastTouch().x, list.getLastTouch().y);
					
					list2.setOnSelectListener(new PopupList.OnSelectListener ()
					{
						@Override
						public void onSelected(int finish, int index,
								boolean toggleState, ArrayList<Boolean> toggleItems,
								ArrayList<Seek> seekItems,
								ArrayList<Value[]> valuesItems)
						{
							// The picked position becomes the skin index: position 1 is bumped to
							// 2, and a key whose short label has more than one character and is
							// neither emoji nor text gets one more. Example: position 1 with label
							// ab gives 1, then 2, then 3.
							values[2][0].valueInt = index;
							if (index == 1)
								values[2][0].valueInt++;
							if ((keyNormal.label[0][0] != null && keyNormal.label[0][0].length() > 1)
							 & (keyNormal.code[0][0] != VKeyView.KEY_CODE_EMOJI & 
									keyNormal.code[0][0] != VKeyView.KEY_CODE_TEXT))
								values[2][0].valueInt++;
							
							// setKeyLetterMenuValues then clamps the index and rebuilds the cell
							// text from it.
							setKeyLetterMenuValues(enables, values, actionImages, keyNormal, keyLong, list);
							list.setValuesItems(values);
							list.setEnableItems(enables);
							list.setImageActionItem(1, actionImages[1]);
						}
					});
				}
			}
        });
		list.showAsDialog();
	}
	
	/**
	 * Rebuilds the three value cells and the two action images from the scratch keys. It runs when
	 * the menu is built and after every edit; callers must push values, enables and images to the
	 * list themselves.
	 */
	private void setKeyLetterMenuValues(Integer[] enables, Value[][] values, int[] actionImages, VKeyView vkeyNormal, 
			VKeyView vkeyLong, final PopupList list)
	{
        // Both rows start out clearable; a branch that finds nothing to clear sets its image to 0.
        actionImages[0] = R.drawable.cancel;
        actionImages[1] = R.drawable.cancel;
        
        // With no preview text the short press shows its icon, so this branch needs icon[0][0] to
        // be non-null.
        if (vkeyNormal.previewText[0][0] == null)
        {
	        values[0] = new Value[1];
	    	values[0][0] = list.new Value(Value.TYPE_BITMAP);
	    	values[0][0].bitmapBorder = false;
	        values[0][0].valueBitmap = vkeyNormal.icon[0][0].getBitmap(-1);
        }
        else if (vkeyNormal.code[0][0] != VKeyView.KEY_CODE_EMPTY) //vkeyNormal.previewText[0][0] != null
        {
	        values[0] = new Value[1];
	    	values[0][0] = list.new Value(Value.TYPE_STRING);
	    	values[0][0].valueString = vkeyNormal.previewText[0][0];
	        // When IsUnicodeCombiner accepts the first code point, a space is put in front so the
	        // mark has a base to render on. A value of just one space shows the localized word for
	        // space.
	        if (VKeyView.IsUnicodeCombiner(vkeyNormal.previewText[0][0].codePointAt(0)))
	    		values[0][0].valueString = " " + values[0][0].valueString;
	        if (values[0][0].valueString.equals(" "))
	        	values[0][0].valueString = Language.GetString(Language.Lang_KeyboardEditor_Space);
	        values[0][0].textScale = 1.0f;
        }
        else
        {
	        values[0] = new Value[1];
	    	values[0][0] = list.new Value(Value.TYPE_STRING);
	    	values[0][0].valueString = Language.GetString(Language.Lang_Nothing);
	        actionImages[0] = 0;
        }
        // The long press checks preview text first and icon second, the reverse of the short
        // press.
        if (vkeyLong.previewText[0][0] != null)
        {
	        values[1] = new Value[1];
	    	values[1][0] = list.new Value(Value.TYPE_STRING);
	    	values[1][0].valueString = vkeyLong.previewText[0][0];
	        if (VKeyView.IsUnicodeCombiner(vkeyLong.previewText[0][0].codePointAt(0)))
	    		values[1][0].valueString = " " + values[1][0].valueString;
	        if (values[1][0].valueString.equals(" "))
	        	values[1][0].valueString = Language.GetString(Language.Lang_KeyboardEditor_Space);
	        values[1][0].textScale = 1.0f;
        }
        else if (vkeyLong.icon[0][0] != null)
        {
	        values[1] = new Value[1];
	    	values[1][0] = list.new Value(Value.TYPE_BITMAP);
	    	values[1][0].bitmapBorder = false;
	        values[1][0].valueBitmap = vkeyLong.icon[0][0].getBitmap(-1);
        }
        else
        {
	        values[1] = new Value[1];
	    	values[1][0] = list.new Value(Value.TYPE_STRING);
	    	values[1][0].valueString = Language.GetString(Language.Lang_Nothing);
	        actionImages[1] = 0;
        }
        // A control key on the short press disables the long-press and skin rows but leaves their
        // values visible, and forces the long-press cell to nothing.
        if (VKeyView.GetCategorieFromCode(vkeyNormal.code[0][0]) == VKeyView.CATEGORY_CONTROL)
        {
            enables[1] = PopupList.STATE_DISABLED_VALUE_VISIBLE;
            enables[2] = PopupList.STATE_DISABLED_VALUE_VISIBLE;
	        values[1] = new Value[1];
	    	values[1][0] = list.new Value(Value.TYPE_STRING);
	    	values[1][0].valueString = Language.GetString(Language.Lang_Nothing);
	        actionImages[1] = 0;
        }
        else
        {
            enables[1] = PopupList.STATE_ENABLED;
            enables[2] = PopupList.STATE_ENABLED;
        }
        
        // A pending choice in values[2] takes precedence over the key's stored index; on the first
        // call values is freshly allocated, so the stored index is used.
        int skinIndex = Keyboard.vkeys.get(currentKey).skinIndex;
        if (values[2] != null)
        	skinIndex = values[2][0].valueInt;
        values[2] = new Value[1];
    	values[2][0] = list.new Value(Value.TYPE_STRING);
        // Control keys always get 4, or 5 when their label has more than one character; other keys
        // keep 0 to 3 and drop to 0 otherwise. Examples: stored -1 on a letter gives 0, a control
        // key labelled Enter gives 5. The selector names array therefore needs at least six
        // entries.
        if (skinIndex == -1)
        	skinIndex = 0;
        if (VKeyView.GetCategorieFromCode(vkeyNormal.code[0][0]) == VKeyView.CATEGORY_CONTROL)
        {
        	if (vkeyNormal.label[0][0] == null)
        		skinIndex = 4;
        	else if (vkeyNormal.label[0][0].length() > 1)
        		skinIndex = 5;
        	else
        		skinIndex = 4;
        }
        else if (skinIndex >= 4)
        {
        	skinIndex = 0;
        }
        values[2][0].valueString = Language.GetStringArray(
				Language.Lang_SkinEditor_KeySelectors)[skinIndex];
        values[2][0].valueInt = skinIndex;
	}
	
	/**
	 * Opens the layout menu for the current key. Apart from cancel, only item 1 runs code here: it
	 * enters row mode and opens a row menu whose item 0 deletes the key's row and whose item 1
	 * offers inserting a copy before or after it.
	 */
	private void drawKeyLayoutMenu()
	{
		final FrameLayout lay = (FrameLayout) findViewById(R.id.Layout_KeyboardEditor_KeySelect);
		final PopupList list = new PopupList(context, lay, 
				Language.GetStringArray(Language.Lang_KeyboardEditor_LayoutMenuItems));
        list.setTitle(Language.GetString(Language.Lang_KeyboardEditor_LayoutMenuTitle));
        list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
        list.setRowHeight(screenHeight / 6);
        list.setMinWidth((int)((float)screenWidth * 0.6f));
        list.setMaxHeight((int)((float)screenHeight * 0.8f));
        list.setOnSelectListener(new PopupList.OnSelectListener()
		{
			@Override
			public void onSelected(int finish, int index, boolean toggleState,
					ArrayList<Boolean> toggleItems, ArrayList<Seek> seekItems,
					ArrayList<Value[]> valuesItems)
			{
				if (finish == PopupList.FINISHED_CANCEL)
				{
					working = false;
				}
				else if (index == 1)
				{
					// Set before drawKeySelect so the whole row is highlighted while the submenus
					// are open.
					layoutRowMode = true;
					drawKeySelect();
					
					PopupList list = new PopupList(context, lay, 
							Language.GetStringArray(Language.Lang_KeyboardEditor_LayoutRowMenuItems));
			        list.setTitle(Language.GetString(Language.Lang_KeyboardEditor_LayoutRowMenuTitle));
			        list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
			        list.setRowHeight(screenHeight / 6);
			        list.setMinWidth((int)((float)screenWidth * 0.6f));
			        list.setMaxHeight((int)((float)screenHeight * 0.8f));
			        list.setOnSelectListener(new PopupList.OnSelectListener()
					{
						@Override
						public void onSelected(int finish, int index, boolean toggleState,
								ArrayList<Boolean> toggleItems, ArrayList<Seek> seekItems,
								ArrayList<Value[]> valuesItems)
						{
							if (finish == PopupList.FINISHED_CANCEL)
							{
								working = false;
								layoutRowMode = false;
								drawKeySelect();
							}
							else if (index == 0)
							{
								VKeyView vkey = Keyboard.vkeys.get(currentKey);
								// rindex is -1 when the key belongs to no row, and then nothing is
								// deleted.
								int rindex = getRowIndexByKey(vkey);
								
								if (rindex > -1)
									deleteRow(rindex);
								
								layoutRowMode = false;
								drawKeySelect();
							}
							else if (index == 1)
							{
								PopupList list = new PopupList(context, lay, 
										Language.GetStringArray(Language.Lang_KeyboardEditor_LayoutRowInsertMenuItems));
								list.setTitle(Language.GetStringArray(Language.Lang_KeyboardEditor_LayoutRowMenuItems)[1]);
						        list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
						        list.setRowHeight(screenHeight / 6);
						        list.setMinWidth((int)((float)screenWidth * 0.6f));
						        list.setMaxHeight((int)((float)screenHeight * 0.8f));
						        list.setOnSelectListener(new PopupList.OnSelectListener()
								{
									@Override
									public void onSelected(int finish, int index, boolean toggleState,
											ArrayList<Boolean> toggleItems, ArrayList<Seek> seekItems,
											ArrayList<Value[]> valuesItems)
									{
										if (finish == PopupList.FINISHED_CANCEL)
										{
											working = false;
											layoutRowMode = false;
											drawKeySelect();
										}
										else if (index == 0)
										{
											// Item 0 inserts the copy before the current row, any
											// other item after it.
											insertRow(currentRow, true);
										}
										else
										{
											insertRow(currentRow, false);
										}
									}
						        });
						        list.showAsDialog();
							}
						}
			        });
			        list.showAsDialog();
				}
			}
        });
		list.showAsDialog();
	}
	
	/**
	 * Duplicates the row at currentRow by cloning each key and appending the clones to
	 * Keyboard.vkeys, inserts it at y or y+1, restacks all rows from the top, grows the keyboard,
	 * then reparses the keyboard from its own text and redraws.
	 */
	private void insertRow(int y, boolean before)
	{
		Row rowNew = new Row();
		Row row = rows.get(currentRow);
		for (Col cold : row.cols)
		{
			VKeyView vkeyNew = cold.vkey.clone(true);
			Col col = new Col();
			col.xLeft = cold.xLeft;
			col.xRight = cold.xRight;
			col.marginLeft = cold.marginLeft;
			col.marginRight = cold.marginRight;
			col.vkey = vkeyNew;
			col.row = rowNew;
			rowNew.cols.add(col);
			Keyboard.vkeys.add(vkeyNew);
		}
		rowNew.marginTop = row.marginTop;
		rowNew.marginBottom = row.marginBottom;
		int height = row.yBottom - row.yTop;
		
		int index;
		if (before == false)
		{
			index = y + 1;
		}
		else
		{
			index = y;
			// Inserting before turns the original row's top gap into its bottom gap, which is now
			// the gap between the copy and it.
			row.marginTop = rowNew.marginBottom;
		}
		rows.add(index, rowNew);
		
		// Each row's top is the previous bottom plus its marginTop. A row keeps its own height
		// unless its yBottom is 0, as for the new row, which then takes the height carried from
		// the row before. Example with height 100 and margins 10: 10 to 110, then 120 to 220.
		// updateCols moves the keys to the new tops.
		int top = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			Row row2 = rows.get(i);
			if (row2.yBottom != 0)
				height = row2.yBottom - row2.yTop;
			row2.yTop = top + row2.marginTop;
			row2.yBottom = row2.yTop + height;
			top = row2.yBottom;
			row2.updateCols();
		}
		
		// The keyboard grows by the new row's height plus its bottom margin, e.g. 100 + 10 = 110.
		int deltaY = rowNew.yBottom - rowNew.yTop + rowNew.marginBottom;
		Keyboard.height += deltaY;
		Keyboard.screenRect.bottom += deltaY;
		
		// Reparsing from saveToString gives a consistent keyboard holding the cloned keys;
		// keySelects must be rebuilt because the key count changed.
		Keyboard = createKeyboard(Keyboard.saveToString());
		updateKeySelects();
		drawKeyboard();
	}
	
	/**
	 * Moves every key of each later row up to the top of the row before it, then removes the
	 * deleted row's keys. Row tops are not changed in the loop, so original tops are used. deltaY
	 * ends as the last moved key's offset, e.g. rows at 10, 120 and 230, deleting row 0: 230 minus
	 * 120 gives 110. For the last row the loop does not run and deltaY stays 0.
	 */
	private void deleteRow(int index)
	{
		int deltaY = 0;
		for (int i = index + 1; i < rows.size(); i++)
		{
			Row rowOld = rows.get(i - 1);
			Row row = rows.get(i);
			for (Col col : row.cols)
			{
				deltaY = col.vkey.yOrig - rowOld.yTop;
				col.vkey.updatePosition(col.vkey.xOrig, rowOld.yTop, col.vkey.wOrig, col.vkey.hOrig);
			}
		}
		
		Row row = rows.get(index);
		for (Col col : row.cols)
		{
			// Keys are removed by object from the list, leaving the others in order.
			Keyboard.vkeys.remove(col.vkey);
		}
		Keyboard.height -= deltaY;
		Keyboard.screenRect.bottom -= deltaY;

		// Reparsed and redrawn as in insertRow, since the key count changed.
		Keyboard = createKeyboard(Keyboard.saveToString());
		updateKeySelects();
		drawKeyboard();
	}

	/**
	 * Compares by reference and returns the position in rows, or -1.
	 */
	private int getRowIndexByKey(VKeyView vkey)
	{
		int i = -1;
		for (Row row : rows)
		{
			i++;
			for (Col col : row.cols)
				if (col.vkey == vkey)
					return i;
		}
		return -1;
	}

	/**
	 * One key within a row, with its horizontal span in unscaled coordinates and the gaps to its
	 * neighbours as computed by drawKeyboard.
	 */
	private class Col
	{
		public VKeyView vkey;
		public int xLeft;
		public int xRight;
		public int marginLeft;
		public int marginRight;
		public Row row;
	}

	/**
	 * A row of keys sharing one top edge; marginTop is the gap to the previous row's bottom and
	 * marginBottom the gap to the next row's top.
	 */
	private class Row
	{
		public List<Col> cols;
		public int yTop;
		public int yBottom;
		public int marginTop;
		public int marginBottom;
		
		public Row()
		{
			this.cols = new ArrayList<Col> ();
		}
		
		/**
		 * Moves every key to the row's top, keeping its original x, width and height.
		 */
		public void updateCols()
		{
			for (Col col : cols)
			{
				col.vkey.updatePosition(col.vkey.xOrig, yTop, col.vkey.wOrig, col.vkey.hOrig);
			}
		}
	}

	/**
	 * One plain View per key, in key order, attached and positioned later by drawKeyboard.
	 */
	private void updateKeySelects()
	{
		keySelects = new Vector<View> ();
		for (int i = 0; i < Keyboard.vkeys.size(); i++)
		{
			View view = new View(context);
			keySelects.add(view);
		}
	}
	
	/**
	 * Hides every highlight, then shows the one for currentKey and, in row mode, also those of all
	 * keys whose row index equals currentRow.
	 */
	private void drawKeySelect()
	{
		Log.wtf("KeyboardEditor", "drawKeySelect()");
		for (int i = 0; i < keySelects.size(); i++)
		{
			keySelects.elementAt(i).setVisibility(View.INVISIBLE);
			if (i == currentKey)
				keySelects.elementAt(i).setVisibility(View.VISIBLE);
			if (layoutRowMode)
			{
				VKeyView vkey = Keyboard.vkeys.get(i);
				int index = getRowIndexByKey(vkey);
				if (index == currentRow)
					keySelects.elementAt(i).setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void drawMenu()
	{
		// Buttons take 7% of the screen width, with half of the remaining 3% as margin. Example:
		// width 1000 gives size 70 and margin (100 - 70) / 2 = 15.
		int buttonSize = (int)((float)screenWidth * 0.1f * 0.7f);
		int buttonMargin = (int)((float)screenWidth * 0.1f - buttonSize) / 2;
		
		//File
		final SimpleImageButton siFile = (SimpleImageButton) findViewById(R.id.SimpleImageButton_KeyboardEditor_File);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)siFile.getLayoutParams();
		params.width = buttonSize;
		params.height = buttonSize;
		params.topMargin = buttonMargin;
		buttonMargin = params.topMargin;
		siFile.setLayoutParams(params);
		
		siFile.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener()
		{
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled, boolean clicked, boolean simulated)
			{	
					
				// Only a completed click opens the file menu.
				if (clicked)
				{
					LinearLayout lay = (LinearLayout) findViewById(R.id.Layout_KeyboardEditor_Root);
	        		PopupList list = new PopupList(context, lay, Language.GetStringArray(Language.Lang_KeyboardEditor_File));
	        		int rowSize = screenHeight / 7;
		    		list.addProperties(PopupList.PROPERTY_CANCELBUTTON);
		    		list.addProperties(PopupList.PROPERTY_NOBORDER);
	        		list.setImageItems(new int[]{R.drawable.save1, R.drawable.save_add});
		            list.setTitle(Language.GetString(Language.Lang_SkinEditor_FileTitle));
		            list.setMinWidth((int)((float)screenWidth * 0.6f));
		            list.setRowHeight(rowSize);
		            list.setMaxHeight((int)((float)screenHeight * 0.9f));
		            
		    		Integer[] itemsEnabled2 = new Integer[2];
		    		for (int i = 0; i < itemsEnabled2.length; i++)
		    		{
		    			itemsEnabled2[i] = PopupList.STATE_ENABLED;
		    		}
		    		
		    		FileManager.IsThisFileFactory(Keyboard.name + ".keyboard");
		    		
					list.setEnableItems(itemsEnabled2);

		    		list.setOnSelectListener(new OnSelectListener()
					{
						@Override
						public void onSelected(int finish, int index,
								boolean toggleState,
								ArrayList<Boolean> toggleItems,
								ArrayList<Seek> seekItems,
								ArrayList<Value[]> valuesItems)
						{
							LinearLayout lay = (LinearLayout) findViewById(R.id.Layout_KeyboardEditor_Root);
							// Item 0 saves under the current keyboard's name and exits; item 1
							// asks for a name and saves under it, ignoring an empty entry.
							if (index == 0)
							{
								save(Keyboard.name, true);
							}
							else if (index == 1)
							{
								AlertDialog.Builder alert = new AlertDialog.Builder(context);
								alert.setTitle(Language.GetString(Language.Lang_SkinEditor_SaveName));
								final EditText edit = new EditText(context);
								alert.setView(edit);
								alert.setNegativeButton(Language.GetString(Language.LANG_Cancel),
								new DialogInterface.OnClickListener()
					            {
					                public void onClick(DialogInterface dialog, int button)
					                {
					                }
					            });
					            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					            {
					                public void onClick(DialogInterface dialog, int button)
					                {
					            		String editName = edit.getText().toString();
					                	if (!editName.equals(""))
					                	{
					                		save(editName, true);
					                	}
					                }
					            });
					            AlertDialog ad = alert.create();
					            ad.show();
							}
							else if (index == 2) //Share
							{
								Handler ha = new Handler ()
								{
									@Override
									public void handleMessage(Message msg)
									{
										
									}
								};
				        		// Item 2 hands the keyboard to LayoutUploadDialog; its handler
				        		// does nothing with replies.
				        		LayoutUploadDialog ad = new LayoutUploadDialog(context, 
				        				Keyboard, null, ha);
				        		ad.show();
							}
						}
		    		});
		    		
		    		list.showAsDialog();
				}
			}
		});
		
		//Letter
		final SimpleImageButton sibLetter = (SimpleImageButton) findViewById(R.id.SimpleImageButton_KeyboardEditor_Letter);
		final SimpleImageButton sibLayout = (SimpleImageButton) findViewById(R.id.SimpleImageButton_KeyboardEditor_Layout);
		
		// Both mode buttons are hidden; their listeners below switch the mode when they fire.
		sibLetter.setVisibility(View.GONE);
		sibLayout.setVisibility(View.GONE);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)sibLetter.getLayoutParams();
		params2.width = buttonSize;
		params2.height = buttonSize;
		// The two buttons sit around the vertical middle: letter ends a quarter margin above it,
		// layout starts a quarter margin below. Example: height 1800, size 70, margin 15 gives
		// tops 827 and 903.
		params2.topMargin = (screenHeight / 2 - buttonMargin / 4 - buttonSize);
		sibLetter.setLayoutParams(params2);
		sibLetter.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener()
		{
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
					boolean clicked, boolean simulated)
			{
				// Acts only on a touch that leaves the button unpressed. Disabling the active
				// button keeps exactly one mode selected.
				if (pressed == false & simulated == true)
				{
					mode = MODE_LETTER;
					sibLayout.setToggled(false);
					sibLayout.setEnabled(true);
					sibLetter.setEnabled(false);
				}
			}
		});
		
		FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)sibLayout.getLayoutParams();
		params3.width = buttonSize;
		params3.height = buttonSize;
		params3.topMargin = (screenHeight / 2 + buttonMargin / 4);
		sibLayout.setLayoutParams(params3);
		sibLayout.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener()
		{
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
					boolean clicked, boolean simulated)
			{
				// Switching to layout mode happens only from letter mode.
				if (pressed == false & simulated == true && mode == MODE_LETTER)
				{
					mode = MODE_LAYOUT;
					sibLetter.setToggled(false);
					sibLetter.setEnabled(true);
					sibLayout.setEnabled(false);
				}
			}
		});
		
		// The editor starts in letter mode with its button toggled and disabled.
		sibLetter.setToggled(true);
		sibLetter.setEnabled(false);
	
		//Shift
		SimpleImageButton sibShift = (SimpleImageButton) findViewById(R.id.SimpleImageButton_KeyboardEditor_Shift);
		SimpleImageButton sibAlt = (SimpleImageButton) findViewById(R.id.SimpleImageButton_KeyboardEditor_Alt);
		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams)sibShift.getLayoutParams();
		params4.width = buttonSize;
		params4.height = buttonSize;
		// Shift is stacked above alt: alt sits one margin from the bottom and shift above it by a
		// button plus a third of a margin. Example: 15 + 70 + 5 = 90.
		params4.bottomMargin = buttonMargin + buttonSize + buttonMargin / 3;
		sibShift.setLayoutParams(params4);
		sibShift.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener()
		{
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
					boolean clicked, boolean simulated)
			{
				if (pressed == false & simulated == true)
				{
					// The flag mirrors the button's toggle state, and the redraw picks the
					// matching keyboard state.
					shifted = toggled;
					drawKeyboard();
				}
			}
		});
		
		//Alt
		FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams)sibAlt.getLayoutParams();
		params5.width = buttonSize;
		params5.height = buttonSize;
		params5.bottomMargin = buttonMargin;
		sibAlt.setLayoutParams(params5);
		sibAlt.setOnStateChangedListener(new SimpleImageButton.OnStateChangedListener()
		{
			@Override
			public void onstateChanged(SimpleImageButton view, boolean pressed, boolean toggled,
					boolean clicked, boolean simulated)
			{
				if (pressed == false & simulated == true)
				{
					alted = toggled;
					drawKeyboard();
				}
			}
		});
	}
	
	/**
	 * Cuts the name with TruncateName and makes sure it starts with FILE_PRE_NAME_OWN: abc becomes
	 * the prefix plus abc, while a name that already has the prefix is kept. currentName is
	 * updated at once; the file itself is written on a new thread while a progress dialog shows.
	 */
	private void save(final String name, final boolean exit)
	{
		final String name2 = FileManager.TruncateName(name);
		String name3;
		if (name2.startsWith(FileManager.FILE_PRE_NAME_OWN))
			name3 = name2;
		else
			name3 = FileManager.FILE_PRE_NAME_OWN + name2;
		currentName = name3;
		
		final android.app.ProgressDialog dialog = VService.ShowProgress(context, Language.GetString(Language.LANG_Saving));
		final String aName = name3;
		
		Runnable r = new Runnable ()
		{
			@Override
			public void run()
			{
				// Serialized on the worker thread from the Keyboard shown at the moment the thread
				// runs.
				final String keyboardContent = Keyboard.saveToString();
				VService.Instance.fileManager.writeFile(
						aName + ".keyboard", keyboardContent);
				
				// When the saved file is the one the service is using, the service reloads and
				// redraws it so the change shows at once, on the main thread that draws it.
				if (aName.equals(VService.Instance.keyboard.name))
				{
					runOnUiThread(new Runnable ()
					{
						@Override
						public void run()
						{
							VService.Instance.keyboard.freeBitmaps();
							VService.Instance.keyboard.loadFromString(keyboardContent);
							VService.Instance.keyboardView.redrawKeyboard();
						}
					});
				}
				dialog.dismiss();
				if (exit)
					exit();
			}
		};
		new Thread(r).start();
	}
	
	/**
	 * Returns null, after a toast, when loadFromSD reports failure.
	 */
	private Skin createSkin()
	{
		Skin skin = null;
		skin = new Skin(context);
    	if (skin.loadFromSD(skinName) == false)
    	{
			Toast.makeText(context, "Skin not found." , Toast.LENGTH_LONG).show();
    		skin = null;
    	}
    	return skin;
	}
	
	private VKeyboard createKeyboard()
	{
		// An empty string counts as not found; the name with _port appended is tried next, and a
		// toast follows only when both are empty.
		String keyboardContent = VService.Instance.fileManager.readFile(keyboardName + ".keyboard");
		if (keyboardContent.equals(""))
		{
			keyboardContent = VService.Instance.fileManager.readFile(keyboardName + "_port.keyboard");
			if (keyboardContent.equals(""))
			{
				Toast.makeText(context, "Keyboard not found." , Toast.LENGTH_LONG).show();
				return null;
			}
		}
    	
		return createKeyboard(keyboardContent);
	}
	
	private VKeyboard createKeyboard(String keyboardContent)
	{
    	// The keyboard is always named keyboardName, not the latest saved name, and is laid out in
    	// a rectangle 90% of the screen wide and the full height, e.g. 972 wide for a width of
    	// 1080.
    	return new VKeyboard(keyboardName, context, keyboardContent, Skin, 
    			new Rect(0, 0, (int)((float)screenWidth * 0.9f), screenHeight), 
    			VKeyboard.RECT_MODE_BOUNDS, 1.0f, 1.0f, 1.0f, 0);
	}
	
	private void drawKeyboard()
	{
		// Shift and alt pick one of four states: neither is normal, alt alone is alt, shift alone
		// is shift, both is shift-alt.
		if (shifted == false)
		{
			if (alted == false)
				Keyboard.state = VKeyboard.STATE_NORMAL;
			else
				Keyboard.state = VKeyboard.STATE_ALT;
		}
		else
		{
			if (alted == false)
				Keyboard.state = VKeyboard.STATE_SHIFT;
			else
				Keyboard.state = VKeyboard.STATE_SHIFT_ALT;
		}
		
		// Key views from the previous draw are still attached here, and Android refuses to add a
		// view that already has a parent, so both frames are emptied first.
		layoutKeyboard.removeAllViews();
		layoutKeySelect.removeAllViews();
		rows = new ArrayList<Row> ();
		
		for (int i = 0; i < Keyboard.vkeys.size(); i++)
		{
			VKeyView vkey = Keyboard.vkeys.get(i);
			layoutKeyboard.addView(vkey);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					vkey.drawArea.width(), vkey.drawArea.height());
			params.leftMargin = vkey.drawArea.left;
			params.topMargin = vkey.drawArea.top;
			vkey.setLayoutParams(params);
			vkey.invalidate();
			
			View keySelect = keySelects.elementAt(i);
			layoutKeySelect.addView(keySelect);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					vkey.drawArea.width(), vkey.drawArea.height());
			params2.leftMargin = vkey.drawArea.left;
			params2.topMargin = vkey.drawArea.top;
			keySelect.setLayoutParams(params2);
			// A translucent green fill with alpha 80 marks the selection.
			keySelect.setBackgroundColor(Color.argb(80, 100, 200, 100));
			keySelect.setVisibility(View.INVISIBLE);
			
			// A key joins the row whose top equals its own original y exactly; otherwise it starts
			// a new row whose height is that of this key.
			Row row = null;
			for (int j = 0; j < rows.size(); j++)
			{
				if (vkey.yOrig == rows.get(j).yTop)
				{
					row = rows.get(j);
				}
			}
			if (row == null)
			{
				row = new Row();
				row.yTop = vkey.yOrig;
				row.yBottom = (vkey.yOrig + vkey.hOrig);
				rows.add(row);
			}
			
			Col col = new Col();
			col.vkey = vkey;
			col.xLeft = vkey.xOrig;
			col.xRight = (col.xLeft + vkey.wOrig);
			col.row = row;
			// Keeps each row's columns sorted by xLeft: a key goes before the first column
			// starting further right, and equal starts keep their arrival order.
			int index = -1;
			for (int j = 0; j < row.cols.size(); j++)
			{
				if (row.cols.get(j).xLeft > col.xLeft)
				{
					index = j;
					break;
				}
			}
			if (index >= 0)
				row.cols.add(index, col);
			else
				row.cols.add(col);
		}
		
		// Sorts rows by bottom edge the same way, keeping order for equal bottoms.
		List<Row> rowsNew = new ArrayList<Row> ();
		for (Row row : rows)
		{
			int index = -1;
			for (int j = 0; j < rowsNew.size(); j++)
			{
				if (rowsNew.get(j).yBottom > row.yBottom)
				{
					index = j;
					break;
				}
			}
			if (index == -1)
				rowsNew.add(row);
			else
				rowsNew.add(index, row);
		}
		rows = rowsNew;
		
		// Gaps are taken from the sorted order: a row's marginTop is its distance from the
		// previous bottom, 0 counting as the top for the first row, and the previous row gets the
		// same gap as marginBottom; columns get left and right gaps the same way. The last row's
		// marginBottom and last column's marginRight stay 0. Example: rows 10 to 110 and 120 to
		// 220 give margins 10, 10 and 10.
		int top = 0;
		int bottom = 0;
		int right = 0;
		int left = 0;
		Row row0 = null;
		for (Row row : rows)
		{
			top = bottom;
			row.marginTop = row.yTop - top;
			bottom = row.yBottom;
			if (row0 != null)
				row0.marginBottom = row.yTop - row0.yBottom;
			
			left = 0;
			right = 0;
			Col col0 = null;
			for (Col col : row.cols)
			{
				left = right;
				col.marginLeft = col.xLeft - left;
				right = col.xRight;
				if (col0 != null)
					col0.marginRight = col.xLeft - col0.xRight;
				col0 = col;
			}
			
			row0 = row;
		}
	}
	
	private void drawKeyboardBackground()
	{
		ImageView img = (ImageView) findViewById(R.id.Image_KeyboardEditor_ViewAllKeyboardBackground);
		// The background is drawn to the height of the keyboard's screen rectangle.
		Skin.backgroundKeyboard.drawBackground(img, Keyboard.screenRect.height());
	}
	
	private boolean isWorking()
	{
		return working;
	}
	
	private void exit()
	{
		// Reports the latest name under KeyboardName with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("KeyboardName", currentName);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.wtf("KeyboardEditor", "onDestroy");
		// The keyboard is never created when the service was not running
		if (Keyboard != null)
			Keyboard.freeBitmaps();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes the topmost popup; with none open it leaves with RESULT_OK and
		// currentName, without writing the file.
		if (PopupList.Stack.HasPopup() == true)
		{
			PopupList.Stack.CloseTop();
		}
		else
		{
			exit();
		}
	}
}
