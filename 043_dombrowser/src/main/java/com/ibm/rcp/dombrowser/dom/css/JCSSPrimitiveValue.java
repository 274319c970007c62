/*
 * Adapts a native CSS primitive value to the W3C CSSPrimitiveValue interface. Each public method
 * checks thread access, calls the native interface, and receives results through one-element
 * arrays or a native string buffer. Any status other than NS_OK becomes a JDOMException carrying
 * that code. Counter, rect and color results are wrapped with this object's wrapper as parent, and
 * the native reference from the call is released after wrapping.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPrimitiveValue;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCounter;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRGBColor;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRect;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

public final class JCSSPrimitiveValue extends JCSSValue implements CSSPrimitiveValue {

	JCSSPrimitiveValue(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * The cast throws ClassCastException if the inherited CSS value is not a primitive value.
	 */
	protected nsIDOMCSSPrimitiveValue getPrimitiveValue() {
		return (nsIDOMCSSPrimitiveValue)getCSSValue();
	}

	/**
	 * Reads the value the same way getStringValue does but skips checkThreadAccess, for use inside
	 * the package.
	 */
	String getValue() {
		DOMString result = new DOMString();
		int rc = getPrimitiveValue().GetStringValue(result.getAddress());
		if (rc == JDOMException.NS_OK) {
			String value = result.toString();
			// The native buffer is freed on both paths, after copying on success and before
			// throwing on failure.
			result.freeMemory();
			return value;
		}
		result.freeMemory();
		throw new JDOMException(rc);
	}

	public short getPrimitiveType() {
		checkThreadAccess();
		// A one-element array acts as the native call's out parameter.
		short[] aType = new short[1];
		int rc = getPrimitiveValue().GetPrimitiveType(aType);
		if (rc == JDOMException.NS_OK) {
			return aType[0];
		}
		throw new JDOMException(rc);
	}

	public void setFloatValue(short unitType, float floatValue) throws DOMException {
		checkThreadAccess();
		int rc = getPrimitiveValue().SetFloatValue(unitType, floatValue);
		if (rc != JDOMException.NS_OK) throw new JDOMException(rc);
	}

	public float getFloatValue(short unitType) throws DOMException {
		checkThreadAccess();
		float[] aValue = new float[1];
		int rc = getPrimitiveValue().GetFloatValue(unitType, aValue);
		if (rc == JDOMException.NS_OK) {
			return aValue[0];
		}
		throw new JDOMException(rc);
	}

	public void setStringValue(short stringType, String stringValue) throws DOMException {
		checkThreadAccess();
		DOMString value = new DOMString(stringValue);
		int rc = getPrimitiveValue().SetStringValue(stringType, value.getAddress());
		// The argument buffer is freed right after the call, whatever the result code.
		value.freeMemory();
		if (rc != JDOMException.NS_OK) throw new JDOMException(rc);
	}

	public String getStringValue() throws DOMException {
		checkThreadAccess();
		DOMString result = new DOMString();
		int rc = getPrimitiveValue().GetStringValue(result.getAddress());
		if (rc == JDOMException.NS_OK) {
			String value = result.toString();
			result.freeMemory();
			return value;
		}
		result.freeMemory();
		throw new JDOMException(rc);
	}

	public Counter getCounterValue() throws DOMException {
		checkThreadAccess();
		int[] aCounter = new int[1];
		int rc = getPrimitiveValue().GetCounterValue(aCounter);
		if (rc == JDOMException.NS_OK) {
			// NS_OK with a zero address means there is no counter, so null is returned and nothing
			// is wrapped or released.
			if (aCounter[0] == 0) return null;
			nsIDOMCounter counter = new nsIDOMCounter(aCounter[0]);
			JCounter result = new JCounter(new nsISupportsWrapper(wrapper, counter));
			// Releases the reference the native call returned; the JCounter works through the new
			// wrapper.
			counter.Release();
			return result;
		}
		throw new JDOMException(rc);
	}

	public Rect getRectValue() throws DOMException {
		checkThreadAccess();
		int[] aRect = new int[1];
		int rc = getPrimitiveValue().GetRectValue(aRect);
		if (rc == JDOMException.NS_OK) {
			// As with counters, a zero address gives null instead of a JRect.
			if (aRect[0] == 0) return null;
			nsIDOMRect rect = new nsIDOMRect(aRect[0]);
			JRect result = new JRect(new nsISupportsWrapper(wrapper, rect));
			rect.Release();
			return result;
		}
		throw new JDOMException(rc);
	}

	public RGBColor getRGBColorValue() throws DOMException {
		checkThreadAccess();
		int[] aRGBColor = new int[1];
		int rc = getPrimitiveValue().GetRGBColorValue(aRGBColor);
		if (rc == JDOMException.NS_OK) {
			// A zero address gives null instead of a JRGBColor.
			if (aRGBColor[0] == 0) return null;
			nsIDOMRGBColor rgbColor = new nsIDOMRGBColor(aRGBColor[0]);
			JRGBColor result = new JRGBColor(new nsISupportsWrapper(wrapper, rgbColor));
			rgbColor.Release();
			return result;
		}
		throw new JDOMException(rc);
	}
}
