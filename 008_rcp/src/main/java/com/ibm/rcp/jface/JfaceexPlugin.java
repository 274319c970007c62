/*
 * Plugin activator that publishes its single instance through a static field, keeps the bundle
 * context from start, and lazily opens an OSGi ServiceTracker for SwitcherService.
 * getSwitcherService must run after start, since the tracker is built from that context.
 */
package com.ibm.rcp.jface;

import com.ibm.rcp.jface.launcher.SwitcherService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

public class JfaceexPlugin extends AbstractUIPlugin {

	private static JfaceexPlugin plugin; 
	private BundleContext context;

	// Service access.
	private ServiceTracker switcherServiceTracker;
	static Class switcherServiceClass;

	public JfaceexPlugin(){
		plugin = this;
	}
	
	public void start(BundleContext context) throws Exception {
		super.start(context);
		this.context = context;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// Clearing the static instance makes getDefault return null after shutdown.
		plugin = null;
	}

	public static JfaceexPlugin getDefault() {
		return plugin;
	}

	public BundleContext getBundleContext() {
		return context;
	}

	public SwitcherService getSwitcherService() {
		// The tracker is built and opened once, then reused; getService yields null while no
		// matching service is registered.
		if (switcherServiceTracker == null) {
			BundleContext context = this.context;
			Class cls = switcherServiceClass;
			if (cls == null) {
				try {
					switcherServiceClass = cls = Class.forName("com.ibm.rcp.jface.launcher.SwitcherService"); //$NON-NLS-1$
				} catch (ClassNotFoundException cnfe) {
					throw new NoClassDefFoundError(cnfe.getMessage());
				}
			}

			switcherServiceTracker = new ServiceTracker(context, cls.getName(), null);
			switcherServiceTracker.open();
		}

		return (switcherServiceTracker != null) ? (SwitcherService) switcherServiceTracker.getService() : null;
	}
}
