/*
 * Reloads the catalog view's model and then redraws its viewer. The view is held in a static
 * field, so the last value set through the constructor or setContributor applies to every
 * instance. run needs that field to be non-null.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class RefreshViewAction implements IWorkbenchWindowActionDelegate {

    private static Logger logger = Logger.getLogger( RefreshViewAction.class.getPackage().getName() );
    private static final String CLASS_NAME = RefreshViewAction.class.getName();

    public RefreshViewAction() {
    }

    public RefreshViewAction( CatalogView pcontributor) {
        _contributor = pcontributor;
    }

    public void init(IWorkbenchWindow window) {
    }

    public void run(IAction action) {
        logger.entering( CLASS_NAME, "run" );
        if ( logger.isLoggable(Level.FINEST) )
            logger.logp( Level.FINEST, CLASS_NAME, "run", "action = " + action.getText() );

        //Make sure the cdoProvider has the latest context information
        ICdoModelProvider cdoProvider = _contributor.getCdoProvider();

        // The view's connection state decides the argument passed to refreshModel.
        if(_contributor._isConnected)
        	cdoProvider.refreshModel(true);
        else
        	cdoProvider.refreshModel(false);

        // Refreshing the viewer after the model reload makes it show the reloaded data.
        _contributor.getViewer().refresh();
        logger.exiting( CLASS_NAME, "run" );
    }

    public void setEnabled( boolean bEnabled ) {
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }

    public String getText()
    {
        return Messages.str_refresh;
    }
    
    public String getToolTipText()
    {
        return Messages.str_refresh;
    }

    public void setContributor( CatalogView pc ) { _contributor = pc; }

    /**
     * Static, so every instance of this action acts on the same view.
     */
    private static CatalogView _contributor;
}
