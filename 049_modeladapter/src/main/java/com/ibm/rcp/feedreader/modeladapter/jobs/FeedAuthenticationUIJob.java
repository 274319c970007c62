package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.modeladapter.FeedAuthenticationDialog;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Implements a job to process a feed with required authentication/login.
 * 
 */
public class FeedAuthenticationUIJob extends UIJob {
	private URL url = null;
	private IModelAdapter ma = null;
	private String title = null;

	/**
	 * This method creates an authentication job that occurs in a display.
	 * 
	 * @param display Display used for UI interaction.
	 * @param ma Model Adapter used for the feed retrieval operation.
	 * @param jobString Main message text for the job.
	 * @param url A <code>URL</code> to the feed
	 * @param title The title of the feed.
	 */
	public FeedAuthenticationUIJob(Display display, IModelAdapter ma, String jobString, URL url,
			String title) {
		// Runs on the UI thread of the given display.
		super(display, jobString);
		this.url = url;
		this.ma = ma;
		this.title = title;
		// Each job gets its own rule object, but rules conflict by type. Login prompts therefore
		// open one after another instead of stacking.
		this.setRule(new FeedAuthenticationSchedulingRule());
	}

	/**
	 * This method creates an authentication job that occurs w/o using a display.
	 * 
	 * @param ma Model Adapter used for the feed retrieval operation.
	 * @param jobString Main message text for the job.
	 * @param url The URL to the feed.
	 * @param title The feed title.
	 */
	public FeedAuthenticationUIJob(IModelAdapter ma, String jobString, URL url, String title) {
		// No display is given here, so UIJob chooses the display it runs on.
		super(jobString);
		this.url = url;
		this.ma = ma;
		this.title = title;
		this.setRule(new FeedAuthenticationSchedulingRule());
	}

	/**
	 * See <code>UIJob</code> for method information.
	 * 
	 * @param monitor The progress monitor.
	 * @return IStatus Status.OK if the feed requires authentication and the user 
	 * has logged in successfully, or Status.CANCEL if the user cancells out of the
	 * authentication/login dialog.
	 */
	public IStatus runInUIThread(IProgressMonitor monitor) {
		// The dialog gets a new top-level shell on the default display. The url must not be null,
		// or toString throws before the dialog opens.
		Shell shell = new Shell(Display.getDefault());
		int rc;
		try {
			FeedAuthenticationDialog fad = new FeedAuthenticationDialog(shell,
					ma, url.toString(), title);
			rc = fad.open();
		} finally {
			shell.dispose();
		}
		// Any return code other than Window.OK, including closing the window, is reported as
		// cancel.
		if (rc == Window.OK) {
			return Status.OK_STATUS;
		} else {
			return Status.CANCEL_STATUS;
		}
	}

}
