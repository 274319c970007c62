package com.ibm.rcp.propertybroker;

import com.ibm.rcp.propertybroker.internal.Activator;
import com.ibm.rcp.propertybroker.internal.wsdl.Reader;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.net.URL;

/**
 * Static entry points of the property broker plug-in, used to access the broker and to load WSDL files.
 */
public class PropertybrokerPlugin {
    /**
     * The OSGi plug-in id.
     */
    public static final String PLUGIN_ID = "com.ibm.rcp.propertybroker";

    /**
     * @return the property broker.
     */
    public static PropertyBroker getBroker() {
    	// Delegates to the Activator; this class keeps no broker reference of its own.
    	return Activator.getBroker();
    }
    
    /**
     * This function loads a WSDL file that describes actions and registers them
     * with the "COMMAND" action handler type.
     * @param wsdlLocation path to wsdl file
     * @param owner Object that should stay loaded as long as the actions are loaded and defined
     * @param darGroup Data Action Runtime group in which the resulting actions/action maps should be placed
     */
    public static void loadWCTWSDL(URL wsdlLocation, Object owner, Object darGroup) {
        // "COMMAND" is the type returned by CoreActionHandler.getType, so these actions go to that
        // handler and their runnables are run as IHandler instances.
        PropertyBrokerFactory.loadWSDL(wsdlLocation, owner, "COMMAND", darGroup);
    }
    
    /**
     * This function loads a portlet WSDL file that describes portlet events.
     * @param wsdlLocation path to wsdl file
     * @param owner Object that should stay loaded as long as the actions are loaded and defined
     * @param darGroup Data Action Runtime group in which the resulting actions/action maps should be placed
     */
    public static void loadPortletWSDL(URL wsdlLocation, Object owner, Object darGroup) {
        // Portlet files go straight to a new Reader rather than through the factory, and no
        // handler type is passed.
        new Reader().ReadPortletFile(wsdlLocation, owner, darGroup);
    }

}
