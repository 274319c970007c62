/*
 * Exposes the compact flag of a native definition-list element as a Java boolean. Every call
 * checks thread access and turns a nonzero native code into a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLDListElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLDListElement;

public final class JHTMLDListElement extends JHTMLElement implements HTMLDListElement {

	JHTMLDListElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	private nsIDOMHTMLDListElement getHTMLDListElement()
	{
		// Casts the generic HTML element directly; no QueryInterface is made.
		return (nsIDOMHTMLDListElement) getHTMLElement();
	}
	
	public boolean getCompact() {
		checkThreadAccess();
		int[] result = new int[1];		
		int rc = getHTMLDListElement().GetCompact(result);
		if (rc != 0) 
			throw new JDOMException(rc);
		// Nonzero means compact; for example, 1 gives true.
		return (result[0] == 0) ? false : true;
	}

	public void setCompact(boolean compact) {
		checkThreadAccess();
		int rc = getHTMLDListElement().SetCompact((compact) ? 1 : 0);
		if (rc != 0) 
			throw new JDOMException(rc);	
	}

}
