/*
 * Exposes a basefont element of the native Mozilla DOM through the W3C HTMLBaseFontElement
 * interface. color and face travel as strings through per-call DOMString buffers. size is a native
 * integer that is shown to callers as a decimal string. Each accessor checks thread access first
 * and throws a JDOMException carrying any nonzero native status.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBaseFontElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLBaseFontElement;

public final class JHTMLBaseFontElement extends JHTMLElement implements
		HTMLBaseFontElement {

	JHTMLBaseFontElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Queries the basefont interface from the wrapped element on each call. On success it releases
	 * the reference the query added, so the returned wrapper borrows the element's own reference.
	 */
	private nsIDOMHTMLBaseFontElement getHTMLBaseFontElement() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLBaseFontElement.NS_IDOMHTMLBASEFONTELEMENT_IID, result);
		nsIDOMHTMLBaseFontElement element = new nsIDOMHTMLBaseFontElement(result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		element.Release();
		return element;
	}
	
	/* attributes */

	public String getColor() {
		checkThreadAccess();
		DOMString domColor = new DOMString();
		int rc = getHTMLBaseFontElement().GetColor(domColor.getAddress());
		if (rc != 0) {
			domColor.freeMemory();
			throw new JDOMException(rc);
		}
		String color = domColor.toString();
		domColor.freeMemory();
		return color;
	}

	public void setColor(String color) {
		checkThreadAccess();
		DOMString domColor = new DOMString(color);
		int rc = getHTMLBaseFontElement().SetColor(domColor.getAddress());
		domColor.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getFace() {
		checkThreadAccess();
		DOMString domFace = new DOMString();
		int rc = getHTMLBaseFontElement().GetFace(domFace.getAddress());
		if (rc != 0) {
			domFace.freeMemory();
			throw new JDOMException(rc);
		}
		String face = domFace.toString();
		domFace.freeMemory();
		return face;
	}

	public void setFace(String face) {
		checkThreadAccess();
		DOMString domFace = new DOMString(face);
		int rc = getHTMLBaseFontElement().SetFace(domFace.getAddress());
		domFace.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getSize() {
		checkThreadAccess();
		// size comes back as an int in a one-element array and is turned into text, so a native
		// value of 3 is returned as "3".
		int[] result = new int[1];
		int rc = getHTMLBaseFontElement().GetSize(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return Integer.toString(result[0]);
	}

	public void setSize(String size) {
		checkThreadAccess();
		// Integer.parseInt needs a plain decimal: "4" is sent as 4, but "+1" with a unit, "4pt",
		// an empty string or null throws NumberFormatException before SetSize runs.
		int rc = getHTMLBaseFontElement().SetSize(Integer.parseInt(size));
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
