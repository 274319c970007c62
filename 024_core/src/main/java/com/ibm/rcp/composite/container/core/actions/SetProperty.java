package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValueController;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The SetProperty sets the property value
 * 
 * <action class="com.ibm.rcp.composite.container.core.actions.SetProperty">
 * 		<namespace>...</namespace>
 * 		<owner>...</owner>
 * 		<property>...</property>
 * 		<pvalue>...</pvalue>
 * </action>
 * 
 */
public class SetProperty extends Action {
	
	private static final String CLASS_NAME = SetProperty.class.getName();
	/**
	 * Logs under the package name, so package-level log settings control this output.
	 */
	private static final Logger logger = Logger.getLogger(SetProperty.class.getPackage().getName());
	
	private String pvalue;
	
	/**
	 * Constructor
	 * @param namespace - the namespace in which to store the property
	 * @param owner - the owner of the property
	 * @param property - the property to set
	 * @param pvalue - the value to set
	 */
	public SetProperty(String namespace, String owner, String property, String pvalue) {
		super("SetPropertyValue", namespace, owner, null, property); //$NON-NLS-1$
		this.pvalue = pvalue;
	}
	
	/**
	 * Implements the execute method for the SetProperty action 
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		
		logger.entering(CLASS_NAME, "execute"); //$NON-NLS-1$
		
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		
		// Returns without the exiting log, so a trace shows an entry with no matching exit.
		if( null == broker ) { //Broker was not found, exit immediately.
			return;
		}
		
		try {
			// Looked up in the XML Schema namespace, not the action's namespace.
			Property prop = broker.getProperty("http://www.w3.org/2001/XMLSchema", property);  //$NON-NLS-1$
			if( null == prop ) {
				// Create output property
				PropertyController controller = PropertyFactory.createProperty();
				controller.setDirection( Direction.OUT );
				controller.setName(property);
				controller.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
				controller.setOwnerId(container.getViewId());
				controller.setTitle(property);
				controller.setType("string");  //$NON-NLS-1$
				controller.setDescription("Sets the " + property + " property"); //$NON-NLS-1$ //$NON-NLS-2$
				// Overrides the title set above, so property "color" ends with title "setcolor".
				controller.setTitle("set" + property); //$NON-NLS-1$
				
				prop = controller;
			}
			
			// pvalue is used raw with no substitution. A null value is allowed and logged as
			// "null".
			PropertyValueController pvController = PropertyFactory.createPropertyValue2(prop, pvalue);
			// The value carries the action's namespace, while the property itself uses the XML
			// Schema namespace.
			pvController.setNameSpace( this.getNamespace() );
			if(logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASS_NAME, "execute", "Storing property value = " + (pvalue == null ? "null" : pvalue) + " for property = " + (property == null ? "null" : property)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// Stored under the action's namespace and the container's view id.
			broker.storePropertyValue(this.getNamespace(),container.getViewId(), property, pvController);
		} catch( PropertyBrokerException e ) {
			// Broker failures are logged and not rethrown, so the caller never sees them.
			logger.logp(Level.SEVERE, CLASS_NAME, "execute", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		logger.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
	}
}
