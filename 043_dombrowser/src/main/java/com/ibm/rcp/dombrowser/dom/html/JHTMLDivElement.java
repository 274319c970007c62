/*
 * Exposes the align attribute of a native div element as a Java string. Each call checks thread
 * access, passes a DOMString to the native getter or setter, frees that string, and throws a
 * JDOMException on a nonzero code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDivElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLDivElement;

public final class JHTMLDivElement extends JHTMLElement implements HTMLDivElement {	

	JHTMLDivElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	private nsIDOMHTMLDivElement getHTMLDivElement()
	{
		// A direct cast of the generic HTML element, with no QueryInterface call.
		return (nsIDOMHTMLDivElement) getHTMLElement();
	}

	public String getAlign() {	
		checkThreadAccess();
		DOMString domstring = new DOMString();	
		int rc = getHTMLDivElement().GetAlign(domstring.getAddress());
		if (rc != 0) {
			// Free before throwing so a failed read leaves no native string behind.
			domstring.freeMemory();
			throw new JDOMException(rc);
		}		
		String retValue = domstring.toString();
		domstring.freeMemory();
		return retValue;
	}

	public void setAlign(String align) {	
		checkThreadAccess();
		DOMString domstring = new DOMString(align);	
		int rc = getHTMLDivElement().SetAlign(domstring.getAddress());
		// The setter frees its buffer before the rc test, so the buffer is released whether or not
		// the call fails.
		domstring.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}
}
