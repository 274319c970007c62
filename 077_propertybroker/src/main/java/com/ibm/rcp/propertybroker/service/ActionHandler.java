package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This interface should be implemented by extender of the Property Broker to 
 * provide a custom Action Handler.
 */
public interface ActionHandler {
	
	/**
	 * Identifies which kind of action this handler serves; the ACTION_TYPE_ constants in
	 * PropertyBrokerFactory are values of this kind.
	 */
	public String getType();
	/**
	 * Class of the runnable this handler uses to carry out its actions.
	 */
	public Class getDerivedActionRunnable();
	/**
	 * Handles an incoming event and runs the action that the event represents
	 * 
	 * @param event the event to run an action off of
	 */
	public void handleEvent(PropertyChangeEvent event);
	/**
	 * Handles an incoming event and runs the action that the event represents
	 * 
	 * @param event the event to run an action off of
	 * @param elements the configuration elements related to the property firing the action
	 */
	public void handleEvent(PropertyChangeEvent event, IConfigurationElement[] elements);

	/**
	 * Builds the event for a value and its action, in the form handleEvent takes.
	 */
	public PropertyChangeEvent getNewEvent(PropertyValue value, Action actionInfo);
}
