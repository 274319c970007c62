package com.ibm.rcp.syncui.schedule.internal;

import com.ibm.rcp.syncui.schedule.SyncPreferenceManager;
import com.ibm.rcp.syncui.schedule.SyncScheduleMessages;
import com.ibm.rcp.syncui.schedule.service.SyncMonitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator of the scheduling bundle. It owns the shared SyncMonitor and hooks it to the main
 * window's shell as a dispose listener.
 */
public class SyncSchedulerServicePlugin implements BundleActivator {

    /** the Sync Service ID */
    public static final String SYNC_SERVICE_ID = "com.ibm.rcp.syncui.schedule.SyncService";

    /**
     * The constructor replaces this object. start and stop add and remove this same instance as a
     * dispose listener, so it must not be reassigned in between.
     */
    public static SyncMonitor monitor;

    /** The class name for logging */
    private static final String CLASS_NAME = SyncSchedulerServicePlugin.class.getName();

    /** The package name for logging */
    private static final String PKG = SyncSchedulerServicePlugin.class.getPackage().getName();
    
    private static Logger logger = Logger.getLogger(PKG);


    public SyncSchedulerServicePlugin() {
	/* create a SyncMonitor */
	monitor = new SyncMonitor();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {

	/* load the preference order resource */
	SyncPreferenceManager.setPreferencesLookupOrder();

	/* Init the monitor */
	monitor.init();

	monitor.startupClient();

	/* Add the monitor to a handle for the main shell */
	Display.getDefault().asyncExec(new Runnable() {
	    public void run() {
		// SWT widgets may only be used on the UI thread, so the listener is added asynchronously
		// and start returns before it is attached.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window != null) {
		    window.getShell().addDisposeListener(monitor);
		} else {
		    // No window yet: attach to the first window that opens
		    workbench.addWindowListener(new IWindowListener() {
			public void windowOpened(IWorkbenchWindow w) {
			    workbench.removeWindowListener(this);
			    w.getShell().addDisposeListener(monitor);
			}
			public void windowActivated(IWorkbenchWindow w) {
			}
			public void windowDeactivated(IWorkbenchWindow w) {
			}
			public void windowClosed(IWorkbenchWindow w) {
			}
		    });
		}
	    }
	});

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
	/* Remove the monitor, if still present */
	Display display = Display.getCurrent();
	// Display.getCurrent returns a display only on the UI thread, so a null here means stop runs
	// on another thread.
	if (display != null) {
	    display.asyncExec(new Runnable() {
		public void run() {
		    IWorkbench workbench = PlatformUI.getWorkbench();
		    Shell shell = null;
		    if (workbench != null && workbench.getActiveWorkbenchWindow() != null) {
			shell = workbench.getActiveWorkbenchWindow().getShell();
		    }
		    if (shell != null) {
			shell.removeDisposeListener(monitor);
		    }
		}
	    });

	}
	// Not on the UI thread: remove the monitor from a UI job instead
	else {
	    UIJob monUIJob = new UIJob(SyncScheduleMessages.syncPreference_confirmSyncDialog_title) {
		public IStatus runInUIThread(IProgressMonitor monitor) {
		    IStatus status = Status.OK_STATUS;
		    try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			Shell shell = null;
			if (workbench != null) {
			    shell = workbench.getActiveWorkbenchWindow().getShell();
			}
			if (shell != null) {
			    // The class name is needed because the monitor parameter of runInUIThread hides
			    // the static field.
			    shell.removeDisposeListener(SyncSchedulerServicePlugin.monitor);
			}
		    } catch (Exception e) {
			if (logger.isLoggable(Level.FINE)) {
			    logger.logp(Level.FINE, CLASS_NAME, "runInUIThread",
				    "Error occurred removing DisposeListener when stopping the plugin.", e); //$NON-NLS-1$
			}
			// A failure is logged at FINE and only cancels the job, so stop itself never fails
			// because of it.
			status = Status.CANCEL_STATUS;
		    }
		    return status;
		}
	    };
	    // As a system job it runs without showing in the progress views.
	    monUIJob.setSystem(true);
	    monUIJob.schedule();
	}

	/* Plugin has no special clean-up operations at this point */

    }

}
