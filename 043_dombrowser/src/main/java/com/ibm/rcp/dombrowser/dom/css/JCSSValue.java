/*
 * Wraps a native CSS value and gives access to its CSS text, for reading and writing, and to its
 * value-type code. Each method checks thread access, calls the native interface obtained through
 * getCSSValue, and throws JDOMException with the native code on failure. Text passes through
 * DOMString buffers that are freed on every path.
 */
package com.ibm.rcp.dombrowser.dom.css;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMCSSValue;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSValue;

/**
 * DOM CSSValue
 */
public class JCSSValue extends JDOMBase implements CSSValue{  
	/**
     * Construct a JCSSValue for the specified nsIDOMCSSValue
     * @param wrapper the nsIDOMCSSValue to be used 
     */
    JCSSValue(nsISupportsWrapper wrapper) {
        super(wrapper);
    }
    protected nsIDOMCSSValue getCSSValue(){
		return (nsIDOMCSSValue)(wrapper.getnsISupports());
	}
    /*--------------------------------------------------------
     * org.w3c.dom.css.CSSValue Methods
     *--------------------------------------------------------
     */
	public String getCssText() {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getCSSValue().GetCssText(str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String resource = str.toString();
		str.freeMemory();
		return resource;
	}

	public void setCssText(String cssText) throws DOMException {
		checkThreadAccess();
		DOMString str = new DOMString(cssText);
		int rc = getCSSValue().SetCssText(str.getAddress());
		// Freed before rc is checked, so the buffer is released even when the new text is
		// rejected.
		str.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}

	public short getCssValueType() {
		checkThreadAccess();
		short[] csstype = new short[1];
		// The one-element array receives the type code written by the native call.
		int rc = getCSSValue().GetCssValueType(csstype);
		if (rc != 0) throw new JDOMException(rc);
		return csstype[0];
	}

}
