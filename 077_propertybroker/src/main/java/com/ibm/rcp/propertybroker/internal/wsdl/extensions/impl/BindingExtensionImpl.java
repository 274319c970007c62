/*
 * Mutable bean for one c2a binding extensibility element: the element type defaults to the c2a
 * binding QName, and each other attribute (required, style, type, action class name) stays null
 * until its setter runs.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.BindingExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ExtConstants;

import javax.xml.namespace.QName;

/**
 * Holds the attributes of one c2a binding element under a WSDL binding.
 */
public class BindingExtensionImpl implements BindingExt {

	private static final long serialVersionUID = -2284153307623195146L;

	protected QName elementType = ExtConstants.Q_ELEM_C2A_BINDING;
	/**
	 * A Boolean, not a boolean, so null can mean the required attribute was never given.
	 */
	protected Boolean required = null;
	protected String style = null;
	protected String type = null;
	/**
	 * Kept as a plain class name string; nothing here loads or checks the class.
	 */
	protected String actionClassName = null;

	public void setElementType(QName elementType) {
		this.elementType = elementType;
	}

	public QName getElementType() {
		return elementType;
	}

	public void setRequired(Boolean required) {
		this.required = required;
	}

	public Boolean getRequired() {
		return required;
	}

	public void setStyle(String str) {
		style = str;
	}

	public String getStyle() {
		return style;
	}

	public void setType(String str) {
		type = str;
	}

	public String getType() {
		return type;
	}

	public void setActionClassName(String str) {
		actionClassName = str;
	}

	public String getActionClassName() {
		return actionClassName;
	}
}
