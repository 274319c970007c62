// Stand-in for com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapterProvider of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.dnd;

import org.eclipse.jface.viewers.Viewer;

/**
 * Makes the drop adapter of a viewer format.
 */
public abstract class AbstractViewerDropAdapterProvider {

	public abstract AbstractViewerDropAdapter createDropAdapter(Viewer viewer);
}
