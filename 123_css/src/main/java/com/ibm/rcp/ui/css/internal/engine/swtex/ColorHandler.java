/*
 * Turns one color-valued CSS property into entries in a widget property map, using the keys the
 * static table gives. A single RGB value or system color name fills one key; a border-color list
 * spreads over the four sides; a background-color list becomes gradient colors with optional stop
 * percentages; and the identifier transparent sets a background flag. RGB colors share the
 * engine's color cache keyed by the RGB's string form, so equal colors from different rules reuse
 * one Color.
 */
package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 *  An IValueHandler that handle CSS values dealing with colours
 */
public class ColorHandler implements IValueHandler {

	/**
	 * Maps a CSS property name to the key written into the caller's map. The handle parameter of
	 * the same name hides this field, so handle reads it as ColorHandler.propertyMap. A single
	 * border-color value sets the top border only.
	 */
	private static Map propertyMap = new HashMap();
	
	static {
		propertyMap.put("background-color", "BACKGROUND_COLOR_PROPERTY");
		propertyMap.put("color", "COLOR_PROPERTY");
		propertyMap.put("border-color", "TOP_BORDER_COLOR_PROPERTY");
		propertyMap.put("border-top-color", "TOP_BORDER_COLOR_PROPERTY");
		propertyMap.put("border-bottom-color", "BOTTOM_BORDER_COLOR_PROPERTY");
		propertyMap.put("border-left-color", "LEFT_BORDER_COLOR_PROPERTY");
		propertyMap.put("border-right-color", "RIGHT_BORDER_COLOR_PROPERTY");
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.ibm.rcp.ui.css.internal.engine.swtex.IValueHandler#handle(java.lang.String, org.w3c.dom.css.CSSValue, org.w3c.dom.css.CSSRule, java.util.Map, com.ibm.rcp.swt.swidgets.StyledWidget, com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2)
	 */
	public void handle(String propertyName, CSSValue value, CSSRule rule,
			Map propertyMap, StyledWidget widget, AbstractStyleEngine2 engine) {
		
		// Each background-color starts with the transparent flag off, so a transparent value from
		// an earlier rule does not survive a later color.
		if("background-color".equals(propertyName)) {
			propertyMap.put("BACKGROUND_COLOR_TRANSPARENT_PROPERTY", false);
			// must remove property values which may have been set by a previous background property in case
			// we skip creating new BACKGROUND_GRADIENT_COLOR_PROPERTY and BACKGROUND_GRADIENT_PERCENT_PROPERTY
			propertyMap.remove("BACKGROUND_COLOR_PROPERTY");
			propertyMap.remove("BACKGROUND_GRADIENT_COLOR_PROPERTY");
			propertyMap.remove("BACKGROUND_GRADIENT_PERCENT_PROPERTY");
		}
		
		if( value instanceof CSSValueList ) {
			CSSValueList list = ( ( CSSValueList )value );
			int length = list.getLength();
			// Items follow CSS side order top, right, bottom, left. At most four are read, and an
			// item that is not an RGB color leaves its side unset.
			if("border-color".equals(propertyName)){
				for(int i = 0; i < Math.min(length, 4); i++ ){
					CSSPrimitiveValue prim = (CSSPrimitiveValue) list.item( i );
					if(prim.getPrimitiveType() == CSSPrimitiveValue.CSS_RGBCOLOR) {
						RGB rgb = engine.RGBColor2RGB( prim.getRGBColorValue() );
						String key = rgb.toString();
						Color color = engine.getColor(key);
						if(color == null){
							engine.putColor(key, rgb);
							color = engine.getColor(key);
						}
						if(color != null ){
							String color_prop = "TOP_BORDER_COLOR_PROPERTY";
							switch(i) {
							case 0 :
								color_prop = "TOP_BORDER_COLOR_PROPERTY";
								break;
							case 1 :
								color_prop = "RIGHT_BORDER_COLOR_PROPERTY";
								break;
							case 2:
								color_prop = "BOTTOM_BORDER_COLOR_PROPERTY";
								break;
							case 3:
								color_prop = "LEFT_BORDER_COLOR_PROPERTY";
								break;
							default:
								break;
							}
							propertyMap.put(color_prop, color);
						}
					}
				}
			}
			
			/**
			 * support for CSSPrimitive values with PRIMITIVE_TYPE_PERCENTAGE
			 */
			if("background-color".equals(propertyName)){
				// Colors and percentages are gathered separately in list order; for example,
				// "#ffffff #000000 50%" gives two colors and the single percentage 50.0.
				// Percentages are stored only when at least one color resolved, and their count
				// need not match the number of colors.
				List colors = new ArrayList(3);
				List percentages = new ArrayList(3);
				for( int i = 0; i < length; i++ ) {
					CSSPrimitiveValue prim = (CSSPrimitiveValue) list.item( i );
					if ( prim.getPrimitiveType() == CSSPrimitiveValue.CSS_RGBCOLOR ) {
						RGB rgb = engine.RGBColor2RGB( prim.getRGBColorValue() );
						String key = rgb.toString();
						Color color = engine.getColor(key);
						if(color == null){
							engine.putColor(key, rgb);
							color = engine.getColor(key);
						}
						if(color != null ){
							colors.add(color);
						}
					} else if (prim.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING){
						Color color = engine.getSystemColor( prim.getStringValue() );
						if(color != null ){
							colors.add(color);
						}
					} else if (prim.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE){
						float fVal = prim.getFloatValue(prim.getPrimitiveType());
						percentages.add(new Float(fVal));
					}
				}
				if(colors.size() > 0){
					Color[] backgroundColors = new Color[colors.size()];
					System.arraycopy(colors.toArray(), 0, backgroundColors, 0, backgroundColors.length);
					propertyMap.put("BACKGROUND_GRADIENT_COLOR_PROPERTY", backgroundColors);
					if(percentages.size() > 0){
						Float[] backgroundPercentages = new Float[percentages.size()];
						System.arraycopy(percentages.toArray(), 0, backgroundPercentages, 0, backgroundPercentages.length);
						propertyMap.put("BACKGROUND_GRADIENT_PERCENT_PROPERTY", backgroundPercentages);
					}
				}
			}
		} else if( value instanceof CSSPrimitiveValue ) {
			CSSPrimitiveValue prim = ( CSSPrimitiveValue )value;
			// A single RGB color is cached the same way as list items and written under the key
			// the static table gives for this property.
			if(prim.getPrimitiveType()==CSSPrimitiveValue.CSS_RGBCOLOR){
				RGB rgb = engine.RGBColor2RGB( prim.getRGBColorValue() );
				String key = rgb.toString();
				Color color = engine.getColor( key );
				if(color == null){
					engine.putColor(key, rgb);
					color = engine.getColor(key);
				}
				
				if(color != null){
					propertyMap.put((String)ColorHandler.propertyMap.get(propertyName), color);
				}
			} else if (prim.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT && "background-color".equals(propertyName)) {
				// An identifier matters only for background-color, and only transparent has an
				// effect; any other identifier leaves the flag as reset above.
				if ("transparent".equals(prim.getStringValue())) {
					propertyMap.put("BACKGROUND_COLOR_TRANSPARENT_PROPERTY", true);
				}
			} else  if(prim.getPrimitiveType() == CSSPrimitiveValue.CSS_STRING){
				// A string is looked up as a system color and stored exactly as getSystemColor
				// returns it.
				Color color = engine.getSystemColor( prim.getStringValue() );
				propertyMap.put((String)ColorHandler.propertyMap.get(propertyName), color);
			}
		}
	}
}
