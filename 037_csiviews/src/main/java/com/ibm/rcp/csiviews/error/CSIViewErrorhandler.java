/*
 * Shows service errors to the user from the UI thread. The static handleException methods pass to
 * one shared instance, whose handle method accepts only a ServiceException not yet marked as
 * displayed and schedules an ExceptionHandlerJob holding it and the optional level. When the job
 * runs, an explicit level picks the display: INFO goes to the status line, and WARNING and SEVERE
 * go to dialogs. Without a level, the exception's type picks it. Dialogs and the status line both
 * look up the active workbench window and fall back to the first open one.
 */
package com.ibm.rcp.csiviews.error;

import com.ibm.csi.types.AuthorizationException;
import com.ibm.csi.types.ConfigurationException;
import com.ibm.csi.types.ServerUnavailableException;
import com.ibm.csi.types.ServiceException;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

public class CSIViewErrorhandler {
	private static CSIViewErrorhandler errorHandler = new CSIViewErrorhandler();

	/**
	 * Carries one exception and an optional level from the scheduling thread into the UI thread;
	 * handle sets both before calling schedule, and runInUIThread reads the exception's message
	 * directly.
	 */
	public static class ExceptionHandlerJob extends UIJob {
		
		private Exception _exception = null;
		private Level level = null;

        public ExceptionHandlerJob(String name) {
            super(name);            
        }

        public void setLevel(Level level) {
			this.level = level;			
		}
        
        public void setException(Exception e){
        	_exception = e;
        }
        
        /**
         * A level other than INFO, WARNING or SEVERE, such as FINE, shows nothing. With no level,
         * only ServiceException subtypes are shown: authorization, configuration and
         * server-unavailable errors open an error dialog, and any other ServiceException goes to
         * the status line. The job reports OK in every case.
         */
        public IStatus runInUIThread(IProgressMonitor monitor) {
        	if(level != null) {
        		if (level.equals(Level.INFO)) {
        			showInfoMessage(_exception.getMessage());
        		} else if (level.equals(Level.WARNING)) {
        			showWarningMessage(_exception.getMessage());
        		} else if (level.equals(Level.SEVERE)) {
        			showCriticalMessage(_exception.getMessage());
        		}
        	} else {
        		if (_exception instanceof ServiceException) {
        			ServiceException e = (ServiceException)_exception;
        			if (e instanceof AuthorizationException) {
        				showCriticalMessage(e.getMessage());
        			} else if (e instanceof ConfigurationException) {
        				showCriticalMessage(e.getMessage());			
        			} else if (e instanceof ServerUnavailableException) {
        				showCriticalMessage(e.getMessage());	
        			} else {
        				showInfoMessage(e.getMessage());
        			}
        		}
        	} 

        	return Status.OK_STATUS;
        }
        
        private void showCriticalMessage(String message) {
            // The workbench window's shell text is reused as the dialog title.
            Shell shell = getWindowShell();
            MessageDialog.openError(shell, shell != null ? shell.getText() : "", message);
        }
        
        private void showWarningMessage(String message) {
            Shell shell = getWindowShell();
            MessageDialog.openWarning(shell, shell != null ? shell.getText() : "", message);
        }

        /**
         * Returns null when there is no window, in which case the dialogs open without a parent
         * and with an empty title.
         */
        private Shell getWindowShell() {
            IWorkbenchWindow window = getWindow();
            return window != null ? window.getShell() : null;
        }

        /**
         * Prefers the active window; when none is active, it takes the first open window, or null
         * if none are open.
         */
        private IWorkbenchWindow getWindow() {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window == null) {
                IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
                window = windows.length > 0 ? windows[0] : null;
            }
            return window;
        }
        
        private void showInfoMessage(String message) {
            IStatusLineManager statusLineMgr;
            // The workbench window is cast to the internal WorkbenchWindow class to reach its status
            // line manager.
            IWorkbenchWindow window = getWindow();
            // With no window there is no status line to write to, so the message is dropped.
            if (window == null) {
                return;
            }
            statusLineMgr = ( (WorkbenchWindow) window ).getStatusLineManager();
            statusLineMgr.setMessage(message);
        }
    }

	private void handle( Exception e, Level level ) {
		// Anything that is not a ServiceException, and any ServiceException already flagged as
		// displayed, is ignored. Scheduling a UIJob lets callers on any thread report errors,
		// since the dialog and status line are touched only inside runInUIThread.
		if(e instanceof ServiceException && !((ServiceException)e).isDisplayed()) {
			ExceptionHandlerJob job = new ExceptionHandlerJob("ErrorHandlerJob");
			job.setException(e);
			if( level != null) {
				job.setLevel(level);
			}
			job.schedule();
		}
	}
	
	/**
	 * Without a level, the job chooses the display from the exception's type.
	 */
	public static void handleException(Exception e) {
		errorHandler.handle(e, null);
	}
	
	public static void handleException(Exception e, Level level) {
		errorHandler.handle(e, level);
	}
}
