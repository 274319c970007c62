package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * The Sync selected application action.
 */
public class SyncSelectedAppAction extends Action
		implements IWorkbenchWindowActionDelegate, ISelectionChangedListener {

	/** Class name */
	private static final String CLASS_NAME = SyncSelectedAppAction.class.getName();
	
	/** Package name */
	private static final String PKG = SyncSelectedAppAction.class.getPackage().getName();
	
	/** 
	 * Logger
	 */
	private static Logger logger = Logger.getLogger(PKG);

	/** The page whose table this action acts on (each window's sync page has its own). */
	private final SyncView view;


	/**
	 * Constructor
	 */
	public SyncSelectedAppAction() {
		// The listener is added only when the view already has a table viewer. Without one,
		// selection changes never reach this action and it keeps whatever state refreshStatus
		// gives it.
		super();
		view = SyncView.getInstance();
       	TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    	    tableViewer.addSelectionChangedListener(this);     	   
    	}   	
    	
    	// Sets the initial enabled state. It is false when offline, when there is no viewer, or
    	// unless exactly one usable row is selected.
    	refreshStatus();
	}

	
	/**
	 * Constructor with a text string.
	 * @param text the action text string
	 */
	public SyncSelectedAppAction( String text, SyncView view ) {
		super( text );
		this.view = view;
       	TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    	    tableViewer.addSelectionChangedListener(this);     	   
    	}   	
    	
    	refreshStatus();
	}

	
	/**
	 * Starts a data synchronization of the selected application.
	 * @see org.eclipse.jface.action.Action#run()
	 */	
	public void run() {
       	// The table selection is read again when the action runs. Zero or several selected rows do
       	// nothing.
       	final TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    		final STableItem[] selectedApps = tableViewer.getTable().getSelection();
    		
    		// There must be one and only one app to be synchronized
    		if( selectedApps.length != 1 )
    			return;
    		
    		// Each table item's data is expected to be a SyncTableRow. A SyncException is logged
    		// at SEVERE and not passed back to the caller.
    		final SyncTableRow row = (SyncTableRow)selectedApps[0].getData();		
    		try {
        		SyncManagerFactory.getSyncManager().sync( row.getSyncUnitUri() );
    		} catch( SyncException e ) {
    			logger.logp(Level.SEVERE, CLASS_NAME, "run", SyncPageMessages.err_syncui_startSync, e);
    		}
    	}
	}

	
	/**
	 * Registers as selection listener on the table and refreshes the enabled state.
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */	
    public void init( IWorkbenchWindow window ) {
       	// This is the same registration the constructors do, repeated when the workbench
       	// initializes the delegate.
       	TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    	    tableViewer.addSelectionChangedListener(this);     	   
    	}   	
    	
    	refreshStatus();      
    }

    
    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
       	TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    	    tableViewer.removeSelectionChangedListener(this);
    	}
    }

    
    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run( final IAction action ) {
    	// Execute the real work here
    	run();
    }

    
    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged( final IAction action, final ISelection selection ) {
        // The passed selection is not used. Enablement is worked out from the table's own
        // selection by the same rules as refreshStatus.
        action.setEnabled( shouldEnable() );
    }


    /**
     * Selection Changed Listener. The action is enabled or disabled depending
     * on the current selection.
     * 
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */   
    public void selectionChanged( final SelectionChangedEvent event ) {
    	refreshStatus();      	
    }
  
  
    /**
     *  Enables or disables the action depending on the current state.
     */
    public void refreshStatus() {
     	setEnabled( shouldEnable() );           	    	    	
    }

    
    /**
     * Returns whether the action can run: online and exactly one enabled,
     * non-subordinate app selected.
     */
    public boolean shouldEnable() {
    	
    	// Being offline disables the action before the table is even examined.
    	if( !IOfflineManagerFactory.INSTANCE.create().isOnline() ) {
    		return false;
    	}   	
    	
       	final TableViewer tableViewer = view.getTableViewer();
    	if( tableViewer != null) {
    		final STableItem[] selectedApps = tableViewer.getTable().getSelection();
    		
    		// There must be one and only one app to be synchronized
    		if( selectedApps.length == 1 ) {
    			// A row qualifies only if it is enabled and not subordinate, because a subordinate
    			// unit cannot be synced by itself.
    			final SyncTableRow row = (SyncTableRow)selectedApps[0].getData();
    			// The selected app is processable to be synced
    			if( row.isEnabled() && 
    				// Sub-ordinate app can NOT be synced alone
    				!row.isSubordinate() ) {    				
    				return true;
    			}	    			
    		}	
    	}       	

    	return false;
    }    
      

}
