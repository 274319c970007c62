package com.ibm.rcp.locationmanager.internal.api;

import com.ibm.rcp.locationmanager.controller.StateController;
import com.ibm.rcp.locationmanager.controller.StateControllerFactoryImpl;

/**
 * Factory that is responsible for creating StateControllers.
 * 
 */
public interface StateControllerFactory {
	
	/**
	 * A static instance of the factory.
	 */
	StateControllerFactory INSTANCE = new StateControllerFactoryImpl();

	/**
	 * Create new state controller, which may be used to access and switch between locations.
	 * @return New state controller.
	 */
	StateController create();

}
