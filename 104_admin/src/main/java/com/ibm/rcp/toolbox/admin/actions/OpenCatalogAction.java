/*
 * Opens the catalog through the current catalog provider when one exists and is configured. If the
 * provider exists but is not configured, an OK/Cancel prompt offers to open the toolbox preference
 * page through OpenPreferencesAction. If there is no provider, only an informational message box
 * is shown. The action keeps no state, and init and selectionChanged do nothing.
 */
package com.ibm.rcp.toolbox.admin.actions;

import com.ibm.rcp.toolbox.admin.Activator;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.admin.preferences.OpenPreferencesAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action to open the catalog.
 *
 */
public class OpenCatalogAction extends Action implements IViewActionDelegate {
 
    public OpenCatalogAction() {
    }

    /**
     * 
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
       
    }

    /**
     * Run the action.
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // The provider is looked up on each run rather than cached, so the check reflects the
        // provider's state at the moment the action is invoked.
        ICatalogProvider adminProvider = CatalogManager.getProvider();
        if (adminProvider != null ) {
            if ( ! adminProvider.isConfigured()){
                // The box is parented to the active shell of the default display. Only an OK
                // answer leads to the preference page; Cancel does nothing.
                MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK
                        | SWT.CANCEL);
                box.setText(Activator.getResourceString("open.catalog.dialog.title"));
                box.setMessage(Activator.getResourceString("open.catalog.dialog.message"));

                int rc = box.open();
                if (SWT.OK == rc) {
                   OpenPreferencesAction openPref = new OpenPreferencesAction();
                   openPref.run();
                }   
            }else{
               adminProvider.openCatalog(null);
            }
        } else {
            // With no provider there is nothing to configure, so this box offers only OK.
            MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK);
            box.setText(Activator.getResourceString("open.catalog.dialog.title"));
            box.setMessage(Activator.getResourceString("msg.no.catalog.provider.configured"));
            box.open();
        }  
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
     *      org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
