/*
 * Exposes a native legend element through the W3C HTMLLegendElement interface, covering its owning
 * form, its access key and its alignment. Each public method checks thread access, calls the
 * legend interface once and throws a JDOMException on a non-zero result, freeing DOMString buffers
 * on every path. Unlike the label wrapper, this class reads and writes the access key through the
 * legend-specific interface.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLLegendElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLLegendElement;

/**
 * DOM JHTMLLegendElement implementation
 * 
 */
public final class JHTMLLegendElement extends JHTMLElement implements HTMLLegendElement {

	JHTMLLegendElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Uses a cast rather than a query, so it succeeds only when getHTMLElement already returns an
	 * nsIDOMHTMLLegendElement instance and throws ClassCastException otherwise.
	 */
	private nsIDOMHTMLLegendElement getHTMLLegendElement() {
		return (nsIDOMHTMLLegendElement)getHTMLElement();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLegendElement#getForm()
	 */
	public HTMLFormElement getForm() {
		checkThreadAccess();
		long[] _retval = new long[1];
		int rc = getHTMLLegendElement().GetForm(_retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// Zero means the legend has no owning form, so null is returned rather than a wrapper.
		if (_retval[0] == 0) {
			return null;
		}

		nsIDOMHTMLFormElement nsFormElement = new nsIDOMHTMLFormElement(_retval[0]);
		JHTMLFormElement formElement = new JHTMLFormElement(new nsISupportsWrapper(wrapper, nsFormElement));
		nsFormElement.Release();
		return formElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLegendElement#getAccessKey()
	 */
	public String getAccessKey() {
		checkThreadAccess();
		DOMString _aAccessKey = new DOMString();
		int rc = getHTMLLegendElement().GetAccessKey(_aAccessKey.getAddress());
		if (rc != 0) {
			_aAccessKey.freeMemory();
			throw new JDOMException(rc);
		}
		// toString must run before freeMemory because the result is taken from the native buffer.
		String ret = _aAccessKey.toString();
		_aAccessKey.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLegendElement#setAccessKey(java.lang.String)
	 */
	public void setAccessKey(String accessKey) {
		checkThreadAccess();
		DOMString _aAccessKey = new DOMString(accessKey);		
		int rc = getHTMLLegendElement().SetAccessKey(_aAccessKey.getAddress());
		_aAccessKey.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLegendElement#getAlign()
	 */
	public String getAlign() {
		checkThreadAccess();
		DOMString _aAlign = new DOMString();
		int rc = getHTMLLegendElement().GetAlign(_aAlign.getAddress());
		if (rc != 0) {
			_aAlign.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aAlign.toString();
		_aAlign.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLLegendElement#setAlign(java.lang.String)
	 */
	public void setAlign(String align) {
		checkThreadAccess();
		DOMString _aAlign = new DOMString(align);		
		int rc = getHTMLLegendElement().SetAlign(_aAlign.getAddress());
		// The buffer is released before rc is inspected, so it is freed on both the success and
		// the failure path.
		_aAlign.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
	

}
