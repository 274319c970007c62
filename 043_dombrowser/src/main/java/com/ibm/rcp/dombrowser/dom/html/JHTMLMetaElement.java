/*
 * Maps the four attributes of an HTML meta element (content, http-equiv, name and scheme) onto the
 * native meta-element interface. Each accessor checks thread access, gets the interface through
 * getHTMLMetaElement, makes one native call and converts a nonzero return code into a
 * JDOMException. Getters read into an empty DOMString and setters copy the Java argument into one.
 * In both cases the buffer is freed before the method returns or throws.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMetaElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLMetaElement;

public final class JHTMLMetaElement extends JHTMLElement implements HTMLMetaElement {

	JHTMLMetaElement(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Resolves the meta-element interface with QueryInterface on the element and throws on a
	 * nonzero code. Release is called on the result before it is returned, so the accessors do not
	 * release it.
	 */
	private nsIDOMHTMLMetaElement getHTMLMetaElement() {
		int result[] = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLMetaElement.NS_IDOMHTMLMETAELEMENT_IID, result);
		nsIDOMHTMLMetaElement htmlMetaElement = new nsIDOMHTMLMetaElement(result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		htmlMetaElement.Release();
		return htmlMetaElement;
	}

	// HTMLMetaElement

	/**
	 * @inheritDoc
	 */
	public String getContent() {
		checkThreadAccess();
		// GetContent fills this empty buffer. On failure it is freed before the exception;
		// otherwise the text is copied out first and then freed.
		DOMString domString = new DOMString();
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.GetContent(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String content = domString.toString();
		domString.freeMemory();
		return content;
	}

	/**
	 * @inheritDoc
	 */
	public void setContent(String aContent) {
		checkThreadAccess();
		DOMString content = new DOMString(aContent);
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.SetContent(content.getAddress());
		// Freed before rc is checked, so a failing SetContent still releases the buffer.
		content.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getHttpEquiv() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		// The http-equiv attribute is read through GetHttpEquiv, with the same buffer handling as
		// getContent.
		int rc = htmlMetaElement.GetHttpEquiv(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String httpEquiv = domString.toString();
		domString.freeMemory();
		return httpEquiv;
	}

	/**
	 * @inheritDoc
	 */
	public void setHttpEquiv(String aHttpEquiv) {
		checkThreadAccess();
		DOMString httpEquiv = new DOMString(aHttpEquiv);
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.SetHttpEquiv(httpEquiv.getAddress());
		httpEquiv.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getName() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.GetName(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String name = domString.toString();
		domString.freeMemory();
		return name;
	}

	/**
	 * @inheritDoc
	 */
	public void setName(String aName) {
		checkThreadAccess();
		DOMString name = new DOMString(aName);
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.SetName(name.getAddress());
		name.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getScheme() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		int rc = htmlMetaElement.GetScheme(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String scheme = domString.toString();
		domString.freeMemory();
		return scheme;
	}

	/**
	 * @inheritDoc
	 */
	public void setScheme(String aScheme) {
		checkThreadAccess();
		DOMString scheme = new DOMString(aScheme);
		nsIDOMHTMLMetaElement htmlMetaElement = getHTMLMetaElement();
		// Same order as the other setters: the DOMString is freed first, then the method throws if
		// the native setter failed.
		int rc = htmlMetaElement.SetScheme(scheme.getAddress());
		scheme.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
