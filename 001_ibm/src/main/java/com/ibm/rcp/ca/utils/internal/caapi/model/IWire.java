package com.ibm.rcp.ca.utils.internal.caapi.model;

/**
 * A wire from a property of a source component to an action of a target component.
 */
public interface IWire {

	public String getId();

	public String getProperty();

	public String getAction();
}
