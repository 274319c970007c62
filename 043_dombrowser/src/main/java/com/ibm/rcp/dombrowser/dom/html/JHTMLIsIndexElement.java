/*
 * Exposes a native isindex element through the W3C HTMLIsIndexElement interface, covering its
 * owning form and its prompt text. Each public method checks thread access, makes one call on the
 * native object and turns a non-zero result into a JDOMException, and it frees any DOMString
 * buffer on every path.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLIsIndexElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLIsIndexElement;

/**
 * DOM JHTMLIsIndexElement implementation
 * 
 */
public final class JHTMLIsIndexElement extends JHTMLElement implements HTMLIsIndexElement {

	JHTMLIsIndexElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Obtains the isindex interface with a plain Java cast of getHTMLElement's result rather than
	 * a QueryInterface. It works only when that object is already an nsIDOMHTMLIsIndexElement
	 * instance and throws ClassCastException otherwise.
	 */
	private nsIDOMHTMLIsIndexElement getHTMLIsIndexElement() {
		return (nsIDOMHTMLIsIndexElement)getHTMLElement();
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLIsIndexElement#getForm()
	 */
	public HTMLFormElement getForm() {
		checkThreadAccess();
		long[] _retval = new long[1];
		int rc = getHTMLIsIndexElement().GetForm(_retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero pointer means there is no owning form, so null is returned.
		if (_retval[0] == 0) {
			return null;
		}

		nsIDOMHTMLFormElement nsFormElement = new nsIDOMHTMLFormElement(_retval[0]);
		JHTMLFormElement formElement = new JHTMLFormElement(new nsISupportsWrapper(wrapper, nsFormElement));
		nsFormElement.Release();
		return formElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLIsIndexElement#getPrompt()
	 */
	public String getPrompt() {
		checkThreadAccess();
		DOMString _aPrompt = new DOMString();
		int rc = getHTMLIsIndexElement().GetPrompt(_aPrompt.getAddress());
		if (rc != 0) {
			// The buffer is freed before throwing, so a failed GetPrompt does not leave it
			// allocated.
			_aPrompt.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aPrompt.toString();
		_aPrompt.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLIsIndexElement#setPrompt(java.lang.String)
	 */
	public void setPrompt(String prompt) {
		checkThreadAccess();
		DOMString _aPrompt = new DOMString(prompt);		
		int rc = getHTMLIsIndexElement().SetPrompt(_aPrompt.getAddress());
		_aPrompt.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
