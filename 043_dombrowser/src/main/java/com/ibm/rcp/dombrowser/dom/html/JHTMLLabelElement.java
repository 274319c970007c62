/*
 * Exposes a native label element through the W3C HTMLLabelElement interface, covering its owning
 * form, its access key and its htmlFor target. Each public method checks thread access, makes one
 * native call and converts a non-zero result into a JDOMException. String values move through
 * DOMString buffers that are freed on both success and failure. The label-specific interface is
 * obtained by QueryInterface on each use, while the access key goes through the general HTML
 * element interface.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLabelElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLLabelElement;

/**
 * DOM JHTMLLabelElement implementation
 * 
 */
public final class JHTMLLabelElement extends JHTMLElement implements HTMLLabelElement {

	JHTMLLabelElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Queries the node obtained from getElement for the label interface and returns a new proxy
	 * each time; a failed query throws instead of returning.
	 */
	private nsIDOMHTMLLabelElement getHTMLLabelElement() {
		long[] ret = new long[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLLabelElement.NS_IDOMHTMLLABELELEMENT_IID, ret);

		nsIDOMHTMLLabelElement htmlLabelElement = new nsIDOMHTMLLabelElement(ret[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		htmlLabelElement.Release();
		return htmlLabelElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLabelElement#getForm()
	 */
	public HTMLFormElement getForm() {
		checkThreadAccess();
		long[] _retval = new long[1];
		int rc = getHTMLLabelElement().GetForm(_retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A missing owning form shows up as a zero pointer and is returned as null.
		if (_retval[0] == 0) {
			return null;
		}

		nsIDOMHTMLFormElement nsFormElement = new nsIDOMHTMLFormElement(_retval[0]);
		JHTMLFormElement formElement = new JHTMLFormElement(new nsISupportsWrapper(wrapper, nsFormElement));
		// The native form reference is released after it has been wrapped for the returned
		// JHTMLFormElement.
		nsFormElement.Release();
		return formElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLabelElement#getAccessKey()
	 */
	public String getAccessKey() {
		checkThreadAccess();
		DOMString _aAccessKey = new DOMString();
		int rc = getHTMLElement().GetAccessKey(_aAccessKey.getAddress());
		if (rc != 0) {
			_aAccessKey.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aAccessKey.toString();
		_aAccessKey.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLabelElement#setAccessKey(java.lang.String)
	 */
	public void setAccessKey(String accessKey) {
		checkThreadAccess();
		DOMString _aAccessKey = new DOMString(accessKey);		
		int rc = getHTMLElement().SetAccessKey(_aAccessKey.getAddress());
		_aAccessKey.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLabelElement#getHtmlFor()
	 */
	public String getHtmlFor() {
		checkThreadAccess();
		DOMString _aHtmlFor = new DOMString();
		// htmlFor holds the id text of the associated control; it is read into the buffer and
		// converted before the buffer is freed.
		int rc = getHTMLLabelElement().GetHtmlFor(_aHtmlFor.getAddress());
		if (rc != 0) {
			_aHtmlFor.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aHtmlFor.toString();
		_aHtmlFor.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLabelElement#setHtmlFor(java.lang.String)
	 */
	public void setHtmlFor(String htmlFor) {
		checkThreadAccess();
		DOMString _aHtmlFor = new DOMString(htmlFor);		
		int rc = getHTMLLabelElement().SetHtmlFor(_aHtmlFor.getAddress());
		// The buffer is freed before the result check, so a failing SetHtmlFor still releases it.
		_aHtmlFor.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
	

}
