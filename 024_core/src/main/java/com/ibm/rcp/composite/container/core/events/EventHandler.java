/*
 * Base handler that keeps the owning container and runs a ContainerEvent's actions against it.
 * Subclasses unwrap the ContainerEvent from the LandmarkEvent they receive and call handleEvent.
 * handleEvent executes each action in array order with the same event and context.
 */
package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.propertybroker.swt.SWTHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EventHandler {
	private  final static Logger logger = Logger.getLogger("com.ibm.rcp.composite.container.core"); //$NON-NLS-1$
	private  final static String CLASS_NAME = EventHandler.class.getName();
	
	protected AppContainer parent;
	
	public EventHandler(AppContainer parent) {
		this.parent = parent;
	}
	
	public EventHandler() {
		this(null);
	}

	public AppContainer getContainer() {
		return parent;
	}
	
	public void setContainer(AppContainer parent) {
		this.parent = parent;
	}
	
	/**
	 * Needs a container whose part is set; the owner is the id SWTHelper builds for that part.
	 */
	protected String getOwner() {
		return SWTHelper.getFullViewID(getContainer().getContainerPart());
	}
	
	protected String getNamespace() {
		return getContainer().getNamespace();
	}
	
	public void handleEvent(ContainerEvent either, LandmarkEvent landmarkEvent, Object context) {
		logger.entering(CLASS_NAME, "handleEvent"); //$NON-NLS-1$
		
		
		AppContainer container = getContainer();
		
		Action[] actions = either.getActions();
		
		for (int i=0; i < actions.length; i++) {
			// Any Throwable from one action is logged as SEVERE and the loop moves on, so a
			// failing action does not keep later ones from running.
			try {
				actions[i].execute(container, landmarkEvent, context);
			} catch (Throwable t) {
				logger.logp(Level.SEVERE, CLASS_NAME, "handleEvent", t.getLocalizedMessage(), t); //$NON-NLS-1$
			}
		}
		logger.exiting(CLASS_NAME, "handleEvent"); //$NON-NLS-1$
	}
}
