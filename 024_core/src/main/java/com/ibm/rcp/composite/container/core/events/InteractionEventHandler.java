/*
 * Handles data-change events by choosing which of the event's actions to run. A field change runs
 * actions bound to the changed field, except Receive. A property change runs actions bound to the
 * changed property, except Publish. When the ContainerEvent names a required property value, every
 * non-Publish action runs if the event's value equals it.
 */
package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.internal.Constants;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.lifecycle.InteractionEvents;

import java.util.logging.Level;
import java.util.logging.Logger;

public class InteractionEventHandler extends EventHandler implements InteractionEvents {
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.composite.container.core"); //$NON-NLS-1$
	private final static String CLASS_NAME = InteractionEventHandler.class.getName();

	public InteractionEventHandler(AppContainer container) {
		super(container);
	}
	
	public InteractionEventHandler() {
		this(null);
	}
	
	public void dataChange(LandmarkEvent event, Object context) {
		
		logger.entering(CLASS_NAME, "dataChange");	 //$NON-NLS-1$
		
		ContainerEvent either = (ContainerEvent)event.data;
		AppContainer container = getContainer();	
	
		// When set, this attribute replaces the per-action property match: with "foo" here and an
		// event value of "foo", every action except Publish runs, whatever its own property is.
		String requiredProperty = either.getAttribute(Constants.ATT_ACTION_PROPERTY);
		
		Action[] actions = either.getActions();
		
		for (int i=0; i < actions.length; i++) {
			// Each action is tried on its own; a failure is logged and the next action is still
			// checked.
			try {
				if (event.isFieldChange()) {
					String actionField = actions[i].getField();
					if (actionField != null && actionField.equals(event.getField()) && !actions[i].getId().equals("Receive")) { //$NON-NLS-1$
						actions[i].execute(container, event, context);
					}
				} else {
					if (requiredProperty == null) {
						String actionProperty = actions[i].getProperty();
						if (actionProperty != null && actionProperty.equals(event.getProperty()) && !actions[i].getId().equals("Publish")) { //$NON-NLS-1$
							actions[i].execute(container, event, context);
						}
					} else {
						if (requiredProperty.equals(event.getPropertyValue()) && !actions[i].getId().equals("Publish")) { //$NON-NLS-1$
							actions[i].execute(container, event, context);
						}
					}
				}
			} catch (Throwable t) {
				logger.logp(Level.SEVERE, CLASS_NAME, "dataChange", t.getLocalizedMessage(), t); //$NON-NLS-1$
			}
		}
		logger.exiting(CLASS_NAME, "dataChange"); //$NON-NLS-1$
	}
	
	public String getLandmark(Object context){
		return getContainer().getLandmark(context);
	}

}
