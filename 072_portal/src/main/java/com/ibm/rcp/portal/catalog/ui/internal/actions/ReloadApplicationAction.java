/*
 * Reloads the first selected composite application through ReloadApplication. When invoked as a
 * delegate, it looks up the catalog view on the active page. run then takes that view's first
 * selected element, turns it into a CompositeApplication, and runs the reload action with the
 * view's shell.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.app.ui.internal.camanager.actions.ReloadApplication;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ReloadApplicationAction implements IWorkbenchWindowActionDelegate,
                                         IViewActionDelegate {

    private CatalogView _contributor;
    private IWorkbenchWindow window;    
    
    private static final Logger logger = Logger.getLogger(ReloadApplicationAction.class.getPackage().getName());
    private static final String CLASS = ReloadApplicationAction.class.getName();


    public ReloadApplicationAction() {
        super();
    }

    public ReloadApplicationAction(CatalogView pcontributor) {
        super();
        this._contributor = pcontributor;
    }


    public void run() {
        logger.entering(CLASS, "run");

        CompositeApplicationEntry entry = null;
        // Only the first selected element counts; the cast assumes a structured selection.
        Object element = ((IStructuredSelection)_contributor.getSelection()).getFirstElement();
        if (element instanceof CompositeApplicationEntry)
            entry = (CompositeApplicationEntry)element;
        
        CompositeApplication compositeApp = null;
        // An entry that is itself a CompositeApplication is used directly. A merged entry supplies
        // its wrapped application. Any other entry leaves compositeApp null, and nothing is
        // reloaded.
        if ( entry instanceof CompositeApplication )
            compositeApp = (CompositeApplication)entry;
        else if ( entry instanceof MergedCompositeApplicationEntry ) {
            compositeApp = ( (MergedCompositeApplicationEntry)entry).getCompositeApplication();
        }
            
        if ( compositeApp != null ) {                        
            logger.finest("Reload application appId: " + compositeApp.getId());

            // The reload action is parented on the catalog view's shell and runs synchronously
            // here.
            ReloadApplication action = new ReloadApplication(_contributor._parent.getShell());
            action.setCompositeApp(compositeApp);
            action.run();
        } 
        logger.exiting(CLASS,"run");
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
        this.window = window;
    }


    
    public void selectionChanged(IAction action, ISelection selection) {
    }

    
    public void init(IViewPart parent) {
    }

    public void run(IAction action) {
        //Get the CatalogView from the active page every time
        IWorkbenchPage page = window.getActivePage();
        // Without an active page, nothing runs.
        if (page == null) {
            return;
        }
        // A null result means the catalog view is not open, so run is skipped.
        _contributor = (CatalogView)page.findView("com.ibm.rcp.portal.catalog.ui.views.CatalogView");
        if ( _contributor != null ) {

            run();
        }
    }
}
