package com.ibm.rcp.ca.utils.internal.caapi.model;

import com.ibm.rcp.ca.utils.internal.caapi.listeners.PreferenceEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the model objects that report their changes.
 */
public abstract class ListenerBase {

	private static Logger logger = Logger.getLogger(ListenerBase.class.getPackage().getName());

	/**
	 * Reports a change of this model object. No listener registration is offered, so the change
	 * is only logged.
	 */
	protected void notifyListeners(PreferenceEvent event) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(event.toString());
		}
	}
}
