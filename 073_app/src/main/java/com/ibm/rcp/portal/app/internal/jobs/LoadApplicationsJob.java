package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;
import com.ibm.rcp.portal.app.internal.util.CompositeApplicationProgressControler;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;

import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Loads composite applications from their URLs through the adapter service.
 *
 */
public class LoadApplicationsJob extends Job {

	/** The plugin singleton */
	private static final CaiPlugin caiPlugin = CaiPlugin.getDefault();

	/** The logger */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.portal.app"); //$NON-NLS-1$
	private static final String CLASSNAME = LoadApplicationsJob.class.getName();
	
	/** The URLs of the applications to load */
	private URL[] urls = new URL[0];
	
	/**
	 * Filled only when the error dialog is suppressed. It is never cleared, so running the same
	 * job again appends to it.
	 */
	private ArrayList exceptions = new ArrayList();
	private boolean displayErrorDialog = true;	//By default, an error dialog is displayed.
	private String provisioningProblem = null;
	/**
	 * Kept as a field so getStatus can report the last outcome; it is OK before the first run.
	 */
	private IStatus status = Status.OK_STATUS;
	private boolean promptForRestart = true;

	/**
	 * @see Job#Job(java.lang.String)
	 */
	public LoadApplicationsJob(String name) {
		super(name);
		setRule(JobsRulesFactory.getLoadApplicationsJobRule());
	}
	
	/**
	 * Load the applications located using their target URLs 
	 * @param name the job name
	 * @param urls the target urls of the applications. If <code>null</code>, 
	 * no URLs are passed on.
	 */
	public LoadApplicationsJob(String name, URL[] urls) {
		this(name);
		// A null array keeps the empty default, so the URL loop is skipped and an empty array is
		// passed to loadApplications.
		if (urls != null) {
			this.urls = urls;
		}
	}

	/**
	 * Supresses the error dialog display.
	 */
	public void supressErrorDialog(){
		displayErrorDialog=false;
	}
	
	/**
	 * Gives an ArrayList with the multiple Exception that may occur if no error dialog is displayed.
	 * @return an empty list if nothing occured
	 */
	public ArrayList getExceptions(){
		return exceptions;
	}
	
	/**
	 * Gives a provisioning problem if any occured
	 * @return null by default (no provisionning problem)
	 */
	public String getProvisioningProblem(){
		return provisioningProblem;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor monitor) {
		final String methodName = "run"; //$NON-NLS-1$
		if(logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, methodName,getName());
		
		try {
			// This method reports at most 2 of the 100 units itself: one in the loop below and one
			// in the finally block.
			monitor.beginTask(JobMessages.str_caiplugin_jobs_loading_ui, 100);
			CompositeApplicationCatalogService catalogService = caiPlugin.getCatalogService();
			for(int i=0; i<urls.length; i++) {
				// The loop stops at the first known URL, so this adds at most 1 unit. For example,
				// with 3 known URLs the total is still 1.
				if (catalogService.getGuidFromApplicationUrl(urls[i]) != null){
					//If an application is already known, advance the progress once
					monitor.worked(1);
					break;
				}
			}
						
			// Save the preferences.
			caiPlugin.savePluginPreferences();
			
			//display error dialog only when necessary
			CompositeApplicationProgressControler controler = new CompositeApplicationProgressControler(monitor,!displayErrorDialog);
			try {
				status = CaiPlugin.getDefault().getAdapterService().loadApplications(urls,controler);
			} catch (PendingRestartException e) {
				// When prompting is off, the restart exception is dropped and status keeps its
				// previous value (OK on a first run).
				if (this.promptForRestart)
					e.promptForRestart();
			}
			// This is skipped when an exception reaches the outer catch, so the previous value is
			// kept.
			provisioningProblem=controler.getProvisioningFailoureMessage();
		} catch (Throwable e) {
			String err_loadapplicationsjob_load_app_job_failed = Messages.err_loadapplicationsjob_load_app_job_failed;
			logger.logp(Level.SEVERE, CLASSNAME, methodName, err_loadapplicationsjob_load_app_job_failed, e);
			Throwable cause = e.getCause();
			// Cancellation is recognised on the exception itself or one cause deep. Any other
			// throwable, errors included, becomes an ERROR status.
			if(e instanceof OperationCanceledException || 
					(cause!=null && cause instanceof OperationCanceledException)) {
				status = Status.CANCEL_STATUS;
			} else {
				status = new Status(IStatus.ERROR,"com.ibm.rcp.portal.app",IStatus.ERROR,err_loadapplicationsjob_load_app_job_failed,e); //$NON-NLS-1$
			}
		} finally {
			// Runs in finally, so exceptions are collected whether loading succeeded or failed.
			if(!displayErrorDialog){
				captureExceptions(status);
			}
			monitor.worked(1);
			monitor.done();
		}
		
		logger.exiting(CLASSNAME, methodName, status);
		return status;
	}
	
	/**
	 * Only one level is read: the direct children of a multi-status, not the multi-status's own
	 * exception or grandchildren. A null status adds nothing.
	 */
	private void captureExceptions(IStatus status) {
		if(status!=null){
			if(status.isMultiStatus()){
				IStatus[] children = status.getChildren();
				for(int i=0;children!=null && i<children.length;i++){
					Throwable exception = children[i].getException();
					if(exception!=null){
						exceptions.add(exception);
					}
				}
			}
			else{
				Throwable exception = status.getException();
				if(exception!=null)
					exceptions.add(exception);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	public boolean belongsTo(Object family) {
		// Any LoadApplicationsJob instance, or this class's name as a string, identifies the
		// family, so a family-wide cancel or join reaches every such job.
		if(family instanceof LoadApplicationsJob) {
			return true;
		} else if(family instanceof String && ((String)family).equals(LoadApplicationsJob.class.getName())) {
			return true;
		}
		return false;
	}

	/**
	 * Executes the protected run function directly.
	 * 
	 * @param monitor
	 *            The progress monitor.
	 * @return The status of the operation.
	 */
	public IStatus callRunMethod(IProgressMonitor monitor) {
		// Runs on the caller's thread outside the job manager, so the scheduling rule is not
		// acquired.
		return run(monitor);
	}

	/**
	 * @return Returns the status.
	 */
	public IStatus getStatus() {
		return status;
	}
	
	public void setPromptForRestart(boolean promptForRestart) {
		this.promptForRestart = promptForRestart;
	}
}
