/*
 * Mutable bean for one c2a address extensibility element: the element type defaults to the c2a
 * address QName, while required and location start null until their setters run.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.AddressExt;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ExtConstants;

import javax.xml.namespace.QName;

/**
 * Holds the location attribute of one c2a address element under a WSDL port.
 */
public class AddressExtImpl implements AddressExt {

	private static final long serialVersionUID = 3410726659154981502L;

	protected QName elementType = ExtConstants.Q_ELEM_C2A_ADDRESS;
	/**
	 * A Boolean rather than a boolean, so an unset required attribute stays null and is told apart
	 * from an explicit false.
	 */
	protected Boolean required = null;
	/**
	 * Stored exactly as given; nothing here checks its form.
	 */
	protected String locationURI = null;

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

	public void setLocationURI(String locationURI) {
		this.locationURI = locationURI;
	}

	public String getLocationURI() {
		return locationURI;
	}
}
