/*
 * Exposes the align attribute of a native paragraph element through W3C HTMLParagraphElement. Each
 * accessor queries a paragraph-specific interface, uses it for one call and releases it. A nonzero
 * native return code becomes a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLParagraphElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLParagraphElement;

public final class JHTMLParagraphElement extends JHTMLElement implements
		HTMLParagraphElement {
	JHTMLParagraphElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMHTMLParagraphElement getHTMLParagraphElement() {

		int rc;
		int ppResult[] = new int[1];
		// QueryInterface writes a new interface pointer into ppResult[0], and callers release the
		// returned object when done, as getAlign and setAlign do.
		rc = getElement()
				.QueryInterface(
						nsIDOMHTMLParagraphElement.NS_IDOMHTMLPARAGRAPHELEMENT_IID,
						ppResult);
		nsIDOMHTMLParagraphElement paragraphElement = new nsIDOMHTMLParagraphElement(
				ppResult[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		return paragraphElement;
	}

	public String getAlign() {
		checkThreadAccess();
		String result;
		DOMString align = new DOMString();
		nsIDOMHTMLParagraphElement paragraphElement = getHTMLParagraphElement();
		int rc = paragraphElement.GetAlign(align.getAddress());
		// Released before the return code is checked, so the queried interface is dropped on both
		// success and failure.
		paragraphElement.Release();
		if (rc != 0) {
			align.freeMemory();
			throw new JDOMException(rc);
		}
		// The text is copied into a Java String before freeMemory releases the native buffer.
		result = align.toString();
		align.freeMemory();
		return result;

	}

	public void setAlign(String align_) {
		checkThreadAccess();
		DOMString align = new DOMString(align_);
		nsIDOMHTMLParagraphElement paragraphElement = getHTMLParagraphElement();
		int rc = paragraphElement.SetAlign(align.getAddress());
		// Both the queried interface and the string buffer are released before the error check, so
		// a thrown exception leaves neither held.
		paragraphElement.Release();
		align.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
