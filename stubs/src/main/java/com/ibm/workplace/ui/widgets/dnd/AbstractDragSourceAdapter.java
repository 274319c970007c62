// Stand-in for com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.dnd;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.Transfer;

/**
 * A drag source listener that also says which operations and transfer types it offers, so the
 * viewer can add drag support with them.
 */
public abstract class AbstractDragSourceAdapter extends DragSourceAdapter {

	public abstract int getOperations();

	public abstract Transfer[] getTypes();

	/**
	 * Releases what the adapter holds; the base holds nothing.
	 */
	public void dispose() {
	}
}
