/*
 * Shows the workbench progress dialog for an application load that is still running ten seconds
 * after its connection is reported. The constructor registers this object as a change listener on
 * the load job. When applicationConnected fires for the matching URL, a system job waits ten
 * seconds, then opens the dialog on the UI thread only if the load job is still RUNNING. When the
 * load job finishes, done removes this object from LoadingApplicationStateHelper's listeners.
 */
package com.ibm.rcp.portal.app.ui.internal.utils;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper;
import com.ibm.rcp.portal.app.internal.jobs.LoadApplicationsJob;
import com.ibm.rcp.portal.app.internal.util.LoadingApplicationStateHelper;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * During application loading : After waiting for ten seconds, show the
 * loading progress dialog if the load job is still running
 * 
 */
public class ShowProgressDialog extends CompositeApplicationAdapterListenerHelper
		implements IJobChangeListener {
	/**
	 * Load job being watched; the delayed runnable checks that it is still RUNNING before opening
	 * the dialog.
	 */
	LoadApplicationsJob job = null;
	/**
	 * Application URL that events are matched against; if it is null, applicationConnected throws
	 * on toExternalForm.
	 */
	private URL url = null;

	/**
	 * Contructor
	 * 
	 * @param job
	 */
	public ShowProgressDialog(LoadApplicationsJob job, URL u) {
		this.job = job;
		this.url = u;
		// Registering here is what lets done() run when the load ends and remove this listener.
		this.job.addJobChangeListener(this);
	}

	/**
	 * @see com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper#applicationParsing(java.net.URL)
	 */
	@Override
	protected void applicationParsing(URL handle) {

	}

	/**
	 * @see com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper#applicationConnected(java.net.URL)
	 */
	@Override
	protected void applicationConnected(URL handle) {
		// Compares external forms case-insensitively, so only events for this object's application
		// start the delay; a null handle is ignored.
		if (handle != null && handle.toExternalForm().equalsIgnoreCase(this.url.toExternalForm())) {

			Job job = new Job("Delay Prompt Job") {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						// Ten-second wait; an interrupt just ends it early, and the state check
						// below still runs.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}

					// syncExec runs the state check and the dialog on the UI thread, which SWT
					// widget access requires.
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							// If the load job has already finished or is only waiting, no dialog
							// is shown.
							if (ShowProgressDialog.this.job.getState() == Job.RUNNING) {
								PlatformUI.getWorkbench().getProgressService().showInDialog(
										Display.getDefault().getActiveShell(), ShowProgressDialog.this.job);
							}
						}
					});

					return Status.OK_STATUS;
				}
			};
			// Marked as a system, non-user job so that this helper job does not itself show up as
			// user-visible progress.
			job.setSystem(true);
			job.setUser(false);
			job.schedule();
		}

	}

	/**
	 * @see com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper#applicationRetrieved(java.net.URL)
	 */
	@Override
	protected void applicationRetrieved(URL handle) {	
	}

	/**
	 * @see com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterListenerHelper#applicationProvisioning(java.net.URL)
	 */
	@Override
	protected void applicationProvisioning(URL handle) {	
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#aboutToRun(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void aboutToRun(IJobChangeEvent event) {	
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#awake(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void awake(IJobChangeEvent event) {
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#done(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void done(IJobChangeEvent event) {
		// Job done, clean up the ayschronized listener
		LoadingApplicationStateHelper.removeListener(this);
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#running(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void running(IJobChangeEvent event) {
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#scheduled(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void scheduled(IJobChangeEvent event) {
	}

	/**
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#sleeping(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void sleeping(IJobChangeEvent event) {
	}
}
