package com.ibm.rcp.opensocial.container.renderparams;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This class manages the coordinate parameters, which are a set of top, bottom, left and right
 * values defined as part of an EE call.
 * 
 * 
 */
public class CoordinateParams {

	private static final int SCREEN_OFFSET = 10;
	
	/**
	 * This may be null through the JSON constructor; isEmpty reports that as empty.
	 */
	JSONObject params;
	
	private static final String TOP = "top";
	private static final String BOTTOM = "bottom";
	private static final String LEFT = "left";
	private static final String RIGHT = "right";
	
	/**
	 * Empty constructor producing a set of coordinates with no values defined.
	 */
	public CoordinateParams()
	{
		super();
		params = new JSONObject();
	}
	
	public CoordinateParams(JSONObject params)
	{
		super();
		this.params = params;
	}
	
	/**
	 * @return true if there are no coordinates defined
	 */
	public boolean isEmpty()
	{
		if (params == null)
		{
			return true;
		} else
		{
			try {
				// A side counts only when it is present with a non-empty string. Any JSONException
				// also reports empty.
				return !((params.has(BOTTOM) && params.getString(BOTTOM).length() > 0) || 
					 (params.has(TOP) && params.getString(TOP).length() > 0) ||
					 (params.has(LEFT) && params.getString(LEFT).length() > 0) ||
					 (params.has(RIGHT) && params.getString(RIGHT).length() > 0));
			} catch (JSONException e) {
				return true;
			}
		}
	}
	
	/**
	 * Translates a set of external coordinates (such as parameters for an EE call or bubble) into
	 * internal SWT Rectangle coordinates
	 * 
	 * @param height The base height of the view defined in the call
	 * @param width The base width of the view defined in the call
	 * @param appSize The bounds the coordinates are relative to
	 * @return a SWT Rectangle representing these coordinates
	 * @throws JSONException 
	 */
	public Rectangle translate(final int height, final int width, final Rectangle appSize) throws JSONException
	{
		// Bottom wins over top and right wins over left. A side with no value pins to appSize's
		// origin. Offsets must be integer strings, or parseInt throws NumberFormatException.
		// Example: appSize (100, 50, 800, 600), height 200 and bottom "20" give y = 50 + 600 - 20
		// - 200 = 430; width 300 and right "30" give x = 100 + 800 - 30 - 300 = 570.
		final Rectangle target = new Rectangle(0, 0, width, height);
		
		if (params.has(BOTTOM) && params.getString(BOTTOM).length() > 0) {
			final int verticalOffset = Integer.parseInt(params.getString(BOTTOM));
			target.y = appSize.y + appSize.height - verticalOffset - height;
		} else if (params.has(TOP) && params.getString(TOP).length() > 0) {
			final int verticalOffset = Integer.parseInt(params.getString(TOP));
			target.y = appSize.y + verticalOffset;
		} else {
			target.y = appSize.y;
		}
		if (params.has(RIGHT) && params.getString(RIGHT).length() > 0) {
			final int horizontalOffset = Integer.parseInt(params.getString(RIGHT));
			target.x = appSize.x + appSize.width - horizontalOffset - width;
		} else if (params.has(LEFT) && params.getString(LEFT).length() > 0) {
			final int horizontalOffset = Integer.parseInt(params.getString(LEFT));
			target.x = appSize.x + horizontalOffset;
		} else {
			target.x = appSize.x;
		}
		
		return target;
	}
}
