/*
 * Implements the controller factory by handing out the one StateController instance that every
 * caller shares.
 */
package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;

public class StateControllerFactoryImpl implements StateControllerFactory {

    /** 
     * {@inheritDoc}
     */
    public StateController create() {
        // No controller is built here; the instance already exists once StateController's class
        // has been initialized.
        return  StateController.getInstance();
    }
}
