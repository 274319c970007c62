package com.ibm.rcp.provisioning.ui.internal;

import com.ibm.rcp.os.ui.internal.OSUI;
import com.ibm.rcp.provisioning.alert.popup.ProvisioningAlert;
import com.ibm.rcp.provisioning.ui.license.LicenseVerifier;
import com.ibm.rcp.services.ui.lockdown.ILockdownService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.operations.IInstallFeatureOperation;

/**
 * Single listener on the global job manager. It reacts to jobs by family name and schedules UI
 * jobs that prompt for restart or shutdown, rescheduling them when the user chooses to wait.
 * waitTime and numberOfPrompts are shared by every restart request for the rest of the session.
 */
public class ProvisioningJobChangeAdapter extends JobChangeAdapter {
	private static final String CLAZZ_NAME = ProvisioningJobChangeAdapter.class.getName();
	
	private static final String PKG_NAME = ProvisioningJobChangeAdapter.class.getPackage().getName();
	
	private static Logger _logger = Logger.getLogger(PKG_NAME);
	
	private ILockdownService lockdownService = null;
	
	// The job family for jobs that initiate shutdown 
	public static final String SHUTDOWN_OPERATION = "Shutdown Operation"; //$NON-NLS-1$
	// The job family for UI part of jobs to shutdown UI
	public static final String SHUTDOWN_UI_OPERATION = "Shutdown UI Operation"; //$NON-NLS-1$
	// The job family for UI part of jobs to restart UI
	public static final String RESTART_UI_OPERATION = "Restart UI Operation"; //$NON-NLS-1$
	// The job family for jobs that restart the workbench
	public static final String RESTART_NOW_OPERATION = "Restart Now Operation"; //$NON-NLS-1$
	// The job family for jobs that initiate restart
	public static final String RESTART_OPERATION = "Restart Operation"; //$NON-NLS-1$
	// The job family for jobs that handle alerts from install/update and license change
	public static final String ALERT_OPERATION = "Alert Operation"; //$NON-NLS-1$
	// The job family for jobs that are run to verify license operations
	public static final String LICENSE_OPERATION = "License Operation"; //$NON-NLS-1$
	// The job family for jobs that run provisioning operations
	public static final String PROVISIONING_OPERATION = "Provisioning Operation"; //$NON-NLS-1$
	
	/**
	 * Singleton so that Activator adds and removes the same listener instance.
	 */
	public static final ProvisioningJobChangeAdapter INSTANCE = new ProvisioningJobChangeAdapter();
	
	//File which stores the exit code written at shutdown
	private static final String SHUTDOWN_RC_FILE = ".shutdown_rc";
	
	private RestartUIJob restartUIJob = null;
	
	/**
	 * Wait between prompts, in minutes. It is only ever lowered (see aboutToRun), so requests
	 * asking for 10 and then 3 leave it at 3.
	 */
	private int waitTime = 5;
	
	/**
	 * Remaining prompts that still offer a wait option. 0 means deferrals are unlimited, because 0
	 * is never decremented. With 3, the user can wait twice and the third prompt forces the
	 * restart.
	 */
	private int numberOfPrompts = 0;
	
	private ProvisioningAlert alert = null;
	
	private Shell parentShell = null;
	
	// The root identifier for provisioning
	public static final String PROPERTY_PREFIX = "com.ibm.rcp.provisioning"; //$NON-NLS-1$
	
	// The key for job property providing the wait time for restart
	public static final QualifiedName PROP_PROVISIONING_RESTART_WAIT_TIME = new QualifiedName(PROPERTY_PREFIX, "waitTime"); //$NON-NLS-1$
  	
	// The key for job property providing the maximum number of prompts
	public static final QualifiedName PROP_PROVISIONING_RESTART_NUMBER_OF_PROMPTS = new QualifiedName(PROPERTY_PREFIX, "numberOfPrompts"); //$NON-NLS-1$
	
	// The key for the product name
	public static final QualifiedName PROP_PROVISIONING_RESTART_NAME = new QualifiedName(PROPERTY_PREFIX, "name"); //$NON-NLS-1$
	
	// The key for the product version
	public static final QualifiedName PROP_PROVISIONING_RESTART_VERSION = new QualifiedName(PROPERTY_PREFIX, "version"); //$NON-NLS-1$
	
	// The key for the list of apps that require restart
	public static final QualifiedName PROP_PROVISIONING_RESTART_APPS = new QualifiedName(PROPERTY_PREFIX, "apps"); //$NON-NLS-1$
	
	// The key for job property providing the result of the prompt in the UI thread
	public static final QualifiedName PROP_PROVISIONING_RESULT = new QualifiedName(PROPERTY_PREFIX, "result"); //$NON-NLS-1$

	// The key for job property providing the array of license operations to be examined for license violations
	public static final QualifiedName PROP_PROVISIONING_LICENSE_OPERATIONS = new QualifiedName(PROPERTY_PREFIX, "licenseOperations"); //$NON-NLS-1$
	
	// the product name
	private String productName = Platform.getProduct().getName();
	
	private ProvisioningJobChangeAdapter() {
		lockdownService = OSUI.getRestrictedWorkbenchService();
		this.alert = ProvisioningAlert.getInstance();
	}
	
	/*
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#aboutToRun(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void aboutToRun(IJobChangeEvent event) {
	    Job job = event.getJob();
		// The shutdown job does no work itself. It is cancelled here and replaced by a UI prompt
		// job one second later, so each shutdown job triggers its own prompt.
		if(job.belongsTo(SHUTDOWN_OPERATION)) {
			//Cancel waiting (scheduled) shutdowns as a new one is about to be run
			job.cancel();
			//Launch a new UI job to shutdown after a second
			createProvisioningShutdownJob(1 * 1000); 
		} else if(job.belongsTo(RESTART_OPERATION)) {
			if (PreferenceManager.getPreferenceBoolean(PreferenceManager.RESTART_NO_WAIT, PreferenceManager.DEFAULT_RESTART_NO_WAIT)) {
				//just a quick restart
				createRestartNowJob();
				// With restartNoWait set, neither waitTime nor the prompt count is updated.
				return;
			}
			//read the wait time and the number of prompts from the job
			int jobWaitTime = ((Integer)job.getProperty(PROP_PROVISIONING_RESTART_WAIT_TIME)).intValue();
			int jobNumberOfPrompts = ((Integer)job.getProperty(PROP_PROVISIONING_RESTART_NUMBER_OF_PROMPTS)).intValue();
			// Both zero means prompt immediately and synchronously, with the answer stored in
			// PROP_PROVISIONING_RESULT. Nothing is scheduled and no shared state changes.
			if(jobWaitTime == 0 && jobNumberOfPrompts == 0) {
				//ask now
				displayRestartPrompt(job);
			} else {
				if (jobWaitTime < waitTime) waitTime = jobWaitTime;
				// if there is a scheduled UI job, cancel it and reschedule for new wait time
				// If not, start off a new restart UI job with a one second delay
				if(restartUIJob != null && restartUIJob.getState() != Job.NONE) {
				    RestartUIJob pending = restartUIJob;
				    restartUIJob = null;
				    if (pending.cancel()) {
				        createProvisioningRestartJob(waitTime * 60 * 1000);
				    } else {
				        // already showing its prompt; it reschedules itself if the user waits
				        restartUIJob = pending;
				    }
				} else {
					createProvisioningRestartJob(1 * 1000); 
				}
				// A job limit of 0 replaces any existing limit and makes deferrals unlimited
				// again. Otherwise the smaller limit wins, for example 3 then 2 gives 2.
				if (numberOfPrompts == 0 || jobNumberOfPrompts < numberOfPrompts) {
					numberOfPrompts = jobNumberOfPrompts;
				}
			}
		} else if (job.belongsTo(LICENSE_OPERATION)) {
			IInstallFeatureOperation[] licOperations = (IInstallFeatureOperation[])job.getProperty(PROP_PROVISIONING_LICENSE_OPERATIONS);
			// Verification runs in the listener before the job runs, and the result is left on the
			// job under PROP_PROVISIONING_RESULT.
			IStatus verifyResults = new LicenseVerifier().verify(licOperations);
			job.setProperty(PROP_PROVISIONING_RESULT, verifyResults);
		} else if(job.belongsTo(PROVISIONING_OPERATION)) {
			//disable statusbar while provisioning is in progress.
			alert.setStatusBarVisible(false);
		}
	}

	/*
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#done(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void done(IJobChangeEvent event) {
		Job job = event.getJob();
		if(job.belongsTo(RESTART_UI_OPERATION)) {
			IStatus jobResult = job.getResult();
			// Only a CANCEL result, meaning the user chose to wait, reschedules. An OK result
			// means the restart path was already taken.
			if(job == restartUIJob && jobResult != null && jobResult.matches(IStatus.CANCEL)) {
				createProvisioningRestartJob(waitTime * 60 * 1000); //reschedule for another X minutes
			}
		} else if(job.belongsTo(SHUTDOWN_UI_OPERATION)) {
			IStatus jobResult = job.getResult();
			if(jobResult != null && jobResult.matches(IStatus.CANCEL)) {
				createProvisioningShutdownJob(waitTime * 60 * 1000); //reschedule for another X minutes
			}
		} else if(job.belongsTo(ALERT_OPERATION)) {
			// With restartNoWait set, a finished alert job restarts directly and the alert is not
			// updated.
			if (PreferenceManager.getPreferenceBoolean(PreferenceManager.RESTART_NO_WAIT, PreferenceManager.DEFAULT_RESTART_NO_WAIT)) {
				//just a quick restart
				createRestartNowJob();
			} else {
				//After alert job is done, update the alert
				ArrayList apps = (ArrayList)job.getProperty(PROP_PROVISIONING_RESTART_APPS);
				// The apps property is expected to be an ArrayList, or the cast fails.
				alert.update(apps);
			}
		}
	}

	/**
	 * The job name doubles as its family, and belongsTo matches only that exact string.
	 */
	abstract class RestartNowJob extends Job {
		public RestartNowJob() {
			super(RESTART_NOW_OPERATION);
		}
		
		/*
		 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
		 */
		public boolean belongsTo(Object family) {
			if(family.equals(RESTART_NOW_OPERATION))
				return true;
			return false;
		}
	}
	
	private void createRestartNowJob() {
		Job job = new RestartNowJob() {
			/*
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// syncExec runs the restart on the UI thread and blocks the job thread until
					// it finishes.
					Display.getDefault().syncExec(new Runnable() {
						/*
						 * @see java.lang.Runnable#run()
						 */
						public void run() {
							if(lockdownService != null) {
								// When the lockdown service exists it performs the restart.
								// Otherwise this class restarts the workbench itself.
								lockdownService.exitLockDown("restart"); //$NON-NLS-1$
							} else {
								restart();
							}
						}
					});
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		// The restart starts 3 seconds after scheduling.
		job.schedule(3000);
	}
	
	abstract class RestartUIJob extends Job {
		public RestartUIJob() {
			super(RESTART_UI_OPERATION);
		}
		
		/*
		 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
		 */
		public boolean belongsTo(Object family) {
			if(family.equals(RESTART_UI_OPERATION))
				return true;
			return false;
		}
	}
	
	private void createProvisioningRestartJob(long delay) {
		restartUIJob = new RestartUIJob() {
			// Held in a field because the UI-thread runnable sets it. syncExec has returned before
			// run reads it.
			IStatus status = Status.OK_STATUS;

			/*
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			protected IStatus run(IProgressMonitor monitor) {
				try {
					Display.getDefault().syncExec(new Runnable() {
						/*
						 * @see java.lang.Runnable#run()
						 */
						public void run() {
							Shell shell = null;
							IWorkbench wb = PlatformUI.getWorkbench();
						    if (wb != null) {
						    	shell = wb.getActiveWorkbenchWindow().getShell();
						    }
						    // Remembered so restart can reactivate this shell if focus is lost.
						    parentShell = shell;
						    
						    // The limit is 0 (unlimited) or more than one prompt remains, so the
						    // dialog still offers a wait button.
						    if(numberOfPrompts == 0 || numberOfPrompts > 1) {
								//cancel the UI job, as another one will be scheduled at the end of this inner job
								if(new MessageDialog(shell, productName, null, 
										ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartDialogMessage + ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartNowDialogMessage, MessageDialog.INFORMATION,
										new String[] {ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartNow, 
													 ProvisioningUIMessages.bind(ProvisioningUIMessages.ProvisioningJobChangeAdapter_wait_x_minutes, new Integer(waitTime).toString())}, 
										0).open() == Window.OK) {
									status = Status.OK_STATUS;
									if(lockdownService != null) {
										lockdownService.exitLockDown("restart"); //$NON-NLS-1$
									} else {
										restart();
									}
								} else {
									// A CANCEL result makes done reschedule this prompt after
									// waitTime minutes.
									status = Status.CANCEL_STATUS;
									
									// The count stops at 1, so the next prompt takes the forced
									// branch. A count of 0 is never decremented.
									if (numberOfPrompts > 1) {
										--numberOfPrompts;
									}
								}
							} else {
								// Last prompt: the only button is restart now, and the restart
								// follows however the dialog is closed.
								new MessageDialog(shell, productName, null, 
										ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartDialogMessage, MessageDialog.WARNING,
										new String[] {ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartNow}, 
										0).open();
								
								if(lockdownService != null) {
									lockdownService.exitLockDown("restart"); //$NON-NLS-1$
								} else {
									restart();
								}
							}
						}
					});
				} finally {
					monitor.done();
				}
				return status;
			}
		};
		restartUIJob.setSystem(true);
		restartUIJob.schedule(delay);
	}
	
	abstract class ShutdownUIJob extends Job {
		public ShutdownUIJob() {
			super(SHUTDOWN_UI_OPERATION);
		}

		/*
		 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
		 */
		public boolean belongsTo(Object family) {
			if(family.equals(SHUTDOWN_UI_OPERATION))
				return true;
			return false;
		}
	}
	
	private void createProvisioningShutdownJob(long delay) {
		ShutdownUIJob job = new ShutdownUIJob() {
			IStatus status = Status.OK_STATUS;

			/*
			 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
			 */
			protected IStatus run(IProgressMonitor monitor) {
				try {
					Display.getDefault().syncExec(new Runnable() {
						/*
						 * @see java.lang.Runnable#run()
						 */
						public void run() {
							Shell shell = null;
							IWorkbench wb = PlatformUI.getWorkbench();
						    if (wb != null) {
						    	shell = wb.getActiveWorkbenchWindow().getShell();
						    }
						    parentShell = shell;
						    
						    //cancel the UI job, as another one will be scheduled at the end of this inner job
							if(new MessageDialog(shell, productName, null, 
									ProvisioningUIMessages.ProvisioningJobChangeAdapter_shutdownDialogMessage, MessageDialog.INFORMATION,
									new String[] {ProvisioningUIMessages.ProvisioningJobChangeAdapter_shutdownNow, 
												 ProvisioningUIMessages.bind(ProvisioningUIMessages.ProvisioningJobChangeAdapter_wait_x_minutes, new Integer(waitTime).toString())}, 
									0).open() == Window.OK) {
								status = Status.OK_STATUS; 
								// The return code file is written before the workbench closes.
								shutdownRCFile(1);
								PlatformUI.getWorkbench().close();	
							} else {
								status = Status.CANCEL_STATUS;	
							}	
						}	
					});
				} finally {
					monitor.done();
				}
				return status;
			}
		};
		job.setSystem(true);
		job.schedule(delay);
	}
	
	/**
	 * Write out the return code from shutting down the application to a file.
	 * @param rc the return code
	 */
	private void shutdownRCFile(int rc) {
	    // If rcp.home is unset, the file name resolves against the working directory.
	    String rcpHome = System.getProperty("rcp.home"); //$NON-NLS-1$
	    File shutdownRCFile = new File(rcpHome, SHUTDOWN_RC_FILE);
	    
	    // If the file cannot be opened for writing, no return code is written and nothing is
	    // reported.
	    if (!isFileWritable(shutdownRCFile) ) {
	        return;
	    }
	    
	    Properties shutdownProps = new Properties();
	    shutdownProps.setProperty("rc", String.valueOf(rc)); //$NON-NLS-1$
	    FileOutputStream fos = null;
	    try {
	        _logger.logp(Level.FINE, CLAZZ_NAME, "shutdownRCFile", "Writing shutdown return code file: " + shutdownRCFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
	        fos = new FileOutputStream(shutdownRCFile);
	        // The file is written in Properties format with key rc, for example rc=1, after header
	        // comment lines.
	        shutdownProps.store(fos, ""); //$NON-NLS-1$
	    } catch (FileNotFoundException fnfe) {
	        _logger.logp(Level.FINE, CLAZZ_NAME, "shutdownRCFile", "Could not the file {0}", shutdownRCFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
	    } catch (IOException ioe) {
	        _logger.logp(Level.FINE, CLAZZ_NAME, "shutdownRCFile", "Failed when writing to file {0}", shutdownRCFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
	    } finally {
	        if (fos != null) {
	            try {
	                fos.close();
	            } catch (Throwable t) {}
	        }
	    }
	}
	
	/**
	 * Helper method to find out if a given file can be written to.
	 * @param file The file to check.
	 * @return <code>true</code> if the file is writable, <code>false</code> otherwise.
	 */
	private boolean isFileWritable(File file) {
	    boolean writable = false;
	    try {
	        // Append mode creates a missing file but never truncates an existing one during the
	        // check.
	        FileOutputStream fos = new FileOutputStream(file, true);
	        fos.close();
	        writable = true;
	    } catch (Throwable t) {}
	    return writable;
	}
	
	/**
	 * Show the restart prompt to the user.
	 * @param job The job with provisioning data about the update.
	 */
	private void displayRestartPrompt(final Job job) {
		String name = (String)job.getProperty(PROP_PROVISIONING_RESTART_NAME);
		// The name property must be a non-null String. Empty means use the product name. Otherwise
		// the version is appended, so App and 1.0 give "App 1.0".
		if (name.length() == 0) {
			name = productName;
		} else {
			String version = (String)job.getProperty(PROP_PROVISIONING_RESTART_VERSION);
			name = name + " " + version; //$NON-NLS-1$
		}
		final String tempName = name;
		
		Display.getDefault().syncExec(new Runnable() {
			/*
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				Shell shell = null;
				IWorkbench wb = PlatformUI.getWorkbench();
			    if (wb != null) {
			    	shell = wb.getActiveWorkbenchWindow().getShell();
			    }
			    parentShell = shell;
				boolean restartYes = MessageDialog.openQuestion(shell, tempName,
						ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartDialogMessage + ProvisioningUIMessages.ProvisioningJobChangeAdapter_restartNowDialogMessage);
				
				IStatus status = null;
				if(restartYes) {
					// Both answers carry OK severity. The code is 1 for restart and 0 for
					// declined, so callers must check the code.
					status = new Status(IStatus.OK, PKG_NAME, 1, "", null);//$NON-NLS-1$
					//if these are set in the job, they can be read by callers
					job.setProperty(PROP_PROVISIONING_RESULT, status);
					if(lockdownService != null) {
						lockdownService.exitLockDown("restart"); //$NON-NLS-1$
					} else {
						restart();
					}
				} else {
					status = new Status(IStatus.OK, PKG_NAME, 0, "", null);//$NON-NLS-1$
				    job.setProperty(PROP_PROVISIONING_RESULT, status);
				}
			}
		});
	}
	
	/**
	 * Restart by calling the workbench and getting rid of an extant invocation of the Configuration manager
	 *
	 */
	private void restart() {
		// Normally called from the UI thread inside syncExec. The default display is a fallback.
		Display display = Display.getCurrent();
		if (display == null) display = Display.getDefault();
		Shell[] shells = display.getShells();
		for (int i=0; i<shells.length; i++) {
			Shell shell = shells[i];
			if (shell == null || shell.isDisposed()) continue;
			Object data = shell.getData();
			// Matched by class name so there is no compile-time dependency on that window class.
			// Only the first match is closed.
			if (data instanceof Window  &&
				"org.eclipse.update.internal.ui.ConfigurationManagerWindow".equals(data.getClass().getName())) { //$NON-NLS-1$
				((Window)data).close();
				break;
			}
		}
		// sometimes the configuration manager window disappears and eclipse has left the
		// idea of what window has focus in an undefined state, in this case, it looks
		// like there is no front window.  If this happens, set the active shell to some 
		// active shell
		if (display.getActiveShell() == null) {
			// if the configuration manager was the parent of the message dialog, the call
			// to the dialog passes along the id of the configuration manager and setting
			// it active should result in a dialog being active, so lets try that now.
			if (parentShell != null && !parentShell.isDisposed()) {
				parentShell.setActive();
			} else {
				// if we can't set it active, then just set some active shell active
				Shell[] allShells = display.getShells();
				for (int i=0; i<allShells.length; i++) {
					Shell shell = allShells[i];
					if (shell == null || shell.isDisposed()) continue;
					shell.setActive();
					break;
				}
			}
		}
		
		//Call workbench's restart
		display.asyncExec(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().restart();
			}
		});
		
	}
}
