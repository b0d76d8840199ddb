/*
 * Builds an on-screen keyboard from a text definition of nested parenthesised tag sections, the
 * same format that saveToString writes. The constructor stores the screen and scaling settings and
 * then calls loadFromString. loadFromString works out the scale factors before it creates any key,
 * because every key view is initialized with them. The preview window sizes are then taken from
 * the scaled keyboard size. The remaining methods loop over the shared key list to hit-test,
 * toggle, manage bitmaps and draw the whole keyboard into one bitmap.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class VKeyboard {
    /**
     * State and orientation codes, plus the two rect modes that choose how loadFromString fits the
     * layout to screenRect.
     */
    public static int
        STATE_NORMAL=0, STATE_SHIFT = 1, STATE_ALT = 2, STATE_SHIFT_ALT = 3,
        ORIENTATION_PORTRAIT = 0, ORIENTATION_LANDSCAPE = 1, ORIENTATION_BOTH = 2,
        RECT_MODE_SCREEN = 0, RECT_MODE_BOUNDS = 1;



    private static String tag = "VKeyboard";
    public String name;

    public Context context;
    public Rect screenRect;
    /**
     * RECT_MODE_SCREEN fits the layout to the rectangle's width, and RECT_MODE_BOUNDS fits it to
     * the rectangle's height.
     */
    private int rectMode;

    public Skin skin;

    public List<VKeyView> vkeys;
    public Vector<Picture> pictures;

    public String defString;
    public int orientation;

    public int width,height;
    private int maxScreenHeight;
    public float scalex, scaley;
    /**
     * keyModX and keyModY are passed unchanged to every key's init, and mulY multiplies scaley
     * after the fit is computed.
     */
    public float keyModX, keyModY, mulY;
    /**
     * Design-unit rows added to height once the keys are loaded, and subtracted again when saving.
     */
    public int rowsOffset;

    public int touchAreaPercent=80;

    /**
     * Six rows of four flags: rows 0 to 3 come from the SkinContainLong sections s0 to s3, and
     * rows 4 and 5 are always zero.
     */
    public int[][] vanLongs;

    /**
     * Ten extra preview windows, set up in the constructor exactly like previewWindow.
     */
    public VPreviewWindow[] previewWindows = new VPreviewWindow[10];
    public VPreviewWindow previewWindow;

    public int state = STATE_NORMAL;
    private int[] repeatedKeys = {VKeyView.KEY_CODE_DEL, VKeyView.KEY_CODE_LEFT, VKeyView.KEY_CODE_RIGHT,
            VKeyView.KEY_CODE_DOWN, VKeyView.KEY_CODE_UP};
    private int[] toggledKeys = {VKeyView.KEY_CODE_SHIFT, VKeyView.KEY_CODE_ALT};

    /**
     * The fields are assigned before loadFromString because it reads screenRect, rectMode, mulY,
     * keyModX, keyModY and rowsOffset.
     */
    public VKeyboard(String keyboardName,Context _context, String definition,Skin _itsSkin,Rect _screenRect,int _rectMode,float _mulY, float _keyModX, float _keyModY, int _rowsOffset){
        name = keyboardName;
        mulY = _mulY;
        keyModX = _keyModX;
        keyModY = _keyModY;

        context = _context;
        screenRect = _screenRect;
        rectMode = _rectMode;
        skin =_itsSkin;
        rowsOffset = _rowsOffset;

        loadFromString(definition);

        previewWindow = new VPreviewWindow(context,this);
        
        // Preview sizes are percentages of the scaled keyboard, whose height already includes
        // rowsOffset. For example, width 100, scalex 10.8 and a preview width of 15 give
        // 100*15*10.8/100 = 162 px. The font size is a percentage of the preview height.
        int widthPreview  = (int)(width*skin.preview.width*scalex)/100;
        int heightPreview  = (int)(height*skin.preview.height*scaley)/100;
        int offsetPreview      = (int)(height*skin.preview.offset*scaley)/100;
        int fontSizePreview  = heightPreview*skin.preview.foregroundSize/100;
        previewWindow.setDimensions(widthPreview, heightPreview, fontSizePreview,offsetPreview);

        VBackgroundDrawable backPreview = VBackgroundDrawable.GetSolidInstance(skin.preview.backgroundColor);
        backPreview.setShapeRectangle(skin.preview.corner);
        backPreview.setStroke(skin.preview.borderSize, skin.preview.borderColor);
        backPreview.setBounds(0,0, widthPreview, heightPreview);

        previewWindow.setBackground(backPreview);

        previewWindow.setTextColor(skin.preview.foregroundColor);
        // Preview windows are kept 10 px inside each edge of the scaled keyboard width.
        previewWindow.setMargins(10, getWidth()-10);
        previewWindow.setTimeout(skin.preview.timeout);


        // Every window shares the single backPreview drawable, so they all draw the same
        // background object.
        for(int i=0; i < previewWindows.length; i++){
            previewWindows[i] = new VPreviewWindow(context,this);
            previewWindows[i].setDimensions(widthPreview, heightPreview, fontSizePreview,offsetPreview);
            previewWindows[i].setBackground(backPreview);
            previewWindows[i].setTextColor(skin.preview.foregroundColor);
            previewWindows[i].setMargins(10, getWidth()-10);
            previewWindows[i].setTimeout(skin.preview.timeout);
        }
    }

    public void loadFromString(String definition){
        defString = definition;

        String str_keyboard_definition=VService.GetSubString(defString, "keyboard_definition");
        VService.GetSubString(defString, "server");


        // A missing value gives 100, which replaces the field's initial 80.
        touchAreaPercent = VService.GetSubInt(str_keyboard_definition, "touch_area_percent", 100);
        orientation = VService.GetSubInt(str_keyboard_definition, "orientation", ORIENTATION_BOTH);
        
        String str_long=VService.GetSubString(str_keyboard_definition, "SkinContainLong");
        vanLongs = new int[6][4];
        // Only the four skin rows s0 to s3 are read, and each holds four flags that default to 0.
        for(int i=0; i<4; i++){

            String str=VService.GetSubString(str_long, "s"+i);
            for(int l=0; l< 4; l++)
                vanLongs[i][l] = VService.GetSubInt(str,String.valueOf(l), 0);
        }
        for(int i=0; i<4; i++){
            vanLongs[4][i] = 0;
            vanLongs[5][i] = 0;
        }
        
        String str_size=VService.GetSubString(str_keyboard_definition, "size");
        width = VService.GetSubInt(str_size, "width", 100);
        height = VService.GetSubInt(str_size, "height", 100);
        maxScreenHeight = VService.GetSubInt(str_size, "maxscreenheight", 75);


        // maxHeight is a pixel height limit: maxScreenHeight percent of the screen height. For
        // example, a 1920 px tall screen at the default 75 gives 1440.
        int maxHeight = screenRect.height()*maxScreenHeight/100;

        // Both axes get the same scale so the layout fills the screen width. If the result is too
        // tall, only scaley shrinks so that the height equals maxHeight. For example, a 1080x1920
        // screen with a 100x60 layout gives scale 10.8 and a height of 648, under 1440, so nothing
        // changes.
        if(rectMode == RECT_MODE_SCREEN){
            scaley = scalex = (float)screenRect.width()/(float)width;
            if(getHeight()>maxHeight)
                scaley = (float)maxHeight/(float)height;
        }
        else if (rectMode == RECT_MODE_BOUNDS){
            // The layout fills the rectangle's height, and only scalex shrinks if it would be too
            // wide. For example, a 500x300 rectangle with a 100x50 layout gives scaley 6, and
            // since 600 > 500, scalex becomes 5.
            scaley = (float)screenRect.height()/(float)height;
            scalex = scaley;
            if(width*scalex > screenRect.width())
                scalex = (float)screenRect.width()/(float)width;
        }

        // mulY is applied after the fit, so it can push the height past maxHeight.
        scaley*=mulY;

        VService.GetSubString(str_keyboard_definition, "pictures");
        pictures = new Vector<Picture>();

        String str_keys=VService.GetSubString(str_keyboard_definition, "keys");
        int key_count = VService.GetSubInt(str_keyboard_definition, "key_count", 0);

        vkeys = new ArrayList<VKeyView>();
        // key_count decides how many keyN subsections are read, and if it is missing, no keys are
        // created.
        for(int i=0; i< key_count; i++){
            String str_key=VService.GetSubString(str_keys, "key"+i);

            VKeyView key = new VKeyView(context,null);

            key.init(this,str_key,scalex,scaley, keyModX, keyModY);
            vkeys.add(key);

            // A non-empty definition for index 0 is the signal to build four variant key views,
            // one for each index 0 to 3.
            String defEnter = key.createEnterKeyDef(str_key, 0);
            if(!defEnter.equals("")){
                key.vkeyEnter = new VKeyView[4];
                for(int ei=0; ei < 4; ei++){
                    defEnter = key.createEnterKeyDef(str_key, ei);
                    key.vkeyEnter[ei] = new VKeyView(context,null);

                    key.vkeyEnter[ei].init(this, defEnter, scalex, scaley, keyModX, keyModY);
                }
            }
        }
        // The keys are built before the offset is added, so getHeight and the preview sizes
        // include the extra rows from here on.
        height += rowsOffset;
    }

    public void freeKeysBitmap(){
        for(int i=0; i<vkeys.size(); i++){
            vkeys.get(i).freeBitmaps();
        }
    }

    /**
     * SkinContainLong is not copied from vanLongs but recomputed from the keys: a flag is 1 when
     * any key with that skinIndex has longShift set for that slot.
     */
    public String saveToString(){
        String out = "";


        out += "(keyboard_definition)\n\n";
        out += "(touch_area_percent)"+ String.valueOf(touchAreaPercent)+"(/touch_area_percent)\n\n";
        out += "(orientation)"+String.valueOf(orientation)+"(/orientation)\n\n";
        out += "(size)\n";
        out += "	(width)"+width+"(/width)\n";
        // The offset is subtracted so that reloading, which adds it again, restores the same
        // height.
        out += "	(height)"+(height-rowsOffset)+"(/height)\n";
        out += "	(maxscreenheight)"+maxScreenHeight+"(/maxscreenheight)\n";
        out += "(/size)\n\n";

        out += "(keys)\n";
        out += "	(key_count)"+vkeys.size()+"(/key_count)\n\n";

        for(int i=0; i<vkeys.size(); i++){
                out += "	(key"+i+")\n";
                out += vkeys.get(i).saveToString();
                out += "	(/key" + i +")\n";
        }

        out += "(/keys)\n";


        out += "(SkinContainLong)\n";
        for(int i=0; i< 4; i++){

            out += "	(s"+i+")\n";
            for(int l=0; l< 4; l++){

                boolean contain=false;
                for(int k=0; k<vkeys.size(); k++){
                    if(vkeys.get(k).skinIndex == i && vkeys.get(k).longShift[l] == true){
                        contain = true;
                        break;
                    }
                }

                out += "		("+l+")"+ String.valueOf(contain?1:0) + "(/"+l+")\n";
            }
            out += "	(/s" + i+")\n";
        }
        out += "(/SkinContainLong)\n";


        out += "(/keyboard_definition)\n";
        return out;
    }

    /**
     * Keys are matched only on the first short-press code.
     */
    public void setAltKeysToggle(int toggle){
        for(int i=0; i<vkeys.size(); i++){
            // The alt and shift codes are the ones listed in toggledKeys.
            if(vkeys.get(i).code[VKeyView.PRESS_SHORT][0] == VKeyView.KEY_CODE_ALT){
                vkeys.get(i).toggled = toggle;
            }
        }
    }
    public void setShiftKeysToggle(int toggle){
        for(int i=0; i<vkeys.size(); i++){
            if(vkeys.get(i).code[VKeyView.PRESS_SHORT][0] == VKeyView.KEY_CODE_SHIFT){
                vkeys.get(i).toggled = toggle;
            }
        }
    }

    public void setBitmaps(){
        for(int i=0; i<vkeys.size(); i++){
            vkeys.get(i).setBitmaps();
        }
    }

    /**
     * Returns the first key in list order whose area contains the point, or null if none does.
     */
    public VKeyView getKeyAt( int _x, int _y){
        for(int i=0; i<vkeys.size(); i++){
            if(vkeys.get(i).isInside(_x,_y) == true)
                return vkeys.get(i);
        }
        return null;
    }

    /**
     * Falls back to the key with the smallest getDistance2From value. With a tie, the key earlier
     * in the list wins because the comparison is strict, and the result is null only when there
     * are no keys.
     */
    public VKeyView getNearestKeyAt( int _x, int _y){
        for(int i=0; i<vkeys.size(); i++){
            if(vkeys.get(i).isInside(_x,_y) == true)
                return vkeys.get(i);
        }
        //no key contains the point: pick the nearest one
        VKeyView nearestKey = null;
        int distance = Integer.MAX_VALUE;
        for(int i=0; i<vkeys.size(); i++){
            int currDist = vkeys.get(i).getDistance2From(_x,_y);
            if(currDist<distance){
                distance = currDist;
                nearestKey = vkeys.get(i);
            }
        }
        return nearestKey;
    }

    /**
     * The scaled pixel size is truncated toward zero.
     */
    public int getWidth(){
        return (int)(width*scalex);
    }

    public int getHeight(){
        return  (int)(height*scaley);
    }

    public int getRowsOffsetSize(){
        return  (int)(rowsOffset*scaley);
    }

    public void setInvalidate(){
        for(int i=0; i< vkeys.size(); i++){
            vkeys.get(i).invalidate = true;
        }
    }

    public void scaleKeys(float _scale){
        for(int i=0; i<vkeys.size(); i++)
            scaleKey(_scale, i);
    }
    public void scaleKey(float _scale, int _index){
        vkeys.get(_index).scale(_scale);
    }

    /**
     * Returns 1 or 0, while isCodeToggled returns 1 or -1.
     */
    public int isCodeRepeated(int _code){
        for(int i=0; i< repeatedKeys.length; i++){
            if(_code == repeatedKeys[i])
                return 1;
        }
        return 0;
    }
    public int isCodeToggled(int _code){
        for(int i=0; i< toggledKeys.length; i++){
            if(_code == toggledKeys[i])
                return 1;
        }
        return -1;
    }

    /**
     * Parses each pair of hex digits into one byte, for up to four bytes, and decodes them as
     * UTF-8. An odd length or more than eight digits throws inside the loop and returns "". The
     * buffer is always four bytes, so shorter input leaves zero bytes at the end of the result.
     */
    public String convertBytesToString( String _stringbits ){
        String stringa = "";
        try{
            int i = 0;
            int arrayLength = _stringbits.length();
            byte[] b = new byte[4];
            for (int s = 0; s < arrayLength; s += 2) {
                b[i] = (byte) ( (Integer.parseInt( _stringbits.substring(s, s + 2),16)));
                i++;
            }
            stringa = new String(b, "UTF-8");
        }catch (Exception e) {
            return "";
        }
        return stringa;
    }
    public void freeBitmaps(){
        for(int i=0; i<vkeys.size(); i++){
            vkeys.get(i).freeBitmaps();
        }
    }
    public Bitmap getBitmap(){
        return getBitmap(0);
    }
    /**
     * Fills the background with the skin colour and then draws each key's bitmapNormal[pressMode]
     * at the top-left of its drawArea. Keys are drawn in list order, so later keys cover earlier
     * ones where they overlap.
     */
    public Bitmap getBitmap(int pressMode){
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( bitmap);

        canvas.drawColor(skin.backgroundKeyboard.getColor());

        Paint p = new Paint();
        for(int i=0 ; i<vkeys.size();i++){
            VKeyView key = vkeys.get(i);
            canvas.drawBitmap(key.bitmapNormal[pressMode], key.drawArea.left, key.drawArea.top, p);
        }
        return bitmap;
    }

    /**
     * Returns the file contents at index 0 and the path that was read, without the .keyboard
     * extension, at index 1. The named variant is tried first.
     */
    public static String[] Load(String file_name,String mKeyboardName){
        String[] out = new String[2];

        out[1] =file_name+mKeyboardName;
        out[0] = VService.Instance.fileManager.readFile(out[1]+".keyboard");

        // fall back to the base file when the named variant is missing
        if(out[0].equals("")){
            out[1] =file_name;
            out[0] = VService.Instance.fileManager.readFile(out[1]+".keyboard");
        }
        return out;
    }
}
