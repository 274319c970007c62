package com.ibm.rcp.composite.container.core.internal;

import com.ibm.rcp.composite.container.core.events.Event;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An event that an extension contributes to containers of a type: its id, name and the class
 * that enables it on a container (made from the contributing element when first asked for).
 */
public class CustomEvent {

	private static final Logger logger = Logger.getLogger(CustomEvent.class.getPackage().getName());

	private final String id;

	private final String name;

	private String enablerClass;

	private String handler;

	private String type;

	private IConfigurationElement config;

	private Event event;

	public CustomEvent(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setEnablerClass(String enablerClass) {
		this.enablerClass = enablerClass;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	/**
	 * @param type the class name of the containers the event is for
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setConfig(IConfigurationElement config) {
		this.config = config;
	}

	/**
	 * @return the enabler of the event, or null when the contributed class cannot be made
	 */
	public synchronized Event getEvent() {
		if (event == null && enablerClass != null && config != null) {
			try {
				event = (Event) config.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				logger.log(Level.WARNING, enablerClass, e);
			}
		}
		return event;
	}
}
