/*
 * Backs the W3C HTMLTextAreaElement interface with a native Mozilla textarea element held by the
 * base class's wrapper. Textarea-specific properties and select go through an interface obtained
 * by QueryInterface on each call. accessKey, tabIndex, blur and focus use the general HTML element
 * interface from the base class instead. Each public method checks thread access, makes a single
 * native call and turns a nonzero result code into a JDOMException. Strings travel in DOMString
 * buffers that the method frees itself, and booleans travel as ints.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTextAreaElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLTextAreaElement;

/**
 * Wrapper class of HTMLTextAreaElement.
 */
public final class JHTMLTextAreaElement extends JHTMLElement implements
		HTMLTextAreaElement {

	/**
	 * Package-private constructor. The wrapper is expected to hold a textarea element.
	 */
	JHTMLTextAreaElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Asks the native element for the textarea interface every time it is called, since nothing is
	 * cached in a field. If the query fails, it throws a JDOMException carrying the code.
	 */
	private nsIDOMHTMLTextAreaElement getHTMLTextAreaElement() {
		final long[] result = new long[1];
		final int rc = getElement().QueryInterface(
				nsIDOMHTMLTextAreaElement.NS_IDOMHTMLTEXTAREAELEMENT_IID,
				result);
		final nsIDOMHTMLTextAreaElement nsObject = new nsIDOMHTMLTextAreaElement(
				result[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		nsObject.Release();
		return nsObject;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getForm()
	 */
	public HTMLFormElement getForm() {
		checkThreadAccess();
		final long[] result = new long[1];
		// The form pointer arrives through the one-slot array.
		final int rc = getHTMLTextAreaElement().GetForm(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero pointer, meaning there is no owning form, is returned as null.
		if (result[0] == 0)
			return null;
		final nsIDOMHTMLFormElement nsObject = new nsIDOMHTMLFormElement(
				result[0]);
		// The pointer is wrapped directly as a form element and chained to this element's wrapper
		// before the native reference is released.
		final JHTMLFormElement jObject = new JHTMLFormElement(
				new nsISupportsWrapper(wrapper, nsObject));
		nsObject.Release();
		return jObject;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getDefaultValue()
	 */
	public String getDefaultValue() {
		checkThreadAccess();
		// Same allocate, fill, check, copy and free order as the other string getters. Freeing
		// before the throw keeps the failure path from leaving the buffer allocated.
		final DOMString aDefaultValue = new DOMString();
		final int rc = getHTMLTextAreaElement().GetDefaultValue(
				aDefaultValue.getAddress());
		if (rc != 0) {
			aDefaultValue.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aDefaultValue.toString();
		aDefaultValue.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setDefaultValue(java.lang.String)
	 */
	public void setDefaultValue(String defaultValue) {
		checkThreadAccess();
		// The buffer is freed straight after the call, so the free happens whether or not the code
		// is zero.
		final DOMString aDefaultValue = new DOMString(defaultValue);
		final int rc = getHTMLTextAreaElement().SetDefaultValue(
				aDefaultValue.getAddress());
		aDefaultValue.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getAccessKey()
	 */
	public String getAccessKey() {
		checkThreadAccess();
		final DOMString aAccessKey = new DOMString();
		// accessKey lives on the general HTML element interface, so no QueryInterface is made
		// here.
		final int rc = getHTMLElement().GetAccessKey(aAccessKey.getAddress());
		if (rc != 0) {
			aAccessKey.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aAccessKey.toString();
		aAccessKey.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setAccessKey(java.lang.String)
	 */
	public void setAccessKey(String accessKey) {
		checkThreadAccess();
		final DOMString aAccessKey = new DOMString(accessKey);
		final int rc = getHTMLElement().SetAccessKey(aAccessKey.getAddress());
		aAccessKey.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getCols()
	 */
	public int getCols() {
		checkThreadAccess();
		// The native call writes the column count into the first slot.
		final int[] result = new int[1];
		final int rc = getHTMLTextAreaElement().GetCols(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setCols(int)
	 */
	public void setCols(int cols) {
		checkThreadAccess();
		final int rc = getHTMLTextAreaElement().SetCols(cols);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getDisabled()
	 */
	public boolean getDisabled() {
		checkThreadAccess();
		final int[] result = new int[1];
		final int rc = getHTMLTextAreaElement().GetDisabled(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// Any nonzero int counts as true. For example, 1 gives true and 0 gives false.
		if (result[0] != 0)
			return true;
		return false;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setDisabled(boolean)
	 */
	public void setDisabled(boolean disabled) {
		checkThreadAccess();
		// The boolean is sent to the native side as 1 or 0.
		final int rc = getHTMLTextAreaElement().SetDisabled(disabled ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getName()
	 */
	public String getName() {
		checkThreadAccess();
		final DOMString aName = new DOMString();
		final int rc = getHTMLTextAreaElement().GetName(aName.getAddress());
		if (rc != 0) {
			aName.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aName.toString();
		aName.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setName(java.lang.String)
	 */
	public void setName(String name) {
		checkThreadAccess();
		final DOMString aName = new DOMString(name);
		final int rc = getHTMLTextAreaElement().SetName(aName.getAddress());
		aName.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getReadOnly()
	 */
	public boolean getReadOnly() {
		checkThreadAccess();
		final int[] result = new int[1];
		final int rc = getHTMLTextAreaElement().GetReadOnly(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		if (result[0] != 0)
			return true;
		return false;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setReadOnly(boolean)
	 */
	public void setReadOnly(boolean readOnly) {
		checkThreadAccess();
		final int rc = getHTMLTextAreaElement()
				.SetReadOnly(readOnly ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getRows()
	 */
	public int getRows() {
		checkThreadAccess();
		final int[] result = new int[1];
		final int rc = getHTMLTextAreaElement().GetRows(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setRows(int)
	 */
	public void setRows(int rows) {
		checkThreadAccess();
		final int rc = getHTMLTextAreaElement().SetRows(rows);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getTabIndex()
	 */
	public int getTabIndex() {
		checkThreadAccess();
		final int[] result = new int[1];
		// tabIndex, like accessKey, is read from the base HTML element interface.
		final int rc = getHTMLElement().GetTabIndex(result);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		return result[0];
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setTabIndex(int)
	 */
	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		final int rc = getHTMLElement().SetTabIndex(tabIndex);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getType()
	 */
	public String getType() {
		// Read-only, because the W3C interface declares only a getter for type.
		checkThreadAccess();
		final DOMString aType = new DOMString();
		final int rc = getHTMLTextAreaElement().GetType(aType.getAddress());
		if (rc != 0) {
			aType.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aType.toString();
		aType.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#getValue()
	 */
	public String getValue() {
		checkThreadAccess();
		final DOMString aValue = new DOMString();
		// value is the current text of the control, which is separate from the defaultValue
		// handled above.
		final int rc = getHTMLTextAreaElement().GetValue(aValue.getAddress());
		if (rc != 0) {
			aValue.freeMemory();
			throw new JDOMException(rc);
		}
		final String ret = aValue.toString();
		aValue.freeMemory();
		return ret;
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		checkThreadAccess();
		final DOMString aValue = new DOMString(value);
		final int rc = getHTMLTextAreaElement().SetValue(aValue.getAddress());
		aValue.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#blur()
	 */
	public void blur() {
		checkThreadAccess();
		// blur and focus are routed through the base element interface, while select goes through
		// the textarea interface.
		final int rc = getHTMLElement().Blur();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#focus()
	 */
	public void focus() {
		checkThreadAccess();
		final int rc = getHTMLElement().Focus();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/**
	 * @see org.w3c.dom.html.HTMLTextAreaElement#select()
	 */
	public void select() {
		checkThreadAccess();
		final int rc = getHTMLTextAreaElement().Select();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}
}
