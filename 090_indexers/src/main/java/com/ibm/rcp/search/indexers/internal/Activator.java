/*
 * Plug-in lifecycle for the indexers bundle: start runs the superclass start, then initializes the
 * queue flush job; stop halts that job, saves preferences and clears the shared instance before
 * the superclass stops.
 */
package com.ibm.rcp.search.indexers.internal;

import com.ibm.rcp.search.indexers.internal.queue.QueueFlushJob;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.rcp.search.indexers";
	
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		QueueFlushJob.init(false);
	}

	public void stop(BundleContext context) throws Exception {
		QueueFlushJob.stop();
		plugin.savePluginPreferences();
		// After this line, getDefault returns null until the bundle is constructed again.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
	
}
