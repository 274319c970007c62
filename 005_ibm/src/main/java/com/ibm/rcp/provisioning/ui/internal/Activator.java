/*
 * Bundle activator for the provisioning UI plug-in. start publishes this instance and the bundle
 * context through static getters, and registers the shared ProvisioningJobChangeAdapter with the
 * platform job manager so that it receives every job's lifecycle events. stop clears the default
 * instance and unregisters that listener.
 */
package com.ibm.rcp.provisioning.ui.internal;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin{
	
	public static final String PLUGIN_ID = "com.ibm.rcp.provisioning.ui"; //$NON-NLS-1$
	private static Activator plugin;
	private static BundleContext bc = null;
	
	public Activator(){
	    //do nothing
	}
	
	/**
	 *  Return the bundle context
	 *  
	 *  @return
	 *  	The bundle context
	 */
	public static BundleContext getBundleContext()
	{
		// This is null until start has run.
		return bc;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext bc) throws Exception
	{
		super.start(bc);
		plugin = this;
		Job.getJobManager().addJobChangeListener(ProvisioningJobChangeAdapter.INSTANCE);
		Activator.bc = bc;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		
		super.stop(context);
		//remove job change listener
		Job.getJobManager().removeJobChangeListener(ProvisioningJobChangeAdapter.INSTANCE);
	}
	
	public static Activator getDefault() {
		// This is null before start and again after stop.
		return plugin;
	}
	
}
