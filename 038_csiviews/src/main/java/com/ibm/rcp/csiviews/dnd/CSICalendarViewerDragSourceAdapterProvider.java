package com.ibm.rcp.csiviews.dnd;

import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter;
import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapterProvider;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * DragSourceAdapter provider for <code>CSICalendarViewer</code>s.
 */
public class CSICalendarViewerDragSourceAdapterProvider extends AbstractDragSourceAdapterProvider {

	/**
	 * Create a DragSourceAdapter for the supplied viewer.
	 * 
	 * @param viewer
	 *            The <code>Viewer</code>
	 * @return AbstractDragSourceAdapter
	 */
	public AbstractDragSourceAdapter createDragSourceAdapter(final Viewer viewer) {
		// The viewer doubles as the selection provider. For a non-calendar viewer, the model,
		// label provider and owner come back null, and the adapter sets up no resize support.
		return new CSICalendarViewerDragSourceAdapter(viewer, getCSICollectionModel(viewer), getLabelProvider(viewer), getOwnerName(viewer));
	}

	/**
	 * Retrieve the model from the viewer.
	 * 
	 * @param viewer
	 *            The <code>Viewer</code>
	 * @return <code>ICSICollectionModel</code> The CSI model or <code>null</code>
	 *         if not found in the viewer
	 */
	protected ICSICollectionModel getCSICollectionModel(final Viewer viewer) {
		ICSICollectionModel model = null;
		if (viewer instanceof CSICalendarViewer) {
			model = ((CSICalendarViewer) viewer).getCSICollectionModel();
		}
		return model;
	}

	/**
	 * Retrieve the label provider from the viewer.
	 * 
	 * @param viewer
	 *            The <code>Viewer</code>
	 * @return <code>IBaseLabelProvider</code> The label provider or
	 *         <code>null</code> if not found in the viewer
	 */
	protected IBaseLabelProvider getLabelProvider(final Viewer viewer) {
		IBaseLabelProvider lp = null;
		if (viewer instanceof CSICalendarViewer) {
			lp = ((CSICalendarViewer) viewer).getLabelProvider();
		}
		return lp;
	}

	/**
	 * Retrieve the owner name from the viewer.
	 * 
	 * @param viewer
	 *            The <code>Viewer</code>
	 * @return <code>String</code> with the owner name or <code>null</code> if not
	 *         found in the viewer
	 */
	protected String getOwnerName(final Viewer viewer) {
		String owner = null;
		if (viewer instanceof CSICalendarViewer) {
			// Unlike the two getters above, this reads through the collection model. A calendar
			// viewer must therefore already have a model when the adapter is created.
			owner = ((CSICalendarViewer) viewer).getCSICollectionModel().getCurrentUserName();
		}
		return owner;
	}
}
