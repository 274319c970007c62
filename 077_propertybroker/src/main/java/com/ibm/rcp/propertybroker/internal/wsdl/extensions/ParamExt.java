/*
 * Declares the in-memory form of a property-broker param element: its names, binding target, class
 * name, caption, description, presentIfNullValue text and the namespace of the param name.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

public interface ParamExt extends ExtensibilityElement, Serializable {
	
	void setParamName(String name);
	String getParamName();
	
	void setPartName(String atPartName);
	String getPartName();

	public String getBoundTo();

	public String getClassname();
	
	public void setClassname(String classname);
	
	public void setBoundTo(String bindingName);
	
	void setCaption(String caption);
	String getCaption();
	
	void setDescription(String description);
	String getDescription();

	void setPresentIfNullValue(String presentIfNullValue);
	String getPresentIfNullValue();
	
	// Use to set the name space for param name
	public String getParamNameSpace();
	
	/**
	 * ParamExtSerializer sets this on every read from the element's QName, and never writes it
	 * out.
	 */
	public void setParamNameSpace(String namespace);
}
