package com.ibm.rcp.ui.css.internal.engine.swtex;

import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.css.internal.engine.AbstractStyleEngine2;

import java.util.Map;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSValue;

/**
 * Interface to a handler for CSS values to help apply values
 * to properties, handles CSSValue and handles properties
 *
 */
interface IValueHandler {
	/**
	 * Assigns values from CSS to properties.
	 * 
	 * @param name                  The name of the css property.
	 * @param value                 The value of the specified css property.
	 * @param rule                  The currently applied css rule.
	 * @param propertyMap           A Map of swtex properties.
	 * @param widget               The widget we are applying properties to.
	 * @param engine               The engine that called the handler
	 */
	public void handle( String name, CSSValue value, CSSRule rule,
			 Map propertyMap, StyledWidget widget, AbstractStyleEngine2 engine);
}
