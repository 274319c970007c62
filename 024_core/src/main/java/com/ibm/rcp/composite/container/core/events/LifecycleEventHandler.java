/*
 * Handles view init and close events by unwrapping the ContainerEvent stored in each event's data
 * field and running its actions through the inherited handleEvent. Both kinds are handled the same
 * way.
 */
package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.lifecycle.Lifecycle;

public class LifecycleEventHandler extends EventHandler implements Lifecycle {

	public LifecycleEventHandler(AppContainer container) {
		super(container);
		
	}

	public LifecycleEventHandler() {
		this(null);
	}

	public void close(LandmarkEvent event,Object context) {
		ContainerEvent either = (ContainerEvent)event.data;
		
		handleEvent(either, event, context);
		
	}

	public void init(LandmarkEvent event, Object context) {
		ContainerEvent either = (ContainerEvent)event.data;
		
		handleEvent(either, event, context);
	}

}
