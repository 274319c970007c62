/*
 * A Runnable given to each style radio item in the Show menu. When its item is the checked one, it
 * schedules a background system job. That job records the chosen folder style through the view's
 * runtime delegate and then switches the view part to the viewer named by the item's id.
 */
package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;

public class ViewSwitchRunnable implements Runnable {
	private static final Logger _logger = Logger.getLogger(ViewSwitchRunnable.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	
	private CSIViewPart _viewPart;

	private ActionContributionItem _actionItem;

	public ViewSwitchRunnable(CSIViewPart viewPart, ActionContributionItem actionItem) {
		_viewPart = viewPart;
		_actionItem = actionItem;
	}

	public void run() {
        // Only acts when its item is checked, so running an unchecked radio item does nothing.
        if (_actionItem.getAction().isChecked()) {

            Job job = new Job(CSIViewsPlugin.getResourceString(
                    "str.folderstyleaction.updateFolderStyle.job")) { //$NON-NLS-1$

                @SuppressWarnings("synthetic-access")
                protected IStatus run(IProgressMonitor monitor) {
                    String id = _actionItem.getId();

                    // updating the runtime design to keep consistency
                    try {
                        IRuntimeFolder rtFolder = _viewPart.getRuntimeFolder();
                        IRuntimeDelegate runtimeDelegate = _viewPart.getRuntimeDelegate();
                        // The item id picks the style: the tile viewer id gives TILED, and any
                        // other id keeps LIST.
                        FolderStyle style = FolderStyle.LIST;
                        if (id.equals("com.ibm.rcp.ui.views.CSITileViewer")) {
                            style = FolderStyle.TILED;

                        }
                        // The style is saved before the switch; on ServiceException the job logs,
                        // returns CANCEL_STATUS and the viewer is not switched.
                        runtimeDelegate.setFolderStyle(rtFolder, style);
                    } catch (ServiceException e) {
						if(_logger.isLoggable(Level.SEVERE)) {
							_logger.log(Level.SEVERE, "err.folderstyleaction.changestylejob.service.exception", e);
						}
                        return Status.CANCEL_STATUS;
                    }

                    _viewPart.switchViewer(id);
                    return Status.OK_STATUS;

                }

            };
            // A system job is kept out of the progress views.
            job.setSystem(true);
            // run the job
            job.schedule();

        }
    }
}
