/*
 * Opens a composite application from a file path taken from the argument that follows the
 * command's position in args. The work runs synchronously on the SWT display thread because it
 * shows dialogs and drives the UI service. The path is turned into a file URL and passed to the
 * service from CompositeApplicationUIServiceFactory. Application failures are reported in an error
 * dialog, and other exceptions are logged as warnings.
 */
package com.ibm.rcp.ca.utils.commands;

import com.ibm.rcp.ca.utils.Messages;
import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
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

/**
 * RCP Daemon command that opens a composite application from the file
 * path following the command argument.
 *
 */
public class CAFileOpenCommand implements RcpDCommand {

	private static final String CLASSNAME = CAFileOpenCommand.class.getName();
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ca.utils");

	public void execute(final String[] args, final int index,
			IConfigurationElement configElement) {

		try {
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					URL url = null;
					// The path is the argument after the one at index, e.g. args {"-open",
					// "/apps/a.xml"} with index 0 gives /apps/a.xml. If no such argument exists,
					// the exception surfaces from syncExec and the outer catch logs it.
					String path = args[index + 1];
					File f = new File( path );
					URI uri = f.toURI();
					try {
						url=uri.toURL();
					} catch (MalformedURLException e) {
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.CompositeApplications, Messages.OpenCommandCreationProblem);
					}

					try {
						CompositeApplicationUIServiceFactory.getService().showApplication( url, null, null);
					} catch (CompositeApplicationException e) {
						MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.CompositeApplications, Messages.ExceptionShowingApplication);
					} catch (Exception e) {
						logger.logp(Level.WARNING, CLASSNAME, "execute", Messages.ExecuteFailure, e);
					}
					       
				}});


		} catch( Exception e ) {
			logger.logp(Level.WARNING, CLASSNAME, "execute", Messages.ExecuteFailure, e);
		}

	}

}
