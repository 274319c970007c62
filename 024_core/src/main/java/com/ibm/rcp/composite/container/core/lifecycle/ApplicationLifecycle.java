package com.ibm.rcp.composite.container.core.lifecycle;

/**
 * Defines an interface for handling the lifecycle of the application within a
 * containing application. This interface allows communication from a content publisher
 * to the containing application to initiate a lifetime event.
 *  
 *
 */
public interface ApplicationLifecycle extends Lifecycle {

	/**
     * Sets the target entry point.
     */
	public abstract void setTargetEntryPoint(String targetEntryPoint);

	/**
     * Gets the target entry point.
     */
	public abstract String getTargetEntryPoint();

}
