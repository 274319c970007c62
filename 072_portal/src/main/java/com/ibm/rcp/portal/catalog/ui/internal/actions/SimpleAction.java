/*
 * Runs a search over the catalog by opening a MimicDialog on the catalog view. It then reads the
 * provider's search string, refreshes the view when one is set, and clears it afterwards. The view
 * is held in a static field, so all instances act on the last view given. Invoking the class
 * through the delegate run(IAction) does nothing; only run() does the work.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.rcp.portal.catalog.ui.internal.views.MimicDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SimpleAction extends Action 
implements IWorkbenchWindowActionDelegate, IViewActionDelegate
{
    protected String msg;
    /**
     * Used as the title of the run(String) dialog; this class never assigns it.
     */
    protected String title;
    
    public SimpleAction(CatalogView pcontributor)
    {
        super();
        if ( logger.isLoggable(Level.FINEST) )
            logger.log( Level.FINEST, "constructor: contributor=" + pcontributor );
        _contributor = pcontributor;
    }

    public void run() 
    {
        ICdoModelProvider cdoProvider = _contributor.getCdoProvider();
        MimicDialog dlg = new MimicDialog(Display.getCurrent().getActiveShell(), _contributor);
        // The search string is read only after the dialog has been opened and then closed.
        dlg.open();
        dlg.close();
        String searchString = cdoProvider.getSearch();
        if ( logger.isLoggable(Level.FINEST) )
            logger.log( Level.FINEST, "run: searching for: " + searchString );

        // With no search string, the view is not refreshed.
        if ( searchString != null )
            _contributor.refresh();
        
        // Clearing the search means the next run starts with no search string left over.
        cdoProvider.setSearch( null );
    }

    protected void run( String pmsg ) 
    {
        // Shows the given text in an information dialog on the active shell; this needs the UI
        // thread.
        MessageDialog.openInformation(Display.getCurrent().getActiveShell(),
                                      title, pmsg );
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#dispose()
     */
    public void dispose() {
        // No need to dispose
    }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
     */
    public void init(IViewPart parent) {
    }

    /**
     * Static, so the constructor or setContributor on any instance changes the view for all of
     * them.
     */
    private static CatalogView _contributor;
    private static Logger logger = Logger.getLogger(SimpleAction.class.getPackage().getName());

    public void setContributor(CatalogView contributor) {
        _contributor = contributor;        
    }
}
