package com.ibm.rcp.propertybroker.swt.internal;

import com.ibm.rcp.propertybroker.service.PageSwitcher;
import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topologyhandler.internal.Util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Brings the target of a wire into view and checks whether a component is on the active page,
 * always on the UI thread.
 */
public class SWTPageSwitcher implements PageSwitcher {


	private final static Logger logger = Logger.getLogger("com.ibm.rcp.propertybroker.swt"); //$NON-NLS-1$

	/**
	 * @see com.ibm.rcp.propertybroker.service.PageSwitcher#switchToTarget(com.ibm.rcp.propertybroker.wire.Wire)
	 */
	public void switchToTarget(final Wire wire) {	
	
		final Logger profileLogger = SwtPlugin.getProfileLogger();
		// Read once so that entering and exiting are logged as a pair.
		final boolean traceConnect = profileLogger.isLoggable(Level.FINER);
		final String cl = "SWTPageSwitcher"; //$NON-NLS-1$
		final String mt = "switchToTarget"; //$NON-NLS-1$

		if (traceConnect) {
			profileLogger.entering(cl, mt);
		}
				
		// A null wire or target id does nothing apart from profile tracing.
		if((wire != null) && (wire.getTargetEntityId() != null)){
			if(logger.isLoggable(Level.FINER)){
				logger.finer("SWTPageSwitcher: about to switch to a target page for component: " + wire.getTargetEntityId()); //$NON-NLS-1$
			}	  


			// This blocks until the switch happens.
			final Wire fWire = wire;
			Display d = Display.getDefault();
			if (d != null) {
				// Blocks until locateView has run on the UI thread. When called from the UI
				// thread, it runs directly.
				d.syncExec(new Runnable() {
				public void run() {

					// Run this in the UI Thread
					SWTHelper.locateView(fWire.getTargetEntityId());
				}
			});
			}
		}
		if (traceConnect) {
			profileLogger.exiting(cl, mt);
		}
	}



	/**
	 * Sets foundOnPage when the active page holds a view with both ids. A null secondary id, or
	 * any failure, leaves it false.
	 */
	class findComponentJob extends UIJob{

		String primary;
		String secondary;
		
		public findComponentJob(String name, String theFirst, String theSecond) {
			super(name);
			primary = theFirst;
			secondary = theSecond;
		}

		/**
		 * Written on the UI thread and read by isComponentVisible only after the job has run.
		 */
		public boolean foundOnPage = false;
		
		public IStatus runInUIThread(IProgressMonitor monitor){
			IViewReference viewReference = null;
			
			try {
				if(secondary != null){
					IWorkbenchWindow 		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
					IWorkbenchPage 			curPage = window.getActivePage();
					viewReference = curPage.findViewReference(primary, secondary);
					
					if(viewReference != null){
						foundOnPage = true;
					}									
				}
			} catch (Throwable t) {
				//# no op
			}
			return Status.OK_STATUS;			
		
		}
	}
	
	
	/**
	 * A null id gives false without a UI round trip. Off the UI thread this call waits for the job;
	 * if interrupted, it returns the flag as it stands, normally false.
	 */
	public boolean isComponentVisible(String cmpntId) {
		boolean visible = false;
		if(cmpntId == null){
			return visible;
		}
		
		final String primary = Util.getViewIDFromEntityID(cmpntId); 
		final String secondary = Util.getObjectIDFromEntityID(cmpntId);  

		final findComponentJob myJob = new findComponentJob("Page Switcher Find Component", primary, secondary); //$NON-NLS-1$
		myJob.setUser(false);
		myJob.setSystem(true);
		if (Display.getCurrent() != null) {
			// Already on the UI thread, so run the check directly rather than wait on it.
			myJob.runInUIThread(null);
			return myJob.foundOnPage;
		}
		myJob.schedule();
		try {
			myJob.join();
		} catch (InterruptedException e) {			
		}
		
		return myJob.foundOnPage;		
	}
}
