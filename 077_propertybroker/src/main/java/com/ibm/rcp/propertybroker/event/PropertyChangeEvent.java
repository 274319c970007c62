package com.ibm.rcp.propertybroker.event;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

import java.util.Map;

/**
 * When action implementations are invoked, they receive an object that implements this interface
 * as a parameter.
 */
public interface PropertyChangeEvent {
	/**
	 * Access the property value object that led to the invocation of the action.
	 * @return property value originally provided
	 */
	public PropertyValue getPropertyValue();
	
	/**
	 * Access the action as defined in the property broker.
	 * @return Action originally provided.
	 */
	public Action getActionDefinition();
	
	/**
	 * Add an output property.
	 * @param name name of the property to store back
	 * @param value value to store back
	 */
	public void addOutputProperty(Object name, Object value);
	
	/**
	 * 
	 * @return Map of all properties to store back
	 */
	public Map getOutputProperties();
	
	/**
	 * @return wire definition and target parameter for generated output properties
	 */
	public Wire getWireDefinition();
	
	/**
	 * @param wireDefinition Wire object to store to know where to store the outputs
	 */
	public void setWireDefinition(Wire wireDefinition);
}
