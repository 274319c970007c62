package com.ibm.rcp.topologyhandler.internal.components;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Implementations forward any component they cannot process to their successor, if they have one.
 */
public interface ComponentProcessor {

	/**
	 * Process a component. If the component cannot be processed by this
	 * handler, the work will be passed to the successor.
	 * 
	 * @param configElement
	 *            Component to process.
	 */
	public abstract void processComponent(IConfigurationElement configElement);

}
