package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.toolbox.IPalleteItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Adds a set of pallete items to the dashboard.
 */
public class AddPalleteItemsToDashboard extends BuildDashboardAction implements IActionDelegate {

    /** The selected pallete items */
    IPalleteItem[] items;

    /**
     * Returns the title of this dashboard.
     * 
     * @return The title of this dashboard.
     */
    protected String getTitle() {
        return Messages.getString("Dashboard.name");
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(IAction) Shows a view for each selected pallete item and builds the dashboard from them.
     */
    public void run( IAction action ) {
        // The three arrays are parallel: index i in each refers to items[i]. The array is set by
        // selectionChanged and is null when nothing was selected.
        String[] viewIds = new String[items.length];
        String[] itemIds = new String[items.length];
        IMemento[] mementos = new IMemento[items.length];

        // Get active window
        IWorkbenchWindow theWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = theWindow.getActivePage();

        // Create all parts
        for ( int i = 0; i < items.length; i++ ) {
            // Load the item's preferences
            items[i].getPreferences();
            // Save the state and store in the array
            mementos[i] = items[i].toViewStateMemento();
            viewIds[i] = items[i].getProvider().getViewId();
            itemIds[i] = items[i].getID();
            try {
                // The item ID is the secondary ID, so several views with the same view ID can be
                // open at once, one per item. VIEW_VISIBLE shows the view without activating it.
                page.showView(viewIds[i], itemIds[i], IWorkbenchPage.VIEW_VISIBLE);
            } catch ( PartInitException e ) {
                // A failed view is only logged, and its IDs and memento still go to initViewParts.
                e.printStackTrace();
            }
        }
        // Runs only after every view has been requested.
        initViewParts(viewIds, itemIds, mementos, theWindow);
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged( IAction action, ISelection selection ) {
        if ( selection instanceof IStructuredSelection ) {
            IStructuredSelection stSel = (IStructuredSelection)selection;
            if ( !stSel.isEmpty() ) {
                Iterator it = stSel.iterator();
                List l = new LinkedList();
                while ( it.hasNext() ) {
                    Object selected = it.next();
                    // Only add pallete items to the list
                    if ( selected instanceof IPalleteItem ) {
                        l.add(selected);
                    }
                }
                // Zero-length when the selection held no pallete items, though the action is still
                // enabled.
                items = (IPalleteItem[])l.toArray(new IPalleteItem[0]);
                action.setEnabled(true);
                return;
            }
        }
        // Nothing selected
        items = null;
        action.setEnabled(false);
    }
}
