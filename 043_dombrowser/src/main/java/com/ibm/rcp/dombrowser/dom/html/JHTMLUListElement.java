/*
 * Backs the W3C HTMLUListElement interface by forwarding its compact and type properties to the
 * native Mozilla list element in the wrapper. Each accessor checks thread access and obtains the
 * list interface by QueryInterface on every call. It throws a JDOMException whenever a native call
 * returns a nonzero code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLUListElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLUListElement;

/**
 * Wrapper class of HTMLUListElement.
 */
public final class JHTMLUListElement extends JHTMLElement implements
		HTMLUListElement {

	JHTMLUListElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Queries the native element for the list interface on each call and throws with the code if
	 * the query fails.
	 */
	private nsIDOMHTMLUListElement getHTMLUIListElement() {
		final long[] result = new long[1];
		final int rc = getElement().QueryInterface(
				nsIDOMHTMLUListElement.NS_IDOMHTMLULISTELEMENT_IID,
				result);
		final nsIDOMHTMLUListElement nsObject = new nsIDOMHTMLUListElement(
				result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		nsObject.Release();
		return nsObject;
	}

	/**
	 * @see org.w3c.dom.html.HTMLUListElement#getCompact()
	 */
	public boolean getCompact() {
		checkThreadAccess();
		final int[] result = new int[1];
		final int rc = getHTMLUIListElement().GetCompact(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A nonzero int, such as 1, reads as true, and 0 reads as false.
		if (result[0] != 0)
			return true;
		return false;
	}

	/**
	 * @see org.w3c.dom.html.HTMLUListElement#setCompact(boolean)
	 */
	public void setCompact(boolean compact) {
		checkThreadAccess();
		final int rc = getHTMLUIListElement().SetCompact(compact ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLUListElement#getType()
	 */
	public String getType() {
		checkThreadAccess();
		final DOMString aType = new DOMString();
		final int rc = getHTMLUIListElement().GetType(aType.getAddress());
		if (rc != 0) {
			aType.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aType.toString();
		aType.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLUListElement#setType(java.lang.String)
	 */
	public void setType(String type) {
		checkThreadAccess();
		// The type string is freed right after the setter call, before the result code is
		// examined.
		final DOMString aType = new DOMString(type);
		final int rc = getHTMLUIListElement().SetType(aType.getAddress());
		aType.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
}
