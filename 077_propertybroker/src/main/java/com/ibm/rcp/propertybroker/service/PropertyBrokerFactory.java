package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.internal.Messages;
import com.ibm.rcp.propertybroker.internal.wsdl.Reader;

import java.net.URL;

/**
 * Factory for constructing {@link PropertyBroker} interfaces.
 */
public class PropertyBrokerFactory {

	/**
	 * Values for the actionType argument of loadWSDL; loadWCTWSDL always passes
	 * ACTION_TYPE_COMMAND.
	 */
	public static final String ACTION_TYPE_COMMAND = "COMMAND";
	public static final String ACTION_TYPE_SWT = "SWT_ACTION";
	public static final String ACTION_TYPE_PORTLET = "PORTLET";
	
	/**
	 * Get the <b>already instantiated</b> {@link PropertyBroker} for this application
	 * @return the <b>already instantiated</b> {@link PropertyBroker} for this application
	 */
	public static PropertyBroker getBroker() {
		// Does not create a broker; it only returns the one held by Activator.
		return Activator.getBroker();
	}

	/**
	 * Given a URL of a WSDL document defining a component, build the in-memory object aspects of it and registers them with the Property Broker.
	 * @param wctFile URL for the WSDL document file
	 * @param owner The component to which the WSDL file belongs to
	 * @param actionType ACTION_TYPE_COMMAND
	 * @param defaultValue Object containing the value for a name,value[] key of default arguments used by the action
	 */
	public static void loadWSDL(final URL wctFile, final Object owner, final String actionType, final Object defaultValue) {
		final Reader reader = new Reader();
		reader.ReadWCTFile(wctFile, owner, actionType, defaultValue);
		// Listeners are told only after ReadWCTFile returns, so the event always follows the read
		// of this file.
		notifyListeners(wctFile);
	}
	
	private static void notifyListeners(final URL wctFile) {
		final PropertyBroker propertyBroker = PropertyBrokerFactory.getBroker();
		// 12 is the event type used for the "file loaded" notification
		final PropertyBrokerEventController event = new PropertyBrokerEventController(12);
		// The event data is the formatted message text holding the URL string, not the URL object;
		// a null wctFile fails here on toExternalForm.
		event.setEventData(Messages.bind(Messages.PropertyBrokerFactory_0, wctFile.toExternalForm()));
		propertyBroker.notifyListeners(event);
	}
	
	/**
	 * 	Given a URL of a WCTWSDL document defining a component, build the in-memory object aspects of it and registers them with the Property Broker.
	 * @param wctFile URL for the WCTWSDL document file
	 * @param owner The component to which the WCTWSDL file belongs to
	 * @param defaultValue Object containing the value for a name,value[] key for default arguments used by the action
	 */
	public static void loadWCTWSDL(final URL wctFile, final Object owner, final Object defaultValue) {
		final Reader reader = new Reader();
		// Same as loadWSDL with ACTION_TYPE_COMMAND fixed as the action type.
		reader.ReadWCTFile(wctFile, owner, ACTION_TYPE_COMMAND, defaultValue);
		notifyListeners(wctFile);
	}

}
