package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;

/**
 * In AbstractEvent, fire relies on the container and id stored by enable, so enable comes first.
 */
public interface Event {

	/**
	 * Enable this Event Listener
	 */
	public void enable(AppContainer container, String eventId, Object ctx);
	

	/**
	 * Fire this event and notify subscribers
	 */
	public void fire(Object data, Object context);
}
