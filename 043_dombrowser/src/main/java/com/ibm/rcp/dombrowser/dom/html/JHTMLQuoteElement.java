/*
 * Exposes the cite attribute of a native quote element through W3C HTMLQuoteElement. Each accessor
 * queries the quote-specific interface, makes one native call, manages a temporary DOMString
 * buffer, and throws a JDOMException on a nonzero return code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLQuoteElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLQuoteElement;

public final class JHTMLQuoteElement extends JHTMLElement implements HTMLQuoteElement 
{
	JHTMLQuoteElement( nsISupportsWrapper wrapper ) 
	{
		super(wrapper);
	}
	
	// convenience method to cast to the correct type
	private nsIDOMHTMLQuoteElement getHTMLQuoteElement() 
	{

		int rc;
		int ppResult[] = new int[1];
		// The quote interface is obtained by QueryInterface from the generic element, and its
		// pointer lands in ppResult[0].
		rc = getElement().QueryInterface(nsIDOMHTMLQuoteElement.NS_IDOMHTMLQUOTEELEMENT_IID, ppResult);
		nsIDOMHTMLQuoteElement quoteElement = new nsIDOMHTMLQuoteElement(ppResult[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		quoteElement.Release();
		return quoteElement;
	}

	public String getCite() {
		checkThreadAccess();
		String result;
		DOMString cite = new DOMString();
		int rc = getHTMLQuoteElement().GetCite(cite.getAddress());
		// The buffer is freed on the error path too, before the exception leaves the method.
		if (rc != 0) {
			cite.freeMemory();
			throw new JDOMException(rc);
		}
		result = cite.toString();
		cite.freeMemory();
		return result;

	}

	public void setCite(String cite_) {
		checkThreadAccess();
		DOMString cite = new DOMString(cite_);
		int rc = getHTMLQuoteElement().SetCite(cite.getAddress());
		// Freed before the return code check so the setter never leaves the native string
		// allocated.
		cite.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
