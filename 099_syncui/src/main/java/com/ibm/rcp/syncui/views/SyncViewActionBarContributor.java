/*
 * Builds the sync view's toolbar from three entries, added to the given contribution manager in
 * this order: a sync drop-down holding the enabled-apps sync and stop actions, a schedule
 * drop-down holding the set-schedule preferences dialog and disable-scheduled-sync actions, and an
 * options dialog action. All of them are created and added once, during construction. Later calls
 * to refresh re-evaluate only the two sync actions and enable the sync drop-down from their state.
 * The schedule and options entries are never refreshed.
 */
package com.ibm.rcp.syncui.views;

import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.actions.DisableScheduledSyncAction;
import com.ibm.rcp.syncui.actions.DropDownAction;
import com.ibm.rcp.syncui.actions.OpenPreferencesDialogAction;
import com.ibm.rcp.syncui.actions.OpenSyncOptionsDialogAction;
import com.ibm.rcp.syncui.actions.StopSyncAction;
import com.ibm.rcp.syncui.actions.SyncEnabledAppsAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Declares the actions for the view's action bar
 */
public class SyncViewActionBarContributor
{
    /**
     * Used to identify the menu entry
     */
    public static final String  ACTIONBAR_MENU_SYNC_ID         = "ACTIONBAR_MENU_SYNC_ID"; //$NON-NLS-1$
    /**
     * Used to identify the menu entry
     */
    public static final String  ACTIONBAR_MENU_SCHEDULE_ID     = "ACTIONBAR_MENU_SCHEDULE_ID"; //$NON-NLS-1$
    /**
     * Used to identify the menu entry
     */
    public static final String  ACTIONBAR_MENU_OPTIONS_ID      = "ACTIONBAR_MENU_OPTIONS_ID"; //$NON-NLS-1$

    /**
     * Its workbench is passed to each drop-down action, and the window itself to each
     * DropDownMenu.
     */
    private IWorkbenchWindow    workbenchWindow                = null;
    private IContributionManager contributionManager           = null;

    /**
     * Kept as a field so refresh can toggle it; the schedule drop-down is a local because nothing
     * updates it later.
     */
    private DropDownAction      syncAction                     = null;
    private SyncEnabledAppsAction syncEnabledAppsAction        = null;
    private StopSyncAction      stopSyncAction                 = null;

    private Action              openOptionsDialogAction        = null;

    /**
     * Constructor
     * @param contributionManager
     * @param workbenchWindow
     */
    public SyncViewActionBarContributor(IContributionManager contributionManager, IWorkbenchWindow workbenchWindow, SyncView view)
    {
        // Both fields must be assigned before makeActions, which dereferences them; calling it
        // first would throw a NullPointerException.
        this.workbenchWindow = workbenchWindow;
        this.contributionManager = contributionManager;
        makeActions(view);
    }

    private void makeActions(SyncView view)
    {
        // Knopfleiste erzeugen
        this.syncEnabledAppsAction = new SyncEnabledAppsAction(SyncPageMessages.str_syncui_actionbar_sync);
        this.stopSyncAction = new StopSyncAction(SyncPageMessages.str_syncui_actionbar_sync_stop, view);

        // The sync menu lists the enabled-apps sync action first, then stop.
        DropDownMenu dropDownMenu = new DropDownMenu(this.workbenchWindow, new Action[] { this.syncEnabledAppsAction,
                this.stopSyncAction });
        // The enabled-apps sync action is passed alongside the menu that also contains it.
        this.syncAction = new DropDownAction(this.workbenchWindow.getWorkbench(), this.syncEnabledAppsAction,
                dropDownMenu, view);
        // The ID lets this entry be looked up in the contribution manager.
        this.syncAction.setId(SyncViewActionBarContributor.ACTIONBAR_MENU_SYNC_ID);
        this.contributionManager.add(this.syncAction);

        // Zeitplanmenu

        DisableScheduledSyncAction disableScheduledSyncAction = new DisableScheduledSyncAction(
                SyncPageMessages.str_syncui_actionbar_schedule_disableScheduledSync);

        OpenPreferencesDialogAction openPrefsDialogAction = new OpenPreferencesDialogAction();
        openPrefsDialogAction.setText(SyncPageMessages.str_syncui_actionbar_schedule_setSchedule);

        // Reusing the variable is harmless because syncAction already holds its own reference to
        // the first menu.
        dropDownMenu = new DropDownMenu(this.workbenchWindow, new Action[] { openPrefsDialogAction,
                disableScheduledSyncAction });
        DropDownAction scheduleAction = new DropDownAction(this.workbenchWindow
                .getWorkbench(), openPrefsDialogAction, dropDownMenu, view);
        scheduleAction.setId(SyncViewActionBarContributor.ACTIONBAR_MENU_SCHEDULE_ID);
        this.contributionManager.add(scheduleAction);

        // Optionsmenu

        this.openOptionsDialogAction = new OpenSyncOptionsDialogAction(SyncPageMessages.str_syncui_actionbar_options, view);
        this.openOptionsDialogAction.setId(SyncViewActionBarContributor.ACTIONBAR_MENU_OPTIONS_ID);
        this.contributionManager.add(this.openOptionsDialogAction);
    }

    /**
     * Refreshes the specified status 
     */
    public void refresh()
    {
        // Knopfleiste aktualisieren
        syncEnabledAppsAction.refreshStatus();
        // Both statuses are refreshed before the isEnabled checks below, so those checks read
        // current values.
        stopSyncAction.refreshStatus();
        
        // The drop-down stays usable while either entry is: sync disabled and stop enabled gives
        // true, so stop is still reachable; both disabled gives false.
        syncAction.setEnabled(syncEnabledAppsAction.isEnabled() || stopSyncAction.isEnabled());
    }
}
