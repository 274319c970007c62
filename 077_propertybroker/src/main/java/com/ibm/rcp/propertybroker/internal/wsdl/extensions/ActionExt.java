/*
 * Declares the in-memory form of a property-broker action: text attributes, two boolean flags, the
 * action-name parameter and a map of constant parameters, which ActionExtSerializer copies to and
 * from XML.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

public interface ActionExt extends ExtensibilityElement, Serializable {

	void setName(String name);
	
	String getName();
	String getType();
	void setVerb(String verb);
	
	String getVerb();
	void setCaption(String atCaption);
	void setType(String atType);
	
	String getCaption();
	void setDescription(String description);
	String getDescription();
	
	void setSelectOnMultipleMatch(boolean bool);
	boolean getSelectOnMultipleMatch();
	
	void setActiveOnStartup(boolean bool);
	boolean getActiveOnStartup();
	
	/*
	 * Name of the parameter holding the action name.
	 */
	void setActionNameParameter(String paramName);
	String getActionNameParameter();
	
	/*
	 * Constant parameters defined in the 'action' element.
	 */
	void setConstantParams(java.util.Map constantParams);
	/**
	 * ActionExtSerializer.marshall calls isEmpty on the returned map, so it must not be null.
	 */
	java.util.Map getConstantParams();
}
