package com.ibm.rcp.composite.container.core.actions;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The ShowView opens a view in the active workbench page. A view id of the
 * form "primaryId:secondaryId" opens the view with a secondary id.
 * 
 */
public class ShowView extends Action {
	
	private static final Logger logger = Logger.getLogger(ShowView.class.getPackage().getName());
	private static final String CLASS_NAME = ShowView.class.getName();
	
	private String viewId;
	
	/**
	 * Constructor
	 * @param namespace - the namespace of the action
	 * @param owner - the owner of the action
	 * @param field - the field
	 * @param property - the property
	 * @param viewId - the id of the view to show
	 */
	public ShowView(String namespace, String owner, String field, String property, String viewId) {
		super("ShowView", namespace, owner, field, property); //$NON-NLS-1$
		this.viewId = viewId;
	}
	
	/**
	 * Implements the execute method for the ShowView action 
	 */
	public void execute(AppContainer container, LandmarkEvent trigger, Object payload) {
		logger.entering(CLASS_NAME, "execute"); //$NON-NLS-1$
		
		// The view is opened on the UI thread
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		
		// Runs later on the UI thread. execute returns, and logs its exit, before the view opens,
		// and errors in run never reach the caller.
		display.asyncExec(new Runnable() {

			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
				// With no active window or page nothing is opened and nothing is logged.
				if (window == null) return;
				IWorkbenchPage page = window.getActivePage();
				if (page == null) return;
		
				logger.logp(Level.FINEST, this.getClass().getName(), "run", "Attempting to open view "  + viewId + " on UI thread"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
				try {
					// Splits at the first colon: "myView:2" opens primary id "myView" with
					// secondary id "2". The view is activated.
					if (viewId.indexOf(":") != -1) page.showView(viewId.substring(0, viewId.indexOf(":")),viewId.substring(viewId.indexOf(":") + 1, viewId.length()), IWorkbenchPage.VIEW_ACTIVATE );  //$NON-NLS-1$
					else page.showView(viewId);
		
				} catch (PartInitException e) {
					// Open failures are only logged, because no caller is waiting on this thread.
					logger.logp(Level.SEVERE, this.getClass().getName(), "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
				} 
			}
		});		
		logger.exiting(CLASS_NAME, "execute"); //$NON-NLS-1$
	}
}
