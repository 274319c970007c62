/*
 * Exposes the width attribute of a native pre element through W3C HTMLPreElement. Each accessor
 * queries the pre-specific interface anew. A nonzero native return code becomes a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLPreElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLPreElement;

// TODO:  need to clearify what the ppResult value should be to release
public final class JHTMLPreElement extends JHTMLElement implements HTMLPreElement
{

	JHTMLPreElement( nsISupportsWrapper wrapper ) 
	{
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMHTMLPreElement getHTMLPreElement() 
	{
		int rc;
		int ppResult[] = new int[1];
		// The pre interface pointer arrives in ppResult[0] and is wrapped even before rc is
		// examined.
		rc = getElement().QueryInterface(nsIDOMHTMLPreElement.NS_IDOMHTMLPREELEMENT_IID, ppResult);
		nsIDOMHTMLPreElement theElement = new nsIDOMHTMLPreElement(ppResult[0]);
		if(rc != 0) {
			throw new JDOMException(rc);
		}
		theElement.Release();
		return theElement;
	}

	public int getWidth() {
		checkThreadAccess();
		// The initial zero is never returned, since a failing call throws before result is
		// assigned.
		int result = 0;
		int[] pWidth = new int[1];
		int rc = getHTMLPreElement().GetWidth(pWidth);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		result = pWidth[0];
		return result;
	}

	public void setWidth(int width) {
		checkThreadAccess();
		int rc;
		// The width is passed through unchanged, and any range check is left to the native side.
		rc = getHTMLPreElement().SetWidth(width);
		if (rc != 0) throw new JDOMException(rc);
	}
}
