package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.Messages;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The ActionRef is a wrapper "pointer" to a specific Action, acting as
 * a place holder for the Action.
 * 
 */
public class ActionRef extends Action {

	private static final Logger logger = Logger.getLogger(ActionRef.class.getName());
	private static final String CLASS_NAME = ActionRef.class.getName();
	
	/**
	 * Constructor
	 */
	public ActionRef(String id, String owner, String field, String property) {
		// The namespace is never set here and stays null.
		this.id = id;
		this.owner = owner;
		this.field = field;
		this.property = property;
	}
	
	public void execute(AppContainer container, LandmarkEvent eventTrigger, Object payload) {
		
		logger.entering(CLASS_NAME, "execute"); //$NON-NLS-1$
				
		// The target is looked up by owner and id on every call, so registry changes take effect
		// without a new reference.
		Action action = getAction();
				
		// A missing target is only logged as a warning; the event carries on without an error.
		if (action == null) {
			logger.logp(Level.WARNING, CLASS_NAME, "execute", Messages.key_unableToCreateAction, id); //$NON-NLS-1$
			logger.exiting(CLASS_NAME, "execute", "action was null"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		
		/*
		 * synchronized block to handle multiple threads accessing the same
		 * action object. The previous data is stored to a local variable
		 * before setting the new data into the shared action object, then
		 * restoring the previous data before leaving the execute method.
		 */
		synchronized(action) {
			// Locking the target serializes every reference that shares it, so one reference's
			// data cannot leak into another's run.
			Map previousData = action.getData();
			String previousField = action.field;
			String previousProperty = action.property;
		
			try {
				// Field, property and data are all restored afterwards.
				action.setField(field);
				action.setProperty(property);
				action.setData(data);
				action.execute(container, eventTrigger, payload);
			} finally {
				// In finally so the target's own data comes back even if execute throws.
				action.setField(previousField);
				action.setProperty(previousProperty);
				action.setData(previousData);
			}
		}
		
		logger.exiting(CLASS_NAME, "execute", "Action found and executed"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Get the referenced Action
	 * @return Action - the referenced action.
	 */
	Action getAction() {
				
		return ContainerRegistry._instance.getAction(owner, id);
	}
}
