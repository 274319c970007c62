package com.ibm.notes.java.ui.internal;

import com.ibm.workplace.notes.ipc.IDispatcherService;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Plug-in activator of the client UI API. It tracks the dispatcher service that the mail-client
 * bridge registers once the client has started, through which the UI API talks to the client.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	private ServiceTracker dispatcherTracker;

	public Activator() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		dispatcherTracker = new ServiceTracker(context, IDispatcherService.class.getName(), null);
		dispatcherTracker.open();
	}

	public void stop(BundleContext context) throws Exception {
		dispatcherTracker.close();
		dispatcherTracker = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/** The client's dispatcher service, or null while the client has not started. */
	public IDispatcherService getNotesService() {
		return dispatcherTracker == null ? null : (IDispatcherService) dispatcherTracker.getService();
	}
}
