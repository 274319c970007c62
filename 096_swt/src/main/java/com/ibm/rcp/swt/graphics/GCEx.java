package com.ibm.rcp.swt.graphics;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Extending functionality of Eclipse's GC class.
 */
public class GCEx {

	/**
	 * The alpha defaults are not final, so changing them alters every later call to the short
	 * overload.
	 */
	static final public int DEFAULT_SHADOW_WIDTH = 4;
	static public int DEFAULT_START_ALPHA = 0x66;
	static public int DEFAULT_END_ALPHA = 0x00;

	public GCEx( ) { 		
	}

	/**
	 * Releases resources held by the receiver. The receiver holds
	 * no operating system resources, so this does nothing.
	 */
	public void dispose () {
	}
	
	/**
	 * Returns whether the receiver has been disposed.
	 *
	 * @return always <code>false</code>
	 */
	public boolean isDisposed() {
		return false;
	}
	
	/**
	 * Draws a rectangle using alpha transparency with a defined shadow.
	 * <p> 
	 *
	 * @param x the x coordinate for upper left corner of the rectangle
	 * @param y the y coordinate for upper left corner of the rectangle
	 * @param width the width of the rectangle
	 * @param height the height of the rectangle
	 * @param arcWidth the width of the arc
	 * @param arcHeight the height of the arc
	  * 
	 * @see GC#drawRoundRectangle
	 * @see GC#setAlpha
	 */
	public void paintRoundRectangleShadow(GC gc, int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paintRoundRectangleShadow(gc, x, y, width, height, arcWidth, arcHeight, DEFAULT_SHADOW_WIDTH, DEFAULT_START_ALPHA, DEFAULT_END_ALPHA);
	}

	/**
	 * Draws a rectangle using alpha transparency with a defined shadow.
	 * <p> 
	 *
	 * @param x the x coordinate for upper left corner of the rectangle
	 * @param y the y coordinate for upper left corner of the rectangle
	 * @param width the width of the rectangle
	 * @param height the height of the rectangle
	 * @param arcWidth the width of the arc
	 * @param arcHeight the height of the arc
	 * @param strokeWidth the number of pixel to paint for the shadow
	 * @param startAlpha the starting point from where to scale for alpha value
	 * @param endAlpha the ending point up the alpha value
	  * 
	 * @see GC#drawRoundRectangle
	 * @see GC#setAlpha
	 */
	public void paintRoundRectangleShadow(GC gc, int x, int y, int width, int height, int arcWidth, int arcHeight, int strokeWidth, int startAlpha, int endAlpha) {		
		// Every ring uses this same foreground and only the alpha varies. The GC keeps the last
		// ring's alpha afterwards.
		Color foreground = gc.getForeground();
		// Outer bounds grow by strokeWidth on every side. Each ring steps one pixel inward, so the
		// last ring lies one pixel outside the given rectangle.
		Rectangle r = new Rectangle (x - strokeWidth, y - strokeWidth, width + 2 * strokeWidth , height + 2 * strokeWidth);
		// strokeWidth must be above zero. Alpha rises from endAlpha on the outer ring toward
		// startAlpha on the inner one. With the defaults there are 4 rings, the step is (0x66 - 0)
		// / 4 = 25, and the alphas are 0, 25, 50, 75. Integer division means the inner ring stays
		// below startAlpha.
		int step = (startAlpha - endAlpha) / strokeWidth;
		int color = endAlpha;

		for (int idx = 0; idx < strokeWidth; idx++) {			
            if (strokeWidth <= 0 || ((strokeWidth > 0) && (idx != strokeWidth-1))){
            	gc.setForeground(foreground);
            }
            else {
            	gc.setForeground(foreground);
            }
            gc.setAlpha(color);
			// The arcs shrink by one per ring so the rings stay concentric.
			gc.drawRoundRectangle(
					r.x + idx,
					r.y + idx,
					r.width - (idx * 2),
					r.height - (idx * 2), 
					arcWidth + strokeWidth - idx,
					arcHeight + strokeWidth - idx);
			color = color + step;
		}
	}
}
