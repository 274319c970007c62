package com.ibm.rcp.offline.internal.util.alerts.internal;

import com.ibm.rcp.offline.internal.util.alerts.IAlert;
import com.ibm.rcp.offline.internal.util.alerts.internal.registry.AlertRegistry;

/**
 * Factory class.  Provides alerts registered under an identifier.
 */
public class AlertFactory {
	/**
	 * This runs while alertRegistry is still null, so each factory gets its own new registry.
	 */
	private AlertRegistry alertRegistry = getAlertRegistry();
	private static AlertFactory instance = null;
	
	private AlertFactory() {
	}

	public static AlertFactory getInstance() {
		// The factory is created on the first call and reused after that.
		if (instance == null) {
			instance = new AlertFactory();
		}
		return instance;
	}

        /**
         * Return alert if it has previously been registered.
         * 
         * @param alertID
         *            unique identifier for requested alert.
         */
        public IAlert getAlertDescriptor(String alertID) {
                return alertRegistry.find(alertID);
        }

	/**
	 * This creates the registry only if the field is null, so repeated calls return the same
	 * registry.
	 */
	public AlertRegistry getAlertRegistry() {
		if (alertRegistry == null) {
			alertRegistry = new AlertRegistry();
		}
		return alertRegistry;
	}

	/**
	 * Return all registered alert descriptors.
	 */
	public IAlert[] getAlertDescriptors() {
		return alertRegistry.getAlertDescriptors();
	}
        
        /**
         * Add a new alert to registry.
         * 
         * @param alert - new alert instance.
         */
        public void addAlert(IAlert alert) {
                alertRegistry.add(alert);
        }
        
}
