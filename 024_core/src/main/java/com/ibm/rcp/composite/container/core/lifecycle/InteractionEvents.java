package com.ibm.rcp.composite.container.core.lifecycle;

import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

/**
 * Extends the capability of the standard lifecycle methods to provide
 * mechanisms for firing Content Interaction events.
 * 
 *  
 */
public interface InteractionEvents {

	/**
	 * Called when data has changed within an application component.
	 * 
	 * @param event
	 *            A description of the event being fired in QName form.
	 * @param part
	 *            The part that fired the data change.
	 */
	public void dataChange(LandmarkEvent event, Object part);

	/**
	 * @return Landmark that should be triggered.
	 */
	public String getLandmark(Object part);
}
