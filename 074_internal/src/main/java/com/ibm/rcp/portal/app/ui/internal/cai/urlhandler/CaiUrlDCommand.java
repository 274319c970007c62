/*
 * Opens a composite application named by the daemon argument after the given index. The argument
 * can be a cai URL or a path to a .ca file. All work runs on the SWT display thread through
 * syncExec, so execute returns only after the argument has been checked, a connection made and the
 * UI service asked to show the application. Each failure is shown in an error dialog and logged as
 * a warning instead of being thrown to the caller.
 */
package com.ibm.rcp.portal.app.ui.internal.cai.urlhandler;

import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.urlhandler.CoreCaiConnection;
import com.ibm.rcp.portal.app.internal.util.Util;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.ErrorHandler;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class CaiUrlDCommand implements RcpDCommand {

	private static final String CLASSNAME = CaiUrlDCommand.class.getName();
	
	private Logger logger = Logger.getLogger("com.ibm.rcp.portal.app.ui");
	
	@Override
    public void execute(final String[] args, final int index, IConfigurationElement element) {
		
		if (logger.isLoggable(Level.FINER)) {
	         logger.entering(CLASSNAME, "execute", new Object[]{args, Integer.toString(index), element});
	    }
		
	    final String errorDialogTitle = Messages.CaiUrlDCommand_errorDialog_Title;
	    
	    try {
	        // syncExec blocks the daemon thread until run finishes; run catches its own
	        // exceptions, so the outer catch reports failures raised by syncExec itself.
	        Display.getDefault().syncExec(new Runnable() {
	            
	            @Override
	            public void run () {
	                
	                String url = null;
	                
	                // The URL is read from index+1: with args {"-x", "cai:..."} and index 0, the
	                // length 2 is greater than 1, so args[1] is used; with a length of 1 the
	                // no-URL message is shown instead.
	                if (args.length <= index+1) {
	                    String message = Messages.CaiUrlDCommand_no_url_specified;
	                    ErrorHandler.showError(errorDialogTitle, message);
	                    logger.logp(Level.WARNING, this.getClass().getName(), "run", message);
	                }
	                else {
	                    
		                try {
		                    
		                    url = args[index + 1];
		                
		                    if (logger.isLoggable(Level.INFO)) {
		                        logger.logp(Level.INFO, this.getClass().getName(), "run", 
		                                NLS.bind(Messages.CaiUrlDCommand_trying_open_composite_application_from_url, url));
		                    }
		                    
		                    URL caiURL;
		                    try {
		                        caiURL = new URL(url);
		                    }
		                    /* An argument without a protocol is treated as a file path
		                     * if it names a .ca file
		                     */
		                    catch (MalformedURLException oErr) {
		                        // Only text containing ".ca" somewhere gets the file fallback; any
		                        // other malformed text is rethrown and reported by the catch below
		                        // as a failure to open.
		                        if (url.indexOf(".ca") == -1) {
		                            throw oErr;
		                        }
		                        
		                        // The file path becomes a file: URL whose path still contains
		                        // ".ca", so it passes the check that follows.
		                        caiURL = new File(url).toURL();
		                    }
		                    if ((caiURL.getProtocol().compareToIgnoreCase("cai") != 0) && 
		                            (caiURL.getFile().indexOf(".ca") == -1)) {
		                        String message = NLS.bind(Messages.CaiUrlDCommand_not_cai_url, url);
		                        ErrorHandler.showError(errorDialogTitle, message);
		                        logger.logp(Level.WARNING, this.getClass().getName(), "run", message);
		                    }
		                    else {
		                        
		                        CoreCaiConnection conn = new CoreCaiConnection(caiURL);
		                        // The connection is made before the app URL, page, page alias and
		                        // GUID are read from it.
		                        conn.connect();
		                        
		                        final CompositeApplicationUIService caiUIService = PortalCaiUIPlugin.getDefault().getCaiUIService();
		                        // When no UI service is available, nothing is shown and no message
		                        // is given.
		                        if (caiUIService != null) {
		                            URL portalURL = Util.adjustPortalURL(conn.getAppURL());
		                            try {
		                                String pageUniqueName = conn.getPage();
		                                // A page alias that produced no page name only triggers an
		                                // error dialog; the application is still opened below with
		                                // that empty or null page.
		                                if ((pageUniqueName == null || pageUniqueName.length() == 0) && conn.getPageAlias() != null && conn.getPageAlias().length() > 0) {
		                                    String message = NLS.bind(Messages.CaiUrlDCommand_pagealias_not_found, conn.getPageAlias());
		                                    ErrorHandler.showError(errorDialogTitle, message);
		                                }

		                                // Without a portal URL the application is opened by its
		                                // GUID instead.
		                                if (portalURL == null) {
		                                    caiUIService.showApplication(conn.getGuid(), pageUniqueName, null);
		                                } else {
		                                    caiUIService.showApplication(portalURL, pageUniqueName, null);
		                                }
		                            }
		                            catch (PendingRestartException oPendErr) {
		                                // A pending restart prompts the user to restart rather
		                                // than showing the failure dialog.
		                                oPendErr.promptForRestart();
		                            }
		                        }
		                    }
		                } 
		                catch (Exception e) {
		                    String message = NLS.bind(Messages.CaiUrlDCommand_failed_open_composite_application_from_url, url);
		                    ErrorHandler.showError(errorDialogTitle, message);
		                    logger.logp(Level.WARNING, this.getClass().getName(), "run", message, e);
		                }
	                }
	            }
	        });
	    } 
	    catch (Exception e) {
	        String message = NLS.bind(Messages.CaiUrlDCommand_exception_while_executing, e.getMessage());
	        ErrorHandler.showError(errorDialogTitle, message);
	        logger.logp(Level.WARNING, CLASSNAME, "execute", message, e);
	    }
	    
	    // Unlike entering, the exit trace is logged without first checking whether FINER is
	    // loggable.
	    logger.exiting(CLASSNAME, "execute");
	}
}
