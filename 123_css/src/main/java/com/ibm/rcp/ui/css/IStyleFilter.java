/*
 * Lets a filter supply a replacement value for one property of a control's style declaration.
 */
package com.ibm.rcp.ui.css;

import org.eclipse.swt.widgets.Control;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public interface IStyleFilter {

	public CSSValue getPropertyCSSValue(Control control,
			CSSStyleDeclaration styleDeclaration, String propertyName);

}
