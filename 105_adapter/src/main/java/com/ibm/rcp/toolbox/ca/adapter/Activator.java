package com.ibm.rcp.toolbox.ca.adapter;

import com.ibm.rcp.topology.TopologyHandler;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Plugin activator: it tracks the TopologyHandler service and creates the wsdl and html folders
 * under the plugin state location.
 */
public class Activator extends AbstractUIPlugin {
	
	private ServiceTracker _topologyHandlerTracker;

	/**
	 * Plugin ID
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.toolbox.ca.adapter";

	/**
	 * Me
	 */
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		// Set here so getDefault works once the bundle is constructed; cleared again in stop.
		plugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Opened in start so getTopologyHandler can query it; it tracks any service registered
		// under the TopologyHandler class name.
		_topologyHandlerTracker = new ServiceTracker(context, TopologyHandler.class.getName(), 
				null);
		
		_topologyHandlerTracker.open();

		// Make the wsdl fold if not exist
		File wsdlDir = getStateLocation().append("wsdl").toFile(); //$NON-NLS-1$
		// Created up front so that WSDL files can later be written into this folder without
		// checking it first.
		if (!wsdlDir.exists()) {
			wsdlDir.mkdirs();
		}
		// Make the html fold if not exist
		File htmlDir = getStateLocation().append("html").toFile(); //$NON-NLS-1$
		if (!htmlDir.exists()) {
			htmlDir.mkdirs();
		}
	}
			
	/**
	 * Return the directory for storing the wsdls
	 * @return the directory for storing the wsdls
	 */
	public IPath getWsdlDir() {
		return getStateLocation().append("wsdl"); //$NON-NLS-1$
	}
	
	/**
	 * Returns null while no TopologyHandler service is registered, so callers must check the
	 * result.
	 */
	public TopologyHandler getTopologyHandler() {
		return (TopologyHandler) _topologyHandlerTracker.getService();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		if (_topologyHandlerTracker != null) {
			_topologyHandlerTracker.close();
		}
		plugin = null;
		super.stop(context);		
	}

	/**
	 * Return me
	 * @return me
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
}
