package com.ibm.collaboration.realtime.ui.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Region;

public class DrawingUtils
{
  private static final Logger logger = Logger.getLogger(
		      DrawingUtils.class.getPackage().getName());

	/**
	   * Creates a round rectangle region.
	   * 
	   * @param x x coordinate
	   * @param y y coordinate
	   * @param width width of round rectangle
	   * @param height height of round rectangle
	   * @param radius radius of circle to be drawn
	   * @return Region region object
	   */
	  public static Region getRoundRectangleRegion(int x, int y, int width, int height, int radius) 
	  {
		    // The union of four corner circles and two overlapping bands gives the rounded shape.
		    // With width 100, height 40 and radius 5, one band is 100 wide by 30 high and the
		    // other 90 wide by 40 high.
		    Region region = new Region();
		    int[] circle = getCircle(x + radius, y + radius, radius);
		    region.add (circle);
		    region.add (getCircle (x + width - radius, y + radius, radius));
		    region.add (x, y + radius, width, height - radius * 2);
		    region.add (x + radius, y, width - radius * 2, height);
		    region.add (getCircle (x + radius, y + height - radius, radius));
		    region.add (getCircle (x + width - radius, y + height - radius, radius));
		    return region;
	  }
	  

	  /**
	   * Creates a circle at given x and y coordinates with radius specified.
	   * 
	   * @param x x coordinate
	   * @param y coordinate
	   * @param radius radius of circle
	   * @return int[] polygon points of the circle.
	   */
	  public static int[] getCircle(int x, int y, int radius)
	  {
		  // Holds 4 * radius + 2 points as x,y pairs, so radius 5 gives 44 ints.
		  int[] circle = new int[radius * 4 * 2 + 4];
		  
		  int s = 0;
		  for (int h = 0; h < radius * 2 + 1; h++) 
		  {
		    int h1 = h - radius;
		    // Half-width of the circle at vertical offset h1, truncated toward zero; radius 5 and
		    // h1 = 3 give 4.
		    int w = (int) Math.sqrt(radius * radius - h1 * h1);
		    circle[s] = x + h1;
		    circle[s + 1] = y - w;
		    // Upper-arc points fill the array from the front and lower-arc points from the back.
		    // The polygon runs left to right along the top and returns right to left along the
		    // bottom.
		    circle[circle.length - 1 - (s + 1)] = x + h1;
		    circle[circle.length - 1 - s] = y + w;
		    s += 2;
		  }
		  
		  return circle;
	  }

	  /**
	   * Gets the circle path referenced by the x, y coordinates of a circle with
	   * radius given.
	   * 
	   * @param x x coordinate
	   * @param y y coordinate
	   * @param radius radius of circle
	   * @return int[] polygon points of the circle.
	   */
	  public static int[] getCircle2(int x, int y, int radius)
	  {
		  int[] circle = new int[radius * 8 + 4];
		  
		  for (int h = 0; h < radius * 2 + 1; h++) 
		  {
		    int h1 = h - radius;
		    int w = (int) Math.sqrt(radius * radius - h1 * h1);
		    circle[h * 2] = x + h1;
		    circle[h * 2 + 1] = y + w;
		    if (logger.isLoggable(Level.INFO))
		    	logger.log(Level.INFO, (x + h1) + ", " + (y + w));
		    // Lower-arc points (y + w) are written from the front and upper-arc points (y - w)
		    // mirrored from offset radius * 8 + 4 back toward the middle.
		    circle[radius * 8 - h * 2 + 2] = x + h1;
		    circle[radius * 8 - h * 2 + 3] = y - w;
		  }
		  
		  for (int i = 0; i < circle.length; i+=2)
		  {
			if (logger.isLoggable(Level.INFO))
			  logger.log(Level.INFO, circle[i] + ", " + circle[i+1]);
		  }
		  return circle;
	  }


}
