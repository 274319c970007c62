/*
 * Gives the four sides of a CSS rect value. Each getter asks the native rect for one side and
 * passes the return code and the out pointer to side, which turns them into a wrapped primitive
 * value or null.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSPrimitiveValue;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRect;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Rect;

/**
 * A CSS rect value: its four sides as primitive values.
 */
public final class JRect extends JDOMBase implements Rect {

	JRect(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMRect getRect() {
		return (nsIDOMRect) wrapper.getnsISupports();
	}

	/** Wraps a side the rect handed out and drops the reference that came with it. */
	private CSSPrimitiveValue side(int rc, int value) {
		if (rc != 0) throw new JDOMException(rc);
		// A side the rect does not have comes back as a null pointer and maps to null instead of a
		// wrapper.
		if (value == 0) return null;
		nsIDOMCSSPrimitiveValue primitiveValue = new nsIDOMCSSPrimitiveValue(value);
		JCSSPrimitiveValue result = new JCSSPrimitiveValue(new nsISupportsWrapper(wrapper, primitiveValue));
		// The wrapper takes its own reference, so the one the getter handed out is dropped here.
		primitiveValue.Release();
		return result;
	}

	public CSSPrimitiveValue getTop() {
		checkThreadAccess();
		// One-slot out array that the native getter fills with the side's pointer; the other three
		// getters use the same pattern.
		int[] value = new int[1];
		return side(getRect().GetTop(value), value[0]);
	}

	public CSSPrimitiveValue getRight() {
		checkThreadAccess();
		int[] value = new int[1];
		return side(getRect().GetRight(value), value[0]);
	}

	public CSSPrimitiveValue getBottom() {
		checkThreadAccess();
		int[] value = new int[1];
		return side(getRect().GetBottom(value), value[0]);
	}

	public CSSPrimitiveValue getLeft() {
		checkThreadAccess();
		int[] value = new int[1];
		return side(getRect().GetLeft(value), value[0]);
	}
}
