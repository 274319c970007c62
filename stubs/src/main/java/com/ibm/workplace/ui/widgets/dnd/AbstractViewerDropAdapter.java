// Stand-in for com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.dnd;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;

/**
 * A viewer drop adapter that also says which operations and transfer types it accepts, so the
 * viewer can add drop support with them, and which colors mark the item under the pointer.
 */
public abstract class AbstractViewerDropAdapter extends ViewerDropAdapter {

	protected AbstractViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}

	public abstract int getOperations();

	public abstract Transfer[] getTypes();

	/**
	 * @return the text color of the item a drop would land on: the list selection color
	 */
	protected Color getCurrentDropItemEffectForeground() {
		return getViewer().getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	}

	/**
	 * @return the background of the item a drop would land on: the list selection color
	 */
	protected Color getCurrentDropItemEffectBackground() {
		return getViewer().getControl().getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
	}
}
