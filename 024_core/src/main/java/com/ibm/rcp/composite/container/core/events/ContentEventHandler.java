/*
 * Runs the actions of a content-complete event in their given order, using the container the
 * handler was built with. The event's data must be a ContainerEvent, which supplies the actions. A
 * Publish action has its property cleared in the container before the action runs.
 */
package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.actions.Publish;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.lifecycle.ContentLifecycle;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

public class ContentEventHandler extends LifecycleEventHandler implements ContentLifecycle {

	public ContentEventHandler(AppContainer container) {
		super(container);
	}

	public void contentComplete(LandmarkEvent event, Object context) {
		ContainerEvent either = (ContainerEvent)event.data;
		AppContainer container = getContainer();
		
		Action[] actions = either.getActions();
		
		// Unlike EventHandler.handleEvent, nothing here catches what an action throws, so one
		// exception stops the remaining actions.
		for (int i=0; i < actions.length; i++) {
			// Clear out (as opposed to update with a default value)
			// the published property before the action runs
			if (actions[i] instanceof Publish) {
				Publish pubAction = (Publish) actions[i];
				PropertyBrokerFactory.getBroker();
				container.clearProperty(pubAction.getProperty(), false);
			}
			
			actions[i].execute(container, event, context);
			
		}
		
	}

}
