/*
 * Exposes a native list item through the W3C HTMLLIElement interface, covering its type string and
 * its integer value. Each accessor checks thread access, queries the native list-item interface,
 * makes one call and throws a JDOMException on a non-zero result.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLIElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLLIElement;

/**
 * DOM JHTMLLIElement implementation
 * 
 */
public final class JHTMLLIElement extends JHTMLElement implements HTMLLIElement {

	JHTMLLIElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Queries the node obtained from getElement, rather than getHTMLElement, for the list-item
	 * interface on each call and returns a new proxy. As with the other query-based accessors, the
	 * extra reference is released before returning.
	 */
	private nsIDOMHTMLLIElement getHTMLLIElement() {
		long[] ret = new long[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLLIElement.NS_IDOMHTMLLIELEMENT_IID, ret);

		nsIDOMHTMLLIElement htmlLIElement = new nsIDOMHTMLLIElement(ret[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		htmlLIElement.Release();
		return htmlLIElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLIElement#getType()
	 */
	public String getType() {
		checkThreadAccess();
		// The type text is read out of the native buffer before freeMemory, and the buffer is
		// freed as well when the call fails.
		DOMString _aType = new DOMString();
		int rc = getHTMLLIElement().GetType(_aType.getAddress());
		if (rc != 0) {
			_aType.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aType.toString();
		_aType.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLIElement#setType(java.lang.String)
	 */
	public void setType(String type) {
		checkThreadAccess();
		DOMString _aType = new DOMString(type);		
		int rc = getHTMLLIElement().SetType(_aType.getAddress());
		_aType.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLIElement#getValue()
	 */
	public int getValue() {
		checkThreadAccess();
		int[] out = new int[1];
		int rc = getHTMLLIElement().GetValue(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		// The value is returned as the native int without conversion, and setValue likewise
		// forwards its argument unchanged.
		return out[0];		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLIElement#setValue(int)
	 */
	public void setValue(int value) {
		checkThreadAccess();
		int rc = getHTMLLIElement().SetValue(value);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
	

}
