/*
 * Manages property broker registrations per owner id with a reference count. loadWSDL clears the
 * owner's earlier properties and actions, loads the WSDL file with the handler, and increments the
 * count. unRegisterProperties decrements it, and only at zero does it unregister the owner and
 * dispose the handler taken from its first action. Both methods synchronize on the class, which
 * guards the shared count map.
 */
package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IHandler;

public class PBUtil {

	private static PropertyBroker _broker = PropertyBrokerFactory.getBroker();

	/**
	 * Maps owner id to a one-element int array that serves as a mutable counter.
	 */
	private static Map _ownerCount = new HashMap();

	/**
	 * An owner id with no count is ignored. The result is 0 on every path.
	 */
	public static synchronized int unRegisterProperties(String ownerId) {
		int[] count = (int[]) _ownerCount.get(ownerId);

		if (count != null) {
			count[0]--;
			// Only unregister if no one else is using that owner id
			if (count[0] == 0) {
				_ownerCount.remove(ownerId);
				try {
					Action[] actions = _broker.getActions(ownerId);
					Object runnable = null;
					// Take the runnable of the first action
					if (actions.length > 0) {
						// The runnable is captured before the owner's actions are unregistered
						// below.
						runnable = actions[0].getRunnable();
					}

					_broker.unregisterProperties(ownerId);
					_broker.unregisterActions(ownerId);

					// Dispose of the runnable for this object
					if (runnable != null && runnable instanceof IHandler) {
						((IHandler) runnable).dispose();
					}

				} catch (PropertyBrokerException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 
	 * @param wsdlName
	 * @param handler
	 * @param componentId
	 * @param ownerId
	 */
	public static synchronized void loadWSDL(String wsdlName,
			IHandler handler, String componentId, String ownerId) {

		try {
			// Failures while clearing earlier registrations are ignored, so a first load for an
			// owner still proceeds.
			_broker.unregisterProperties(ownerId);
			_broker.unregisterActions(ownerId);
		} catch (PropertyBrokerException e) {
		}

		// using the default category of "COMMAND"
		File file = new File(wsdlName);
		try {
			PropertyBrokerFactory.loadWSDL(file.toURI().toURL(), handler,
					"COMMAND", ownerId);
			// The instance id is "componentId:ownerId", for example "view.x:3" for owner "3".
			PropertyBrokerFactory.getBroker().addInstanceToOwner(
					componentId + ":" + ownerId, ownerId);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// The count rises even when the URL conversion failed, so each loadWSDL call needs one
		// matching unRegisterProperties.
		int[] count = (int[]) _ownerCount.get(ownerId);
		if (count == null) {
			count = new int[1];
			_ownerCount.put(ownerId, count);
		}
		count[0]++;
	}
}
