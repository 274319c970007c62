package com.ibm.rcp.csiviews.actionhandler;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiactions.actionhandler.ITargetActionFinder;
import com.ibm.rcp.csiactions.actionhandler.PairedActionContributionItem;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.CSIViewerHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.workplace.ui.widgets.calendar.ViewerFormatRegistry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;

/**
 * Runnable behind a radio menu item for one viewer format. A global paired item and this view's
 * peer item share the format ID.
 */
public class FormatSwitchRunnable implements Runnable {

  private static final Logger _logger = Logger.getLogger(FormatSwitchRunnable.class.getName());

  private CSIViewPart _viewPart;
  private ActionContributionItem _contributionItem;
  private final String _formatID;
  private final String _defaultFormatID;
  private PairedActionContributionItem _globalContribution;

  public FormatSwitchRunnable(CSIViewPart viewPart, String formatID, String menuLabel) {

    _viewPart = viewPart;
    _formatID = formatID;
    // The default format is captured once here, and later registry changes are not seen.
    _defaultFormatID = ViewerFormatRegistry.getDefault().getFormatID();

    // The finder always targets this format's ID, so the global item drives the matching peer.
    ITargetActionFinder finder = new ITargetActionFinder() {
      public String getTargetActionID() {
        return _formatID;
      }
    };
    _globalContribution = new PairedActionContributionItem(menuLabel, IAction.AS_RADIO_BUTTON,
      formatID, finder);
    _contributionItem = _globalContribution.getPeer(formatID, this);
  }

  public PairedActionContributionItem getGlobalAction() {
    return _globalContribution;
  }

  public ActionContributionItem getActionItem() {
    return _contributionItem;
  }

  /**
   * Update the enabled or disabled state of this action by inspecting the layout-supported state
   * documented in the active folder. Also perform updates based on any recent changes to the
   * FolderStyle of the folder, since these can be changed without user interaction in the UI.
   * 
   * @param newStyle the new FolderStyle reported from the runtime.
   * @param currentFormatId the ID of the format that is currently selected, or null.
   * @param layoutName the layout for the folder that's currently being switched.
   */
  public void updateActionState(FolderStyle newStyle, String currentFormatId, String layoutName) {
    // Set name if not the table viewer format
    if (!_formatID.equals("com.ibm.rcp.ui.views.CSITableViewer")) {
      // Only calendar formats are relabelled: "weeklyplanner" selects the planner text, and any
      // other layout the timeslots text.
      String label = "weeklyplanner".equals(layoutName) ? CSIViewsPlugin.getResourceString("str.calendar.menu.planner") : CSIViewsPlugin.getResourceString("str.calendar.menu.timeslots"); //$NON-NLS-1$ //$NON-NLS-2$
      getActionItem().getAction().setText(label);
      getGlobalAction().getAction().setText(label);
    }

    // Determine whether the given layout is supported by the current format presentation
    boolean isEnabled = _formatID.equals("com.ibm.rcp.ui.views.CSITableViewer") ? true : ViewerFormatRegistry
      .hasPresentation(_formatID, layoutName);

    _contributionItem.getAction().setEnabled(isEnabled);

    // Without a current format ID, derive it from the folder style
    if (currentFormatId == null) {
      // With no format ID given, LIST maps to the table viewer and any other style to the default
      // format.
      currentFormatId = newStyle.equals(FolderStyle.LIST) ? "com.ibm.rcp.ui.views.CSITableViewer" : _defaultFormatID;
    }

    // If the IDs match, check this action, or fall back to the default format if it is disabled
    if (_formatID.equals(currentFormatId)) {
      // If this is the current format but its layout is unsupported, it is unchecked and the view
      // falls back to the default format and the viewer for the style.
      if (_contributionItem.getAction().isEnabled()) {
        _contributionItem.getAction().setChecked(true);

      } else {
        _contributionItem.getAction().setChecked(false);
        _viewPart.setFormat(_defaultFormatID);
        _viewPart.switchViewer(CSIViewerHelper.getTypeFormStyle(newStyle));
      }
    }
  }

  /**
   * Perform a switch to the viewer or format represented by this action.
   * <p>
   * This method will fire an internal job to change the current viewer of the embedded view part.
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // Only the checked radio item schedules a switch, so an unchecked item does nothing.
    if (_contributionItem.getAction().isChecked()) {
      Job switchFormatJob = new SwitchFormatJob("SwitchFormatJob"); //$NON-NLS-1$
      switchFormatJob.setSystem(true);
      switchFormatJob.schedule();
    }
  }

  /* inner class - switches the folder style and format off the UI thread */
  class SwitchFormatJob extends Job {

    public SwitchFormatJob(String name) {
      super(name);
    }

    /**
     * Table format writes LIST and other formats write CALENDAR. The viewer is switched only if
     * the calendar viewer is already active, and otherwise only the format is set.
     */
    protected IStatus run(IProgressMonitor monitor) {

      // define the style for SwitchFormatJob
      FolderStyle style = FolderStyle.LIST;

      // preset the viewerID to be the TableViewer
      String viewerID = "com.ibm.rcp.ui.views.CSITableViewer";

      // the viewerID currently active in the view part
      String currentViewerID = _viewPart.getActiveViewerID();

      // flag determining if format needs to follow the current viewerID
      boolean doSwitch = false;

      try {
        IRuntimeFolder activeFolder = _viewPart.getRuntimeFolder();
        IRuntimeDelegate delegate = _viewPart.getRuntimeDelegate();

        // if not the table viewer format, set style and viewerID to Calendar
        if (!_formatID.equals("com.ibm.rcp.ui.views.CSITableViewer")) {
          style = FolderStyle.CALENDAR;
          viewerID = "CalendarViewer";

          // if current viewerID is Calendar, set doSwitch flag
          if (currentViewerID.equals(viewerID)) {
            doSwitch = true;
          }
        }

        // Update the model to reflect this change in format activation
        delegate.setFolderStyle(activeFolder, style);
        _viewPart.setFormat(_formatID);

        // if doSwitch equals true, then switch to the viewer
        if (doSwitch) {
          _viewPart.switchViewer(viewerID);
        }

      }
      catch (ServiceException e) {
        if (_logger.isLoggable(Level.SEVERE)) {
          _logger.log(Level.SEVERE, e.getMessage());
        }

        return Status.CANCEL_STATUS;
      }

      return Status.OK_STATUS;
    }
  }
}
