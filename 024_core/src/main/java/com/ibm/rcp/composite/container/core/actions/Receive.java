package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.Messages;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

/**
 * The Receive value grabs a value within a publishers property scope
 * and populates the receiver's field within its namespace and owner. 
 * 
 * <receive namespace="" owner="" field="" property=""/>
 * 
 */
public class Receive extends Action {

	/**
	 * Constructor
	 */
	public Receive(String namespace, String owner, String field, String property) {
		super("Receive", namespace, owner, field, property); //$NON-NLS-1$
		// The name comes from Messages, so toString shows a localized label.
		setName(Messages.receive_action);
	}
	
	/**
	 * Implements the execute method for Action which designates the receiver
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		// Field is resolved at execute time, so a substitution change applies to the next run.
		// Property is passed raw.
		container.receive(property, ContainerRegistry.doStringSubstitution(field), trigger, payload);
	}
}
