/*
 * Exposes a native style element through the W3C HTMLStyleElement interface, covering its disabled
 * flag and its media and type strings. Each accessor checks thread access, gets a fresh style
 * interface from getHTMLStyleElement and makes one native call. It then releases that interface
 * before checking the return code, so the reference is dropped even when the call fails. String
 * values pass through DOMString buffers that are freed on every path before any JDOMException is
 * thrown.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLStyleElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLStyleElement;

/**
 * Implementation of the Document Object Model <code> HTMLStyleElement</code>
 * Provides the underlying XPCOM object functionality to the implementation classes.
 */
public final class JHTMLStyleElement extends JHTMLElement implements
		HTMLStyleElement {
	/**
	 * Constructor
	 * 
	 * @param wrapper
	 *            the object to wrap
	 */
	JHTMLStyleElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Returns the queried interface still holding the reference added by QueryInterface, so each
	 * caller must Release it once its single native call is done.
	 */
	private nsIDOMHTMLStyleElement getHTMLStyleElement() {
		long[] ppv = new long[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLStyleElement.NS_IDOMHTMLSTYLEELEMENT_IID, ppv);
		nsIDOMHTMLStyleElement element = new nsIDOMHTMLStyleElement(ppv[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return element;
	}

	@Override
	public boolean getDisabled() {
		checkThreadAccess();
		int[] result = new int[1];
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.GetDisabled(result);
		// Release comes before the rc check so the queried reference is dropped on the failure
		// path as well.
		element.Release();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// Any nonzero native value reads as true.
		return (result[0] != 0);
	}

	@Override
	public void setDisabled(boolean disabled) {
		checkThreadAccess();
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.SetDisabled(disabled ? 1 : 0);
		element.Release();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public String getMedia() {
		checkThreadAccess();
		DOMString str = new DOMString();
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.GetMedia(str.getAddress());
		// Both the interface and the buffer are released before throwing, so a failing GetMedia
		// frees everything it acquired.
		element.Release();
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String result = str.toString();
		str.freeMemory();
		return result;
	}

	@Override
	public void setMedia(String media) {
		checkThreadAccess();
		DOMString str = new DOMString(media);
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.SetMedia(str.getAddress());
		// The interface and the input buffer are both released before the code is checked, so
		// neither outlives a failed SetMedia.
		element.Release();
		str.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public String getType() {
		checkThreadAccess();
		DOMString str = new DOMString();
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.GetType(str.getAddress());
		// Follows the same release-then-check order as getMedia.
		element.Release();
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String result = str.toString();
		str.freeMemory();
		return result;
	}

	@Override
	public void setType(String type) {
		checkThreadAccess();
		DOMString str = new DOMString(type);
		nsIDOMHTMLStyleElement element = getHTMLStyleElement();
		int rc = element.SetType(str.getAddress());
		// The same cleanup order as setMedia applies here: release, free the buffer, then report
		// failure.
		element.Release();
		str.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
}
