package com.ibm.rcp.roaming.service.operations.util;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
* Asynch Job to allow a MessageBox to be posted from within a thread. 
* If the workbench is busy starting, it will re-schedule the dialog -- over and over and over until the workbench is ready
*/
public class MessageBoxJob extends Job{

	private LoggingHelper _loggingHelper = new LoggingHelper( MessageBoxJob.class.getPackage().getName() );

	private static final String CLASS_NAME = MessageBoxJob.class.getName();
	
	private IWorkbench _workbench = null;
	
	private int _style = (SWT.OK | SWT.ICON_INFORMATION);
	
	private String _message = null;
	
	private boolean _synchronous = false;
	
	//  this job, used to reschedule from the UI runnable if the workbench isn't ready yet for a modal dialog
    private Job _outerJob = null;

	/**
	 * Constructor that takes in the style int to determine the type of AlertBox.
	 * 
	 * @param style	SWT int style used for the MessageBox
	 * @param message  the text message to show
	 * @param synchronous  whether the dialog is run with syncExec instead of asyncExec
	 */
	public MessageBoxJob(int style, String message, boolean synchronous){
		super("Roaming Dialog"); //$NON-NLS-1$
		_style = style;
		_message = message;
		_synchronous = synchronous;
		_outerJob = this;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {

		try {
			// getWorkbench throws IllegalStateException until the workbench has been created; any
			// exception here is treated as not ready yet.
			_workbench = PlatformUI.getWorkbench();
		} catch (Exception e) {    				
			_loggingHelper.logFinest( CLASS_NAME, "", "Workbench not yet ready for dialog. Rescheduling. \n" + _message, null );    			
			// There is no retry limit: the job keeps rescheduling itself every 5 seconds until the
			// workbench exists.
			schedule(5000);  //reschedule for later
			// OK rather than an error status, because the job will run again.
			return Status.OK_STATUS;
		}

		// Delegate the work to the Workbench after checking if the workbench is closing
		Runnable r = new Runnable() {
			public void run() {
				
				Shell shell = null;
				boolean autoClose = false;
				
				//if workbench is closing, have to create our own shell (can't use active shell)
				if (_workbench.isClosing() ) {
					// While the workbench closes, a temporary ON_TOP shell parents the box so it
					// still appears in front.
					shell = new Shell(_workbench.getDisplay(), SWT.ON_TOP);
					autoClose = true;
				} else {
					shell = _workbench.getDisplay().getActiveShell();
					//for modal dialogs on start-up, need to make sure there's an active shell
					if(shell == null) {				
						
						// Runs on the UI thread and only schedules the job, so the display thread
						// is not held while waiting.
						_outerJob.schedule(5000);  //reschedule for later
						_loggingHelper.logFinest( CLASS_NAME, "", "No active workbench window yet for dialog.  Rescheduling. \n" + _message, null ); 
							
						return;
					}
				}
				
		        MessageBox messageBox = new MessageBox(shell, _style);
		        messageBox.setText(Platform.getProduct().getName()); //$NON-NLS-1$
		        messageBox.setMessage(_message);
		        // open blocks until the user dismisses the box; with syncExec the job's thread
		        // waits that long too.
		        messageBox.open();
		        
			    _loggingHelper.logFinest( CLASS_NAME, "", "MessageBox opened. \n" + _message, null );
			    
		        // If we had to create our own shell -- we need to dispose of it
		        if (autoClose) {
		        	// Only the shell made above is disposed; the active workbench shell is not
		        	// this job's to close.
		        	shell.close();
		        	shell.dispose();
		        }		             
		    }
		};
		// In general, the UI shell operations must be performed on the UI thread.
		if (_synchronous)
			_workbench.getDisplay().syncExec(r);
		else
			_workbench.getDisplay().asyncExec(r);
		
		// With asyncExec the box may not have been shown yet, and the runnable may still
		// reschedule the job.
		return Status.OK_STATUS;
	}	    

}
