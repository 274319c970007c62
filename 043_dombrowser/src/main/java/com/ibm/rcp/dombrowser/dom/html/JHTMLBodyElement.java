/*
 * Exposes a body element of the native Mozilla DOM through the W3C HTMLBodyElement interface.
 * aLink, background, bgColor, link, text and vLink are all plain string attributes. Each getter
 * and setter calls checkThreadAccess, gets the body interface by querying the wrapped element, and
 * moves the value through a DOMString buffer that it frees on both success and failure. Any
 * nonzero native status is thrown as a JDOMException carrying that code.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBodyElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLBodyElement;

public final class JHTMLBodyElement extends JHTMLElement implements
		HTMLBodyElement {

	JHTMLBodyElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * The body interface is queried again on every call rather than cached. A nonzero status
	 * throws before Release, and on success the extra reference from the query is dropped, so the
	 * wrapper borrows the element's reference.
	 */
	private nsIDOMHTMLBodyElement getHTMLBodyElement() {
		int[] result = new int[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLBodyElement.NS_IDOMHTMLBODYELEMENT_IID, result);
		nsIDOMHTMLBodyElement element = new nsIDOMHTMLBodyElement(result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		element.Release();
		return element;
	}

	/* attributes */

	public String getALink() {
		checkThreadAccess();
		// An empty DOMString provides the native buffer that GetALink fills in through its
		// address.
		DOMString domALink = new DOMString();
		int rc = getHTMLBodyElement().GetALink(domALink.getAddress());
		if (rc != 0) {
			// The buffer is freed before throwing, so a failed read does not keep it allocated.
			domALink.freeMemory();
			throw new JDOMException(rc);
		}
		// The value is copied into a Java String before the buffer is freed, and the caller gets
		// only that copy.
		String aLink = domALink.toString();
		domALink.freeMemory();
		return aLink;
	}

	public void setALink(String aLink) {
		checkThreadAccess();
		// The argument is copied into a native buffer for the call. That buffer is freed straight
		// after the call, whatever its status, and only then is the status checked.
		DOMString domALink = new DOMString(aLink);
		int rc = getHTMLBodyElement().SetALink(domALink.getAddress());
		domALink.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getBackground() {
		checkThreadAccess();
		DOMString domBackground = new DOMString();
		int rc = getHTMLBodyElement().GetBackground(domBackground.getAddress());
		if (rc != 0) {
			domBackground.freeMemory();
			throw new JDOMException(rc);
		}
		String background = domBackground.toString();
		domBackground.freeMemory();
		return background;
	}

	public void setBackground(String background) {
		checkThreadAccess();
		DOMString domBackground = new DOMString(background);
		int rc = getHTMLBodyElement().SetBackground(domBackground.getAddress());
		domBackground.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getBgColor() {
		checkThreadAccess();
		DOMString domBgColor = new DOMString();
		// bgColor is returned exactly as the native getter wrote it; this code does not parse or
		// normalise colour strings.
		int rc = getHTMLBodyElement().GetBgColor(domBgColor.getAddress());
		if (rc != 0) {
			domBgColor.freeMemory();
			throw new JDOMException(rc);
		}
		String bgColor = domBgColor.toString();
		domBgColor.freeMemory();
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		checkThreadAccess();
		DOMString domBgColor = new DOMString(bgColor);
		int rc = getHTMLBodyElement().SetBgColor(domBgColor.getAddress());
		domBgColor.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getLink() {
		checkThreadAccess();
		DOMString domLink = new DOMString();
		int rc = getHTMLBodyElement().GetLink(domLink.getAddress());
		if (rc != 0) {
			domLink.freeMemory();
			throw new JDOMException(rc);
		}
		String link = domLink.toString();
		domLink.freeMemory();
		return link;
	}

	public void setLink(String link) {
		checkThreadAccess();
		DOMString domLink = new DOMString(link);
		int rc = getHTMLBodyElement().SetLink(domLink.getAddress());
		domLink.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getText() {
		checkThreadAccess();
		DOMString domText = new DOMString();
		// text follows the same buffer pattern: it is freed on the error path and freed after
		// copying on the success path.
		int rc = getHTMLBodyElement().GetText(domText.getAddress());
		if (rc != 0) {
			domText.freeMemory();
			throw new JDOMException(rc);
		}
		String text = domText.toString();
		domText.freeMemory();
		return text;
	}

	public void setText(String text) {
		checkThreadAccess();
		DOMString domText = new DOMString(text);
		int rc = getHTMLBodyElement().SetText(domText.getAddress());
		domText.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	public String getVLink() {
		checkThreadAccess();
		DOMString domVLink = new DOMString();
		int rc = getHTMLBodyElement().GetVLink(domVLink.getAddress());
		if (rc != 0) {
			domVLink.freeMemory();
			throw new JDOMException(rc);
		}
		String vLink = domVLink.toString();
		domVLink.freeMemory();
		return vLink;
	}

	public void setVLink(String vLink) {
		checkThreadAccess();
		// The vLink buffer is freed before the status check, so it is released whether or not the
		// setter throws.
		DOMString domVLink = new DOMString(vLink);
		int rc = getHTMLBodyElement().SetVLink(domVLink.getAddress());
		domVLink.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
