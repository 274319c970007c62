package com.ibm.rcp.propertybroker.swt.internal;

import com.ibm.rcp.propertybroker.internal.PropertyBrokerImpl;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.swt.internal.listeners.WindowListener;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.WorkbenchJob;
import org.osgi.framework.BundleContext;

/**
 * The <code>SwtPlugin</code> class controls the plug-in life cycle
 */
public class SwtPlugin extends AbstractUIPlugin {
	/** 
	 * Plugin Id, <code>com.ibm.rcp.propertybroker.swt</code>. 
	 */	
	public static final String PLUGIN_ID = "com.ibm.rcp.propertybroker.swt";
	
	/** 
	 * Profile logger id, <code>com.ibm.rcp.propertybroker.swt.profile</code>. 
	 */	
	public static final String PLUGIN_PROFILER = PLUGIN_ID + ".profile";

	/** Used for property broker logging. */
	private static final Logger logger = Logger.getLogger(PLUGIN_ID);

	/** Used for profiler logging. */
	private static final Logger profiler = Logger.getLogger(PLUGIN_PROFILER);

	/** this plugin singleton. */
	private static SwtPlugin plugin;
	
	private static BundleContext context;

	private WindowListener listener;
	
	/**
	 * The constructor.
	 */
	public SwtPlugin() {
		super();
		// The singleton is set in the constructor, so getDefault works before start runs. stop
		// clears it again.
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		
		// Kept in a static field so getBundleContext can reach it without the plug-in instance. It
		// is null until start has run.
		SwtPlugin.context = context;
		
		// Registration is handed to a job rather than done here, because the workbench may not
		// exist yet while the bundle is starting.
		setupWorkBenchWindow();
	}	
	
	public static BundleContext getBundleContext() {
		return context;
	}
	

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		if (listener != null && PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().removeWindowListener(listener);
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			for (int i = 0; i < windows.length; i++) {
				windows[i].removePerspectiveListener(listener);
			}
		}
		super.stop(bundleContext);
		plugin = null;
	}

	/**
	 * Returns the shared instance.
	 */
	public static SwtPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Retrieve the command service for this module
	 * 
	 * @return the command service
	 */
	public static ICommandService getCmdService() {
		// PlatformUI.getWorkbench throws IllegalStateException when no workbench is running.
		// Callers then get null, as when the service is missing, but no warning is logged.
		try {
			ICommandService cmdService = PlatformUI
					.getWorkbench().getAdapter(ICommandService.class);
			if (cmdService == null) {
				logger.warning("SWT Property Broker: Command Service NOT FOUND");
			}
			return cmdService;
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Retrieve the handler service for this property broker module
	 * 
	 * @return the handler service
	 */
	public static IHandlerService getHandlerService() {
		// Same contract as getCmdService: null either when the workbench is not running or when
		// the service is not found.
		try {
			IHandlerService handlerService = PlatformUI
					.getWorkbench().getAdapter(IHandlerService.class);
			if (handlerService == null) {
				logger.warning("SWT Property Broker: Handler Service NOT FOUND");
			}
			return handlerService;
		} catch (IllegalStateException e) {
			return null;
		}
	}

	/**
	 * Retrieve the profile logger for this property broker module
	 * 
	 * @return the profile logger
	 */
	public static Logger getProfileLogger() {
		return profiler;
	}


	/*
	 * This class is a way to defer registering the listeners and other
	 * requirements of the property broker until the workbench is available.
	 */
	class RegisterListenersJob extends WorkbenchJob {

		public RegisterListenersJob() {
			super("Workbench Listener Job"); //$NON-NLS-1$
			// this job is not really associated
			// with progress monitor UI
			setSystem(true);
		}

		/*
		 * Returns whether the workbench is available, treating an
		 * IllegalStateException as not available.
		 */
		protected boolean isValidWorkbench() {
			try {
				if (PlatformUI.getWorkbench() != null) {
					return true;
				} else {
					return false;
				}

			} catch (IllegalStateException e) {
				return false;
			}
		}

		/*
		 * Waits until the workbench is available, then registers the window
		 * and perspective listeners and activates the current perspective.
		 * 
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				// This polls every 1.5 seconds and blocks the UI thread until a workbench is
				// available.
				while (!isValidWorkbench()) {
					Thread.sleep(1500);
				}

				// This stores the lazily created listener in the outer field. The registration
				// below and later getListener calls share this one instance.
				listener = getListener();

				PropertyBroker broker = PropertyBrokerFactory.getBroker();
				if (broker instanceof PropertyBrokerImpl && ((PropertyBrokerImpl) broker).getFocusFixer() == null) {
					((PropertyBrokerImpl) broker).setFocusFixer(new FocusFixer((PropertyBrokerImpl) broker));
				}
				// Removing before adding keeps the listener from being registered twice if the job
				// runs more than once.
				PlatformUI.getWorkbench().removeWindowListener(listener);
				PlatformUI.getWorkbench().addWindowListener(listener);
				
				IWorkbenchWindow active = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				if (active != null) {
					active.addPerspectiveListener(listener);
					if (active.getActivePage() != null) {
						IPerspectiveDescriptor perspective = active
								.getActivePage().getPerspective();
						if (perspective != null) {
							// The broker context is set before perspectiveActivated so the
							// listener sees the current perspective id. It is only set when the
							// broker is a PropertyBrokerImpl.
							broker = PropertyBrokerFactory.getBroker();
							if (broker != null
									&& broker instanceof PropertyBrokerImpl) {
								((PropertyBrokerImpl) broker)
										.setContext(perspective.getId());
							}
							listener.perspectiveActivated(active.getActivePage(), perspective);
						}
					}
				}

			} catch (Throwable t) {
				// Any failure is logged as text only. The job still reports OK, so it is not
				// rescheduled.
				logger.log(Level.SEVERE, t.toString());
			}

			return Status.OK_STATUS;
		}
	}

	private void setupWorkBenchWindow() {
		RegisterListenersJob job = new RegisterListenersJob();
		job.schedule();
		return;
	}

	/**
	 * Get the TopologyHandler to be used.
	 * @return the TopologyHandler
	 */
	public TopologyHandler getTopologyService() {		
		return TopologyHandlerServiceFactory.getService();		
	}

	
	/**
	 * Returns the instance of window listener.
	 * 
	 * @return an instance of window listener
	 */
	public WindowListener getListener() {
		// The listener is created on first use, and every later call returns the same instance.
		if(listener == null){
			listener = new WindowListener();
		}
		
		return listener;
	}
	
	/**
	 * Register actions
	 * @param page Id of the page for which to register actions
	 */
	public void registerActionsByPage(String page){
		getListener().registerActionsByPage(page);
	}
	
}
