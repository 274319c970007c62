/*
 * Declares the in-memory form of a property-broker binding element: its style, type and action
 * class name.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

public interface BindingExt extends ExtensibilityElement, Serializable {
	
	void setStyle(String str);
	String getStyle();
	
	void setType(String str);
	String getType();
	
	void setActionClassName(String str);
	String getActionClassName();

}
