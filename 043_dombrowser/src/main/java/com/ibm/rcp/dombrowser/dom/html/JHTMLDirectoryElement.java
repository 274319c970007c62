/*
 * Stands in for a native directory element behind the W3C HTMLDirectoryElement interface. Both
 * compact accessors print a line and throw NS_ERROR_NOT_IMPLEMENTED without calling the native
 * element.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDirectoryElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLDirectoryElement;

public final class JHTMLDirectoryElement extends JHTMLElement implements HTMLDirectoryElement {
	
	JHTMLDirectoryElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Gets the directory interface through QueryInterface and releases the added reference before
	 * returning the pointer.
	 */
	private nsIDOMHTMLDirectoryElement getHTMLDirectoryElement()
	{
		int[] result = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLDirectoryElement.NS_IDOMHTMLDIRECTORYELEMENT_IID, result);
		nsIDOMHTMLDirectoryElement nsIDOMHTMLDirectoryElement = new nsIDOMHTMLDirectoryElement(result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		nsIDOMHTMLDirectoryElement.Release();
		return nsIDOMHTMLDirectoryElement;
	}

	/**
	 * Never returns a value; every call ends in the exception.
	 */
	public boolean getCompact() {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}

	public void setCompact(boolean compact) {
		System.out.println("complier error from commented Xul methods");
		throw new JDOMException(XPCOM.NS_ERROR_NOT_IMPLEMENTED);
	}	
}
