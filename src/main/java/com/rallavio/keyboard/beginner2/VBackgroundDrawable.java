/*
 * Wraps GradientDrawable with factory methods and short setters for shape and gradient type, for
 * building solid or gradient backgrounds.
 */
package com.rallavio.keyboard.beginner2;

import android.graphics.drawable.GradientDrawable;

public class VBackgroundDrawable extends GradientDrawable 
{
	// Static Fields
	public static int GRADIENT_TYPE_LINEAR = 0;
	public static int GRADIENT_TYPE_RADIAL = 1;
	
	public static Orientation GRAD_ORIENTATION_BR_TL = Orientation.BR_TL;
	
	// Static Methods
	public static VBackgroundDrawable GetSolidInstance(int color)
	{
		// Passing the colour twice gives a two-stop gradient with no visible change, so the
		// orientation has no effect.
		return new VBackgroundDrawable(Orientation.BR_TL, new int[]{color, color});
	}
	
	public static VBackgroundDrawable GetGradientInstance(Orientation orientation, int[] intColors)
	{
		return new VBackgroundDrawable(orientation, intColors); 
	}
	
	// Public Constructores
	public VBackgroundDrawable(Orientation orientation, int[] colors)
	{
		super(orientation, colors);
	}
	
	
	// Public Methods
	public void setShapeOval()
	{
		this.setShape(GradientDrawable.OVAL);
	}
	
	/**
	 * The corner radius is in pixels and rounds all four corners.
	 */
	public void setShapeRectangle(int cornerRadius)
	{
		this.setShape(GradientDrawable.RECTANGLE);
		this.setCornerRadius(cornerRadius);
	}
	
	public void setGradientLinear()
	{
		this.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	/**
	 * The radius, in pixels, applies only with the radial type set here.
	 */
	public void setGradientRadial(int radius)
	{
		this.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		this.setGradientRadius(radius);
	}
	
	
}
