/*
 * Exposes a native select element through the W3C HTMLSelectElement interface by forwarding each
 * property and operation to the underlying XPCOM object. Every public method first calls
 * checkThreadAccess, then usually obtains the select interface through getHTMLSelectElement and
 * makes one native call, turning a nonzero return code into JDOMException. Strings travel through
 * DOMString buffers that are freed on both the success and failure paths. Form and options results
 * are wrapped in new nsISupportsWrapper instances built from this element's wrapper, while tab
 * index, focus and blur use the base HTML element interface instead.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLOptionsCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLSelectElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * Implementation of the Document Object Model <code> HTMLSelectElement</code>
 * Provides the underlying XPCOM object functionality to the implementation classes.
 */
public final class JHTMLSelectElement extends JHTMLElement implements
		HTMLSelectElement {
	/**
	 * Constructor
	 * 
	 * @param wrapper
	 *            the object to wrap
	 */
	JHTMLSelectElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Queries the wrapped element for its select interface on every call rather than caching it,
	 * writing the pointer into ppv[0]; any nonzero code becomes JDOMException.
	 */
	private nsIDOMHTMLSelectElement getHTMLSelectElement() {
		long[] ppv = new long[1];
		int rc = getElement().QueryInterface(
				nsIDOMHTMLSelectElement.NS_IDOMHTMLSELECTELEMENT_IID, ppv);
		nsIDOMHTMLSelectElement element = new nsIDOMHTMLSelectElement(ppv[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// The wrapped element keeps the object alive, so the reference added by the query is dropped.
		element.Release();
		return element;
	}

	@Override
	public HTMLFormElement getForm() {
		checkThreadAccess();
		long[] ppv = new long[1];
		int rc = getHTMLSelectElement().GetForm(ppv);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A success code with a zero pointer means no form is associated, so null is returned
		// instead of wrapping a zero address.
		if (ppv[0] == 0) {
			return null;
		}
		nsIDOMHTMLFormElement formElement = new nsIDOMHTMLFormElement(ppv[0]);
		// The form pointer is wrapped together with this element's wrapper before the reference
		// that GetForm returned is released, so the pointer is still referenced while it is being
		// wrapped.
		JHTMLFormElement result = new JHTMLFormElement(new nsISupportsWrapper(
				wrapper, formElement));
		formElement.Release();
		return result;
	}

	@Override
	public String getType() {
		checkThreadAccess();
		// DOMString holds a native buffer that receives the result; it is freed before throwing
		// too, so a failing GetType does not leave the buffer allocated.
		DOMString str = new DOMString();
		int rc = getHTMLSelectElement().GetType(str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String result = str.toString();
		str.freeMemory();
		return result;
	}

	@Override
	public int getSelectedIndex() {
		checkThreadAccess();
		// The one-element array serves as the native out-parameter, and result[0] holds the index
		// after a successful call.
		int[] result = new int[1];
		int rc = getHTMLSelectElement().GetSelectedIndex(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		checkThreadAccess();
		int rc = getHTMLSelectElement().SetSelectedIndex(selectedIndex);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public String getValue() {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getHTMLSelectElement().GetValue(str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String result = str.toString();
		str.freeMemory();
		return result;
	}

	@Override
	public void setValue(String value) {
		checkThreadAccess();
		// The buffer is freed right after SetValue and before the code is checked, so it is
		// released whether or not the call fails.
		DOMString str = new DOMString(value);
		int rc = getHTMLSelectElement().SetValue(str.getAddress());
		str.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public int getLength() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLSelectElement().GetLength(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	/**
	 * Passes the requested length straight to the native SetLength; how the option list grows or
	 * shrinks is decided by the native element.
	 */
	public void setLength(int length) {
		checkThreadAccess();
		int rc = getHTMLSelectElement().SetLength(length);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public HTMLCollection getOptions() {
		checkThreadAccess();
		long[] ppv = new long[1];
		int rc = getHTMLSelectElement().GetOptions(ppv);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero options pointer with a success code yields null.
		if (ppv[0] == 0) {
			return null;
		}
		nsIDOMHTMLOptionsCollection optionsCollection = new nsIDOMHTMLOptionsCollection(
				ppv[0]);
		// The wrapper is built before Release, as in getForm, so the collection stays referenced
		// while it is wrapped.
		JHTMLOptionsCollection result = new JHTMLOptionsCollection(new nsISupportsWrapper(
				wrapper, optionsCollection));
		optionsCollection.Release();
		return result;
	}

	@Override
	public boolean getDisabled() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLSelectElement().GetDisabled(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// The native flag is an int, and any nonzero value reads as true, so 1 gives true and 0
		// gives false.
		return (result[0] != 0);
	}

	@Override
	public void setDisabled(boolean disabled) {
		checkThreadAccess();
		// Maps true to 1 and false to 0 for the native setter.
		int rc = getHTMLSelectElement().SetDisabled(disabled ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public boolean getMultiple() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLSelectElement().GetMultiple(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return (result[0] != 0);
	}

	@Override
	public void setMultiple(boolean multiple) {
		checkThreadAccess();
		int rc = getHTMLSelectElement().SetMultiple(multiple ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public String getName() {
		checkThreadAccess();
		DOMString str = new DOMString();
		int rc = getHTMLSelectElement().GetName(str.getAddress());
		if (rc != 0) {
			str.freeMemory();
			throw new JDOMException(rc);
		}
		String result = str.toString();
		str.freeMemory();
		return result;
	}

	@Override
	public void setName(String name) {
		checkThreadAccess();
		DOMString str = new DOMString(name);
		int rc = getHTMLSelectElement().SetName(str.getAddress());
		str.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public int getSize() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getHTMLSelectElement().GetSize(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	@Override
	public void setSize(int size) {
		checkThreadAccess();
		int rc = getHTMLSelectElement().SetSize(size);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public int getTabIndex() {
		checkThreadAccess();
		int[] result = new int[1];
		// Tab index comes from the base HTML element interface, not from the select interface.
		int rc = getHTMLElement().GetTabIndex(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	@Override
	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		int rc = getHTMLElement().SetTabIndex(tabIndex);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public void add(HTMLElement element, HTMLElement before) {
		checkThreadAccess();
		// Delegates to the inherited insertBefore with the same two arguments, so no native
		// select-specific call is made here.
		insertBefore(element, before);
	}

	@Override
	public void remove(int index) {
		checkThreadAccess();
		// The index is passed through unchecked; range handling is left to the native Remove, and
		// a failure code surfaces as JDOMException.
		int rc = getHTMLSelectElement().Remove(index);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public void blur() {
		checkThreadAccess();
		// Blur and focus, like the tab index, go through the base HTML element interface.
		int rc = getHTMLElement().Blur();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	@Override
	public void focus() {
		checkThreadAccess();
		int rc = getHTMLElement().Focus();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
}
