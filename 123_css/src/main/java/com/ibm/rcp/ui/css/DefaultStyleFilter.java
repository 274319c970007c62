package com.ibm.rcp.ui.css;

import com.ibm.css.parser.CSSValueListImpl;

import org.eclipse.swt.widgets.Control;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 * Replaces font-family value lists with the configured font face.
 */
public class DefaultStyleFilter implements IStyleFilter {
	
	private String fontFace = null;

	/**
	 * Intercept the CSSValues for the CSSStyleDeclaration
	 * 
	 * @param control
	 *            may be null
	 * @param styleDeclaration
	 * @param propertyName
	 * @return CSSValue
	 */
	public CSSValue getPropertyCSSValue(Control control,
			CSSStyleDeclaration styleDeclaration, String propertyName) {

		// Stays null unless a font face is set and the property is a list-valued font-family.
		CSSValueListImpl cssValue = null;

		if (styleDeclaration != null && fontFace != null) {
			if ("font-family".equals(propertyName)) {

				CSSValue prim = styleDeclaration
						.getPropertyCSSValue("font-family");
				// Only list values are replaced, with a one-item quoted list; e.g. font face Arial
				// gives "Arial".
				if (prim instanceof CSSValueList)
					cssValue = new CSSValueListImpl("font-family",
							"\"" + fontFace + "\"");
			}
		}
		return (CSSValue) cssValue;

	}

	public String getFontFace() {
		return fontFace;
	}

	/**
	 * Setting null turns the filter off.
	 */
	public void setFontFace(String fontFace) {
		this.fontFace = fontFace;
	}
}
