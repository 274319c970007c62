package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.progress.UIJob;

/**
 * Action used by CSIViewPart to toggle the folder style between list and calendar.
 * <p>
 * Upon clicking, this action schedules an internal job that reads the current style of the folder
 * and sets the other style on it.
 */
public class FolderStyleAction extends Action {

  /**
   * Both fields must be set through the setters before run(), or the job dereferences null.
   */
  private IRuntimeFolder runtimeFolder;

  private IRuntimeDelegate runtimeDelegate;

  private static final Logger _logger = Logger.getLogger(FolderStyleAction.class.getName(),
    "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

  /**
   * Constructor for FolderStyleAction.
   * 
   * @param text The user-readable text displayed on the action.
   */
  public FolderStyleAction(String text) {
    super(text);
  }

  /**
   * Provides an implementation to update the action UI.
   * <p>
   * This method initiates a UI thread job to update the checked state of this action.
   * 
   * @param fStyle The FolderStyle that should be currently displayed.
   * @see com.ibm.csi.types.FolderStyle
   */
  public void updateActionState(final FolderStyle fStyle) {
    // setChecked runs in a UIJob because action state must change on the UI thread. Checked means
    // LIST, and any other style unchecks.
    UIJob uiJob = new UIJob(CSIViewsPlugin
      .getResourceString("str.folderstyleaction.updateActionState.job")) { //$NON-NLS-1$
        public IStatus runInUIThread(IProgressMonitor monitor) {
          if (fStyle.equals(FolderStyle.LIST)) {
            FolderStyleAction.this.setChecked(true);
          } else {
            FolderStyleAction.this.setChecked(false);
          }

          return Status.OK_STATUS;
        }
      };
    uiJob.schedule();
  }

  /**
   * Schedules the job that toggles the folder style.
   * 
   * @see org.eclipse.jface.action.IAction#run()
   */
  public void run() {
    super.run();

    // apply the change
    Job job = new ChangeStyleJob(CSIViewsPlugin.getResourceString("str.folderstyleaction.updateFolderStyle.job")); //$NON-NLS-1$
    // System job, so it stays out of the progress view.
    job.setSystem(true);
    job.schedule();
  }

  /**
   * 
   * Job to change the style of the folder that's viewed on this view.
   */
  class ChangeStyleJob extends Job {

    public ChangeStyleJob(String name) {
      super(name);
    }

    /**
     * Uses the runtime delegate to switch the style on the folder.
     * 
     * @param monitor IProgressMonitor for reporting progress in the Eclipse Progress View.
     * @return IStatus response object from this job.
     * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor monitor) {
      try {
        FolderStyle fStyle = runtimeDelegate.getFolderStyle(runtimeFolder);
        // toggle from the current list value
        FolderStyle newStyle = FolderStyle.LIST;

        // Toggle rule: LIST becomes CALENDAR, and any other current style becomes LIST.
        if (fStyle.equals(FolderStyle.LIST)) {
          newStyle = FolderStyle.CALENDAR;
        }

        // call setFolderStyle on the runtime
        runtimeDelegate.setFolderStyle(runtimeFolder, newStyle);

      } catch (ServiceException se) {
        if (_logger.isLoggable(Level.SEVERE)) {
          _logger.log(Level.SEVERE, "err.folderstyleaction.changestylejob.service.exception", se); //$NON-NLS-1$
        }
        // A ServiceException from either call cancels the job. If the failure is on the read,
        // nothing is written.
        return Status.CANCEL_STATUS;
      }

      return Status.OK_STATUS;
    }
  }

  public void setRuntimeDelegate(IRuntimeDelegate runtimeDelegate) {
    this.runtimeDelegate = runtimeDelegate;
  }

  public void setRuntimeFolder(IRuntimeFolder runtimeFolder) {
    this.runtimeFolder = runtimeFolder;
  }
}
