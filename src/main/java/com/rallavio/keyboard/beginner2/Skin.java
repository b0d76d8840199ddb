/*
 * Loads a keyboard skin from a text definition of nested (tag)value(/tag) sections, read from
 * assets or from storage, into a keyboard background, a preview section, a toggle indicator and a
 * list of key skins, each with an idle and a pressed state. saveToString writes the same structure
 * back out. Each color this file parses goes through a ColorModifier, whose thirteen per-skin
 * offsets are loaded from SharedPreferences under the skin name before any part is parsed, because
 * Preview, Indicator and KeySkin.State read the enclosing skin's modifier field while they are
 * built. ColorModifier groups its offsets as one keyboard slot followed by three blocks of four
 * (background, label, long label, border) for normal, extra and control keys. Colors are ARGB
 * ints, written back as lowercase #aarrggbb strings.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Vector;

public class Skin {
    /**
     * Where the skin was read from, set to one of FileManager's location constants by
     * loadFromAssets or loadFromSD; calling loadFromString directly leaves it unchanged.
     */
    public int location;
    private Context context;
    /**
     * Raw definition text passed to the latest loadFromString call.
     */
    private String defString;
    public String name;

    public Background backgroundKeyboard;
    public ColorModifier colorModifier;
    public int scaleY;

    public Preview preview;
    public Indicator toggleIndicator;

    /**
     * Key skins in definition order; each id equals its position, so getKeySkinByIndex normally
     * finds a direct match.
     */
    public Vector<KeySkin> keySkins;

    public Skin(Context c) {
        context = c;
    }

    /**
     * Reads <prefix>.skin from the app assets. Empty contents count as failure and leave every
     * part except name and location as it was, so callers must check the result before using the
     * skin.
     */
    public boolean loadFromAssets(String fileNamePrefix)
    {
        name = fileNamePrefix;
        location = FileManager.LOCATION_ASSETS;
        String contents = VService.Instance.fileManager.readAssetsFile(context, fileNamePrefix + ".skin");
        if(!contents.equals(""))
        {
            loadFromString(fileNamePrefix, contents);
            return true;
        }
        else
            return false;
    }

    /**
     * Same as loadFromAssets, but reads the file through FileManager.readFile and records the
     * storage location.
     */
    public boolean loadFromSD(String fileNamePrefix) {
        name = fileNamePrefix;
        location = FileManager.LOCATION_SD;
        String contents = VService.Instance.fileManager.readFile(fileNamePrefix + ".skin");
        if(!contents.equals(""))
        {
            loadFromString(fileNamePrefix, contents);
            return true;
        }
        else
            return false;
    }

    /**
     * Parses a full definition and replaces every part, so it can also be given text already held
     * in memory.
     */
    public void loadFromString(String name, String contents)
    {
        this.name = name;
        defString = contents;
        // The modifier must be created and loaded before the parts below, because Preview,
        // Indicator and KeySkin.State read it through Skin.this as well as through their
        // parameter.
        colorModifier = new ColorModifier(this.name);
        colorModifier.load(VService.Instance.settings);
        // Every lookup below is scoped to the text inside the outer skin section; s is later
        // narrowed to the keyskins section for the loop.
        String s = VService.GetSubString(contents, "skin");
        backgroundKeyboard = Background.GetInstance(VService.GetSubString(s, "background"), colorModifier.getColorModifier(ColorModifier.INDEX_KEYBOARD_BACKGROUND));
        preview = new Preview(VService.GetSubString(s, "preview"), colorModifier);
        toggleIndicator = new Indicator(VService.GetSubString(s, "toggle_indicator"), colorModifier);
        s = VService.GetSubString(s, "keyskins");

        // A missing count yields 0 and an empty list, which makes both key skin lookups throw,
        // since they fall back to element 0.
        int count = VService.GetSubInt(s, "count", 0);

        keySkins = new Vector<KeySkin>();
        for (int i = 0; i < count; i++) {
            String str = VService.GetSubString(s, "skin" + String.valueOf(i));
            // The id goes to the constructor so that State, built inside loadFromString, already
            // sees it when choosing the normal, extra or control modifier block.
            KeySkin skin = new KeySkin(i);
            skin.loadFromString(str, colorModifier);
            skin.id = i;
            keySkins.add(skin);
        }
    }

    /**
     * Builds the definition in the tag layout that loadFromString reads, so a saved skin can be
     * loaded again. The values written are the fields as stored, so colors carry whatever modifier
     * offsets were applied at load.
     */
    public String saveToString()
    {
        String result = "(skin)\n\n";
        // gradient types: 0 - linear, 1 - radial, 2 - sweep, -1 - solid
        if (backgroundKeyboard.type == Background.TYPE_GRADIENT)
        {
            result += "(background)\n\t(type)gradient(/type)\n\t(gradient)\n";
            if (backgroundKeyboard.gradient.type == Background.Gradient.GRADIENT_LINEAR)
                result += "\t\t(type)linear(/type)";
            else if (backgroundKeyboard.gradient.type == Background.Gradient.GRADIENT_SWEEP)
                result += "\t\t(type)sweep(/type)\n\t\t(radius)" + String.valueOf(backgroundKeyboard.gradient.radius) + "(/radius)";
            else if (backgroundKeyboard.gradient.type == Background.Gradient.GRADIENT_RADIAL)
                result += "\t\t(type)radial(/type)\n\t\t(radius)" + String.valueOf(backgroundKeyboard.gradient.radius) + "(/radius)";
            else if (backgroundKeyboard.gradient.type == Background.Gradient.GRADIENT_SOLID)
                result += "\t\t(type)solid(/type)";
            result += "\n\t\t(colors)\n";
            result += "\t\t\t(count)" + String.valueOf(backgroundKeyboard.gradient.colors.length) + "(/count)\n";
            for(int i = 0; i < backgroundKeyboard.gradient.colors.length; i++)
            {
                result += "\t\t\t(" + String.valueOf(i) + ")";
                result += colorToStringWAlpha(backgroundKeyboard.gradient.colors[i]);
                result += "(/" + String.valueOf(i) + ")\n";
            }
            result += "\t\t(/colors)\n";
            result += "\t\t(orientation)" + backgroundKeyboard.gradient.orient + "(/orientation)\n";
            result += "\t(/gradient)\n";
        }
        else if (backgroundKeyboard.type == Background.TYPE_IMAGE)
            result += "(background)\n\t(type)image(/type)\n\t(image)" + backgroundKeyboard.image + "(/image)";
        else if (backgroundKeyboard.type == Background.TYPE_SOLID)
            result += "(background)\n\t(type)solid(/type)\n\t(solid)" + colorToStringWAlpha(backgroundKeyboard.getColor()) + "(/solid)";
        else if (backgroundKeyboard.type == Background.TYPE_TRANSPARENT)
            result += "(background)\n\t(type)transparent(/type)";
        else
            result += "(background)\n";
        // Closes the background section for every branch, including the bare one written for an
        // unknown background type.
        result += "\n(/background)\n\n";

        // Preview values use the same tag names its constructor reads, including text_size for
        // foregroundSize.
        result += "(preview)\t(offset)" + preview.offset + "(/offset)\n";
        result += "\t(corner)" + preview.corner + "(/corner)\n";
        result += "\t(width)" + preview.width + "(/width)\n";
        result += "\t(height)" + preview.height + "(/height)\n";
        result += "\t(text_size)" + preview.foregroundSize + "(/text_size)\n";
        result += "\t(background_color)" + colorToStringWAlpha(preview.backgroundColor) + "(/background_color)\n";
        result += "\t(foreground_color)" + colorToStringWAlpha(preview.foregroundColor) + "(/foreground_color)\n";
        result += "\t(timeout)" + preview.timeout + "(/timeout)\n";
        result += "\t(border_size)" + preview.borderSize + "(/border_size)\n";
        result += "\t(border_color)" + colorToStringWAlpha(preview.borderColor) + "(/border_color)\n";
        result += "(/preview)\n\n";

        result += "(toggle_indicator)\n";
        // Indicator.toString supplies the indented body, so only the enclosing tags are added
        // here.
        result += toggleIndicator.toString();
        result += "(/toggle_indicator)\n\n\n";

        result += "(keyskins)\n";
        result += "(count)" + String.valueOf(keySkins.size()) + "(/count)\n\n";
        
        // Legend of the six key categories, each line prefixed with an apostrophe.
        // ColorModifier.getColorModifier(keyIndex, type) pairs ids 0-1, 2-3 and 4-5 into its
        // normal, extra and control blocks, matching the pairs listed here.
        result += "'\t0 - normal letter\n";
        result += "'\t1 - text\n";
        result += "'\t2 - extra letter\n";
        result += "'\t3 - extra text\n";
        result += "'\t4 - control\n";
        result += "'\t5 - control text\n\n";
        
        for (int i = 0; i < keySkins.size(); i++)
        {
            result += "(skin" + String.valueOf(i) + ")\n";
            result += "\t(name)" + keySkins.elementAt(i).name + "(/name)\n";
            // j selects state 0 (idle) or 1 (pressed), the same order in which
            // KeySkin.loadFromString fills the state array.
            for (int j = 0; j < 2; j++)
            {
                if (j == 0)
                    result += "\t(idle)\n";
                else
                    result += "\t(pressed)\n";
                result += "\t\t(command_color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].commandColor) + "(/command_color)\n";
                result += "\t\t(text_color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].textColor) + "(/text_color)\n";
                // A margin of -1 marks a state loaded without a short section, so it is written
                // back flat. Any other margin writes the short and long sections that State reads
                // in that case.
                if (keySkins.elementAt(i).state[j].foregroundMargin == -1)
                {
                    result += "\t\t(foreground_size)" + keySkins.elementAt(i).state[j].foregroundSize + "(/foreground_size)\n";
                    result += "\t\t(foreground_color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].foregroundColor) + "(/foreground_color)\n";
                }
                else
                {
                    result += "\t\t(short)\n";
                    result += "\t\t\t(foreground_size)" + keySkins.elementAt(i).state[j].foregroundSize + "(/foreground_size)\n";
                    result += "\t\t\t(foreground_color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].foregroundColor) + "(/foreground_color)\n";
                    result += "\t\t\t(foreground_margin)" + keySkins.elementAt(i).state[j].foregroundMargin + "(/foreground_margin)\n";
                    result += "\t\t(/short)\n";
                    result += "\t\t(long)\n";
                    result += "\t\t\t(foreground_size)" + keySkins.elementAt(i).state[j].foregroundSizeLong + "(/foreground_size)\n";
                    result += "\t\t\t(foreground_color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].foregroundColorLong) + "(/foreground_color)\n";
                    result += "\t\t\t(foreground_margin_x)" + keySkins.elementAt(i).state[j].foregroundMarginXLong + "(/foreground_margin_x)\n";
                    result += "\t\t\t(foreground_margin_y)" + keySkins.elementAt(i).state[j].foregroundMarginYLong + "(/foreground_margin_y)\n";
                    result += "\t\t(/long)\n";

                }
                result += "\t\t(shape)\n";
                // Corner fields are written only for rectangles.
                if (keySkins.elementAt(i).state[j].shapeType == KeySkin.SHAPE_OVAL)
                    result += "\t\t\t(type)oval(/type)\n";
                else
                {
                    result += "\t\t\t(type)rectangle(/type)\n";
                    // Only the even entries are written, because State loads each corner's x and y
                    // radius from one field. For example, a top-left radius of 12 in corners[0] is
                    // written as corner_left_top 12.
                    result += "\t\t\t(corner_left_top)" + (int)keySkins.elementAt(i).state[j].corners[0] + "(/corner_left_top)\n";
                    result += "\t\t\t(corner_right_top)" + (int)keySkins.elementAt(i).state[j].corners[2] + "(/corner_right_top)\n";
                    result += "\t\t\t(corner_right_bottom)" + (int)keySkins.elementAt(i).state[j].corners[4] + "(/corner_right_bottom)\n";
                    result += "\t\t\t(corner_left_bottom)" + (int)keySkins.elementAt(i).state[j].corners[6] + "(/corner_left_bottom)\n";
                }
                result += "\t\t(/shape)\n";
                result += "\t\t(border)\n";
                result += "\t\t\t(size)" + keySkins.elementAt(i).state[j].borderSize + "(/size)\n";
                result += "\t\t\t(color)" + colorToStringWAlpha(keySkins.elementAt(i).state[j].borderColor) + "(/color)\n";
                result += "\t\t(/border)\n";
                // Scale is held as a fraction and written as a percentage, the inverse of the
                // load. 0.85 becomes 85, and rounding keeps float error such as 0.8499999 from
                // being written as 84.
                result += "\t\t(scale)" + Math.round(keySkins.elementAt(i).state[j].scale * 100.0f) + "(/scale)\n";
                result += "\t\t(gradient)\n";
                // Same gradient layout as the keyboard background, one tab deeper. An unmatched
                // type again writes no type line.
                if (keySkins.elementAt(i).state[j].background.gradient.type == Background.Gradient.GRADIENT_LINEAR)
                    result += "\t\t\t(type)linear(/type)";
                else if (keySkins.elementAt(i).state[j].background.gradient.type == Background.Gradient.GRADIENT_SWEEP) {
                    result += "\t\t\t(type)sweep(/type)\n";
                    result += "\t\t\t\t(radius)" + keySkins.elementAt(i).state[j].background.gradient.radius + "(/radius)";
                }
                else if (keySkins.elementAt(i).state[j].background.gradient.type == Background.Gradient.GRADIENT_RADIAL) {
                    result += "\t\t\t(type)radial(/type)\n";
                    result += "\t\t\t\t(radius)" + keySkins.elementAt(i).state[j].background.gradient.radius + "(/radius)";
                }
                else if (keySkins.elementAt(i).state[j].background.gradient.type == Background.Gradient.GRADIENT_SOLID)
                    result += "\t\t\t(type)solid(/type)";
                result += "\n\t\t\t(colors)\n";
                result += "\t\t\t\t(count)" + keySkins.elementAt(i).state[j].background.gradient.colors.length + "(/count)\n";
                for (int k = 0; k < keySkins.elementAt(i).state[j].background.gradient.colors.length; k++)
                {
                    result += "\t\t\t\t\t(" + String.valueOf(k) + ")";
                    result += colorToStringWAlpha(keySkins.elementAt(i).state[j].background.gradient.colors[k]);
                    result += "(/" + String.valueOf(k) + ")\n";
                }
                result += "\t\t\t(/colors)\n";
                result += "\t\t\t(orientation)" + keySkins.elementAt(i).state[j].background.gradient.orient + "(/orientation)\n";
                result += "\t\t(/gradient)\n";
                if (j == 0)
                    result += "\t(/idle)\n";
                else
                    result += "\t(/pressed)\n";
            }
            result += "(/skin" + String.valueOf(i) + ")\n";
        }
        result += "(/keyskins)\n";

        result += "\n\n(/skin)";

        return result;
    }

    /**
     * Linear search that returns the first key skin with this name. An unknown name falls back to
     * the first key skin, and an empty list makes elementAt(0) throw
     * ArrayIndexOutOfBoundsException.
     */
    public KeySkin getKeySkinByName(String name) {
        for (int i = 0; i < keySkins.size(); i++)
            if (keySkins.elementAt(i).name.equals(name))
                return keySkins.elementAt(i);
        return keySkins.elementAt(0);
    }

    /**
     * Matches on id, not position, with the same fallback to the first key skin as the name
     * lookup.
     */
    public KeySkin getKeySkinByIndex(int i)
    {
        for (int j = 0; j < keySkins.size(); j++)
            if (keySkins.elementAt(j).id == i)
                return keySkins.elementAt(j);
        return keySkins.elementAt(0);
    }

    /**
     * Preview settings parsed from the preview section, with a default for each number. Its three
     * colors have no fallback string, and all are adjusted by the keyboard background slot of the
     * enclosing skin's modifier.
     */
    public class Preview
    {
        public int offset;
        public int width;
        public int height;
        public int foregroundSize;
        public int corner;
        public int foregroundColor;
        public int backgroundColor;
        public int timeout;
        public int borderColor;
        public int borderSize;

        public Preview(String s, ColorModifier colorModifier)
        {
            offset = VService.GetSubInt(s, "offset", 10);
            width = VService.GetSubInt(s, "width", 15);
            height = VService.GetSubInt(s, "height", 20);
            foregroundSize = VService.GetSubInt(s, "text_size", 50);
            corner = VService.GetSubInt(s, "corner", 8);
            foregroundColor = Skin.this.colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "foreground_color")), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            backgroundColor = Skin.this.colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "background_color")), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            timeout = VService.GetSubInt(s, "timeout", 0);
            borderColor = Skin.this.colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "border_color")), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            borderSize = VService.GetSubInt(s, "border_size", 5);
        }
    }

    /**
     * Toggle indicator parsed from its section. Unlike Preview, each color has a fallback string
     * used when the tag yields an empty string, and every value is written back by toString.
     */
    public class Indicator
    {
        public final int SHAPE_CIRCLE = 0;
        public final int SHAPE_RECTANGLE = 1;
        public final int SHAPE_TEXT = 2;

        public int x;
        public int y;
        public int width;
        public int height;
        public int shape;
        public int colorIdle;
        public int colorPressed;
        public int colorToggled;
        public int borderColor;
        public int borderSize;

        public String defString;

        public Indicator(String s, ColorModifier colorModifier)
        {
            defString = s;
            x = VService.GetSubInt(defString, "x", 50);
            y = VService.GetSubInt(defString, "y", 10);
            width = VService.GetSubInt(defString, "width", 50);
            height = VService.GetSubInt(defString, "height", 5);
            // Rectangle is the default, so any shape string other than circle or text, including a
            // missing one, keeps it.
            shape = SHAPE_RECTANGLE;
            String str = VService.GetSubString(defString, "shape");
            if (str.equals("circle"))
                shape = SHAPE_CIRCLE;
            else if (str.equals("text"))
                shape = SHAPE_TEXT;
            str = VService.GetSubString(defString, "color_idle");
            if (str.equals(""))
                str = "#80808080";
            // Colors are adjusted through the enclosing skin's modifier at the keyboard background
            // slot, the same slot Preview uses.
            colorIdle = Skin.this.colorModifier.calculateColor(Color.parseColor(str), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            str = VService.GetSubString(defString, "color_pressed");
            if (str.equals(""))
                str = "#ffffff";
            colorPressed = Skin.this.colorModifier.calculateColor(Color.parseColor(str), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            str = VService.GetSubString(defString, "color_toggled");
            if (str.equals(""))
                str = "#ff0000";
            colorToggled = Skin.this.colorModifier.calculateColor(Color.parseColor(str), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
            // From here s holds only the border subsection, so size and color are looked up inside
            // it; the whole section stays in defString.
            s = VService.GetSubString(defString, "border");
            borderSize = VService.GetSubInt(s, "size", 1);
            str = VService.GetSubString(s, "color");
            if (str.equals(""))
                str = "#000000";
            borderColor = Skin.this.colorModifier.calculateColor(Color.parseColor(str), ColorModifier.INDEX_KEYBOARD_BACKGROUND);
        }

        /**
         * Writes the body in the tag layout the constructor reads; any shape value other than
         * circle or rectangle is written as text.
         */
        @Override
        public String toString()
        {
            String s = "\t(x)" + x + "(/x)\n";
            s += "\t(y)" + y + "(/y)\n";
            s += "\t(width)" + width + "(/width)\n";
            s += "\t(height)" + height + "(/height)\n";
            s += "\t(shape)";
            if (shape == SHAPE_CIRCLE)
                s += "circle";
            else if (shape == SHAPE_RECTANGLE)
                s += "rectangle";
            else
                s += "text";
            s += "(/shape)\n";
            s += "\t(color_idle)" + colorToStringWAlpha(colorIdle) + "(/color_idle)\n";
            s += "\t(color_pressed)" + colorToStringWAlpha(colorPressed) + "(/color_pressed)\n";
            s += "\t(color_toggled)" + colorToStringWAlpha(colorToggled) + "(/color_toggled)\n";
            s += "\t(border)\n";
            s += "\t\t(size)" + borderSize + "(/size)\n";
            s += "\t\t(color)" + colorToStringWAlpha(borderColor) + "(/color)\n";
            s += "\t(/border)\n";
            return s;
        }
    }

    /**
     * Formats an ARGB int as #aarrggbb in lowercase hex, padding each part with leading zeros. For
     * 0x0A0B0C0D, the masked alpha 0x0A000000 prints as a000000, is padded to 0a000000 and cut to
     * 0a; the rgb 0x0B0C0D prints as b0c0d and is padded to 0b0c0d, giving #0a0b0c0d.
     */
    public String colorToStringWAlpha(int i)
    {
        int intrgb = i & 0x00ffffff;
        // When alpha is 0x80 or more, the masked int is negative and toHexString prints its
        // unsigned form, eight digits starting with the alpha, so the padding loop does nothing.
        String alpha = Integer.toHexString(i & 0xff000000);
        while (alpha.length() < 8)
            alpha = "0" + alpha;
        alpha = alpha.substring(0, 2);
        String rgb = Integer.toHexString(intrgb);
        while(rgb.length() < 6)
            rgb = "0" + rgb;
        return "#" + alpha + rgb;
    }

    /**
     * Thirteen signed offsets per skin that shift the channels of a color. Slot 0 is the keyboard
     * background, and slots 1-12 are three blocks of four for normal, extra and control keys, so
     * group g starts at slot 1 + 4g.
     */
    public static class ColorModifier {
        private byte[] buffer;
        private int[] colorMods;
        public String skinName;

        public static int INDEX_KEYBOARD_BACKGROUND = 0;
        public static int INDEX_KEY_NORMAL_BACKGROUND = 1;
        public static int INDEX_KEY_NORMAL_LABEL = 2;
        public static int INDEX_KEY_NORMAL_LONG_LABEL = 3;
        public static int INDEX_KEY_NORMAL_BORDER = 4;
        public static int INDEX_KEY_EXTRA_BACKGROUND = 5;
        public static int INDEX_KEY_EXTRA_LABEL = 6;
        public static int INDEX_KEY_EXTRA_LONG_LABEL = 7;
        public static int INDEX_KEY_EXTRA_BORDER = 8;
        public static int INDEX_KEY_CONTROL_BACKGROUND = 9;
        public static int INDEX_KEY_CONTROL_LABEL = 10;
        public static int INDEX_KEY_CONTROL_LONG_LABEL = 11;
        public static int INDEX_KEY_CONTROL_BORDER = 12;

        public ColorModifier(String skinName) {
            this.skinName = skinName;
            colorMods = new int[13];
            buffer = new byte[4];
        }

        /**
         * Reads each slot from the key <skinName>_ColorMod_<index>, defaulting to 0 when the
         * preference is absent.
         */
        public void load(SharedPreferences prefs) {
            for (int i = 0; i < colorMods.length; i++)
                colorMods[i] = prefs.getInt(skinName + "_ColorMod_" + String.valueOf(i), 0);
        }

        /**
         * Writes every slot under the same keys that load reads, then calls commit(), which
         * persists the editor's changes synchronously.
         */
        public void save(SharedPreferences.Editor edit) {
            int colorModifier;
            for (int i = 0; i < colorMods.length; i++) {
                colorModifier = colorMods[i];
                edit.putInt(skinName + "_ColorMod_" + String.valueOf(i), colorModifier);
            }
            edit.commit();
        }

        /**
         * Adjusts color i by the slot chosen from the key's id and the per-key type.
         */
        public int calculateColor(int i, int keyIndex, int type)
        {
            return CalculateColor(i, getColorModifier(keyIndex, type));
        }

        public int calculateColor(int i, int type)
        {
            return CalculateColor(i, getColorModifier(type));
        }

        /**
         * Maps a key skin id and a per-key type (1 to 4) to a slot. Ids pair up by integer
         * division, so id 3 with INDEX_KEY_NORMAL_LABEL (2) gives (3 / 2) × 4 + 2 = 6, which is
         * INDEX_KEY_EXTRA_LABEL. Ids above 5 index past the 13 slots and throw.
         */
        public int getColorModifier(int keyIndex, int type)
        {
            return getColorModifier((keyIndex / 2) * 4 + type);
        }

        public int getColorModifiersCount()
        {
            return colorMods.length;
        }

        public int getColorModifier(int index)
        {
            return colorMods[index];
        }

        public void setColorModifier(int colorModifier, int index)
        {
            colorMods[index] = colorModifier;
        }

        public void setAllColorModifier(int colorModifier)
        {
            for (int i = 0; i < colorMods.length; i++)
                colorMods[i] = colorModifier;
        }

        /**
         * Coarse view over three groups: 0 is the keyboard background, 1 the key backgrounds and 2
         * the key labels. It reads the normal key slot as the group's value and returns 0 for any
         * other i.
         */
        public int getComplexColorModifier(int i)
        {
            if (i == 0)
                return getColorModifier(INDEX_KEYBOARD_BACKGROUND);
            else if (i == 1)
                return getColorModifier(INDEX_KEY_NORMAL_BACKGROUND);
            else if (i == 2)
                return getColorModifier(INDEX_KEY_NORMAL_LABEL);
            else
                return 0;
        }

        /**
         * Writes one offset to every slot of a coarse group: 1 covers all key backgrounds and
         * borders, 2 all labels and long labels. i must be 0, 1 or 2, since any other value leaves
         * aMods null and the loop throws NullPointerException.
         */
        public void setComplexColorModifier(int colorModifier, int i)
        {
            int[] aMods = null;
            if (i == 0)
                aMods = new int[]{INDEX_KEYBOARD_BACKGROUND};
            else if (i == 1)
                aMods = new int[]{INDEX_KEY_NORMAL_BACKGROUND, INDEX_KEY_NORMAL_BORDER, INDEX_KEY_EXTRA_BACKGROUND, INDEX_KEY_EXTRA_BORDER, INDEX_KEY_CONTROL_BACKGROUND, INDEX_KEY_CONTROL_BORDER};
            else if (i == 2)
                aMods = new int[]{INDEX_KEY_NORMAL_LABEL, INDEX_KEY_NORMAL_LONG_LABEL, INDEX_KEY_EXTRA_LABEL, INDEX_KEY_EXTRA_LONG_LABEL, INDEX_KEY_CONTROL_LABEL, INDEX_KEY_CONTROL_LONG_LABEL};
            for (int ii = 0; ii < aMods.length; ii++)
                setColorModifier(colorModifier, aMods[ii]);
        }

        /**
         * Per-slot view: i is the type within a block (1 to 4) and i2 the group (0 normal, 1
         * extra, 2 control). So i = 4, i2 = 2 gives slot 12, the control border, while i = 0 means
         * the keyboard background whatever i2 is.
         */
        public int getDetailsColorModifier(int i, int i2) {
            if (i == 0)
                return getColorModifier(INDEX_KEYBOARD_BACKGROUND);
            else
                return getColorModifier(i + (i2 * 4));
        }

        /**
         * Inverse of getDetailsColorModifier; any i of 0 or below writes the keyboard background
         * slot.
         */
        public void setDetailsColorModifier(int colorModifier, int i, int i2) {
            if (i > 0)
                setColorModifier(colorModifier, i + (i2 * 4));
            else
                setColorModifier(colorModifier, INDEX_KEYBOARD_BACKGROUND);
        }

        /**
         * Compares the offsets slot by slot; skinName is not part of the comparison.
         */
        public boolean dataEqualsTo(ColorModifier cm) {
            for (int i = 0; i < colorMods.length; i++)
                if (colorMods[i] != cm.colorMods[i])
                    return false;
            return true;
        }

        /**
         * Reports how detailed the offsets are. It returns 0 when all thirteen are equal, and 2
         * when any extra or control slot differs from the matching normal slot. Otherwise it
         * returns 1, meaning the three key groups hold the same four values but not every slot is
         * equal, for example when only slot 0 differs.
         */
        public int getHighestLevelModType() {
            boolean sameMod = true;
            int i = 0;
            while (i < colorMods.length) {
                if (colorMods[i] != colorMods[0]) {
                    sameMod = false;
                    break;
                } else
                    i++;
            }
            if (sameMod)
                return 0;
            // Group j starts at slot 1 + 4j; j = 0 compares the normal block with itself and never
            // returns.
            for (int j = 0; j < 3; j++) {
                int startIndex = j * 4;
                if (colorMods[1 + startIndex] != colorMods[1] || colorMods[2 + startIndex] != colorMods[2] || colorMods[3 + startIndex] != colorMods[3])
                    return 2;
                if (colorMods[4 + startIndex] != colorMods[4])
                    return 2;
            }
            return 1;
        }

        @Override
        public ColorModifier clone() {
            ColorModifier cloned = new ColorModifier(skinName);
            for (int i = 0; i < colorMods.length; i++)
                cloned.colorMods[i] = colorMods[i];
            return cloned;
        }

        /**
         * Adds twice each signed byte of the modifier to the matching channel and clamps the
         * result to 0-255. The first byte from IntToByteArray goes to alpha, then red, green and
         * blue. A red of 200 with a byte of 40 gives 280, clamped to 255; a green of 100 with a
         * byte of -30 gives 40.
         */
        public static int CalculateColor(int colorToBeChanged, int absColorModifier)
        {
            byte[] colModBA = VService.IntToByteArray(absColorModifier);
            int a = Add(Color.alpha(colorToBeChanged), colModBA[0]);
            int r = Add(Color.red(colorToBeChanged), colModBA[1]);
            int g = Add(Color.green(colorToBeChanged), colModBA[2]);
            int b = Add(Color.blue(colorToBeChanged), colModBA[3]);

            return Color.argb(a, r, g, b);
        }

        private static int Add(int i, byte b)
        {
            return Math.min(Math.max(i + (2 * b), 0), 255);
        }
    }

    /**
     * One key style from a skinN section, with a name and two states: idle in state[0] and pressed
     * in state[1]. The id chooses the normal, extra or control block of modifier slots.
     */
    public class KeySkin {
        public String name;
        public State[] state;
        public int id;

        public static final int SHAPE_RECTANGLE = 0;
        public static final int SHAPE_OVAL = 1;

        public KeySkin(int id) {
            this.id = id;
        }

        /**
         * Must run before the key skin is used, because state is created only here.
         */
        public void loadFromString(String s, ColorModifier colorModifier) {
            name = VService.GetSubString(s, "name");
            state = new State[2];
            state[0] = new State(VService.GetSubString(s, "idle"), colorModifier);
            state[1] = new State(VService.GetSubString(s, "pressed"), colorModifier);
        }

        /**
         * One visual state of a key. Each color is adjusted by the slot that matches its role:
         * text and foreground by label, command and long foreground by long label, border by
         * border, and the gradient by background.
         */
        public class State {
            public int commandColor;
            public int textColor;
            public int foregroundColor;
            public int foregroundColorLong;
            public int foregroundMargin;
            public int foregroundSize;
            public int foregroundSizeLong;
            public int foregroundMarginXLong = -1;
            public int foregroundMarginYLong = -1;
            public int shapeType;
            public float[] corners;
            public Background background;
            public int borderSize;
            public int borderColor;
            public float scale;

            public State(String s, ColorModifier colorModifier) {
                commandColor = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "command_color")), id, ColorModifier.INDEX_KEY_NORMAL_LONG_LABEL);
                textColor = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "text_color")), id, ColorModifier.INDEX_KEY_NORMAL_LABEL);
                // Without a short section the state is flat. The margin of -1 marks this for
                // saveToString, the long color gets a fixed constant, and the long size and
                // margins keep their defaults of 0, -1 and -1.
                String str = VService.GetSubString(s, "short");
                if (str.equals("")) {
                    foregroundColor = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(s, "foreground_color")), id, ColorModifier.INDEX_KEY_NORMAL_LABEL);
                    foregroundSize = VService.GetSubInt(s, "foreground_size", 50);
                    foregroundMargin = -1;
                    foregroundColorLong = 0x123456;
                } else {
                    foregroundColor = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(str, "foreground_color")), id, ColorModifier.INDEX_KEY_NORMAL_LABEL);
                    foregroundSize = VService.GetSubInt(str, "foreground_size", 50);
                    foregroundMargin = VService.GetSubInt(str, "foreground_margin", 50);
                    // The long section is a sibling of short inside the state, not nested in it.
                    String strLong = VService.GetSubString(s, "long");
                    foregroundColorLong = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(strLong, "foreground_color")), id, ColorModifier.INDEX_KEY_NORMAL_LONG_LABEL);
                    foregroundSizeLong = VService.GetSubInt(strLong, "foreground_size", 45);
                    foregroundMarginXLong = VService.GetSubInt(strLong, "foreground_margin_x", 85);
                    foregroundMarginYLong = VService.GetSubInt(strLong, "foreground_margin_y", 20);
                }
                str = VService.GetSubString(s, "shape");
                corners = new float[8];
                // Any type other than oval, including a missing one, becomes a rectangle.
                if (VService.GetSubString(str, "type").equals("oval"))
                    shapeType = SHAPE_OVAL;
                else {
                    shapeType = SHAPE_RECTANGLE;
                    // The eight entries hold an x and a y radius per corner, in the order
                    // top-left, top-right, bottom-right, bottom-left, each read twice from the
                    // same field. Oval shapes keep all corners at 0.
                    corners[0] = VService.GetSubInt(str, "corner_left_top", 0);
                    corners[1] = VService.GetSubInt(str, "corner_left_top", 0);
                    corners[2] = VService.GetSubInt(str, "corner_right_top", 0);
                    corners[3] = VService.GetSubInt(str, "corner_right_top", 0);
                    corners[4] = VService.GetSubInt(str, "corner_right_bottom", 0);
                    corners[5] = VService.GetSubInt(str, "corner_right_bottom", 0);
                    corners[6] = VService.GetSubInt(str, "corner_left_bottom", 0);
                    corners[7] = VService.GetSubInt(str, "corner_left_bottom", 0);
                }
                // The background offset comes from Skin.this.colorModifier, which is the same
                // object as the parameter when the state is built through Skin.loadFromString.
                background = Background.GetGradientInstance(VService.GetSubString(s, "gradient"), Skin.this.colorModifier.getColorModifier(id, ColorModifier.INDEX_KEY_NORMAL_BACKGROUND));

                // Without a border section, borderSize stays 0 and borderColor keeps its int
                // default of 0.
                borderSize = 0;
                str = VService.GetSubString(s, "border");
                if (!str.equals("")) {
                    borderSize = VService.GetSubInt(str, "size", 0);
                    borderColor = colorModifier.calculateColor(Color.parseColor(VService.GetSubString(str, "color")), id, ColorModifier.INDEX_KEY_NORMAL_BORDER);
                }

                // Stored as a fraction: the default 100 gives 1.0 and 85 gives 0.85; saveToString
                // multiplies back by 100.
                scale = ((float) VService.GetSubInt(s, "scale", 100)) / 100.0f;
            }
        }
    }
}
