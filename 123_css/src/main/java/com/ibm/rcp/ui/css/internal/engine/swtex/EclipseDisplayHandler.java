/*
 * Switches a styled widget into native display mode when a CSS property carries the string value
 * native.
 */
package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.util.Map;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;

/**
 * An IValueHandler that switches a widget to native display mode
 *
 */
 class EclipseDisplayHandler implements IValueHandler {

	public void handle(String propertyName, CSSValue value, CSSRule rule,
			Map propertyMap, StyledWidget widget, AbstractStyleEngine2 engine) {
		if( value instanceof CSSPrimitiveValue ) {
			CSSPrimitiveValue prim = ( CSSPrimitiveValue )value;
			if(prim.getPrimitiveType()==CSSPrimitiveValue.CSS_STRING){
				String mode = prim.getStringValue();
				// Can only turn native mode on; any other string, an identifier or a non-string
				// value leaves the widget's mode unchanged.
				if(mode!=null && mode.equals("native")) {
					widget.setNative(true);
				}
			}
		}
	}
}
