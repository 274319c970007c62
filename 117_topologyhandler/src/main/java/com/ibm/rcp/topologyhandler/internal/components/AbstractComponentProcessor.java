package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Base of a chain of processors. Each subclass handles the components it can and forwards the rest
 * to successor, which is null at the end of the chain.
 */
public abstract class AbstractComponentProcessor implements ComponentProcessor {
	protected ComponentProcessor successor;
	protected TopologyModel model;
	protected Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler");
	
	/**
	 * @param model
	 *            The topology model to process.
	 */

	public AbstractComponentProcessor(TopologyModel model) {
		this(model, null);
	}

	/**
	 * successor may be null here and linked later through setSuccessor.
	 */
	public AbstractComponentProcessor(TopologyModel model, ComponentProcessor successor) {
		this.successor = successor;
		this.model = model;
	}

	/**
	 * Process the component
	 * 
	 * @param element
	 *            Configuration element describing the component.
	 */

	public abstract void processComponent(IConfigurationElement element);

	/**
	 * Set the successor of this handler. The successor receives the components
	 * this handler cannot process.
	 * 
	 * @param successor
	 */

	public void setSuccessor(ComponentProcessor successor) {
		this.successor = successor;
	}

}
