/*
 * Holds a vector drawing of lines and circles in its own width-by-height units, loads it from a
 * text description through the VService section helpers, and paints it scaled into a rectangle.
 * Every load method ends in loadFromString, which must run before draw or getBitmap because it
 * creates the line and circle lists and sets the size. getBitmap renders through draw into a
 * cached bitmap that is reused while the requested color stays the same.
 */
package com.rallavio.keyboard.beginner2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class Picture
{
	private String tag = "picture";
	public String name;
	private Context context;
	private float lineSize;
	public float width;
	public float height;
	/**
	 * Bitmap cached by getBitmap, rebuilt whenever a different color is requested.
	 */
	private Bitmap lastBitmap = null;
	private int lastColor = 0;

	private Vector<Line> lines;
	private Vector<Circle> circles;
	
	public Picture(Context context)
	{
		this.context = context; 
	}

	public Picture(Context context,String name)
	{
		this.context = context; 
		this.name = name;
	}

	public void loadFromAssets()
	{
		String filedata = VService.Instance.fileManager.readAssetsFile(context, name + ".picture");
		loadFromString(filedata);
	}

	public void loadFromAssets(String name)
	{
		String filedata = VService.Instance.fileManager.readAssetsFile(context, name + ".picture");
		loadFromString(filedata);
	}

	public void loadFromSD(String path)
	{
		String filedata = VService.Instance.fileManager.readFile(path + ".picture");
		loadFromString(filedata);
	}

	public void loadFromString(String filedata)
	{
		// Missing keys fall back to defaults: a 32x32 picture, line size 2, and zero lines or
		// circles. Items are read from keys numbered 0 to count-1, e.g. count 3 reads line0, line1
		// and line2.
		String picture = VService.GetSubString(filedata,"picture");
		width = VService.GetSubInt(picture, "width", 32);
		height =  VService.GetSubInt(picture, "height", 32);
		lineSize = VService.GetSubInt(picture,"line_size", 2);
		String section = VService.GetSubString(picture, "lines");
		int linesCount = VService.GetSubInt(section, "count", 0);
		lines = new Vector<Line>();
		for (int i=0;i<linesCount;i++)
		{	
			String line = VService.GetSubString(section, "line" + String.valueOf(i));
			Line ln = new Line();
			ln.fromX = VService.GetSubInt(line,"xfrom", 0);
			ln.fromY = VService.GetSubInt(line,"yfrom", 0);
			ln.toX = VService.GetSubInt(line,"xto", 0);
			ln.toY = VService.GetSubInt(line,"yto", 0);
			lines.add(ln);
		}
		//circles
		section = VService.GetSubString(picture, "circles");
		int circlesCount = VService.GetSubInt(section, "count", 0);
		circles = new Vector<Circle>();
		for (int i=0;i<circlesCount;i++)
		{	
			String line = VService.GetSubString(section, "circle" + String.valueOf(i));
			Circle cl = new Circle();
			cl.origX = VService.GetSubInt(line,"xorig", 0);
			cl.origY = VService.GetSubInt(line,"yorig", 0);
			cl.rad = VService.GetSubInt(line,"rad", 0);
			cl.fill = VService.GetSubInt(line,"fill"	, 0);
			circles.add(cl);
		}
	}
	
	public void draw(Canvas canvas, Rect frame, Paint paint, float squareSize)
	{
		// The drawing area is a square whose side is squareSize times the smaller frame side,
		// centered by shrinking the passed Rect in place. For a 100x60 frame and squareSize 0.8,
		// w=80 and h=48 become 48, dx=26 and dy=6, leaving a 48x48 box.
		int frameWidth = frame.width();
		int frameHeight = frame.height();
		int w = (int) (squareSize * frameWidth);
		int h = (int) (squareSize * frameHeight);
		
		if (w < h) h = w;
		else w = h;
		int dx = (frameWidth - w) / 2;
		frame.left += dx; 
		frame.right -= dx;
		int dy = (frameHeight - h) / 2;
		frame.top += dy; 
		frame.bottom -= dy;
		
		
		// An int divided by a float gives float scales; stroke width follows the mean scale, so
		// lineSize 2 on a 32-unit picture in a 48 px box becomes 3 px.
		float scaleX = frame.width() / width;
		float scaleY = frame.height() / height;
		float lineWidth = lineSize * (scaleX + scaleY) / 2;
		paint.setStrokeWidth(lineWidth);
		for (int i=0;i<lines.size();i++)
			canvas.drawLine(frame.left + lines.elementAt(i).fromX * scaleX, 
							frame.top + lines.elementAt(i).fromY * scaleY, 
							frame.left + lines.elementAt(i).toX * scaleX, 
							frame.top + lines.elementAt(i).toY * scaleY, paint);			

		for (int i=0;i<circles.size();i++)
		{
			// Circle positions are scaled by scaleX/scaleY and the radius by their average. The
			// paint is left with the style of the last circle.
			if (circles.elementAt(i).fill == 0)
				paint.setStyle(Paint.Style.STROKE);
			else	
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(frame.left + circles.elementAt(i).origX * scaleX, 
							frame.top + circles.elementAt(i).origY * scaleY, 
						circles.elementAt(i).rad * (scaleX + scaleY) / 2, paint);			
		}
 
		
	}

	public Bitmap getBitmap(int color)
	{
		// Renders at the picture's own size with squareSize 1, so a non-square picture is squeezed
		// into a centered square of its shorter side.
		if ((lastBitmap == null) |
			(lastColor != color))
		{
			lastColor = color; 
			lastBitmap = Bitmap.createBitmap((int)width,(int)height,Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(lastBitmap);
			Paint paint = new Paint();
			paint.setColor(color);
			draw(canvas,new Rect(0,0,(int)width,(int)height),paint,1.0f);
		}
		return lastBitmap;
	}
	
	private class Line
	{
		public int fromX;
		public int fromY;
		public int toX;
		public int toY;
	}

	private class Circle
	{
		public int origX;
		public int origY;
		public int rad;
		/**
		 * Zero draws an outline; any other value draws a filled circle.
		 */
		public int fill;
	}
}
