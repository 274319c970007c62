/*
 * Opens the workbench preference dialog on the toolbox preference page identified by PREF_PAGE_ID.
 * Every entry point ends in the same run(): run(IAction) from a view contribution, runWithEvent
 * from an SWT event, and direct calls from other actions. The action and event arguments are
 * therefore ignored.
 */
package com.ibm.rcp.toolbox.admin.preferences;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Action to open the preference page.
 * 
 */
public class OpenPreferencesAction extends Action implements IViewActionDelegate {

    /**
     * This id has to equal the id under which the page is registered with the workbench for the
     * dialog to open on it.
     */
    public final static String PREF_PAGE_ID = "com.ibm.rcp.toolbox.admin.preferences.toolboxpreferencepage";
    
    public OpenPreferencesAction() {

    }

    /**
     * 
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart view) {
    }

    public void run(IAction action) {
       run();
    }

    /** {@inheritDoc}
     *  @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        // The dialog is parented to the active workbench window's shell. The two null arguments
        // pass no extra page ids and no data to the page.
        PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), PREF_PAGE_ID, null, null).open();
    }
    
    public void runWithEvent(Event event) {
         run();
    }
   
   
}
