/*
 * Connects the broker's "COMMAND" action type to Eclipse command handlers. getNewEvent wraps a
 * property value and an action in a CoreEvent and gives it a new ExecutionEvent whose trigger is
 * that same CoreEvent. handleEvent later casts the event back to CoreEvent and, if the action's
 * runnable is an IHandler, runs it with that ExecutionEvent. Events passed to handleEvent must
 * therefore come from getNewEvent.
 */
package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.propertybroker.event.PropertyBrokerEvent;
import com.ibm.rcp.propertybroker.event.PropertyBrokerEventController;
import com.ibm.rcp.propertybroker.event.PropertyChangeEvent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.ActionHandler;
import com.ibm.rcp.propertybroker.service.PropertyBroker;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An action handler for org.eclipse.core.commands.IHandler
 *
 */
public class CoreActionHandler implements ActionHandler {

	/**
	 * Type key that PropertybrokerPlugin.loadWCTWSDL passes when it registers WSDL actions, so
	 * those actions reach this handler.
	 */
	private static final String COMMAND = "COMMAND";
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker");
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.ActionHandler#getDerivedActionRunnable()
	 */
	public Class getDerivedActionRunnable() {
		// Runnables for this type are expected to be IHandler; handleEvent ignores any other
		// runnable.
		return IHandler.class;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.ActionHandler#handleEvent(com.ibm.rcp.propertybroker.event.PropertyChangeEvent)
	 */
	public void handleEvent(PropertyChangeEvent event) {
		// Delegates with no configuration elements; the two-argument form does not read them
		// anyway.
		handleEvent(event, null);		
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.ActionHandler#handleEvent(com.ibm.rcp.propertybroker.event.PropertyChangeEvent, org.eclipse.core.runtime.IConfigurationElement[])
	 */
	public void handleEvent(PropertyChangeEvent event, IConfigurationElement[] actionElement) {
			try {
			    PropertyBroker broker = Activator.getBroker();
			    // This cast assumes the event came from getNewEvent. Any other PropertyChangeEvent
			    // throws ClassCastException, which is logged below, and the action is then
			    // not run.
			    CoreEvent coreEvent = (CoreEvent) event;
         		Object action = coreEvent.getActionDefinition().getRunnable();
                
         		// A null or non-IHandler runnable is skipped and nothing is logged.
         		if (action instanceof IHandler) {
                    IHandler handler = (IHandler) action;
                    try {
                    	if (broker instanceof PropertyBrokerImpl){
                        	PropertyBrokerImpl pb = (PropertyBrokerImpl) broker;
                        	// Tracing is checked twice: first the broker-wide flag, then the flag
                        	// for this property's name.
                        	if (pb.isTracing()) {
                        		if (pb.isTracing(event.getPropertyValue().getProperty().getName())) {
                        			logger.log(Level.WARNING, "PBTRACE("+event.getPropertyValue().getProperty().getName()+") Calling action object (" + handler.getClass().getName() + ") for Action (" +
      	    		                  event.getActionDefinition().getName() +")");
                        			// Listeners get the PROPERTY_TRACE event before the handler
                        			// runs, so a trace always comes before the action's effects.
                        			pb.notifyListeners(new PropertyBrokerEventController(event.getPropertyValue(), event.getActionDefinition(), event.getWireDefinition(), "Calling action object (" + handler.getClass().getName() + ") for Action (" +
        	    		                  event.getActionDefinition().getName() +")", PropertyBrokerEvent.PROPERTY_TRACE));
                        		}
                        	}
                        }
                        // The handler can reach the CoreEvent, and so the property value and
                        // output map, through the event's trigger.
                        handler.execute(coreEvent.getEvent());
                    } catch (ExecutionException e) {
                        // Only ExecutionException is caught here; a ClassCastException thrown by
                        // the handler is logged by the outer catch instead.
                        logger.log(Level.SEVERE, Messages.CoreActionHandler_5, e);
                    }
                }
			} catch (ClassCastException ece){
				logger.log(Level.SEVERE, "Unable to handle property change event", ece);
			}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.ActionHandler#getNewEvent(com.ibm.rcp.propertybroker.property.PropertyValue, com.ibm.rcp.propertybroker.property.Action)
	 */
	public PropertyChangeEvent getNewEvent(PropertyValue property, Action action) {
		CoreEvent event = new CoreEvent(property, action);

        // set up the ExecutionEvent here:
        event.setEvent(new ExecutionEvent(null, new HashMap(), event, null));
        
        return event;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.propertybroker.service.ActionHandler#getType()
	 */
	public String getType() {
		return COMMAND;
	}

}
