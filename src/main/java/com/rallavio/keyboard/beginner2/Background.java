/*
 * Describes a view background as one of four kinds (transparent, solid colour, gradient or image
 * file) and turns it into an Android Drawable. The static factories build instances, and
 * GetInstance builds one from a keyboard XML fragment read through VService, passing colours
 * through Skin.ColorModifier. Transparent and solid backgrounds are stored as a one-colour
 * Gradient, so the same createDrawable path paints them, while image backgrounds decode their
 * bitmap as soon as the path is set. Each drawBackground call builds a new GradientDrawable sized
 * by the view height and caches it, so getDrawable returns a gradient drawable only after
 * drawBackground has run.
 */
package com.rallavio.keyboard.beginner2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

/**
 * 背景の情報を保持するクラス
 *
 */

public class Background {

    /**透明*/
    public static int TYPE_TRANSPARENT = -1;

    /**単色*/
    public static int TYPE_SOLID = 0;

    /**グラデーション*/
    public static int TYPE_GRADIENT = 1;

    /**画像*/
    public static int TYPE_IMAGE = 2;

    /**種類*/
    public int type;

    /**グラデーション*/
    public Gradient gradient = null;

    /**背景画像*/
    public String image;

    /**drawable管理*/
    public GradientDrawable drawableGradient = null;
    /**
     * Decoded once when the image path is set, then reused by every drawBackground and getDrawable
     * call for image backgrounds.
     */
    public Drawable drawableImage = null;

    /**
     * 透明背景のクラスを生成する
     * @return 生成したクラス
     */
    public static Background GetTransparentInstance(){

        Background bg = new Background();

        bg.type = TYPE_TRANSPARENT;
        // Transparent is a solid gradient of fully transparent black, so drawBackground paints it
        // through the same gradient path as a solid colour.
        bg.gradient = bg.new Gradient(Gradient.GRADIENT_SOLID,0,new int[]{0x00000000},"T_B");

        return bg;
    }

    /**
     * 単色背景のクラスを生成する
     * @param color 指定色
     * @return 生成したインスタンス
     */
    public static Background GetSolidInstance(int color){

        Background bg = new Background();

        bg.type = TYPE_SOLID;
        bg.gradient = bg.new Gradient(Gradient.GRADIENT_SOLID,0,new int[]{color},"T_B");

        return bg;
    }

    /**
     * グラデーション背景のクラスを生成する
     * @param xmlData XMLデータ
     * @param colorModifier カラーモディファイア
     * @return 生成したインスタンス
     */
    public static Background GetGradientInstance(String xmlData,int colorModifier){

        Background bg = new Background();

        bg.type = TYPE_GRADIENT;
        bg.gradient = bg.new Gradient(xmlData, colorModifier);

        return bg;
    }

    /**
     * The colors array is stored as given, not copied.
     */
    public static Background GetGradientInstance(int type,int radius,int[] colors,String orientation){

        Background bg = new Background();

        bg.type = TYPE_GRADIENT;
        bg.gradient = bg.new Gradient(type,radius,colors,orientation);

        return bg;
    }

    /**
     * Red-to-blue linear gradient, top to bottom; the stored radius of 50 is used by
     * createDrawable only if the type later becomes radial or sweep.
     */
    public static Background GetGradientInstance(){

        Background bg = new Background();

        bg.type = TYPE_GRADIENT;

        int clr1 = Color.rgb(0xF0,0x10,0x10);
        int clr2 = Color.rgb(0x10,0x10,0xF0);

        bg.gradient = bg.new Gradient(Gradient.GRADIENT_LINEAR,50,new int[]{clr1,clr2},"T_B");

        return bg;
    }

    /**
     * 画像背景のクラスを生成する
     * @param imagePath 画像ファイルのパス
     */
    public static Background GetImageInstance(String imagePath){

        Background bg = new Background();

        bg.image = imagePath;
        bg.type = TYPE_IMAGE;

        // decodeFile returns null when the file cannot be read or decoded, and the drawable is
        // built either way.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        bg.drawableImage = new BitmapDrawable(bmp);

        return bg;
    }

    /**
     * キーボードXMLデータから背景を生成する
     * @param xmlData 背景データ
     * @param colorModifier カラーモディファイア
     * @return 生成したインスタンス
     */
    public static Background GetInstance(String xmlData,int colorModifier){

        // Dispatches on the "type" entry; the colour modifier is applied to solid and gradient
        // colours, while image files are used unchanged.
        String type = VService.GetSubString(xmlData, "type");

        if(type.equals("transparent")){

            return Background.GetTransparentInstance();

        }else if(type.equals("solid")){

            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything it cannot parse.
            int color = Color.parseColor(VService.GetSubString(xmlData, "solid"));
            int colorCalculated = Skin.ColorModifier.CalculateColor(color, colorModifier);

            return Background.GetSolidInstance(colorCalculated);

        }else if(type.equals("image")){

            String image = VService.GetSubString(xmlData, "image");

            return Background.GetImageInstance(image);

        }else if(type.equals("gradient")){

            String gradient = VService.GetSubString(xmlData, "gradient");

            return Background.GetGradientInstance(gradient,colorModifier);

        }else{

            // Any unrecognised type, including an empty one, falls back to a transparent
            // background.
            return Background.GetTransparentInstance();
        }
    }

    /**
     * 背景画像を設定する
     * @param image 画像ファイルのパス
     */
    public void setImage(String image){

        this.image = image;

        Bitmap bmp = BitmapFactory.decodeFile(image);
        this.drawableImage = new BitmapDrawable(bmp);

        this.type = TYPE_IMAGE;
    }

    /**
     * グラデーションを設定する
     * @param grad 設定するグラデーション
     */
    public void setGradient(Gradient grad){

        this.gradient = grad;

        // createDrawable scales the radius by the view height, so a radius of 0 would give a
        // zero-size radial gradient; 50, half the height, is used instead.
        if(this.gradient.radius == 0) this.gradient.radius = 50;

        this.type = TYPE_GRADIENT;
    }

    /**
     * 設定されている色を取得する
     * @return 色
     */
    public int getColor(){

        if(this.gradient != null){

            // Solid and transparent backgrounds keep their colour in slot 0, and for gradients
            // this is the first stop; image backgrounds made by GetImageInstance have no gradient
            // and report fully transparent 0.
            return this.gradient.colors[0];

        }else{

            return 0x00000000;
        }
    }

    /**
     * The gradient is replaced by a new solid gradient, since createDrawable goes by
     * gradient.type.
     */
    public void setColor(int color){

        gradient = new Gradient(Gradient.GRADIENT_SOLID,0,new int[]{color},"T_B");

        this.type = TYPE_SOLID;
    }

    /**
     * デフォルトのサイズで背景を描く
     * @param button 背景を適用するビュー
     */
    public void drawBackground(Button button){

        // A MeasureSpec of 0 is UNSPECIFIED, so the button reports its preferred height even
        // before layout, and that height then scales the gradient radius.
        button.measure(0, 0);
        drawBackground(button,button.getMeasuredHeight());
    }

    public void drawBackground(View view){

        drawBackground(view,0);
    }

    /**
     * 背景を描く
     * @param view 背景を適用するビュー
     * @param height 高さ
     */
    public void drawBackground(View view,int height){

        if(this.type == TYPE_IMAGE){

            view.setBackgroundDrawable(drawableImage);

        }else{

            // A zero height becomes 1 so the radius scaling still produces a positive value;
            // drawBackground(View) always takes this path.
            int h = (height == 0) ? 1 : height;
            // A new drawable is built and cached on each call, and getDrawable returns whatever
            // the most recent call stored.
            drawableGradient = gradient.createDrawable(h);

            view.setBackgroundDrawable(drawableGradient);
        }
    }

    public Drawable getDrawable(){

        if(this.type == TYPE_IMAGE){

            return drawableImage;

        }else{

            return drawableGradient;
        }
    }

    /**
     * Non-static inner class, so instances are created through an enclosing Background (bg.new
     * Gradient). The type values 0 to 2 equal GradientDrawable's LINEAR_GRADIENT, RADIAL_GRADIENT
     * and SWEEP_GRADIENT constants and are passed straight to setGradientType; radius is a
     * percentage of the drawn height.
     */
    public class Gradient{

        /**色一色*/
        public static final int GRADIENT_SOLID = -1;

        /**線形*/
        public static final int GRADIENT_LINEAR = 0;

        /**放射*/
        public static final int GRADIENT_RADIAL = 1;

        /**掃引*/
        public static final int GRADIENT_SWEEP = 2;

        /**種類*/
        public int type;

        /**グラデーションの半径*/
        public int radius;

        /**色配列*/
        public int[] colors;

        /**グラデーションの向き*/
        public String orient;


        public Gradient(int type,int radius,int[] colors,String orient){

            this.type = type;
            this.radius = radius;
            // The array is kept by reference, so clone and the GetGradientInstance overload share
            // it with their caller.
            this.colors = colors;
            this.orient = orient;
        }

        public Gradient(String xmlData,int colorModifier){

            int i;

            String type = VService.GetSubString(xmlData, "type");

            if(type.equals("sweep")){

                this.type = GRADIENT_SWEEP;
                // Only sweep and radial read a radius, with 50 supplied as the fallback value;
                // linear and solid gradients keep 0.
                this.radius = VService.GetSubInt(xmlData, "radius", 50);

            }else if(type.equals("radial")){

                this.type = GRADIENT_RADIAL;
                this.radius = VService.GetSubInt(xmlData, "radius", 50);

            }else if(type.equals("linear")){

                this.type = GRADIENT_LINEAR;

            }else{

                this.type = GRADIENT_SOLID;
            }

            String clrStr = VService.GetSubString(xmlData, "colors");

            // Colours are listed as a count entry followed by keys "0", "1", and so on inside the
            // colors fragment; for example, count 2 reads keys 0 and 1.
            int count = VService.GetSubInt(clrStr, "count", 0);
            colors = new int[count];

            for(i = 0; i < colors.length; i++){

                String s = VService.GetSubString(clrStr,String.valueOf(i));
                colors[i] = Color.parseColor(s);

                // The modifier is applied after parsing, so each stored stop is already the
                // adjusted colour.
                colors[i] = Skin.ColorModifier.CalculateColor(colors[i], colorModifier);
            }

            this.orient = VService.GetSubString(xmlData, "orientation");
            // An empty orientation defaults to top-to-bottom, the same value the other
            // constructors use.
            if(this.orient.equals("")) this.orient = "T_B";
        }

        public GradientDrawable createDrawable(int height){

            GradientDrawable d = new GradientDrawable();

            if(this.type == GRADIENT_SOLID){

                // A solid gradient uses only the first colour, and any further colours are
                // ignored.
                d.setColor(colors[0]);

            }else{

                GradientDrawable.Orientation grOrient = this.getOrientationFromString(this.orient);
                // The drawable is replaced by one built with the orientation and all the colour
                // stops.
                d = new GradientDrawable(grOrient, colors);
            }

            if((this.type == GRADIENT_RADIAL) | (this.type == GRADIENT_SWEEP)){

                // The radius is a percentage of the height: a height of 80 with radius 50 gives 80
                // * 50 / 100 = 40 pixels, and with the fallback height of 1 it gives 0.5.
                d.setGradientRadius(((float)height * (float)this.radius) / 100.0f);
            }
            d.setGradientType(this.type);

            return d;
        }

        @Override
        public Gradient clone(){

            // Shallow copy: the clone and the original share one colors array, so changing a
            // colour in one changes the other.
            return new Gradient(this.type,this.radius,this.colors,this.orient);
        }

        /**
         * The radius is compared only for radial gradients and the orientation only for linear
         * ones; the colours must match in count and element by element.
         */
        public boolean isEqualsWith(Gradient clr){

            if(this.type != clr.type) return false;

            if((this.type == GRADIENT_RADIAL) && (this.radius != clr.radius)) return false;

            if((this.type == GRADIENT_LINEAR) && (this.orient.equals(clr.orient) == false)) return false;

            if(this.colors.length != clr.colors.length) return false;

            for(int i = 0; i < this.colors.length; i++){

                if(this.colors[i] != clr.colors[i]) return false;
            }

            return true;
        }

        /**
         * 設定されているグラデーションの向きのIDを取得する
         * @return 向きのID。なければ-1
         */
        public int getOrientationIndex(){

            // Stays -1 when orient matches none of the editor's orientation values; the first
            // match found is returned.
            int gradDir = -1;

            for(int i=0;i<Language.Lang_GradientEditor_OrientationValue.length;i++){

                if(this.orient.equals(Language.Lang_GradientEditor_OrientationValue[i])){

                    gradDir = i;
                    break;
                }
            }

            return gradDir;
        }

        private GradientDrawable.Orientation getOrientationFromString(String str){

            // Any string not named below falls back to TOP_BOTTOM.
            GradientDrawable.Orientation o = GradientDrawable.Orientation.TOP_BOTTOM;

            if(str.equals("TL_BR")){

                o = GradientDrawable.Orientation.TL_BR;

            }else if(str.equals("T_B")){

                o = GradientDrawable.Orientation.TOP_BOTTOM;

            }else if(str.equals("TR_BL")){

                o = GradientDrawable.Orientation.TR_BL;

            }else if(str.equals("R_L")){

                o = GradientDrawable.Orientation.RIGHT_LEFT;

            }else if(str.equals("BR_TL")){

                o = GradientDrawable.Orientation.BR_TL;

            }else if(str.equals("B_T")){

                o = GradientDrawable.Orientation.BOTTOM_TOP;

            }else if(str.equals("BL_TR")){

                o = GradientDrawable.Orientation.BL_TR;

            }else if(str.equals("L_R")){

                o = GradientDrawable.Orientation.LEFT_RIGHT;
            }

            return o;
        }
    }
}
