/*
 * Opens the composite application file named in the daemon arguments. execute runs on the SWT UI
 * thread, turns the argument after index into a file URL and hands it to the UI service.
 * getCaiUIService starts the providing bundle, waits briefly, and looks the service up through one
 * static ServiceTracker that every call shares. Problems are shown in error dialogs or logged at
 * WARNING; none reach the caller.
 */
package com.ibm.rcp.ca.utils.commands;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.ca.utils.UtilsPlugin;
import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Daemon command that opens the composite application file named in the arguments.
 * 
 */
public class CAFileOpenCommand implements RcpDCommand {
	
	/**
	 * Created and opened on the first service lookup, then reused by every later call for the life
	 * of the class.
	 */
	private static ServiceTracker caiUITracker = null;
	
    /** The name of this class */
    private static final String CLASSNAME = CAFileOpenCommand.class.getName();

    /** The Logger */
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.ca.utils"); //$NON-NLS-1$
    
    /*
     * (non-Javadoc)
     * @see com.ibm.rcp.core.daemon.RcpDCommand#execute(java.lang.String[], int, org.eclipse.core.runtime.IConfigurationElement)
     */
    public void execute(final String[] args, final int index, final IConfigurationElement handle) {
        try {

            // syncExec blocks until the runnable finishes, so execute returns only after the
            // application is shown or the error is reported.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {

                    URL url = null;

                    // The path is the argument right after index; for example, args {"x",
                    // "/tmp/a.ca"} with index 0 gives "/tmp/a.ca". toURI makes a relative path
                    // absolute against the working directory.
                    String path = args[index + 1];
                    File f = new File(path);
                    URI uri;
                    uri = f.toURI();
                    try {
                        url = uri.toURL();
                    } catch (MalformedURLException me) {
                        MessageDialog.openError(Display.getDefault().getActiveShell(),
                            Messages.CompositeApplications, Messages.OpenCommandCreationProblem);
                    }
                    //We have the URL- use the UI service to show it:
                    try {
                        // The lookup shows its own error dialog before returning null, so a null
                        // service just skips the call.
                        CompositeApplicationUIService caUIService = getCaiUIService();
                        if(caUIService != null) {
                        	caUIService.showApplication(url, null,null);
                        }
                    } catch (CompositeApplicationException e) {
                    	MessageDialog.openError(Display.getDefault().getActiveShell(),
                    		Messages.CompositeApplications, Messages.ExceptionShowingApplication);
                    } catch (Exception e) {
                    	logger.logp(Level.WARNING, CLASSNAME, "execute", Messages.ExecuteFailure, e); //$NON-NLS-1$
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown inside the runnable comes back out of syncExec and is logged here.
            logger.logp(Level.WARNING, CLASSNAME, "execute", Messages.ExecuteFailure, e); //$NON-NLS-1$
        }
    }

    private static CompositeApplicationUIService getCaiUIService() {
		CompositeApplicationUIService caUIService = null;
		try {
			// Starting the bundle first lets it register its service; the 500 ms sleep gives it
			// time but does not wait for that registration.
			BundleManager.start("com.ibm.rcp.portal.app.ui");
			//Give the started bundle a moment to come up:
			try { Thread.sleep(500); } catch(InterruptedException ie) {}
		}catch(BundleException b) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					Messages.CompositeApplications, Messages.BundleNotAvailable);
			return null;
		}
		if(caiUITracker == null) {
			caiUITracker = new ServiceTracker(UtilsPlugin.getContext(), CompositeApplicationUIService.class.getName(), null);
			caiUITracker.open();
		}
		if(caiUITracker != null)
			caUIService = (CompositeApplicationUIService) caiUITracker.getService();
		else {
    		MessageDialog.openError(Display.getDefault().getActiveShell(),
    				Messages.CompositeApplications, Messages.CompositeAppUITrackerNotAvailable);
		}
		if(caUIService == null) {
    		MessageDialog.openError(Display.getDefault().getActiveShell(),
    				Messages.CompositeApplications, Messages.CompositeAppUIServiceNotAvailable);
		}
		return caUIService;
	}

}
