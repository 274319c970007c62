/*
 * Exposes a native HTML input element through the W3C HTMLInputElement interface by forwarding
 * each property read, property write and action to the wrapped native object. Every public method
 * first calls checkThreadAccess, then resolves the native interface, makes one call and turns a
 * non-zero result code into a JDOMException; getValue is the one exception and returns null
 * instead. Strings pass through a native DOMString buffer that is freed on every path, and
 * booleans pass as 0/1 ints. The owning form comes back as a new JHTMLFormElement built from this
 * element's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLFormElement;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLInputElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;

/**
 * DOM JHTMLInputElement implementation
 * 
 */
public final class JHTMLInputElement extends JHTMLElement implements HTMLInputElement {

	/**
	 * Package-private, so instances are created elsewhere in this package from an existing native
	 * wrapper; the inherited wrapper field is reused later by getForm.
	 */
	JHTMLInputElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * Asks the native element for the input-specific interface on every call, with no caching, and
	 * returns a new Java proxy around the pointer that QueryInterface writes into ret[0]; a
	 * non-zero query result becomes a JDOMException.
	 */
	private nsIDOMHTMLInputElement getHTMLInputElement() {
		long[] ret = new long[1];
		int rc = getHTMLElement().QueryInterface(nsIDOMHTMLInputElement.NS_IDOMHTMLINPUTELEMENT_IID, ret);

		nsIDOMHTMLInputElement htmlInputElement = new nsIDOMHTMLInputElement(ret[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// The wrapped element keeps its own reference, so the one added by the query is dropped here.
		htmlInputElement.Release();
		return htmlInputElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getForm()
	 */
	public HTMLFormElement getForm() {
		checkThreadAccess();		
		long[] _retval = new long[1];
		// GetForm reports the native form pointer through slot 0 of the one-element array, the way
		// this binding returns its out-values.
		int rc = getHTMLInputElement().GetForm(_retval);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// A zero pointer means the input has no owning form, and the caller gets null rather than
		// an exception.
		if (_retval[0] == 0) {
			return null;
		}

		nsIDOMHTMLFormElement nsFormElement = new nsIDOMHTMLFormElement(_retval[0]);
		// The form proxy is wrapped together with this element's wrapper, and the reference that
		// GetForm returned is released only after that wrapper has been built from it.
		JHTMLFormElement formElement = new JHTMLFormElement(new nsISupportsWrapper(wrapper, nsFormElement));
		nsFormElement.Release();
		return formElement;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getDefaultValue()
	 */
	public String getDefaultValue() {
		checkThreadAccess();
		// An empty DOMString provides native storage whose address GetDefaultValue fills; toString
		// must read the text before freeMemory releases that storage.
		DOMString _aDefaultValue = new DOMString();
		int rc = getHTMLInputElement().GetDefaultValue(_aDefaultValue.getAddress());
		if (rc != 0) {
			// The buffer is freed before the exception is thrown, so neither the success path nor
			// the failure path keeps it allocated.
			_aDefaultValue.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aDefaultValue.toString();
		_aDefaultValue.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setDefaultValue(java.lang.String)
	 */
	public void setDefaultValue(String defaultValue) {
		checkThreadAccess();
		// The Java string is placed in a native DOMString for the call, and freeMemory runs before
		// the result check so the buffer is released whether or not SetDefaultValue succeeds.
		DOMString _aDefaultValue = new DOMString(defaultValue);		
		int rc = getHTMLInputElement().SetDefaultValue(_aDefaultValue.getAddress());
		_aDefaultValue.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getDefaultChecked()
	 */
	public boolean getDefaultChecked() {
		checkThreadAccess();
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetDefaultChecked(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		// The native boolean arrives as an int: 0 maps to false and any other value, such as 1,
		// maps to true. The getters for checked, disabled and readOnly use the same mapping.
		return out[0] == 0 ? false : true;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setDefaultChecked(boolean)
	 */
	public void setDefaultChecked(boolean defaultChecked) {
		checkThreadAccess();
		// true is sent as 1 and false as 0, matching the int form the getters read back.
		int rc = getHTMLInputElement().SetDefaultChecked(defaultChecked ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getAccept()
	 */
	public String getAccept() {
		checkThreadAccess();
		DOMString _aAccept = new DOMString();
		int rc = getHTMLInputElement().GetAccept(_aAccept.getAddress());
		if (rc != 0) {
			_aAccept.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aAccept.toString();
		_aAccept.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setAccept(java.lang.String)
	 */
	public void setAccept(String Accept) {
		checkThreadAccess();
		// Follows the same setter pattern as setDefaultValue, and every remaining string setter
		// here does too.
		DOMString _aAccept = new DOMString(Accept);		
		int rc = getHTMLInputElement().SetAccept(_aAccept.getAddress());
		_aAccept.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getAccessKey()
	 */
	public String getAccessKey() {
		checkThreadAccess();
		DOMString _aAccessKey = new DOMString();
		// The access key is read through the general HTML element interface rather than the
		// input-specific one, and setAccessKey writes it the same way.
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
	 * @see org.w3c.dom.html.HTMLInputElement#setAccessKey(java.lang.String)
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
	 * @see org.w3c.dom.html.HTMLInputElement#getAlign()
	 */
	public String getAlign() {
		checkThreadAccess();
		DOMString _aAlign = new DOMString();
		int rc = getHTMLInputElement().GetAlign(_aAlign.getAddress());
		if (rc != 0) {
			_aAlign.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aAlign.toString();
		_aAlign.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setAlign(java.lang.String)
	 */
	public void setAlign(String align) {
		checkThreadAccess();
		DOMString _aAlign = new DOMString(align);		
		int rc = getHTMLInputElement().SetAlign(_aAlign.getAddress());
		_aAlign.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getAlt()
	 */
	public String getAlt() {
		checkThreadAccess();
		DOMString _aAlt = new DOMString();
		int rc = getHTMLInputElement().GetAlt(_aAlt.getAddress());
		if (rc != 0) {
			_aAlt.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aAlt.toString();
		_aAlt.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setAlt(java.lang.String)
	 */
	public void setAlt(String alt) {
		checkThreadAccess();
		DOMString _aAlt = new DOMString(alt);		
		int rc = getHTMLInputElement().SetAlt(_aAlt.getAddress());
		_aAlt.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getChecked()
	 */
	public boolean getChecked() {
		checkThreadAccess();		
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetChecked(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		return out[0] == 0 ? false : true;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setChecked(boolean)
	 */
	public void setChecked(boolean checked) {
		checkThreadAccess();
		int rc = getHTMLInputElement().SetChecked(checked ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getDisabled()
	 */
	public boolean getDisabled() {
		checkThreadAccess();		
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetDisabled(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		return out[0] == 0 ? false : true;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setDisabled(boolean)
	 */
	public void setDisabled(boolean disabled) {
		checkThreadAccess();
		int rc = getHTMLInputElement().SetDisabled(disabled ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getMaxLength()
	 */
	public int getMaxLength() {
		checkThreadAccess();
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetMaxLength(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		// The native maximum length is returned unchanged, with no range check on the Java side.
		return out[0];
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setMaxLength(int)
	 */
	public void setMaxLength(int maxLength) {
		checkThreadAccess();
		// maxLength is passed through as given; any rejection comes back as a non-zero code and
		// becomes a JDOMException.
		int rc = getHTMLInputElement().SetMaxLength(maxLength);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getName()
	 */
	public String getName() {
		checkThreadAccess();
		DOMString _aName = new DOMString();
		int rc = getHTMLInputElement().GetName(_aName.getAddress());
		if (rc != 0) {
			_aName.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aName.toString();
		_aName.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setName(java.lang.String)
	 */
	public void setName(String name) {
		checkThreadAccess();
		DOMString _aName = new DOMString(name);		
		int rc = getHTMLInputElement().SetName(_aName.getAddress());
		_aName.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getReadOnly()
	 */
	public boolean getReadOnly() {
		checkThreadAccess();		
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetReadOnly(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		return out[0] == 0 ? false : true;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setReadOnly(boolean)
	 */
	public void setReadOnly(boolean readOnly) {
		checkThreadAccess();
		int rc = getHTMLInputElement().SetReadOnly(readOnly ? 1 : 0);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getSize()
	 */
	public String getSize() {
		checkThreadAccess();
		int[] out = new int[1];
		int rc = getHTMLInputElement().GetSize(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		// The DOM interface types size as a String while the native call uses an int, so the int
		// is rendered in decimal; for example, 20 becomes "20".
		return Integer.toString(out[0]);
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setSize(java.lang.String)
	 */
	public void setSize(String size) {
		checkThreadAccess();
		// Integer.parseInt converts the text before any native call, so "20" is sent as 20, while
		// a null, empty or non-numeric string such as "20px" throws NumberFormatException and the
		// element is left untouched.
		int rc = getHTMLInputElement().SetSize(Integer.parseInt(size));
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getSrc()
	 */
	public String getSrc() {
		checkThreadAccess();
		DOMString _aSrc = new DOMString();
		int rc = getHTMLInputElement().GetSrc(_aSrc.getAddress());
		if (rc != 0) {
			_aSrc.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aSrc.toString();
		_aSrc.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setSrc(java.lang.String)
	 */
	public void setSrc(String src) {
		checkThreadAccess();
		DOMString _aSrc = new DOMString(src);		
		int rc = getHTMLInputElement().SetSrc(_aSrc.getAddress());
		_aSrc.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getTabIndex()
	 */
	public int getTabIndex() {
		checkThreadAccess();
		int[] out = new int[1];
		// Tab index, like access key, goes through the general HTML element interface for both
		// reading and writing.
		int rc = getHTMLElement().GetTabIndex(out);
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
		return out[0];		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setTabIndex(int)
	 */
	public void setTabIndex(int tabIndex) {
		checkThreadAccess();
		int rc = getHTMLElement().SetTabIndex(tabIndex);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getType()
	 */
	public String getType() {
		checkThreadAccess();
		DOMString _aType = new DOMString();
		// The type text is read into the buffer and converted before the buffer is freed,
		// following the same order as the other string getters.
		int rc = getHTMLInputElement().GetType(_aType.getAddress());
		if (rc != 0) {
			_aType.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aType.toString();
		_aType.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setType(java.lang.String)
	 */
	public void setType(String type) {
		checkThreadAccess();
		DOMString _aType = new DOMString(type);		
		int rc = getHTMLInputElement().SetType(_aType.getAddress());
		_aType.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getUseMap()
	 */
	public String getUseMap() {
		checkThreadAccess();
		DOMString _aUseMap = new DOMString();
		int rc = getHTMLInputElement().GetUseMap(_aUseMap.getAddress());
		if (rc != 0) {
			_aUseMap.freeMemory();
			throw new JDOMException(rc);
		}
		String ret = _aUseMap.toString();
		_aUseMap.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setUseMap(java.lang.String)
	 */
	public void setUseMap(String useMap) {
		checkThreadAccess();
		DOMString _aUseMap = new DOMString(useMap);		
		int rc = getHTMLInputElement().SetUseMap(_aUseMap.getAddress());
		_aUseMap.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#getValue()
	 */
	public String getValue() {
		checkThreadAccess();
		DOMString _aValue = new DOMString();
		int rc = getHTMLInputElement().GetValue(_aValue.getAddress());
		if (rc != 0) {
			_aValue.freeMemory();
			// Unlike the other getters, a failed GetValue frees the buffer and returns null
			// instead of throwing, so callers of getValue must handle null.
			return null;
		}
		String ret = _aValue.toString();
		_aValue.freeMemory();
		return ret;
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		checkThreadAccess();
		DOMString _aValue = new DOMString(value);		
		int rc = getHTMLInputElement().SetValue(_aValue.getAddress());
		_aValue.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#blur()
	 */
	public void blur() {
		checkThreadAccess();
		// Blur, focus and click all use the general HTML element interface, so they do not depend
		// on the input-specific query succeeding.
		int rc = getHTMLElement().Blur();
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#focus()
	 */
	public void focus() {	
		checkThreadAccess();
		int rc = getHTMLElement().Focus();
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#select()
	 */
	public void select() {
		checkThreadAccess();
		// Select is the only action routed through the input-specific interface, so it is also the
		// only action that can fail at the QueryInterface step.
		int rc = getHTMLInputElement().Select();
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
	}

	/* (non-Javadoc)
	 * @see org.w3c.dom.html.HTMLInputElement#click()
	 */
	public void click() {
		checkThreadAccess();
		int rc = getHTMLElement().Click();
		if (rc != 0) {
			throw new JDOMException(rc);
		}		
	}

}
