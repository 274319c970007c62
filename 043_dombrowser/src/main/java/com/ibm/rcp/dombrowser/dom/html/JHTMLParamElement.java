/*
 * Maps the name, type, value and valueType attributes of a native param element onto W3C
 * HTMLParamElement. Each getter allocates an empty DOMString and lets the native call fill it. It
 * copies the text to a Java String and frees the buffer on both the error and success paths. Each
 * setter builds a DOMString from its argument, passes the address, frees it, and only then checks
 * the return code. Thread access is checked before any native work.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLParamElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLParamElement;

public final class JHTMLParamElement extends JHTMLElement implements
		HTMLParamElement {
	JHTMLParamElement(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	// convenience method to cast to the correct type
	private nsIDOMHTMLParamElement getHTMLParamElement() {
		// The inherited getHTMLElement result is cast directly without a QueryInterface, so it
		// must already implement the param interface.
		return (nsIDOMHTMLParamElement) getHTMLElement();
	}

	public String getName() {
		checkThreadAccess();
		String result;
		DOMString name = new DOMString();
		int rc = getHTMLParamElement().GetName(name.getAddress());
		// Freed before throwing so a failed native call does not keep the buffer allocated.
		if (rc != 0) {
			name.freeMemory();
			throw new JDOMException(rc);
		}
		// toString copies the native text, which is why the buffer can be freed right after.
		result = name.toString();
		name.freeMemory();
		return result;
	}

	public void setName(String name_) {
		checkThreadAccess();
		DOMString name = new DOMString(name_);
		int rc = getHTMLParamElement().SetName(name.getAddress());
		// Freed whatever the outcome, because the return code is checked only afterwards.
		name.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getType() {
		checkThreadAccess();
		String result;
		DOMString type = new DOMString();
		int rc = getHTMLParamElement().GetType(type.getAddress());
		if (rc != 0) {
			type.freeMemory();
			throw new JDOMException(rc);
		}
		result = type.toString();
		type.freeMemory();
		return result;
	}

	public void setType(String type_) {
		checkThreadAccess();
		DOMString type = new DOMString(type_);
		int rc = getHTMLParamElement().SetType(type.getAddress());
		type.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getValue() {
		checkThreadAccess();
		String result;
		DOMString value = new DOMString();
		int rc = getHTMLParamElement().GetValue(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		result = value.toString();
		value.freeMemory();
		return result;
	}

	public void setValue(String value_) {
		checkThreadAccess();
		DOMString value = new DOMString(value_);
		int rc = getHTMLParamElement().SetValue(value.getAddress());
		value.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	public String getValueType() {
		checkThreadAccess();
		String result;
		DOMString valueType = new DOMString();
		// Same fill, copy and free sequence as getName, applied to the valueType attribute.
		int rc = getHTMLParamElement().GetValueType(valueType.getAddress());
		if (rc != 0) {
			valueType.freeMemory();
			throw new JDOMException(rc);
		}
		result = valueType.toString();
		valueType.freeMemory();
		return result;
	}

	public void setValueType(String valueType_) {
		checkThreadAccess();
		DOMString valueType = new DOMString(valueType_);
		// The argument is converted to a native string for the duration of the call only.
		int rc = getHTMLParamElement().SetValueType(valueType.getAddress());
		valueType.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
