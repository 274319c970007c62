/*
 * Declares the in-memory form of a property-broker address element, holding its location URI.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

public interface AddressExt extends ExtensibilityElement, Serializable {

	// Location attribute
	void setLocationURI(String locationURI);
	String getLocationURI();
}
