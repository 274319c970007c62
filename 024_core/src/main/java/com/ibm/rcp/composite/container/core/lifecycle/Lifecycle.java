package com.ibm.rcp.composite.container.core.lifecycle;

import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

/**
 * Defines an interface for handling the lifecycle of the content within an
 * application componet. This interface allows communication from a content publisher
 * to the content within itself to initiate a lifetime event.
 * 
 *  
 */
public interface Lifecycle {

	/**
	 * Called once when there is a request to start the content.
	 * 
	 * @param event LandmarkEvent to found out about the current application configurations. In particular
	 * 		it is safe to assume that the targetIdentifier will be provided. 
	 * @param part
	 *            Part making the request
	 */
	public void init(LandmarkEvent event, Object part);

	/**
	 * Called once when there is a request to close the content.
	 * 
	 * @param event LandmarkEvent to found out about the current application configurations. In particular
	 * 		it is safe to assume that the targetIdentifier will be provided.
	 * @param part
	 *            Part making the request
	 */
    public void close(LandmarkEvent event, Object part);
}
