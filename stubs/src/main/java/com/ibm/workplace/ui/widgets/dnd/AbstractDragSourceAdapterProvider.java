// Stand-in for com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapterProvider of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.dnd;

import org.eclipse.jface.viewers.Viewer;

/**
 * Makes the drag source adapter of a viewer format.
 */
public abstract class AbstractDragSourceAdapterProvider {

	public abstract AbstractDragSourceAdapter createDragSourceAdapter(Viewer viewer);
}
