package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.ActionController;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.Parameter;
import com.ibm.rcp.propertybroker.property.ParameterController;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerAlreadyDefinedException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.Messages;
import com.ibm.rcp.propertybroker.swt.internal.SwtPlugin;
import com.ibm.rcp.topology.ComponentData;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Wired Properties processor is used to add wired property data to a
 * component. It registers set-property actions and properties for components
 * whose preferences define wired properties.
 */
public class WiredPropertiesProcessor {
	
	/**
	 * Preference key whose values each describe one wired property as delimited "key=value"
	 * segments.
	 */
	private static final String $WIRED_PROPERTIES = "com.ibm.rcp.WiredProperties"; //$NON-NLS-1$
	/**
	 * Prefix that marks generated actions by name and generated properties by data key;
	 * removeWiredPropertyActions uses it to find what to unregister.
	 */
	private static final String $DYN_ACTION_SET = "$pbda-s"; //$NON-NLS-1$
	
	private PropertySetAction setPropertyAction = new PropertySetAction();
	
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker.swt"); //$NON-NLS-1$

    static WiredPropertiesProcessor _instance = null;
    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public static synchronized WiredPropertiesProcessor getInstance() {
        if (_instance == null) {
        	_instance = new WiredPropertiesProcessor();
        }
        return _instance;
    }
        

    /**
     * Adds wired properties from the component with componentId.
     * @param componentId
     */
    public void addWiredProperties(String componentId){
		ComponentData compData = SwtPlugin.getDefault().getTopologyService().getComponentData(componentId);
		
		// An unknown component id is ignored without any message.
		if(compData != null)
			addWiredProperties(compData);
    }
    
	
    /**
     * Adds wired properties from ComponentData.
     * @param compData
     */
    public void addWiredProperties(ComponentData compData){
    	
		final String[] wiredPropStrs = compData.getPreference($WIRED_PROPERTIES);
		
		// A missing or empty preference registers nothing.
		if(wiredPropStrs == null || wiredPropStrs.length == 0){
			return;
		}
		
		final PropertyBroker broker = PropertyBrokerFactory.getBroker();
		
		List actionList = new ArrayList();
		List propList = new ArrayList();
				
		for(int i=0; i<wiredPropStrs.length; i++){
			String propID = null;
			String dispName = null;
			String direction = null;
			List contentTypes = new ArrayList();
			
			// split the preference value on its bracket and brace delimiters, and on a comma before a key
			String pattern = "[(\\[\\{)(\\}\\{)(\\}\\])]|,(?=(id|dispname|contenttype|dir)=)";  //$NON-NLS-1$
			
			if (logger.isLoggable(Level.FINE)){
				logger.fine("Parsing Wired Property - " + wiredPropStrs[i]); //$NON-NLS-1$
			}	
			// Every bracket, brace or parenthesis is a delimiter on its own, so adjacent
			// delimiters leave empty segments; "[id=a}{dir=i]" gives "", "id=a", "", "dir=i".
			String[] propVals = wiredPropStrs[i].split(pattern);
			
			for (int count=0; count< propVals.length; count++){
				// skip empty segments produced by the split
				if (propVals[count].length() != 0){
					// Keys are matched by prefix, and a later segment with the same key overwrites
					// an earlier one.
					if (propVals[count].startsWith("id=")){//$NON-NLS-1$
						propID = propVals[count].substring(3, propVals[count].length());
					}
					if (propVals[count].startsWith("dispname=")){ //$NON-NLS-1$
						dispName = propVals[count].substring(9, propVals[count].length());
					}
					if (propVals[count].startsWith("contenttype=")){ //$NON-NLS-1$
						// The first 12 characters, the length of "contenttype=", are cut off
						// once, then the rest is split on commas.
						String[] types = propVals[count].substring(12).split(","); //$NON-NLS-1$
						for (int j=0; j< types.length; j++){
							contentTypes.add(types[j]);
						}
					}
					if(propVals[count].startsWith("dir=")){//$NON-NLS-1$
						direction = propVals[count].substring(4, propVals[count].length());
					}
				}
			}
			
			// The display name falls back to the id; an entry with neither is skipped.
			if(dispName == null){
				dispName = propID;
			}
			
			if(dispName != null){
				// propList collects the output properties so they can all be registered in one
				// call below.
				Action action = addSetPropertyAction(compData, propID, dispName, direction, (String[])contentTypes.toArray(new String[0]), propList);
				
				if(action != null){
					actionList.add(action);
				}
			}
		}
		
		// Owner id is "viewId:componentId" and must match the ownerID built in
		// addSetPropertyAction.
		String ownerId = compData.getViewId() +':'+compData.getId();
		
		/*
		 * register the received properties
		 */
		if(propList.size() > 0){
			try {
				// A failure here is logged, and the actions are still registered afterwards.
				broker.registerProperties(ownerId, (Property [])propList.toArray(new Property[0]));
			} catch (PropertyBrokerException e) {
				logger.log(Level.SEVERE, Messages.AbstractWindowListener_11,  e);
			}
		}
		/*
		 * register the generated actions
		 */
		if(actionList.size() > 0){
			try {
				// An already defined action is ignored without logging; other broker failures are
				// logged.
				broker.registerActions(ownerId, (Action [])actionList.toArray(new Action[0]));
			} catch (PropertyBrokerAlreadyDefinedException e) {
				
			} catch (PropertyBrokerException e) {
				logger.log(Level.SEVERE, Messages.AbstractWindowListener_12,  e);
			}
		}
		
    }


	/**
	 *  Removes all wired properties and associated actions from the view having viewId.
	 * @param viewId
	 */
	public void removeWiredPropertyActions(String viewId){
		final PropertyBroker broker = PropertyBrokerFactory.getBroker();
	
		// viewId is used unchanged as the owner id, so only entries registered under exactly that
		// id are found.
		String ownerId = viewId;

		// Any broker failure stops the removal there; entries already unregistered stay removed.
		try {
			// get ownerID+actions
			Action[] actions = broker.getActions(ownerId);
						
			// unregister all actions with $pbda-s prefix
			for(int jj=0; jj<actions.length; jj++){
				// Only prefixed actions are removed; other actions of the same owner stay
				// registered.
				if(actions[jj].getName().startsWith($DYN_ACTION_SET))
					broker.unregisterAction(ownerId, actions[jj].getName());
			}
			
			// get property list for the ownerid
			Property[] props = broker.getProperties(ownerId);
			// for each property
			for(int ll=0; ll<props.length; ll++){
				// check if it has data element: $pbda-s = true
				if(props[ll].getData().containsKey($DYN_ACTION_SET)){
					 ((PropertyBrokerImpl)broker).unregisterProperty(ownerId, props[ll]);
				}
			}
		} catch (PropertyBrokerException e) {
			
		}
		
		
	}

	/**
	 * Creates a Set property Action for the specified component.
	 * @param propertyName - property name
	 * @param displayName - display name
	 * @param direction - direction
	 * @param contentTypes 
	 * @param propList - collects the output properties that still need to be registered
	 * @return the created action, or null if the action already exists or no broker is available
	 */
	public Action addSetPropertyAction(ComponentData compData, String propertyName, String displayName, String direction, String[] contentTypes, List propList) {
		String viewID = compData.getViewId();
		String compID = compData.getId();
		String ownerID = viewID + ':' +compID; // pattern is id1:id2;
		// The name is derived from the property name, so each owner gets one set action per
		// property.
		String actionName = $DYN_ACTION_SET + propertyName;
		Action forAction = null;
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		
		// Returns null when there is no broker or no display name.
		if((broker != null) && (displayName != null)){
			// if an action with the same name is already active, nothing to do;
			// if it exists but is inactive, activate it
			String localOwnerID = ownerID;
			// A failed lookup falls through to creating a new action.
			try {
				if (broker.isActionActive(localOwnerID, actionName)) {
					return null;
				}
				if (broker.getAction(localOwnerID, actionName) != null) {
					broker.activateAction(localOwnerID, actionName);
					return null;
				}
			} catch (PropertyBrokerException e) {
			}
			
					// create action
					ActionController localforAction = PropertyFactory.createAction();
					localforAction.setInitiallyActive(true);
					localforAction.setInvokeIfMultipleActionsActive(false);
					localforAction.setName(actionName);
					localforAction.setOwnerId(ownerID);
					localforAction.setDescription(Messages.bind(Messages.AbstractWindowListener_1, displayName));
					
					localforAction.setTitle(Messages.bind(Messages.AbstractWindowListener_0,displayName ));
					
					// prop1 is the input side and prop2 the output side; both share name,
					// namespace and type, and both carry the prefix data key that removal looks
					// for.
					PropertyController prop1 = PropertyFactory.createProperty();
					prop1.setDescription(Messages.bind(Messages.AbstractWindowListener_20, displayName));
					prop1.setTitle(displayName);	
					prop1.setTitleKey(displayName);
					prop1.setName(propertyName);
					prop1.appendContentType(contentTypes); 
					prop1.setDirection(Direction.IN);
					prop1.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
					prop1.setType("string");//$NON-NLS-1$
					prop1.addData($DYN_ACTION_SET, "true");//$NON-NLS-1$
					
					PropertyController prop2 = PropertyFactory.createProperty();
					prop2.setDescription(Messages.bind(Messages.AbstractWindowListener_20, displayName));
					prop2.setName(propertyName);
					prop2.setTitle(displayName);	
					prop2.setTitleKey(displayName);
					prop2.appendContentType(contentTypes); 
					prop2.setDirection(Direction.OUT);
					prop2.setNamespace("http://www.w3.org/2001/XMLSchema"); //$NON-NLS-1$
					prop2.setType("string");//$NON-NLS-1$
					prop2.addData($DYN_ACTION_SET, "true");//$NON-NLS-1$
					
					// check if configuration file already defined this view and registered the property
					try{
						// check if property is already registered
						if (broker.getProperty(localOwnerID, "http://www.w3.org/2001/XMLSchema", prop2.getName()) == null){//$NON-NLS-1$
							// Only the output property is queued here; prop1 is used only as an
							// action parameter.
							propList.add(prop2);
						} 										
					// property is not registered
					}catch (PropertyBrokerException ex){
						// A failed lookup is treated as "not registered".
						propList.add(prop2);
					}
					
					
					// Create Parameters
					ParameterController param1 = PropertyFactory.createParameter(prop1, localforAction);
					ParameterController param2 = PropertyFactory.createParameter(prop2, localforAction);

					if (logger.isLoggable(Level.FINE)){
						logger.fine("Adding Set action (" + localforAction.getName() +" with input/output set to " + direction);
					}
					
					// apply any input/output constraints -- default is both
					if((direction == null) || (direction.length() == 0) || direction.equals("b")) { //$NON-NLS-1$
						localforAction.setParameters(new Parameter[] {param1, param2});
					}
					else if((direction != null) && (direction.length() != 0) && direction.equals("i")) { //$NON-NLS-1$
						localforAction.setParameters(new Parameter[] {param1});
					}
					else if((direction != null) && (direction.length() != 0) && direction.equals("o")) { //$NON-NLS-1$
						localforAction.setParameters(new Parameter[] {param2});
					}
					else {
						localforAction.setParameters(new Parameter[] {param1, param2});
					}
					
					// set property action specific runnable
					localforAction.setRunnable(setPropertyAction);
					
					// getEntry returns null when the bundle has no such entry.
					localforAction.setWsdlURL(SwtPlugin.getBundleContext().getBundle().getEntry("wsdls/wbselproxy.wsdl"));
					
					forAction = localforAction;
			
		}
		
		// Null when an action already existed or the broker or display name was missing.
		return forAction;
	}
}
