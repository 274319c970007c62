/*
 * Runs the edit command on each element selected in a CatalogView. run schedules a job that wraps
 * each element in an ExecutionEvent and hands it to one EditPortalSiteCommandHandler, then waits
 * for the job and refreshes the viewer. The view and the enabled flag are static and shared by all
 * instances. The view must be set by the one-argument constructor or setContributor before run,
 * and dispose clears it.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.EditPortalSiteCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.HashMap;
import java.util.logging.Level;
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

public class EditPortalSiteAction implements
		IWorkbenchWindowActionDelegate, IViewActionDelegate {
	private static CatalogView _contributor;

	private static final String CLASSNAME = EditPortalSiteAction.class.getName();

	private static Logger logger = Logger.getLogger(EditPortalSiteAction.class.getPackage().getName());
		

	private static boolean _bEnabled = false;

	public EditPortalSiteAction() {
	}

	public EditPortalSiteAction(CatalogView contributor) {
		logger.entering(CLASSNAME, "<constructor>", contributor); //$NON-NLS-1$
		_contributor = contributor;
		logger.exiting(CLASSNAME, "<constructor>"); //$NON-NLS-1$
	}

	public void run() {
		IStructuredSelection sel = (IStructuredSelection) _contributor
				.getSelection();
		// A null or empty selection returns before any job is created.
		if ((sel == null || sel.size() == 0))
			return;
		try {
			ICdoModelProvider cProv = _contributor.getCdoProvider();

			Job Job = new updateJob(Messages.EditJobName,cProv, sel);
			Job.schedule();
			// join blocks the caller until every element has been handled, so the refresh that
			// follows shows the edits. If interrupted, the stack trace is printed and the refresh
			// still runs.
			Job.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		_contributor.getViewer().refresh();

	}

	static class updateJob extends Job {
		
		public updateJob(String name,ICdoModelProvider cProv, IStructuredSelection sel) {
			super(name);
			selection = sel;
		}
		IStructuredSelection selection = null;
		/**
		 * One handler instance serves every element of the job.
		 */
		EditPortalSiteCommandHandler editCommand = new EditPortalSiteCommandHandler();

		protected IStatus run(IProgressMonitor monitor) {

			IStatus result = Status.OK_STATUS;
			Object[] sitearray = selection.toArray();
			// A single map is used as the parameters of every event. Each element becomes the
			// event's application context.
			HashMap ctx = new java.util.HashMap();

			for (Object obj : sitearray) {
				try {

					ctx.put("xxx", "");
					ExecutionEvent event = new ExecutionEvent(null, ctx, null,
							obj);

					// The value returned by execute is not inspected, so only a thrown Throwable
					// makes the job report an error.
					editCommand.execute(event);

				} catch (Throwable t) {
					// A Throwable is logged, the remaining elements still run, and the job returns
					// an error status.
					logger.log(Level.SEVERE, String.valueOf(t), t);
					// A later failure overwrites an earlier one, so with two failing elements the
					// second failure's status is returned.
					result = new Status(IStatus.ERROR, CLASSNAME, IStatus.ERROR, String.valueOf(t), t);
				}
			}

			return result;
		}

	}

	
	protected String getText() {
		return Messages.EditPortalSiteApplicationText;
	}

	
	protected String getToolTipText() {
		return Messages.EditPortalSiteApplicationToolTip;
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
		_bEnabled = b;
		return;
	}

	public boolean isEnabled() {

		return _bEnabled;
	}

	protected IStatus run(IProgressMonitor monitor) {
		return null;
	}

	public void setContributor(CatalogView contributor) {
		_contributor = contributor;
	}

}
