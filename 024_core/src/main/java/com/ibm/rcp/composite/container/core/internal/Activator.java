package com.ibm.rcp.composite.container.core.internal;

import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.rcp.composite.container.core";

	// The shared instance
	private static Activator plugin;
	
	private BundleContext context;
	
	/**
	 * The constructor
	 */
	public Activator() {
		super();
		// The shared instance exists from construction, before start has run.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
		
		// Access the container registry
		RegistryFactory.getRegistry().addRegistryChangeListener(ContainerRegistry._instance, Activator.PLUGIN_ID);
		ContainerRegistry._instance.processContainers();
		ContainerRegistry._instance.processActions();
		ContainerRegistry._instance.processEvents();
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// getDefault returns null from here on, even while super.stop is still running.
		plugin = null;
		super.stop(context);
		
		// Remove the container registry listener
		RegistryFactory.getRegistry().removeRegistryChangeListener(ContainerRegistry._instance);
	}
	
	/**
	 * Asks the factory for the service on every call. Nothing is cached.
	 */
	public TopologyHandler getTHService() {
		
		
		return TopologyHandlerServiceFactory.getService();
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
