/*
 * Exposes the red, green and blue parts of a native CSS RGB color through the W3C RGBColor
 * interface. Each getter checks thread access, reads a component pointer into a one-element array,
 * throws JDOMException on a nonzero return code, returns null for a zero pointer, and otherwise
 * wraps the pointer as a JCSSPrimitiveValue.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPrimitiveValue;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRGBColor;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.RGBColor;

public final class JRGBColor extends JDOMBase implements RGBColor {

	/**
	 * Package-private, so only code in this package can build one from an existing native wrapper.
	 */
	JRGBColor(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMRGBColor getRGBColor() {
		// The wrapped native object must be an RGB color, or this cast fails.
		return (nsIDOMRGBColor) wrapper.getnsISupports();
	}

	/**
	 * This attribute is used for the red value of the RGB color.
	 */
	public CSSPrimitiveValue getRed() {
		checkThreadAccess();
		long[] aRed = new long[1];
		int rc = getRGBColor().GetRed(aRed);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero pointer means there is no value, so the caller gets null instead of a wrapper
		// around nothing.
		if (aRed[0] == 0) {
			return null;
		}
		nsIDOMCSSPrimitiveValue result = new nsIDOMCSSPrimitiveValue(aRed[0]);
		JCSSPrimitiveValue jResult = new JCSSPrimitiveValue(new nsISupportsWrapper(wrapper, result));
		// The local reference is released only after the wrapper is built, the same order kept in
		// getGreen and getBlue.
		result.Release();
		return jResult;
	}

	/**
	 * This attribute is used for the green value of the RGB color.
	 */
	public CSSPrimitiveValue getGreen() {
		checkThreadAccess();
		long[] aGreen = new long[1];
		int rc = getRGBColor().GetGreen(aGreen);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		if (aGreen[0] == 0) {
			return null;
		}
		nsIDOMCSSPrimitiveValue result = new nsIDOMCSSPrimitiveValue(aGreen[0]);
		JCSSPrimitiveValue jResult = new JCSSPrimitiveValue(new nsISupportsWrapper(wrapper, result));
		result.Release();
		return jResult;
	}

	/**
	 * This attribute is used for the blue value of the RGB color.
	 */
	public CSSPrimitiveValue getBlue() {
		checkThreadAccess();
		long[] aBlue = new long[1];
		int rc = getRGBColor().GetBlue(aBlue);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		if (aBlue[0] == 0) {
			return null;
		}
		nsIDOMCSSPrimitiveValue result = new nsIDOMCSSPrimitiveValue(aBlue[0]);
		JCSSPrimitiveValue jResult = new JCSSPrimitiveValue(new nsISupportsWrapper(wrapper, result));
		result.Release();
		return jResult;
	}

}
