/*
 * Workbench-window action delegate that keeps the window passed to init and, each time the action
 * runs, opens a new Composite Applications dialog on that window's shell.
 */
package com.ibm.rcp.portal.app.ui.internal.camanager.actions;

import com.ibm.rcp.portal.app.ui.internal.camanager.CompositeApplicationDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class CompositeApplicationsAction implements IWorkbenchWindowActionDelegate
{
   
    private IWorkbenchWindow win;

    public void dispose() { }

    public void init(IWorkbenchWindow win)
    {
        this.win = win;
    }

    public void run(IAction action)
    {
        // Uses the window stored by init, so run must not be called before init.
        CompositeApplicationDialog dialog = new CompositeApplicationDialog(this.win.getShell(), "Composite Applications");
        dialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection) { }

}
