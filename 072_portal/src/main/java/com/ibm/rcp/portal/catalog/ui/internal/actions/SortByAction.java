/*
 * Handles the sort-by menu actions of the catalog view. run takes the part of the action id after
 * its last dot as a column id, sorts the view on that column and refreshes its viewer. It switches
 * to descending only when that column is already sorted ascending. selectionChanged records each
 * action in a map keyed by the same column id, and updateAction uses that map to leave only one
 * column's action checked. The view reference is static, so every instance shares it, and it must
 * be set through the view-taking constructor or setContributor before run is called.
 */
package com.ibm.rcp.portal.catalog.ui.internal.actions;

import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.views.CatalogView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SortByAction implements IWorkbenchWindowActionDelegate {
    // Logging stuff
    private static Logger logger = Logger.getLogger(SortByAction.class
            .getPackage().getName());
    private static final String CLASS_NAME = SortByAction.class.getName();

    /**
     * Shared by all instances; run dereferences it with no null check.
     */
    private static CatalogView _contributor;

    private IAction mAction = null;

    /**
     * Maps column id to IAction; a second action with the same column id replaces the first.
     */
    private HashMap sortMap = new HashMap();

    public SortByAction() {
        // Default constructor
    }

    public SortByAction(CatalogView contributor) {
        SortByAction._contributor = contributor;
    }

    public void init(IWorkbenchWindow window) {
        // Nothing done here
    }

    public void run(IAction action) {
        logger.entering(CLASS_NAME, "run");
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASS_NAME, "run", "actionId="
                    + action.getId() + " checked=" + action.isChecked());
        }
        if (action != mAction)
            this.mAction = action;

        String actionId = action.getId(); // The ID is full package name,
        // need to be cut & handled
        int count = actionId.lastIndexOf(".");
        // For an id "a.b.name", lastIndexOf gives 3 and the column is "name"; an id with no dot
        // gives -1, so the whole id is used.
        String columnId = actionId.substring(count + 1);

        // toggle to descending when the same column is already sorted ascending
        boolean bIsAsc = true;
        boolean currentOrder = _contributor.isSortAscending();

        // Column "name" already sorted ascending gives descending; if it is sorted descending, or
        // any other column is sorted, the result is ascending.
        if (_contributor.getSortedColumn().equals(columnId) && currentOrder)
            bIsAsc = false;

        _contributor.sortBy(columnId, bIsAsc);
        _contributor.getViewer().refresh();
        logger.exiting(CLASS_NAME, "run");
    }

    public void selectionChanged(IAction action, ISelection selection) {
        String actionId = action.getId(); // The ID is full package name,
        // need to be cut & handled
        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASS_NAME, "selectionChanged",
                    "actionId=" + actionId);
        }
        int count = actionId.lastIndexOf(".");
        String columnId = actionId.substring(count + 1);
        this.mAction = action;
        sortMap.put(columnId, action);
    }

    public void dispose() {
        // Nothing done here
    }

    public void setEnabled(boolean enabled) {
    }

    public String getText() {
        return Messages.SortByActionText;
    }

    public String getToolTipText() {
        return Messages.SortbyActionToolTip;
    }

    public void updateAction(String colId, boolean checked) {
        if (this.mAction == null)
            return;

        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASS_NAME, "updateAction", "colId/key="
                    + colId);
        }
        // mAction only guarded against no action ever having been seen; it is now replaced by the
        // action registered for colId, which may be null.
        mAction = (IAction) sortMap.get(colId);

        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, CLASS_NAME, "updateAction",
                    "retrieved action=" + mAction);
        }

        if (mAction == null)
            return;

        IAction action = null;
        Set sortSet = null;

        sortSet = sortMap.keySet();

        if (sortSet.isEmpty() == true)
            return;

        Iterator it = sortSet.iterator();

        // only the action for the given column stays checked
        while (it.hasNext()) {
            String key = (String) it.next();
            action = (IAction) sortMap.get(key);
            // Compared by identity, so only the very action object stored for colId ends up
            // checked.
            if (action == mAction)
                action.setChecked(true);
            else
                action.setChecked(false);
        }
    }

    public void setContributor(CatalogView contributor) {
        SortByAction._contributor = contributor;
    }
}
