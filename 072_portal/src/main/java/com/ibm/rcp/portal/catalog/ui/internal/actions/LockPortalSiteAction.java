/*
 * Runs the lock command on each element selected in a CatalogView. run schedules a job that passes
 * each element, wrapped in an ExecutionEvent, to one LockPortalSiteCommandHandler, then waits for
 * the job and refreshes the viewer. The view and the enabled flag are static and shared across
 * instances, so the view must be set by the one-argument constructor or setContributor before run.
 * Unlike the edit action, the status returned for each element is checked.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.LockPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.HashMap;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class LockPortalSiteAction implements
IWorkbenchWindowActionDelegate, IViewActionDelegate {
	private static CatalogView _contributor;

	private static final String CLASSNAME = LockPortalSiteAction.class.getName();

	private static Logger logger = Logger.getLogger(LockPortalSiteAction.class.getPackage().getName());



	private static boolean _bEnabled = false;

	public LockPortalSiteAction() {
	}

	public LockPortalSiteAction(CatalogView contributor) {
		logger.entering(CLASSNAME, "<constructor>", contributor); //$NON-NLS-1$
		_contributor = contributor;
		logger.exiting(CLASSNAME, "<constructor>"); //$NON-NLS-1$
	}

	public void run() {
		IStructuredSelection sel = (IStructuredSelection) _contributor
		.getSelection();
		// A null or empty selection returns before any job is scheduled.
		if ((sel == null || sel.size() == 0))
			return;
			
		ICdoModelProvider cProv = _contributor.getCdoProvider();

		Job lockJob = new lockJob(Messages.LockJobName,cProv,sel);
		lockJob.schedule();

		try {
			// Waits for every element to finish before the refresh. If interrupted, the stack
			// trace is printed and the viewer is still refreshed.
			lockJob.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		_contributor.getViewer().refresh();
	}

	static class lockJob extends Job {
		IStructuredSelection selection = null;
		/**
		 * A single handler instance is reused for all elements.
		 */
		LockPortalSiteCommandHandler lockCommand = new LockPortalSiteCommandHandler();

		public lockJob(String name,ICdoModelProvider cProv, IStructuredSelection sel) {
			super(name);
			selection = sel;
		}

		protected IStatus run(IProgressMonitor monitor) {

			Object[] sitearray = selection.toArray();
			// One map is passed as the parameters of every event, with "owner" set to an empty
			// string each time. The element itself is the application context.
			HashMap ctx = new java.util.HashMap();
			IStatus result = Status.OK_STATUS;

			for (Object obj : sitearray) {
				try{

					ctx.put("owner", "");
					ExecutionEvent event = new ExecutionEvent(null, ctx, null,
							obj);
									
					// The handler's result is cast to IStatus. A result of another type raises
					// ClassCastException, which the catch below turns into an ERROR status.
					IStatus status = (IStatus)lockCommand.execute(event);

							// Keeps the last status that is not OK so it is reported when the job ends.
							if (status != null && !status.isOK())
								result = status;

				} catch (Throwable t){
					System.out.println(t);
					// A thrown Throwable is printed to standard output and recorded as an ERROR
					// status with code 0. It replaces any earlier result, so if the first element
					// returned ERROR and the third throws, the thrown error is reported.
					result = new Status(IStatus.ERROR, LockPortalSiteAction.class.getPackage().getName(), 0, t.toString(), t);
				}
			}
			// Reached after every element has been processed.
			return result;
		}

	}
	
	protected String getText() {
		return Messages.LockPortalSiteApplicationText;
	}

	
	protected String getToolTipText() {
		return Messages.LockPortalSiteApplicationToolTip;
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
		_contributor = null;
	}

	public void init(IViewPart view) {
	}

	public void setEnabled(boolean b) {
		// Static, so the flag set here is seen by every instance.
		_bEnabled = b;
		return;
	}

	public boolean isEnabled() {

		return _bEnabled;
	}

	protected IStatus run(IProgressMonitor monitor) {
		return null;
	}

	/**
	 * Replaces the view used by run for all instances, since the field is static.
	 */
	public void setContributor(CatalogView contributor) {
		_contributor = contributor;
	}

}
