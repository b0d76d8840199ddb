/*
 * Models one on-screen keyboard key and renders it ahead of time. A key definition in a
 * parenthesized tag format is read through VService.GetSubString and VService.GetSubInt into
 * arrays indexed by press (short, long) and modifier state (normal, shift, alt, shift_alt). init
 * builds the geometry first, then getParams and setParams resolve icons and preview text per slot,
 * then the touch area, skin and toggle status are set. setBitmaps runs last and pre-draws bitmaps
 * per state through drawToBitmap, drawForeground, drawTextCenter and drawIndicator. onDraw only
 * picks one of those bitmaps, and saveToString writes the definition back in the same format,
 * which clone parses again.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VKeyView extends View
{
	/**
	 * Position in this array is the state index used by every [2][4] array and by the four bitmap
	 * arrays, and saveToString writes the states in this order, so reordering it changes how
	 * definitions are read and saved.
	 */
	public static String[] StateTags = {"normal","shift","alt","shift_alt"};
	/**
	 * Index into keySkin.state, choosing the skin look for drawing; these are not modifier states.
	 */
	public static int STATE_NORMAL = 0;
	public static int STATE_PRESSED = 1;
	/**
	 * First index of the label, code, text, bytes, unicode, icon, previewText and typeText arrays.
	 */
	public static int PRESS_SHORT = 0;
	public static int PRESS_LONG = 1;
	/**
	 * Values returned by GetCategorieFromCode, which drawForeground uses to pick the command
	 * colour.
	 */
	public static int CATEGORY_LETTER = 0;
	public static int CATEGORY_CONTROL = 1;
	public static int CATEGORY_COMMAND = 2;
	/**
	 * EMPTY is the code a slot gets when its definition has no code tag; NONE marks a state where
	 * the key is not used, so setBitmaps leaves its bitmaps null and onDraw draws nothing.
	 */
	public static int KEY_CODE_EMPTY = 0;
	public static int KEY_CODE_NONE = 1;
	public static int KEY_CODE_SHIFT = -200;
	public static int KEY_CODE_ALT = -201;
	/**
	 * GetCategorieFromCode treats any negative code above KEY_CODE_TEXT as a control key and codes
	 * from KEY_CODE_COMMAND_SETUP down to just above KEY_CODE_UNICODE as commands, so new codes
	 * must fall in the matching range.
	 */
	public static int KEY_CODE_LEFT = -100;
	public static int KEY_CODE_RIGHT = -101;
	public static int KEY_CODE_UP = -103;
	public static int KEY_CODE_DOWN = -102;
	public static int KEY_CODE_START = -104;
	public static int KEY_CODE_END = -105;
	public static int KEY_CODE_ERASE = -106;
	public static int KEY_CODE_DEL = -5;
	public static int KEY_CODE_ENTER = 10;
	public static int KEY_CODE_TAB = 9;
	public static int KEY_CODE_TEXT = -300;
	public static int KEY_CODE_EMOJI = -400;
	public static int KEY_CODE_COMMAND_SETUP = -500;
	public static int KEY_CODE_COMMAND_EMOJI = -501;
	public static int KEY_CODE_COMMAND_UNICODE = -502;
	public static int KEY_CODE_COMMAND_SPEECH = -503;
	public static int KEY_CODE_UNICODE = -600;
	public static int TYPE_LETTER_UNDEFINED = -1;
	public static int TYPE_LETTER_NORMAL = 0;
	public static int TYPE_LETTER_ASCENDED = 1;
	public static int TYPE_NUMBER = 2;
	public static int TYPE_PUNCTUATION = 3;
	public static int TYPE_SYMBOL = 4;
	public static int TYPE_CONTROL = 5;
	public static int TYPE_COMMAND = 6;
	/**
	 * Row chosen by the enterIcon argument of createEnterKeyDef: column 0 is an icon name and
	 * column 1 a hexadecimal code point written into the unicode tag.
	 */
	private static String[][] ENTER_TABLE = {
		{"default_ok","2714"},
		{"default_next","23ec"},
		{"default_search","1f50e"},
		{"default_send","2709"}
	};

	private String tag = "VKeyView";
	private Context context;

	/**
	 * Each of these arrays is [press][state]; both init methods allocate them, so they are null
	 * until one of them runs.
	 */
	public String[][] label;
	public String[][] customText;
	public String[][] bytes;
	public String[][] unicode;
	public String[][] iconName = null;
	public Picture[][] icon = null;
	public int[][] code;

	public String name;
	public int type;
	public int id;
	public int row;
	public int pos;

	public int repeat;
	/**
	 * -1 marks a key that is not a toggle key; onDraw shows bitmapToggled1 for 1 and
	 * bitmapToggled2 for 2, and any other value shows the normal bitmap.
	 */
	public int toggled = -1;

	/**
	 * -1 draws with skin 0 but is kept as -1 so saveToString leaves the skin tag out.
	 */
	public int skinIndex;
	public Skin.Indicator toggleIndicator;
	public Skin.KeySkin keySkin;

	public boolean pressed = false;
	public boolean drawPressed = false;

	//! Unscaled values from the key definition
	public int xOrig,yOrig,wOrig,hOrig;

	//! Real values for draw and touch
	public Rect touchArea;
	/**
	 * Set by updatePosition to twice the modified key size around origo, then narrowed by
	 * setTouchAreaPercent; isNearTo tests against it.
	 */
	public Rect nearArea;
	public Rect drawArea;
	/**
	 * The scaled rectangle before modX and modY are applied.
	 */
	public Rect drawAreaBeforeMod;
	/**
	 * Centre of the scaled key; the modified, touch and near rectangles are all built around it.
	 */
	public Point origo;
	public float scaleX;
	public float scaleY;
	public float modX;
	public float modY;

	/**
	 * One bitmap per modifier state; setBitmaps can put the same Bitmap object in several states
	 * when they look identical.
	 */
	public Bitmap[] bitmapNormal;
	public Bitmap[] bitmapPressed;
	public Bitmap[] bitmapToggled1;
	public Bitmap[] bitmapToggled2;

	/**
	 * Text drawn on the key for each slot; null means the icon is drawn instead, or nothing when
	 * there is no icon.
	 */
	public String[][] previewText;
	public String[][] typeText;
	public VKeyboard keyboard;
	public boolean invalidate = false;
	/**
	 * Alternative enter keys indexed by VService.Instance.enterSubType; onDraw draws their bitmaps
	 * instead of this key's, and freeBitmaps expects four entries when the array is set.
	 */
	public VKeyView[] vkeyEnter;
	public Paint paintKey;
	/**
	 * Set by drawForeground for each state to record whether the short text was laid out with room
	 * for a long-press label.
	 */
	public boolean[] longShift;
	private static ArrayList<String> unicodeCombiners;
	/**
	 * Filled by LoadUnicodeCombiners; the IsUnicodeCombiner methods read it, so it must be loaded
	 * before any of them is called.
	 */
	private static ArrayList<Integer> unicodeCombinersCode;
	/**
	 * Allocates no arrays or geometry; one of the init methods must run before the key is drawn or
	 * saved.
	 */
	public VKeyView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
	}
	/**
	 * Reads a full key definition and prepares the key for drawing. The scale and modifier factors
	 * are stored first because updatePosition reads them, and setBitmaps runs last because it
	 * needs the geometry, the preview texts, the skin and the toggle value set here.
	 */
	public void init(VKeyboard keyboard,String sKey,float scaleX,float scaleY,float modX,float modY)
	{
		this.keyboard = keyboard;
		this.type = TYPE_LETTER_UNDEFINED;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.modX = modX;
		this.modY = modY;

		// Missing position or size tags default to 0.
		int tempX = VService.GetSubInt(sKey,"x",0);
		int tempY = VService.GetSubInt(sKey,"y",0);
		int width = VService.GetSubInt(sKey,"width",0);
		int height = VService.GetSubInt(sKey,"height",0);
		updatePosition(tempX,tempY,width,height);

		// Two presses by four states, matching StateTags.
		label = new String[2][4];
		this.customText = new String[2][4];
		this.bytes = new String[2][4];
		this.unicode = new String[2][4];
		this.iconName = new String[2][4];
		this.icon = new Picture[2][4];
		this.code = new int[2][4];
		this.bitmapNormal = new Bitmap[4];
		this.bitmapPressed = new Bitmap[4];
		this.bitmapToggled1 = new Bitmap[4];
		this.bitmapToggled2 = new Bitmap[4];

		this.previewText = new String[2][4];
		this.typeText = new String[2][4];
		this.longShift = new boolean[4];
		for(int i=0;i<StateTags.length;i++)
		{
			String sState = VService.GetSubString(sKey,StateTags[i]);

			//! Check is there "long". If Yes, then also "short"
			String sShort = VService.GetSubString(sState,"short");
			// An empty short section means this state has a single definition, so it is read as
			// the short press and the long slot is cleared.
			if(sShort.equals(""))
			{
				//! No long, normal key
				getParams(PRESS_SHORT,i,sState);
				// setParams is not run for this long slot, so its icon and previewText stay null;
				// saveToString and drawForeground read that as having no long press.
				this.label[PRESS_LONG][i] = null;
				this.code[PRESS_LONG][i] = KEY_CODE_EMPTY;
				this.customText[PRESS_LONG][i] = "";
				this.bytes[PRESS_LONG][i] = null;
				this.unicode[PRESS_LONG][i] = null;
				this.iconName[PRESS_LONG][i] = null;
			}
			else
			{
				//! This key has long
				getParams(PRESS_SHORT,i,sShort);
				String sLong = VService.GetSubString(sState,"long");
				getParams(PRESS_LONG,i,sLong);
			}
		}
		// -1 means the key sets no touch area of its own, so the keyboard-wide percentage is used.
		int tempTouchAreaPercent = VService.GetSubInt(sKey,"touch_area_percent",-1);
		int touchAreaPercent = tempTouchAreaPercent == -1 ? keyboard.touchAreaPercent : tempTouchAreaPercent;
		setTouchAreaPercent(touchAreaPercent);
		this.skinIndex = VService.GetSubInt(sKey,"skin",0);
		this.toggleIndicator = keyboard.skin.toggleIndicator;
		if(skinIndex == -1)
			this.keySkin = keyboard.skin.getKeySkinByIndex(0);
		else
			this.keySkin = keyboard.skin.getKeySkinByIndex(skinIndex);

		// Repeat and toggle behaviour are decided from the short-press code of the normal state
		// only.
		this.repeat = keyboard.isCodeRepeated(this.code[PRESS_SHORT][STATE_NORMAL]);
		this.toggled = keyboard.isCodeToggled(this.code[PRESS_SHORT][STATE_NORMAL]);
		// A toggle key starts in state 0, the untoggled look, even when isCodeToggled returns 1.
		if(this.toggled == 1)
			this.toggled = 0;
		// The id equals the number of keys already in keyboard.vkeys, which is the index the next
		// appended key takes.
		this.id = keyboard.vkeys.size();

		setBitmaps();
	}
	/**
	 * Builds a key that defines only the short press of the normal state, taking the keyboard from
	 * VService.Instance. It sets no geometry and creates no bitmaps, and the other slots keep
	 * their array defaults.
	 */
	public void init(int id,int code,String name,int type,String sLabel,String sIcon,String sUnicode,String sText)
	{
		this.keyboard = VService.Instance.keyboard;
		this.label = new String[2][4];
		this.customText = new String[2][4];
		this.bytes = new String[2][4];
		this.unicode = new String[2][4];
		this.iconName = new String[2][4];
		this.icon = new Picture[2][4];
		this.code = new int[2][4];
		this.bitmapNormal = new Bitmap[4];
		this.bitmapPressed = new Bitmap[4];
		this.bitmapToggled1 = new Bitmap[4];
		this.bitmapToggled2 = new Bitmap[4];

		this.previewText = new String[2][4];
		this.typeText = new String[2][4];
		this.longShift = new boolean[4];
		this.id = id;
		this.code[0][0] = code;
		this.name = name;
		this.type = type;
		this.label[0][0] = sLabel;
		this.iconName[0][0] = sIcon;
		this.unicode[0][0] = sUnicode;
		this.customText[0][0] = sText;
		this.bytes[0][0] = "";
		// Resolves the icon and preview text for the one slot that was filled.
		setParams(0,0);
	}
	/**
	 * Scales the stored definition values, then shrinks or grows the draw and touch areas around
	 * the centre by modX and modY. For example, with x 10, width 50, scaleX 2 and modX 0.9, the
	 * scaled span is 20 to 120 with centre 70, the draw area becomes 25 to 115, and the near area
	 * becomes -20 to 160.
	 */
	public void updatePosition(int x,int y,int width,int height)
	{
		int tempX = (int)((float)x * scaleX);
		int tempY = (int)((float)y * scaleY);
		int tempWidth = (int)((float)width * scaleX);
		int tempHeight = (int)((float)height * scaleY);

		xOrig = x;
		yOrig = y;
		wOrig = width;
		hOrig = height;

		this.drawArea = new Rect(tempX,tempY,tempX + tempWidth,tempY + tempHeight);
		this.touchArea = new Rect(tempX,tempY,tempX + tempWidth,tempY + tempHeight);
		this.nearArea = new Rect(tempX,tempY,tempX + tempWidth,tempY + tempHeight);
		this.drawAreaBeforeMod = new Rect(tempX,tempY,tempX + tempWidth,tempY + tempHeight);
		// The centre comes from the unmodified rectangle, so the mod factors resize the key around
		// the same point.
		this.origo = new Point(drawArea.centerX(),drawArea.centerY());

		int modWidth = (int)((float)tempWidth * modX);
		int modHeight = (int)((float)tempHeight * modY);

		// Halving uses integer division, so an odd modified width comes out one pixel narrower.
		this.drawArea.left = origo.x - modWidth / 2;
		this.drawArea.right = origo.x + modWidth / 2;
		this.drawArea.top = origo.y - modHeight / 2;
		this.drawArea.bottom = origo.y + modHeight / 2;

		// The touch area starts equal to the draw area; setTouchAreaPercent narrows it later in
		// init.
		this.touchArea.left = origo.x - modWidth / 2;
		this.touchArea.right = origo.x + modWidth / 2;
		this.touchArea.top = origo.y - modHeight / 2;
		this.touchArea.bottom = origo.y + modHeight / 2;

		this.nearArea.left = origo.x - modWidth;
		this.nearArea.right = origo.x + modWidth;
		this.nearArea.top = origo.y - modHeight;
		this.nearArea.bottom = origo.y + modHeight;
	}
	/**
	 * Returns "" when the definition has no enter code; otherwise it rebuilds all four state
	 * sections with the icon and code point from ENTER_TABLE row enterIcon, which must be 0 to 3.
	 * States whose code was ENTER keep it, and every other state gets KEY_CODE_NONE so setBitmaps
	 * skips it. Any short or long structure in the original sections is replaced.
	 */
	public String createEnterKeyDef(String sKey,int enterIcon)
	{
		// The check matches the literal text "(code)10(/code)" anywhere in the definition, in any
		// state.
		String sCodeEnter = "(code)" + KEY_CODE_ENTER + "(/code)";
		//! Check is there enter in key
		if(!sKey.contains(sCodeEnter))
			return "";

		//! In normal mode
		String sNormal = VService.GetSubString(sKey,"normal");
		int normalCode = VService.GetSubInt(sNormal,"code",KEY_CODE_EMPTY);
		String sNormalCode = "(code)" + KEY_CODE_NONE + "(/code)";
		if(normalCode == KEY_CODE_ENTER)
			sNormalCode = "(code)" + KEY_CODE_ENTER + "(/code)";
		String sNormalCreated = "(icon)" + ENTER_TABLE[enterIcon][0] + "(/icon)";
		sNormalCreated += "(unicode)" + ENTER_TABLE[enterIcon][1] + "(/unicode)";
		sNormalCreated += sNormalCode;

		//! In shift mode
		String sShift = VService.GetSubString(sKey,"shift");
		int shiftCode = VService.GetSubInt(sShift,"code",KEY_CODE_EMPTY);
		String sShiftCode = "(code)" + KEY_CODE_NONE + "(/code)";
		if(shiftCode == KEY_CODE_ENTER)
			sShiftCode = "(code)" + KEY_CODE_ENTER + "(/code)";
		String sShiftCreated = "(icon)" + ENTER_TABLE[enterIcon][0] + "(/icon)";
		sShiftCreated += "(unicode)" + ENTER_TABLE[enterIcon][1] + "(/unicode)";
		sShiftCreated += sShiftCode;

		//! In alt mode
		String sAlt = VService.GetSubString(sKey,"alt");
		int altCode = VService.GetSubInt(sAlt,"code",KEY_CODE_EMPTY);
		String sAltCode = "(code)" + KEY_CODE_NONE + "(/code)";
		if(altCode == KEY_CODE_ENTER)
			sAltCode = "(code)" + KEY_CODE_ENTER + "(/code)";
		String sAltCreated = "(icon)" + ENTER_TABLE[enterIcon][0] + "(/icon)";
		sAltCreated += "(unicode)" + ENTER_TABLE[enterIcon][1] + "(/unicode)";
		sAltCreated += sAltCode;

		//! In alt-shift mode
		String sShiftAlt = VService.GetSubString(sKey,"shift_alt");
		int shiftAltCode = VService.GetSubInt(sShiftAlt,"code",KEY_CODE_EMPTY);
		String sShiftAltCode = "(code)" + KEY_CODE_NONE + "(/code)";
		if(shiftAltCode == KEY_CODE_ENTER)
			sShiftAltCode = "(code)" + KEY_CODE_ENTER + "(/code)";
		String sShiftAltCreated = "(icon)" + ENTER_TABLE[enterIcon][0] + "(/icon)";
		sShiftAltCreated += "(unicode)" + ENTER_TABLE[enterIcon][1] + "(/unicode)";
		sShiftAltCreated += sShiftAltCode;

		String sReturn = "(normal)" + sNormalCreated +"(/normal)";
		sReturn += "(shift)" + sShiftCreated +"(/shift)";
		sReturn += "(alt)" + sAltCreated +"(/alt)";
		sReturn += "(shift_alt)" + sShiftAltCreated +"(/shift_alt)";
		// 12 is the length of "(/shift_alt)", so everything after the last state section, such as
		// position, size and skin, is copied unchanged.
		String sRest = sKey.substring(sKey.indexOf("(/shift_alt)") + 12);
		sReturn += sRest;

		return sReturn;
	}
	/**
	 * Fills one slot from its section of the definition, with KEY_CODE_EMPTY when there is no code
	 * tag, and then resolves its icon and preview.
	 */
	private void getParams(int type,int state,String sText)
	{
		this.label[type][state] = VService.GetSubString(sText,"label");
		this.code[type][state] = VService.GetSubInt(sText,"code",KEY_CODE_EMPTY);
		this.customText[type][state] = VService.GetSubString(sText,"text");
		this.bytes[type][state] = VService.GetSubString(sText,"bytes");
		this.unicode[type][state] = VService.GetSubString(sText,"unicode");
		this.iconName[type][state] = VService.GetSubString(sText,"icon");

		setParams(type,state);
	}
	/**
	 * Decides what a slot shows. A code of 32 is forced to the space icon. Icons are looked up by
	 * name in keyboard.pictures, and a missing name is loaded and added there for later keys. The
	 * preview is the unicode character if it parses and the font can draw it; otherwise it is null
	 * when an icon exists, unless the code is 32, and the label in other cases.
	 */
	private void setParams(int type,int state)
	{
		//! Space key always uses the space icon
		if(code[type][state] == 32)
			iconName[type][state] = "default_space";
		//! Does this key have icon
		if(iconName[type][state] != null && !iconName[type][state].equals(""))
		{
			//! Yes
			//! Find the icon with name
			for(int j=0;j<keyboard.pictures.size();j++)
			{
				// The first picture with a matching name is used.
				if(keyboard.pictures.elementAt(j).name.equals(iconName[type][state]))
				{
					icon[type][state] = keyboard.pictures.elementAt(j);
					break;
				}
			}
			if(icon[type][state] == null)
			{
				//! Icon with name is not found now load icon from SD and save it back.
				Picture picture = new Picture(keyboard.context,this.iconName[type][state]);
				picture.loadFromSD(this.iconName[type][state]);
				keyboard.pictures.add(picture);
				icon[type][state] = picture;
			}
		}
		//! See is there text or icon
		boolean hasPreview = false;
		// Reset on each call so a later call recomputes the preview from scratch.
		previewText[type][state] = null;
		//! If unicode
		if(unicode[type][state] != null && !unicode[type][state].equals(""))
		{
			//! Yes
			//! See can it be shown
			String sChar = GetUnicodeString(unicode[type][state]);
			// GetUnicodeString returns null for text that is not valid hex or not a valid code
			// point, which leaves the key to fall back to its label or icon.
			if(sChar != null && IsSupportedCharacter(sChar))
			{
				//! Yes
				previewText[type][state] = sChar;
				hasPreview = true;
			}
		}
		if(!hasPreview)
		{
			//! Does this key have icon (space key keeps its label)
			if(icon[type][state] != null & code[type][state] != 32)
			{
				//! Yes
				previewText[type][state] = null;
			}
			else
			{
				previewText[type][state] = label[type][state];
				if(previewText[type][state] != null)
				{
					// An empty label is shown as "??", while a null label leaves the preview null.
					if(label[type][state].equals(""))
						previewText[type][state] = "??";
				}
			}
		}
	}
	/**
	 * Recomputes all eight slots, including ones that init left unset, for example after icons or
	 * labels were changed directly.
	 */
	public void setParams()
	{
		//! Set all parameters also to missing states.
		for(int j=0;j<2;j++)//type
		{
			for(int i=0;i<4;i++)//state
			{
				setParams(j,i);
			}
		}
	}
	/**
	 * Shrinks the touch and near rectangles to the given percentage of their size, keeping the
	 * centre; 100 leaves them unchanged. For example, a width of 90 at 80 percent keeps 72 and
	 * trims 9 from each side; a value above 100 gives a negative trim and enlarges them.
	 */
	public void setTouchAreaPercent(int percent)
	{
		if(percent != 100)
		{
			int width = touchArea.width() - (touchArea.width() * percent) / 100;
			int height = touchArea.height() - (touchArea.height() * percent) / 100;
			touchArea.left += width / 2;
			touchArea.right -= width / 2;
			touchArea.top += height / 2;
			touchArea.bottom -= height / 2;
			width = nearArea.width() - (nearArea.width() * percent) / 100;
			height = nearArea.height() - (nearArea.height() * percent) / 100;
			nearArea.left += width / 2;
			nearArea.right -= width / 2;
			nearArea.top += height / 2;
			nearArea.bottom -= height / 2;
		}
	}
	/**
	 * Rect.contains includes the left and top edges and excludes the right and bottom ones.
	 */
	public boolean isInside(int touchX,int touchY)
	{
		return touchArea.contains(touchX,touchY);
	}
	public boolean isNearTo(int touchX,int touchY)
	{
		return nearArea.contains(touchX,touchY);
	}
	/**
	 * Squared distance from the centre of the draw area, which keeps the same order as the true
	 * distance without a square root. For example, a centre at (50,20) and a touch at (53,24) give
	 * 9 + 16 = 25.
	 */
	public int getDistance2From(int touchX,int touchY)
	{
		int x = drawArea.left + drawArea.width() / 2;
		int y = drawArea.top + drawArea.height() / 2;
		int dx = x - touchX;
		int dy = y - touchY;
		return dx * dx + dy * dy;
	}
	/**
	 * Shrinks only the draw area around its centre by the factor and redraws every bitmap at the
	 * new size; the touch and near areas stay as they are. For example, a width of 100 at 0.9
	 * removes 5 from each side, and repeated calls compound.
	 */
	public void scale(float scale)
	{
		int difWidth = drawArea.width() - (int)((float)drawArea.width() * scale);
		int difHeight = drawArea.height() - (int)((float)drawArea.height() * scale);
		drawArea.left += difWidth / 2;
		drawArea.right -= difWidth / 2;
		drawArea.top += difHeight / 2;
		drawArea.bottom -= difHeight / 2;
		setBitmaps();
	}
	public void setBitmaps()
	{
		//! Set bitmaps for all states
		for(int state=VKeyboard.STATE_NORMAL;state<=VKeyboard.STATE_SHIFT_ALT;state++)
		{
			//! See is this vkey used in this state
			if(this.code[0][state] != KEY_CODE_NONE)
			{
				//! Yes, check first is there previously this one saved
				int stateExists = -1;
				// Each earlier state is scored on four matches: short preview text, short icon
				// name, long preview text and long icon name. A slot that is null on both sides
				// counts as a match. A score of 4 lets this state reuse that state's bitmaps. A
				// later matching state overwrites an earlier one, so the highest matching index
				// wins.
				for(int i=VKeyboard.STATE_NORMAL;i<state;i++)
				{
					int equals = 0;
					//! Empty keys in both states share the same bitmaps
					if(this.code[PRESS_SHORT][state] == KEY_CODE_EMPTY)
					{
						if(this.code[PRESS_SHORT][i] == KEY_CODE_EMPTY)
							equals = 4;
					}
					else
					{
						if(this.previewText[PRESS_SHORT][i] != null && this.previewText[PRESS_SHORT][state] != null)
						{
							// An earlier non-null preview that is the empty string never counts as
							// a match.
							if(!this.previewText[PRESS_SHORT][i].equals(""))
							{
								if(this.previewText[PRESS_SHORT][i].equals(this.previewText[PRESS_SHORT][state]))
									equals++;
							}
						}
						else if(this.previewText[PRESS_SHORT][i] == this.previewText[PRESS_SHORT][state])
							equals++;

						if(this.icon[PRESS_SHORT][i] != null && this.icon[PRESS_SHORT][state] != null)
						{
							if(this.icon[PRESS_SHORT][i].name.equals(this.icon[PRESS_SHORT][state].name))
								equals++;
						}
						else if(this.icon[PRESS_SHORT][i] == this.icon[PRESS_SHORT][state])
							equals++;

						if(this.previewText[PRESS_LONG][i] != null && this.previewText[PRESS_LONG][state] != null)
						{
							if(!this.previewText[PRESS_LONG][i].equals(""))
							{
								if(this.previewText[PRESS_LONG][i].equals(this.previewText[PRESS_LONG][state]))
									equals++;
							}
						}
						else if(this.previewText[PRESS_LONG][i] == this.previewText[PRESS_LONG][state])
							equals++;

						if(this.icon[PRESS_LONG][i] != null && this.icon[PRESS_LONG][state] != null)
						{
							if(this.icon[PRESS_LONG][i].name.equals(this.icon[PRESS_LONG][state].name))
								equals++;
						}
						else if(this.icon[PRESS_LONG][i] == this.icon[PRESS_LONG][state])
							equals++;
					}
					if(equals == 4)
					{
						//! Save bitmap number
						stateExists = i;
					}
				}
				// Bitmaps are sized to the current draw area, so scale and updatePosition change
				// what setBitmaps produces.
				if(stateExists == -1)
				{
					//! No same state exists
					this.bitmapNormal[state] = Bitmap.createBitmap(this.drawArea.width(),this.drawArea.height(),Bitmap.Config.ARGB_8888);
					this.bitmapPressed[state] = Bitmap.createBitmap(this.drawArea.width(),this.drawArea.height(),Bitmap.Config.ARGB_8888);
					// The normal and pressed bitmaps differ only in which skin state supplies
					// background, border and colours; toggle set 0 draws no toggle marking.
					drawToBitmap(this.bitmapNormal[state],keySkin.state[STATE_NORMAL],0,state);
					drawToBitmap(this.bitmapPressed[state],keySkin.state[STATE_PRESSED],0,state);
					if(this.toggled != -1)
					{
						//! This is a toggle key too, render bitmaps in toggled state
						this.bitmapToggled1[state] = Bitmap.createBitmap(this.drawArea.width(),this.drawArea.height(),Bitmap.Config.ARGB_8888);
						this.bitmapToggled2[state] = Bitmap.createBitmap(this.drawArea.width(),this.drawArea.height(),Bitmap.Config.ARGB_8888);
						// Both toggled bitmaps use the normal skin state; toggle sets 1 and 2
						// differ only in the indicator colour or the bracketed text.
						drawToBitmap(this.bitmapToggled1[state],keySkin.state[STATE_NORMAL],1,state);
						drawToBitmap(this.bitmapToggled2[state],keySkin.state[STATE_NORMAL],2,state);
					}
				}
				else
				{
					//! Same state exists, reuse its bitmaps
					this.bitmapNormal[state] = this.bitmapNormal[stateExists];
					this.bitmapPressed[state] = this.bitmapPressed[stateExists];
					if(this.toggled != -1)
					{
						this.bitmapToggled1[state] = this.bitmapToggled1[stateExists];
						this.bitmapToggled2[state] = this.bitmapToggled2[stateExists];
					}
				}
			}
		}
	}
	/**
	 * Draws one complete key look into a bitmap the size of the draw area, in coordinates local to
	 * that bitmap. The background and border come from the skin state, then drawForeground adds
	 * text, icons and the indicator.
	 */
	public void drawToBitmap(Bitmap bitmap,Skin.KeySkin.State state,int toggleSet,int keyIndex)
	{
		Canvas cv = new Canvas(bitmap);
		Rect rect = new Rect(this.drawArea);
		//! Do the scale.
		if(state.scale != 1.0f)
		{
			int width = drawArea.width();
			int height = drawArea.height();
			int newWidth = (int)((float)width * state.scale);
			int newHeight = (int)((float)height * state.scale);

			rect.left += (width - newWidth) / 2;
			rect.right -= (width - newWidth) / 2;
			rect.top += (height - newHeight) / 2;
			rect.bottom -= (height - newHeight) / 2;
		}
		//! Left, top, right, bottom
		Rect rectDraw = new Rect(
			rect.left - this.drawArea.left,
			rect.top - this.drawArea.top,
			rect.left - this.drawArea.left + rect.width(),
			rect.top - this.drawArea.top + rect.height()
		);

		GradientDrawable drawable = state.background.gradient.createDrawable(drawArea.height());
		drawable.setShape(state.shapeType);
		//! If shape is rectangular, then set corners.
		if(state.shapeType == GradientDrawable.RECTANGLE)
		{
			float[] radius = new float[state.corners.length];
			for(int i=0;i<state.corners.length;i++)
			{
				// Corner radii are percentages of the key height; a corner of 20 on a key 60 high
				// gives 12 pixels.
				radius[i] = state.corners[i] * drawArea.height() / 100.0f;
			}
			drawable.setCornerRadii(radius);
		}
		//! Set border size and color
		if(state.borderSize > 0)
			drawable.setStroke(state.borderSize * drawArea.height() / 100,state.borderColor);
		drawable.setBounds(rectDraw);
		drawable.draw(cv);
		//! Draw the foreground.
		drawForeground(cv,rectDraw,state,toggleSet,keyIndex);
	}
	/**
	 * Recycles the normal and pressed bitmaps of every state and of the alternative enter keys,
	 * and also the class-wide glyph check bitmaps, which IsSupportedCharacter recreates on its
	 * next call. Null slots are skipped, and nulling them lets onDraw's null check skip drawing.
	 */
	public void freeBitmaps()
	{
		for(int i=0;i<4;i++)
		{
			if(this.bitmapNormal[i] != null)
			{
				this.bitmapNormal[i].recycle();
				this.bitmapNormal[i] = null;
			}
			if(this.bitmapPressed[i] != null)
			{
				this.bitmapPressed[i].recycle();
				this.bitmapPressed[i] = null;
			}
		}
		if(this.vkeyEnter != null)
		{
			for(int i=0;i<4;i++)
				vkeyEnter[i].freeBitmaps();
		}
		// Keyboards are also built on worker threads, so the shared check bitmaps are freed under
		// the lock that IsSupportedCharacter holds.
		synchronized(VKeyView.class)
		{
			if(BitmapUnicodeSupportCheck != null)
			{
				BitmapUnicodeSupportCheck.recycle();
				BitmapUnicodeSupportCheck = null;
			}
			if(BitmapUnicodeSupportCheckReference != null)
			{
				BitmapUnicodeSupportCheckReference.recycle();
				BitmapUnicodeSupportCheckReference = null;
			}
		}
	}
	/**
	 * Returns an empty string whatever the key holds.
	 */
	public String getLabel()
	{
		return "";
	}
	/**
	 * Writes the key back in the tab-indented tag format that init reads. A plain normal state
	 * with label a and code 97 gives a normal section holding one label line and one code line.
	 * Short and long subsections are written only when the long slot has preview text or an icon,
	 * so a long press with only a code is not written. Position and size use the unscaled values
	 * so that parsing again with the same scale reproduces the layout.
	 */
	public String saveToString()
	{
		String sReturn = "";
		for(int i=0;i<StateTags.length;i++)
		{
			sReturn += "\t\t(" + StateTags[i] + ")\n";
			//! If short and long modes then print also <short> <long> in two levels
			boolean hasLong = false;
			hasLong |= (this.previewText[PRESS_LONG][i] != null | this.icon[PRESS_LONG][i] != null);
			if(hasLong)
				sReturn += "\t\t\t(short)\n";
			// The short label and custom text are read without a null check, so they must be set,
			// as both init methods do for the slots they fill.
			if(!this.label[PRESS_SHORT][i].equals(""))
				sReturn += "\t\t\t\t(label)" + this.label[PRESS_SHORT][i] + "(/label)\n";
			if(this.icon[PRESS_SHORT][i] != null)
				sReturn += "\t\t\t\t(icon)" + this.icon[PRESS_SHORT][i].name + "(/icon)\n";
			if(this.unicode[PRESS_SHORT][i] != null && !this.unicode[PRESS_SHORT][i].equals(""))
				sReturn += "\t\t\t\t(unicode)" + this.unicode[PRESS_SHORT][i] + "(/unicode)\n";
			if(!this.customText[PRESS_SHORT][i].equals(""))
				sReturn += "\t\t\t\t(text)" + this.customText[PRESS_SHORT][i] + "(/text)\n";
			if(this.bytes[PRESS_SHORT][i] != null && !this.bytes[PRESS_SHORT][i].equals(""))
				sReturn += "\t\t\t\t(bytes)" + this.bytes[PRESS_SHORT][i] + "(/bytes)\n";
			sReturn += "\t\t\t\t(code)" + this.code[PRESS_SHORT][i] + "(/code)\n";
			if(hasLong)
			{
				sReturn += "\t\t\t(/short)\n";
				sReturn += "\t\t\t(long)\n";
				if(this.label[PRESS_LONG][i] != null)
					sReturn += "\t\t\t\t(label)" + this.label[PRESS_LONG][i] + "(/label)\n";
				if(this.icon[PRESS_LONG][i] != null)
					sReturn += "\t\t\t\t(icon)" + this.icon[PRESS_LONG][i].name + "(/icon)\n";
				sReturn += "\t\t\t\t(code)" + this.code[PRESS_LONG][i] + "(/code)\n";
				if(this.unicode[PRESS_LONG][i] != null)
					sReturn += "\t\t\t\t(unicode)" + this.unicode[PRESS_LONG][i] + "(/unicode)\n";
				if(!this.customText[PRESS_LONG][i].equals(""))
					sReturn += "\t\t\t\t(text)" + this.customText[PRESS_LONG][i] + "(/text)\n";
				if(this.bytes[PRESS_LONG][i] != null)
					sReturn += "\t\t\t\t(bytes)" + this.bytes[PRESS_LONG][i] + "(/bytes)\n";
				sReturn += "\t\t\t(/long)\n";
			}
			sReturn += "\t\t(/" + StateTags[i] + ")\n";
		}
		sReturn += "\t\t(x)" + this.xOrig + "(/x)\n";
		sReturn += "\t\t(y)" + this.yOrig + "(/y)\n";
		sReturn += "\t\t(width)" + this.wOrig + "(/width)\n";
		sReturn += "\t\t(height)" + this.hOrig + "(/height)\n";
		if(skinIndex != -1)
			sReturn += "\t\t(skin)" + this.skinIndex + "(/skin)\n";
		// Written whenever this is a toggle key, whatever its current toggle state.
		if(this.toggled != -1)
			sReturn += "\t\t(toggled)1(/toggled)\n";
		return sReturn;
	}
	/**
	 * Copies the key by writing it out and parsing it again, which gives the copy its own arrays
	 * and freshly drawn bitmaps. For a macro copy the four state sections are replaced by ones
	 * with a single-space label and code 0, and only the text from the position tag onward is
	 * kept. Because code 0 is KEY_CODE_EMPTY, every later state reuses the normal state's bitmaps.
	 */
	public VKeyView clone(boolean isMacro)
	{
		String sValues = saveToString();
		if(isMacro)
		{
			sValues = "\t\t(normal)\n" +
				"\t\t\t\t(label) (/label)\n" +
				"\t\t\t\t(code)0(/code)\n" +
				"\t\t(/normal)\n" +
				"\t\t(shift)\n" +
				"\t\t\t\t(label) (/label)\n" +
				"\t\t\t\t(code)0(/code)\n" +
				"\t\t(/shift)\n" +
				"\t\t(alt)\n" +
				"\t\t\t\t(label) (/label)\n" +
				"\t\t\t\t(code)0(/code)\n" +
				"\t\t(/alt)\n" +
				"\t\t(shift_alt)\n" +
				"\t\t\t\t(label) (/label)\n" +
				"\t\t\t\t(code)0(/code)\n" +
				"\t\t(/shift_alt)\n" + sValues.substring(sValues.indexOf("(x)"));
		}
		VKeyView vkey = new VKeyView(context,null);
		vkey.init(this.keyboard,sValues,this.scaleX,this.scaleY,this.modX,this.modY);
		return vkey;
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Bitmap bitmap;
		// The alternative enter key is used only when this state's short code is ENTER and
		// VService.Instance.enterSubType is not -1.
		if(this.code[PRESS_SHORT][keyboard.state] != KEY_CODE_ENTER | VService.Instance.enterSubType == -1)
		{
			bitmap = bitmapNormal[keyboard.state];
			//! Use toggled bitmaps
			if(toggled == 1)
			{
				//! Toggled once,label and indicator bar.
				bitmap = bitmapToggled1[keyboard.state];
			}
			else if(toggled == 2)
			{
				//! Toggled twice,label only.
				bitmap = bitmapToggled2[keyboard.state];
			}
			// The pressed look overrides both toggled looks.
			if(pressed)
				bitmap = bitmapPressed[keyboard.state];
		}
		else
		{
			bitmap = vkeyEnter[VService.Instance.enterSubType].bitmapNormal[keyboard.state];
			if(pressed)
				bitmap = vkeyEnter[VService.Instance.enterSubType].bitmapPressed[keyboard.state];
		}
		// The bitmap is null for states set to KEY_CODE_NONE and after freeBitmaps, and then
		// nothing is drawn.
		if(bitmap != null)
			canvas.drawBitmap(bitmap,0,0,paintKey);
	}
	/**
	 * Shared between all keys, created lazily in IsSupportedCharacter and released in freeBitmaps,
	 * both under the class lock.
	 */
	private static Bitmap BitmapUnicodeSupportCheck = null;
	private static Bitmap BitmapUnicodeSupportCheckReference = null;
	/**
	 * Returns false when the text cannot be parsed in the given radix.
	 */
	public static boolean IsUnicodeCombiner(String sUnicode,int radix)
	{
		boolean bResult = false;
		try
		{
			bResult = IsUnicodeCombiner(Integer.parseInt(sUnicode,radix));
		}
		catch(Exception e)
		{
		}
		return bResult;
	}
	/**
	 * Character.codePointAt joins a surrogate pair starting at offset into one code point.
	 */
	public static boolean IsUnicodeCombiner(char[] charSequence,int offset)
	{
		return IsUnicodeCombiner(Character.codePointAt(charSequence,offset));
	}
	/**
	 * A linear search of the list loaded from the asset file.
	 */
	public static boolean IsUnicodeCombiner(int unicodeCode)
	{
		return unicodeCombinersCode.contains(unicodeCode);
	}
	public static String GetUnicodeString(String sUnicode)
	{
		return GetUnicodeString(sUnicode,16);
	}
	/**
	 * Returns null when the text is not a number in the radix or is not a valid code point; for
	 * example, "41" in radix 16 gives "A", and code points above hexadecimal FFFF give two chars.
	 */
	public static String GetUnicodeString(String sUnicode,int radix)
	{
		String sUnicodeString = null;
		try
		{
			sUnicodeString = GetUnicodeString(Integer.parseInt(sUnicode,radix));
		}
		catch(Exception e)
		{
		}
		return sUnicodeString;
	}
	public static String GetUnicodeString(int unicodeCode)
	{
		String sUnicodeString = null;
		try
		{
			char[] iChars = Character.toChars(unicodeCode);
			sUnicodeString = new String(iChars,0,iChars.length);
		}
		catch(Exception e)
		{
		}
		return sUnicodeString;
	}
	/**
	 * Decides whether the font draws the character by rendering it at size 10, white on a black 20
	 * by 20 bitmap, and comparing the pixels with a reference rendering of the character parsed
	 * from "FFFF". Identical pixels count as unsupported. The reference is drawn once and cached,
	 * and the class lock covers both the cached bitmaps and the comparison.
	 */
	public static synchronized boolean IsSupportedCharacter(String unicodeString)
	{
		// A single space returns true without rendering.
		if(unicodeString.equals(" "))
			return true;
		Paint paint = new Paint();
		paint.setTextSize(10);
		paint.setColor(0xffffffff);
		if(BitmapUnicodeSupportCheck == null)
			BitmapUnicodeSupportCheck = Bitmap.createBitmap(20,20,Bitmap.Config.ARGB_8888);
		if(BitmapUnicodeSupportCheckReference == null)
		{
			BitmapUnicodeSupportCheckReference = Bitmap.createBitmap(20,20,Bitmap.Config.ARGB_8888);
			BitmapUnicodeSupportCheckReference.eraseColor(0xff000000);
			Canvas canvasReference = new Canvas(BitmapUnicodeSupportCheckReference);
			canvasReference.drawText(GetUnicodeString("FFFF"),0,13,paint);
		}
		BitmapUnicodeSupportCheck.eraseColor(0xff000000);
		Canvas canvas = new Canvas(BitmapUnicodeSupportCheck);
		canvas.drawText(unicodeString,0,13,paint);
		return !BitmapUnicodeSupportCheckReference.sameAs(BitmapUnicodeSupportCheck);
	}
	/**
	 * Takes one UTF-16 unit, so characters outside the basic plane cannot be passed here.
	 */
	public static boolean IsSupportedCharacter(char unicodeCharacter)
	{
		if(unicodeCharacter == ' ')
			return true;
		String unicodeString = Character.toString(unicodeCharacter);
		return IsSupportedCharacter(unicodeString);
	}
	public static int GetCategorieFromCode(int keyCode)
	{
		int category = CATEGORY_LETTER;
		// & binds tighter than |, so the range test is read as a single condition. For example, -5
		// is control, -300 and -400 are letters, -503 is a command, -600 is a letter, and any
		// positive code other than 10 and 9 is a letter.
		if(keyCode == KEY_CODE_ENTER | keyCode == KEY_CODE_TAB | keyCode < 0 & keyCode > KEY_CODE_TEXT)
		{
			category = CATEGORY_CONTROL;
		}
		else if(keyCode <= KEY_CODE_COMMAND_SETUP & keyCode > KEY_CODE_UNICODE)
		{
			category = CATEGORY_COMMAND;
		}
		return category;
	}
	/**
	 * Reads one hexadecimal code point per line from the asset unicode_combiners.txt, replacing
	 * any earlier list. Any exception, including a line that does not parse, stops reading and
	 * keeps the codes read so far, and the reader is closed in finally.
	 */
	public static void LoadUnicodeCombiners(Context context)
	{
		BufferedReader reader = null;
		try
		{
			unicodeCombinersCode = new ArrayList<Integer>();
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("unicode_combiners.txt")));
			String line;
			do
			{
				line = reader.readLine();
				if(line != null)
				{
					unicodeCombinersCode.add(Integer.parseInt(line,16));
				}
			}while(line != null);
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(reader != null)
					reader.close();
			}
			catch(Exception e)
			{
			}
		}
	}
	//! Private functions
	private void drawForeground(Canvas canvas,Rect rect,Skin.KeySkin.State state,int toggledSet,int keyIndex)
	{
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);
		Rect iconRect = new Rect();
		int width = rect.width() - state.borderSize * 2;
		int height = rect.height() - state.borderSize * 2;
		// The icon area is the key inset by the border and centred in the bitmap. For example, a
		// rect of 80 by 60 with border 2 gives 76 by 56, placed at (12,7) in a 100 by 70 bitmap.
		iconRect.left = (canvas.getWidth() - width) / 2;
		iconRect.top = (canvas.getHeight() - height) / 2;
		iconRect.right = iconRect.left + width;
		iconRect.bottom = iconRect.top + height;

		//! Check is foreground command
		int foregroundColor = state.foregroundColor;
		if(GetCategorieFromCode(code[PRESS_SHORT][keyIndex]) == CATEGORY_COMMAND)
			foregroundColor = state.commandColor;

		int foregroundColorLong = state.foregroundColorLong;
		if(GetCategorieFromCode(code[PRESS_LONG][keyIndex]) == CATEGORY_COMMAND)
			foregroundColorLong = state.commandColor;

		int textColor = state.textColor;


		paint.setColor(foregroundColor);
		// Dividing by modY makes the size follow the unmodified key height. For example, a height
		// of 56, foregroundSize 50 and modY 0.8 give 35; a KEY_CODE_TEXT key then uses 55 percent
		// of that, 19.
		int textSize = (int)(iconRect.height() * state.foregroundSize / modY) / 100;
		if(code[PRESS_SHORT][keyIndex] == KEY_CODE_TEXT)
		{
			paint.setColor(textColor);
			textSize = (int)(textSize * 0.55);
		}
		paint.setTextSize(textSize);
		longShift[keyIndex] = false;
		//! See does this key have alternate state too. If use longshift.
		Rect textRect;
		// Room is made for a long label when the long slot has text or an icon, or when the
		// keyboard's vanLongs table marks this skin and state, with skin -1 read as row 0.
		if(this.previewText[PRESS_LONG][keyIndex] != null | this.icon[PRESS_LONG][keyIndex] != null | this.keyboard.vanLongs[skinIndex == -1 ? 0 : skinIndex][keyIndex] == 1)
		{
			longShift[keyIndex] = true;
			//! Calculate short key size so it's not too big.
			Rect metrics = new Rect();
			paint.getTextBounds("A",0,1,metrics);
			Rect metrics2 = new Rect();
			if(this.code[PRESS_SHORT][keyIndex] != KEY_CODE_EMPTY && this.previewText[PRESS_SHORT][keyIndex] != null)
			{
				paint.getTextBounds(this.previewText[PRESS_SHORT][keyIndex],0,this.previewText[PRESS_SHORT][keyIndex].length(),metrics2);
			}
			else
			{
				paint.getTextBounds("a",0,1,metrics2);
			}
			int margin = state.foregroundMargin;
			// A short text lower than the height of "A" divided by 2.5 drops the long layout and
			// the margin, so the short text stays centred. For example, an A height of 25 gives a
			// threshold of 10.
			if(metrics2.height() < (float)metrics.height()/2.5f)
			{
				longShift[keyIndex] = false;
				margin = 0;
			}
			// The short text area starts the margin percentage lower; a height of 56 with margin
			// 30 moves its top down by 16.
			textRect = new Rect(
				iconRect.left,
				iconRect.top + iconRect.height() * margin / 100,
				iconRect.left + iconRect.width(),
				iconRect.top + iconRect.height()
			);
		}
		else
		{
			textRect = iconRect;
		}
		if(this.code[PRESS_SHORT][keyIndex] != KEY_CODE_EMPTY)
		{
			// Code 32 never draws its preview text and draws its icon instead.
			if(this.code[PRESS_SHORT][keyIndex] != 32 & this.previewText[PRESS_SHORT][keyIndex] != null)
			{
				Rect metrics = new Rect();
				Rect metrics2 = new Rect();
				paint.getTextBounds("W",0,1,metrics);
				paint.getTextBounds(this.previewText[PRESS_SHORT][keyIndex],0,1,metrics2);
				// Only the first character is measured; if it is wider than "W" the text is
				// squeezed horizontally, so 25 against 20 gives a scale of 0.8.
				if(metrics2.width() > metrics.width())
					paint.setTextScaleX((float)metrics.width() / (float)metrics2.width());
				else
					paint.setTextScaleX(1);
				drawTextCenter(canvas,textRect,paint,this.previewText[PRESS_SHORT][keyIndex],toggledSet);
			}
			else
			{
				if(icon[PRESS_SHORT][keyIndex] != null)
				{
					Bitmap bitmapIcon = icon[PRESS_SHORT][keyIndex].getBitmap(foregroundColor);
					int iconWidth = bitmapIcon.getWidth();
					int iconHeight = bitmapIcon.getHeight();
					// The icon box is textSize high and keeps the icon area's aspect ratio rather
					// than the bitmap's; a 76 by 56 area with textSize 35 gives a width of 47.
					int iconNewWidth = (iconRect.width() * textSize / iconRect.height());
					int iconNewLeft = iconRect.left + (iconRect.width() - iconNewWidth) / 2;
					int iconNewTop = iconRect.top + (iconRect.height() - textSize) / 2;
					Rect srcRect = new Rect();
					srcRect.left = 0;
					srcRect.top = 0;
					srcRect.bottom = iconHeight;
					srcRect.right = iconWidth;
					Rect dstRect = new Rect();
					dstRect.left = iconNewLeft;
					dstRect.top = iconNewTop;
					dstRect.right = iconNewLeft + iconNewWidth;
					dstRect.bottom = iconNewTop + textSize;
					canvas.drawBitmap(bitmapIcon,srcRect,dstRect,paint);
				}
			}
		}

		//! Draw longshift icon
		int textSizeLong = (int)(iconRect.height() * state.foregroundSizeLong / modY) / 100;
		int textRectX = state.foregroundMarginXLong;
		int textRectY = state.foregroundMarginYLong;
		// The long-press area has zero width and height, so it is a single point and
		// drawTextCenter centres the long label on it. For example, margins of 80 and 20 on a 76
		// by 56 area at (12,7) put it at (72,18).
		Rect textRectLong = new Rect(
			iconRect.left + (iconRect.width() * textRectX / 100),
			iconRect.top + (iconRect.height() * textRectY / 100),
			iconRect.left + (iconRect.width() * textRectX / 100) + (iconRect.width() * 0 / 100),
			iconRect.top + (iconRect.height() * textRectY / 100)
			);
		//! Draw longshift text or icon
		if(this.previewText[PRESS_LONG][keyIndex] == null || this.previewText[PRESS_LONG][keyIndex].equals(""))
		{
			if(this.icon[PRESS_LONG][keyIndex] != null)
			{
				Bitmap bitmapIcon = this.icon[PRESS_LONG][keyIndex].getBitmap(foregroundColorLong);
				paint.setTextSize(textSizeLong);
				paint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
				Rect metrics = new Rect();
				paint.getTextBounds("W",0,1,metrics);
				int iconWidth = bitmapIcon.getWidth();
				int iconHeight = bitmapIcon.getHeight();
				// The long icon's size follows the bounds of "W" at the long text size and is
				// centred on the long-press point.
				int iconNewHeight = metrics.height();
				int iconNewWidth = metrics.width() * iconNewHeight / metrics.height();
				int iconNewLeft = textRectLong.left + (textRectLong.width() - iconNewWidth) / 2;
				int iconNewTop = textRectLong.top + (textRectLong.height() - iconNewHeight) / 2;
				Rect srcRect = new Rect();
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.bottom = iconHeight;
				srcRect.right = iconWidth;
				Rect dstRect = new Rect();
				dstRect.left = iconNewLeft;
				dstRect.top = iconNewTop;
				dstRect.right = iconNewLeft + iconNewWidth;
				dstRect.bottom = iconNewTop + iconNewHeight;
				canvas.drawBitmap(bitmapIcon,srcRect,dstRect,paint);
			}
		}
		else
		{
			paint.setColor(foregroundColorLong);
			if(this.code[PRESS_LONG][keyIndex] == KEY_CODE_TEXT)
			{
				textSizeLong = (int)(textSizeLong * 0.55);
				paint.setColor(textColor);
			}
			paint.setTextSize(textSizeLong);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
			Rect metrics = new Rect();
			Rect metrics2 = new Rect();
			paint.getTextBounds("W",0,1,metrics);
			// The horizontal squeeze for the long label is taken from the short preview's first
			// character, measured at the long text size.
			if(this.code[PRESS_SHORT][keyIndex] != KEY_CODE_EMPTY && this.previewText[PRESS_SHORT][keyIndex] != null)
			{
				paint.getTextBounds(this.previewText[PRESS_SHORT][keyIndex],0,1,metrics2);
			}
			else
			{
				paint.getTextBounds("a",0,1,metrics2);
			}

			if(metrics2.width() > metrics.width())
				paint.setTextScaleX((float)metrics.width() / (float)metrics2.width());
			else
				paint.setTextScaleX(1);
			drawTextCenter(canvas,textRectLong,paint,this.previewText[PRESS_LONG][keyIndex],toggledSet);
		}
		// The paint still carries the last text colour and size, but drawIndicator sets its own
		// colour.
		if(toggled != -1)
			drawIndicator(canvas,iconRect,paint,toggledSet,state);
	}
	/**
	 * Centres the text horizontally on its real bounds and vertically on the height of "A", so the
	 * baseline does not move with descenders. For example, a rect with top 10 and height 40 and an
	 * A height of 20 puts the text top at 20 and the baseline at 40. Subtracting realSize.left
	 * removes the glyph's side bearing.
	 */
	private void drawTextCenter(Canvas canvas,Rect textRect,Paint paint,String text,int toggledSet)
	{
		// With the text-shaped indicator, toggled text is drawn in brackets, and only toggle set 2
		// also switches to the toggled colour.
		if(toggledSet > 0)
		{
			//! Indicator shape 2 draws brackets around the text
			if(toggleIndicator.shape == toggleIndicator.SHAPE_TEXT)
			{
				text = "[" + text + "]";
				if(toggledSet == 2)
					paint.setColor(toggleIndicator.colorToggled);
			}
		}
		Rect metrics = new Rect();
		paint.getTextBounds("A",0,1,metrics);
		Rect realSize = new Rect();
		paint.getTextBounds(text,0,text.length(),realSize);
		Rect textRect2 = new Rect();
		textRect2.left = textRect.left + (textRect.width() - realSize.width()) / 2;
		textRect2.top = textRect.top + (textRect.height() - metrics.height()) / 2;
		textRect2.right = textRect2.left + realSize.width();
		textRect2.bottom = textRect2.top + metrics.height();
		canvas.drawText(text,textRect2.left - realSize.left,textRect2.top - metrics.top,paint);
	}
	/**
	 * Draws the toggle marker with the idle, pressed or toggled colour for toggle sets 0, 1 and 2.
	 * Its position and size are percentages of the area inset once more by the border. For
	 * example, a 100 wide bitmap, an icon area 76 wide and border 2 give a width of 72 and an
	 * offset of 14, so x 50 lands at 50, the centre. Shapes other than circle and rectangle draw
	 * nothing here.
	 */
	private void drawIndicator(Canvas canvas,Rect drawArea,Paint paint,int toggledSet,Skin.KeySkin.State state)
	{
		//! Draw indicator bar
		int color = toggleIndicator.colorIdle;
		if(toggledSet == 1)
			color = toggleIndicator.colorPressed;
		else if(toggledSet == 2)
			color = toggleIndicator.colorToggled;
		paint.setColor(color);
		int toggledOffsetX = state.borderSize;
		int toggledOffsetY = state.borderSize;
		int toggledOffsetWidth = canvas.getWidth() - (state.borderSize * 2);
		int toggledOffsetHeight = canvas.getHeight() - (state.borderSize * 2);
		int toggledOffsetRight = state.borderSize;
		int toggledOffsetBottom = state.borderSize;

		Rect drawArea2 = new Rect(drawArea);
		drawArea2.left = (drawArea.width() - (drawArea.width() - (state.borderSize * 2))) / 2;
		drawArea2.right = drawArea2.left + drawArea.width() - (state.borderSize * 2);
		drawArea2.top = (drawArea.height() - (drawArea.height() - (state.borderSize * 2))) / 2;
		drawArea2.bottom = drawArea2.top + drawArea.height() - (state.borderSize * 2);

		toggledOffsetX += ((toggledOffsetWidth - drawArea2.width()) / 2);
		toggledOffsetY += ((toggledOffsetHeight - drawArea2.height()) / 2);
		int indicatorLeft = toggleIndicator.x * drawArea2.width() / 100;
		int indicatorTop = toggleIndicator.y * drawArea2.height() / 100;
		if(toggleIndicator.shape == toggleIndicator.SHAPE_CIRCLE)
		{
			//! Indicator is circle
			canvas.drawCircle(
			toggledOffsetX + indicatorLeft,
			toggledOffsetY + indicatorTop,
			toggleIndicator.height * drawArea2.height() / 2 / 100,
			paint);
		}
		else if(toggleIndicator.shape == toggleIndicator.SHAPE_RECTANGLE)
		{
			//! Indicator is rectangle
			int indicatorWidth = toggleIndicator.width * drawArea2.width() / 100;
			int indicatorHeight = toggleIndicator.height * drawArea2.height() / 100;
			canvas.drawRect(
				toggledOffsetX + indicatorLeft - indicatorWidth / 2,
				toggledOffsetY + indicatorTop - indicatorHeight / 2,
				toggledOffsetX + indicatorLeft + indicatorWidth / 2,
				toggledOffsetY + indicatorTop + indicatorHeight / 2,
				paint);
		}
	}
}
