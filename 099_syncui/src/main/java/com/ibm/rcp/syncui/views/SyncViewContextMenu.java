/*
 * Builds the context menu for the sync view's table body and keeps some of its entries' status
 * current. The constructor reads the boolean enhancedActions preference of com.ibm.rcp.syncui
 * once, defaulting to false. That flag decides whether the pause, resume and cancel actions are
 * created, added to the menu and refreshed, and those three uses must stay in step because the
 * fields remain null when it is false. The menu order is options, a separator, sync selected, the
 * optional pause, resume and cancel, then remove and change priority.
 */
package com.ibm.rcp.syncui.views;

import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.actions.CancelSyncUnitAction;
import com.ibm.rcp.syncui.actions.ChangePriorityAction;
import com.ibm.rcp.syncui.actions.OpenSyncOptionsDialogAction;
import com.ibm.rcp.syncui.actions.PauseSyncUnitAction;
import com.ibm.rcp.syncui.actions.RemoveSelectedAppAction;
import com.ibm.rcp.syncui.actions.ResumeSyncUnitAction;
import com.ibm.rcp.syncui.actions.SyncSelectedAppAction;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Menu;

/**
 * Declares the actions for the view's context menu
 */
public class SyncViewContextMenu
{
    private OpenSyncOptionsDialogAction openOptionsDialogAction = null;
    private SyncSelectedAppAction       syncSelectedAppAction   = null;
    private RemoveSelectedAppAction     removeSelectedAppAction = null;
    private ChangePriorityAction        changePriorityAction    = null;

    private CancelSyncUnitAction        cancelSyncUnitAction    = null;
    private ResumeSyncUnitAction        resumeSyncUnitAction    = null;
    private PauseSyncUnitAction         pauseSyncUnitAction     = null;

    /**
     * Fixed for this instance's lifetime; a later change to the preference does not affect an
     * existing menu.
     */
    private boolean enhancedActionsAvailable = false;
    
    /**
     * Constructor
     */
    public SyncViewContextMenu(SyncView view)
    {
    	// Must run before createContextMenu, which reads the flag; the null contexts argument asks
    	// the preferences service for its default lookup order.
    	enhancedActionsAvailable = Platform.getPreferencesService().getBoolean("com.ibm.rcp.syncui", "enhancedActions", false, null); //$NON-NLS-1$ //$NON-NLS-2$
        createContextMenu(view);
    }

    /**
     * Create the context menu
     */
    private void createContextMenu(SyncView view)
    {
        this.openOptionsDialogAction = new OpenSyncOptionsDialogAction(SyncPageMessages.str_syncui_contextMenu_Options, view);
        this.syncSelectedAppAction = new SyncSelectedAppAction(SyncPageMessages.str_syncui_contextMenu_SyncSelectedApp, view);
        this.removeSelectedAppAction = new RemoveSelectedAppAction(SyncPageMessages.str_syncui_contextMenu_Remove, view);
        this.changePriorityAction = new ChangePriorityAction(SyncPageMessages.str_syncui_contextMenu_UseHighPrioritySchedule, view);
        
        if( enhancedActionsAvailable )
        {
        	// Created only when the flag is set; otherwise these stay null, so every later use is
        	// guarded by the same flag.
        	this.pauseSyncUnitAction = new PauseSyncUnitAction(SyncPageMessages.str_syncui_contextMenu_pause, view);
        	this.resumeSyncUnitAction = new ResumeSyncUnitAction(SyncPageMessages.str_syncui_contextMenu_resume, view);
        	this.cancelSyncUnitAction = new CancelSyncUnitAction(SyncPageMessages.str_syncui_contextMenu_cancel, view);
        }
        
        MenuManager menuMgr = new MenuManager();
        menuMgr.add(this.openOptionsDialogAction);
        menuMgr.add(new Separator());
        menuMgr.add(this.syncSelectedAppAction);
        if( enhancedActionsAvailable )
        {
        	menuMgr.add(this.pauseSyncUnitAction);
        	menuMgr.add(this.resumeSyncUnitAction);
        	menuMgr.add(this.cancelSyncUnitAction);
        }
        menuMgr.add(this.removeSelectedAppAction);
        menuMgr.add(this.changePriorityAction);

        // The menu is created with the table as parent but installed on its body control, which is
        // where it appears.
        STable table = view.getTableViewer().getTable();
        
        Menu menu = menuMgr.createContextMenu(table);
        table.getBody().setMenu(menu);
    }

    /**
     * Refreshes all specified actions for this view
     */
    public void refresh()
    {
        // Only sync selected and the enhanced actions are refreshed; options, remove and change
        // priority keep their initial state here.
        this.syncSelectedAppAction.refreshStatus();
        
        if( enhancedActionsAvailable )
        {
        	this.cancelSyncUnitAction.refreshStatus();
        	this.pauseSyncUnitAction.refreshStatus();
        	this.resumeSyncUnitAction.refreshStatus();
        }
    }
}
