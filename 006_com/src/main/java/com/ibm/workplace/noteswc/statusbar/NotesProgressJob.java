package com.ibm.workplace.noteswc.statusbar;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Shows the progress of an operation of the mail client in the progress views, from the client's
 * start to its stop; the values the client reports are percentages. Cancelling the job cancels
 * the operation in the client.
 */
class NotesProgressJob extends Job {

	private final int progressId;

	private volatile String title;

	private volatile int worked;

	private volatile boolean stopped;

	NotesProgressJob(String title, Integer progressId) {
		super(title);
		this.title = title;
		this.progressId = progressId.intValue();
	}

	void setTitle(String title) {
		this.title = title == null ? "" : title; //$NON-NLS-1$
		setName(this.title);
	}

	void setWorked(int worked) {
		this.worked = worked;
	}

	void stop() {
		stopped = true;
	}

	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(title, 100);
		int reported = 0;
		while (!stopped) {
			if (monitor.isCanceled()) {
				NotesStatusBarManager.cancelNotesProgress(progressId);
				return Status.CANCEL_STATUS;
			}
			if (worked > reported) {
				monitor.worked(worked - reported);
				reported = worked;
			}
			monitor.subTask(title);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		monitor.done();
		return Status.OK_STATUS;
	}
}
