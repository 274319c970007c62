package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.Messages;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

/**
 * The Publish extracts a field value and stores it on the publisher's
 * scope for a designated property.
 * 
 * 	<publish namespace="..." owner="..." field="..." property="..." />
 * 
 */
public class Publish extends Action {
	
	/**
	 * Constructor
	 */
	public Publish(String namespace, String owner, String field, String property) {
		super("Publish", namespace, owner, field, property); //$NON-NLS-1$
		// The name comes from Messages, so toString shows a localized label.
		setName(Messages.publish_action);
	}
	
	/**
	 * Implements the execute method for Action which designates the publisher
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		// Field is resolved at execute time, so a substitution change applies to the next run.
		// Property is passed raw.
		container.publish(property, ContainerRegistry.doStringSubstitution(field), trigger, payload);
	}
}
