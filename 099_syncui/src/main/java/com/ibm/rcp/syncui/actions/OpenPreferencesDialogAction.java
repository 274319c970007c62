/*
 * Opens the workbench preferences dialog at the page id stored in the com.ibm.rcp.syncui
 * preference schedulerService, or at SYNC_PAGE_ID when that preference is unset.
 */
package com.ibm.rcp.syncui.actions;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenPreferencesDialogAction extends Action {
	
	private static final String SYNC_PAGE_ID = "SynchPreferencePage";
    /**
     * Static, so each construction overwrites the value for all instances. Once run falls back,
     * the fallback id stays stored until the next construction.
     */
    private static String schedulerService;

    public OpenPreferencesDialogAction() {
    	IPreferencesService prefs = Platform.getPreferencesService();
        schedulerService = prefs.getString("com.ibm.rcp.syncui", "schedulerService", null, null);
    }
    
    public void run(){    
        if ( schedulerService == null ) {
        	schedulerService = SYNC_PAGE_ID;
        }
        PreferencesUtil.createPreferenceDialogOn(null, schedulerService, null, null).open(); 
    }
}
