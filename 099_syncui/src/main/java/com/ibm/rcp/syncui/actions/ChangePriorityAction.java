/*
 * Checkbox-style action that sets the high-priority flag of the single selected table row. A
 * selection listener re-enables it and re-checks it so it mirrors the selected row's current
 * priority. run writes the checked state back to the row and refreshes only that row in the
 * viewer.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.syncui.table.SyncTableRow;
import com.ibm.rcp.syncui.views.SyncView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class ChangePriorityAction extends Action implements ISelectionChangedListener {
    /** The page whose table this action acts on (each window's sync page has its own). */
    private final SyncView view;

    public ChangePriorityAction(String label, SyncView view) {
        super(label);
        this.view = view;
        view.getTableViewer().addSelectionChangedListener(this);
        // The constructor and selectionChanged share this logic. The checked state is only updated
        // while enabled, so a disabled action keeps its last checked value.
        if (shouldEnable()) {
            setEnabled(true);
            setChecked(shouldCheck());
        } else {
            setEnabled(false);
        }
    }
    
    public void run() {
        TableViewer viewer = view.getTableViewer();
        STableItem items[] = viewer.getTable().getSelection();
        if (items != null && items.length == 1) {
            SyncTableRow rows = (SyncTableRow)items[0].getData();
            // Copies the action's current checked state onto the row. Passing the row to refresh
            // repaints just that row, not the whole table.
            rows.setPriority(isChecked());
            viewer.refresh(rows);
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {
        if (shouldEnable()) {
            setEnabled(true);
            setChecked(shouldCheck());
        } else {
            setEnabled(false);
        }
    }
    
    public boolean shouldEnable() {
        TableViewer viewer = view.getTableViewer();
        if (viewer != null) {
            STableItem[] items = viewer.getTable().getSelection();
            if (items.length == 1) {
                SyncTableRow row = (SyncTableRow)items[0].getData();
                // Subordinate rows cannot change priority. Only a single top-level row enables the
                // action.
                if (!row.isSubordinate()) {
                    return true;
                }
            } 
        }
        return false;
    }
    
    public boolean shouldCheck() {
        TableViewer viewer = view.getTableViewer();
        STableItem items[] = viewer.getTable().getSelection();
        if (items != null && items.length == 1) {
            SyncTableRow rows = (SyncTableRow)items[0].getData();
            return rows.isHighPriority();
        } 
        return false;
    }
}
