/*
 * Action that cancels the sync of the single selected table row. It listens to the view's table
 * selection and re-evaluates its enabled state on each change, asking the sync manager whether the
 * row's sync unit can be cancelled. run checks for a single selected row before calling
 * cancelSync, and failures are logged rather than shown to the user.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.SyncPageMessages;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.osgi.util.NLS;

public class CancelSyncUnitAction extends Action implements ISelectionChangedListener {
    private static final String CLASS_NAME = CancelSyncUnitAction.class.getName();
    private static final String PKG = CancelSyncUnitAction.class.getPackage().getName();
    /**
     * Logger named after the package, shared by all instances.
     */
    private static Logger logger = Logger.getLogger(PKG);  
    
    /** The page whose table this action acts on (each window's sync page has its own). */
    private final SyncView view;

    public CancelSyncUnitAction(String label, SyncView view) {
        super(label);
        this.view = view;
        // If the viewer does not exist yet, no listener is added. refreshStatus then leaves the
        // action disabled, because shouldEnable returns false.
        TableViewer viewer = view.getTableViewer();
        if (viewer != null) {
            viewer.addSelectionChangedListener(this);            
        }
        refreshStatus();
    }

    public void selectionChanged(SelectionChangedEvent event) {
        refreshStatus();
    }

    public void refreshStatus() {
        boolean enable = shouldEnable();
        
        setEnabled(enable);
    }

    public boolean shouldEnable() {
        TableViewer viewer = view.getTableViewer();
        if (viewer != null) {
            STableItem[] items = viewer.getTable().getSelection();
            if (items.length == 1) {
                SyncTableRow row = (SyncTableRow)items[0].getData();
                // Only an enabled top-level row with a non-negative progress rate reaches the
                // manager query. For example, a rate of -1 disables the action without any call to
                // the sync manager.
                if (row.isEnabled()
                    && !row.isSubordinate()
                    && row.getProgressRate() >= 0) {
                    String uri = row.getSyncUnitUri();
                    try {
                        return SyncManagerFactory.getSyncManager().getSyncUnit(uri).isCancelable();
                    } catch (SyncException se) {
	                    String message = NLS.bind(SyncPageMessages.err_syncui_getSyncUnit, uri);
	                    logger.logp(Level.WARNING, CLASS_NAME, "shouldEnable", message, se); //$NON-NLS-1$
	                }
                }
            } 
        }
        return false;
    }

    /**
     * Entry point for callers that pass an IAction; the argument is ignored.
     */
    public void run(IAction action) {
        run();
    }
    
    public void run() {
        TableViewer viewer = view.getTableViewer();
        if (viewer != null) {
            STableItem[] items = viewer.getTable().getSelection();
            // Does nothing unless exactly one row is selected. The enabled, subordinate and
            // cancelable checks from shouldEnable are not repeated here.
            if (items.length != 1) {
                return;
            }      
            SyncTableRow row = (SyncTableRow)items[0].getData();
            try {
                SyncManagerFactory.getSyncManager().cancelSync(row.getSyncUnitUri());
            } catch (SyncException e) {
                logger.logp(Level.SEVERE, CLASS_NAME, "run", SyncPageMessages.err_syncui_cancelSync, e); //$NON-NLS-1$
            }
        }        
    } 

}
