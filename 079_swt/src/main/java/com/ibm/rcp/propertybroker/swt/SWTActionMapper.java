package com.ibm.rcp.propertybroker.swt;

import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;

public class SWTActionMapper {

	/**
	 * Handles a property change event; does nothing.
	 * 
	 * @param event
	 *            the property change event
	 */
	public void runWithEvent(PropertyChangeEvent event) {
		
	}
}
