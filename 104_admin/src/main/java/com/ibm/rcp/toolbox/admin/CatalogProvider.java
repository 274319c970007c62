package com.ibm.rcp.toolbox.admin;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Base for catalog providers; all subclasses share a single preferences node.
 */
public abstract class CatalogProvider implements ICatalogProvider {
	
	/**
	 * Static, so every provider instance and subclass shares this node, created on first request.
	 */
	private static IEclipsePreferences preferences = null;

	@Override
	public IEclipsePreferences getPreferences() {
		if (preferences == null) {
			ManagedSettingsScope scope = new ManagedSettingsScope();
	        preferences = scope.getNode(AdminConstants.TOOLBOX_PREFERENCE_NODE_KEY);
		}
		return preferences;
	}
	
	/**
     * Returns the window the catalog should use. A new window is opened when the
     * current window navigation preference asks for one; otherwise the default
     * window is returned.
     * 
     * @return the window for the catalog
     */
    public static IWorkbenchWindow getCatalogWindow() {
        
        SwitcherService switcherService = Activator.getDefault().getSwitcherService();
        IWorkbenchWindow ww = null;
		// Unrecognized values are forced back to NEW_TAB, so only an explicit NEW_WINDOW opens a
		// new window.
		String pref = "NEW_TAB"; //$NON-NLS-1$
		ManagedSettingsScope scope = new ManagedSettingsScope();
		IEclipsePreferences rcpUIPreferences = scope.getNode( "com.ibm.rcp.ui" ); //$NON-NLS-1$
		if (rcpUIPreferences != null){
			pref = rcpUIPreferences.get("CURRENT_WINDOW_NAVIGATION_PREFERENCE", "NEW_TAB"); //$NON-NLS-1$ //$NON-NLS-2$
			if (! pref.equals("NEW_WINDOW") && !pref.equals("NEW_TAB") && !pref.equals("GROUPED_TAB") ) pref = "NEW_TAB"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (pref.equals("NEW_WINDOW")){ //$NON-NLS-1$
		    // create and open a new window
		    SwitcherParam p = new SwitcherParam(null);
		    p.setMode(3);
			try {
				// If the show fails, the failure is logged and the default window is used.
				ww = switcherService.show(p).getWindow();
			} catch (PartInitException e) {
				Logger.getLogger(CatalogProvider.class.getName()).log(Level.WARNING, "Unable to open a new catalog window", e); //$NON-NLS-1$
				ww = switcherService.getDefaultWindow();
			}
		    
		}
		else{
		    // use the default window
		    ww = switcherService.getDefaultWindow();
		}
        return ww;
    }


}
