/*
 * Converts a size-type CSS value into an SWT Point and stores it in the style table under a key
 * chosen from the property name. The static propertyMap supplies that key, and the static POINTS
 * array holds shared Points for small sizes, which addPoint reuses.
 */
package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;

public class SizeHandler  implements IValueHandler {

	/**
	 * Shared Points (i, i) for i from 0 to 11, filled once in the static block.
	 */
	private static Point[] POINTS = new Point[12];
	private static Map propertyMap = new HashMap();
	
	static {
		propertyMap.put("border-radius", "BORDER_RADIUS_PROPERTY");		
		propertyMap.put("border-top-left-radius", "BORDER_TOP_LEFT_RADIUS_PROPERTY");		
		propertyMap.put("border-top-right-radius", "BORDER_TOP_RIGHT_RADIUS_PROPERTY");
		propertyMap.put("border-bottom-left-radius", "BORDER_BOTTOM_LEFT_RADIUS_PROPERTY");
		propertyMap.put("border-bottom-right-radius", "BORDER_BOTTOM_RIGHT_RADIUS_PROPERTY");	
		
		// the border-width shorthand is stored under the top-side key
		propertyMap.put("border-width", "BORDER_TOP_WIDTH_PROPERTY");		
		propertyMap.put("border-top-width", "BORDER_TOP_WIDTH_PROPERTY");		
		propertyMap.put("border-right-width", "BORDER_RIGHT_WIDTH_PROPERTY");
		propertyMap.put("border-bottom-width", "BORDER_BOTTOM_WIDTH_PROPERTY");
		propertyMap.put("border-left-width", "BORDER_LEFT_WIDTH_PROPERTY");		

		propertyMap.put("margin-top", "MARGIN_TOP_PROPERTY");
		propertyMap.put("margin-right", "MARGIN_RIGHT_PROPERTY");
		propertyMap.put("margin-bottom", "MARGIN_BOTTOM_PROPERTY");
		propertyMap.put("margin-left", "MARGIN_LEFT_PROPERTY");

		// the padding shorthand is stored under the top-side key
		propertyMap.put("padding", "PADDING_TOP_PROPERTY");				
		propertyMap.put("padding-top", "PADDING_TOP_PROPERTY");
		propertyMap.put("padding-right", "PADDING_RIGHT_PROPERTY");
		propertyMap.put("padding-bottom", "PADDING_BOTTOM_PROPERTY");
		propertyMap.put("padding-left", "PADDING_LEFT_PROPERTY");
		propertyMap.put("line-height", "LINE_HEIGHT_PROPERTY");
		
		for (int i = 0; i < POINTS.length; i++) {
			POINTS[i] = new Point(i, i);
		}
	}

	public void handle(String name, CSSValue cssValue, CSSRule rule, Map styles, StyledWidget control, AbstractStyleEngine2 engine2) {
		if (cssValue instanceof CSSPrimitiveValue) {
			CSSPrimitiveValue value = (CSSPrimitiveValue) cssValue;
			short type = value.getPrimitiveType();
			//TODO HTML: handle percent
			
			String widthKey = (String) propertyMap.get(name);
			int width;
			// Only primitive values reach here. px and pt are taken as their own numbers truncated
			// to int, so 2.7px gives 2 and 3pt gives 3. A string must parse as a decimal integer,
			// or new Integer throws NumberFormatException. Every other unit is ignored and nothing
			// is stored.
			switch (type) {
				case CSSPrimitiveValue.CSS_PX:
				case CSSPrimitiveValue.CSS_PT:
				float floatValue = value.getFloatValue(type); 				
					width = new Integer((int)floatValue);
					addPoint(styles, widthKey, width, width);								
					break;
				case CSSPrimitiveValue.CSS_STRING:
					String strValue = value.getStringValue();
					width = new Integer(strValue);
					addPoint(styles, widthKey, width, width);								
					break;
			}								
		}		
	}

	/**
	 * Stores the Point under key; handle passes the same value for w and h. A width from 0 to 11
	 * reuses the shared instance, and any other width, including a negative one, gets a new Point.
	 */
	private void addPoint(Map styles, String key, int w, int h) {
		Point p = null;
		if (w >= 0 && w < POINTS.length)
			p = POINTS[w];
		else 
			p = new Point(w, h);
		styles.put(key, p);
	}
}
