/*
 * Exposes a native HTML button element through the W3C HTMLButtonElement interface by forwarding
 * each getter and setter to the native object. Every public method first calls checkThreadAccess,
 * then calls the native method and turns any nonzero return code into a JDOMException. Strings
 * cross the boundary in a DOMString whose native memory is freed on both the success and the error
 * path. Booleans travel as ints, with 0 meaning false. Access key and tab index go through the
 * generic HTML element interface; all other calls go through the button-specific interface.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLButtonElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLFormElement;

public final class JHTMLButtonElement extends JHTMLElement implements HTMLButtonElement {

	JHTMLButtonElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Asks the underlying element for the button interface on every call, so no pointer is cached
	 * between calls; the native pointer comes back in result[0].
	 */
	private nsIDOMHTMLButtonElement getHTMLButtonElement()
	{
		int[] result = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLButtonElement.NS_IDOMHTMLBUTTONELEMENT_IID, result);
		nsIDOMHTMLButtonElement nsIDOMHTMLButtonElement = new nsIDOMHTMLButtonElement(result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		// Dropping the reference that a successful QueryInterface adds keeps the count balanced,
		// so callers use the pointer without releasing it.
		nsIDOMHTMLButtonElement.Release();
		return nsIDOMHTMLButtonElement;
	}

	public HTMLFormElement getForm() {
		checkThreadAccess();	
		int[] result = new int[1];
		int rc = getHTMLButtonElement().GetForm(result);
		if (rc != 0)
			throw new JDOMException(rc);
		// A zero pointer means the button has no owning form, and the caller gets null.
		if (result[0] == 0)
			return null;
		nsIDOMHTMLFormElement nsIDOMHTMLFormElement = new nsIDOMHTMLFormElement(result[0]);
		// The new form wrapper is built on this element's wrapper, and the local reference is
		// released only after that.
		JHTMLFormElement htmlFormElement = new JHTMLFormElement(new nsISupportsWrapper(wrapper, nsIDOMHTMLFormElement));
		nsIDOMHTMLFormElement.Release();
		return htmlFormElement;
	}

	public String getAccessKey() {	
		checkThreadAccess();
		DOMString domstring = new DOMString();	
		// Access key is read through the generic HTML element interface, not the button interface.
		int rc = getHTMLElement().GetAccessKey(domstring.getAddress());
		if (rc != 0) {
			// The native string is freed before throwing, so a failed read does not leak it.
			domstring.freeMemory();
			throw new JDOMException(rc);
		}		
		String retValue = domstring.toString();
		domstring.freeMemory();
		return retValue;
	}

	public void setAccessKey(String value) {	
		checkThreadAccess();
		DOMString domstring = new DOMString(value);	
		int rc = getHTMLElement().SetAccessKey(domstring.getAddress());
		// Freed before rc is tested, because the native call has already used the buffer whichever
		// way it turned out.
		domstring.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public boolean getDisabled() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLButtonElement().GetDisabled(result);
		if (rc != 0)
			throw new JDOMException(rc);
		// Any nonzero native value counts as true; for example, 1 gives true and 0 gives false.
		return (result[0] == 0) ? false : true;
	}

	public void setDisabled(boolean disabled) {
		checkThreadAccess();	
		// The Java boolean is sent as 1 for true and 0 for false.
		int rc = getHTMLButtonElement().SetDisabled((disabled) ? 1 : 0);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getName() {	
		checkThreadAccess();
		DOMString domstring = new DOMString();	
		int rc = getHTMLButtonElement().GetName(domstring.getAddress());
		if (rc != 0) {
			domstring.freeMemory();
			throw new JDOMException(rc);
		}		
		String retValue = domstring.toString();
		domstring.freeMemory();
		return retValue;
	}

	public void setName(String name) {	
		checkThreadAccess();
		DOMString domstring = new DOMString(name);	
		int rc = getHTMLButtonElement().SetName(domstring.getAddress());
		domstring.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

    public int getTabIndex() {
		checkThreadAccess();
		int[] result = new int[1];
		// Tab index also comes from the generic HTML element interface, and the native int is
		// returned unchanged.
		int rc = getHTMLElement().GetTabIndex(result);
		if (rc != 0)
			throw new JDOMException(rc);
		return result[0];
	}

	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		int rc = getHTMLElement().SetTabIndex(tabIndex);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * Only a getter for type is defined here, so this wrapper offers no way to change the button
	 * type.
	 */
	public String getType() {
		checkThreadAccess();
		DOMString domstring = new DOMString();	
		int rc = getHTMLButtonElement().GetType(domstring.getAddress());
		if (rc != 0) {
			domstring.freeMemory();
			throw new JDOMException(rc);
		}		
		String retValue = domstring.toString();
		domstring.freeMemory();
		return retValue;
	}

	public String getValue() {	
		checkThreadAccess();
		DOMString domstring = new DOMString();	
		int rc = getHTMLButtonElement().GetValue(domstring.getAddress());
		if (rc != 0) {
			domstring.freeMemory();
			throw new JDOMException(rc);
		}		
		String retValue = domstring.toString();
		domstring.freeMemory();
		return retValue;
	}

	public void setValue(String value) {	
		checkThreadAccess();
		DOMString domstring = new DOMString(value);	
		int rc = getHTMLButtonElement().SetValue(domstring.getAddress());
		domstring.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}
}
