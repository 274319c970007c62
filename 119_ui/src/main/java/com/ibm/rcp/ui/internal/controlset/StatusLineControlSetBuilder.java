package com.ibm.rcp.ui.internal.controlset;

import com.ibm.rcp.ui.controlset.ControlSetHelper;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.AbstractGroupMarker;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * A control set builder for the status line.
 */

public class StatusLineControlSetBuilder {

	private WorkbenchWindow window = null;

	private final static String CLAZZ_NAME = StatusLineControlSetBuilder.class.getName();
	private final static String PKG = StatusLineControlSetBuilder.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	public StatusLineControlSetBuilder(WorkbenchWindow theWindow) {
		this.window = theWindow;
	}

	/**
	 * Add statusline specific contributions (groups, controls) for a
	 * Control Set.
	 * 
	 * @param controlSets
	 *            an array of control set descriptors.
	 */

	public void addContributions(ControlSetDescriptor[] controlSets) {
		// Defaults to refreshing the status line once all contributions are added.
		addContributions(controlSets, true);
	}

	/**
	 * Add statusline specific contributions (groups, controls) for a
	 * Control Set.
	 * 
	 * @param controlSets
	 *            an array of control set descriptors.
	 * @param updateStatusLine
	 *            whether the status line is updated afterwards
	 */

	public void addContributions(ControlSetDescriptor[] controlSets, boolean updateStatusLine) {
		// A null or empty array is a no-op, as is a window that has no status line manager.
		if ((controlSets == null) || (controlSets.length == 0)) {
			return;
		}
		StatusLineDescriptor[] statusLines;
		ControlDescriptor[] controls;
		IStatusLineManager statusLineManager = ControlSetHelper.getStatusLineManager(window);
		if (statusLineManager == null) {
			return;
		}
		// Process the status line elements
		logger.logp(Level.FINE, CLAZZ_NAME, "addContributions", //$NON-NLS-1$
				"processing statusline elements - adding groups to status line"); //$NON-NLS-1$
		// Groups from every control set are added before any control, so a control can target a
		// group marker declared by any set in the same call.
		for (int j = 0; j < controlSets.length; j++) {
			statusLines = controlSets[j].getStatusLineDescriptors();
			for (int i = 0; i < statusLines.length; i++) {
				processStatusLineElement(statusLineManager, statusLines[i]);
			}
		}
		// Process the Control Elements
		for (int j = 0; j < controlSets.length; j++) {
			controls = controlSets[j].getControlDescriptors();
			for (int i = 0; i < controls.length; i++) {
				processControlElement(statusLineManager, controlSets[j], controls[i]);
			}
		}
		if (updateStatusLine) {
			statusLineManager.update(true);
		}
	}

	/**
	 * Process a status line control.
	 * 
	 * @param slm
	 *            the status line manager
	 * @param controlSet
	 *            the control set
	 * @param controlElement
	 *            the control
	 */

	private boolean processControlElement(IStatusLineManager slm, ControlSetDescriptor controlSet,
			ControlDescriptor controlElement) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLAZZ_NAME, "processControlElement", "adding status line contribution with id " //$NON-NLS-1$ // $NON-NLS-1$
					+ controlElement.getId() + " to path: " + controlElement.getStatusLinePath()); //$NON-NLS-1$
		}
		// the control may have no status line contribution item
		IContributionItem slContributionItem = controlElement.getStatusLineContributionItem();

		// A control without a status line contribution item is skipped and yields false.
		if (slContributionItem != null) {
			// set visibility to the control set's visibility as defined in
			// extension point
			slContributionItem.setVisible(controlSet.isVisible());

			// add contribution to status line at its path, creating a group
			// marker for the path if none exists yet
			if ((controlElement.getStatusLinePath() != null) && (controlElement.getStatusLinePath().length() != 0)) {
				// Any failure while placing the item is logged at INFO and the item is left out.
				// The status line is still marked dirty below.
				try {
					// its a group marker
					if (slm.find(controlElement.getStatusLinePath()) instanceof AbstractGroupMarker) {
						slm.appendToGroup(controlElement.getStatusLinePath(), slContributionItem);
					} else {
						// When the path does not name a group marker, a marker with the path as
						// its id is added at the end, and the item is placed right after it.
						slm.add(new GroupMarker(controlElement.getStatusLinePath()));
						slm.insertAfter(controlElement.getStatusLinePath(), slContributionItem);
					}
				} catch (Throwable t) {
					logger.logp(Level.INFO, CLAZZ_NAME, "processControlElement", //$NON-NLS-1$
							Messages.info_controlnotaddedtostatusline, t);
				}

			} else { // no location so just add it
				slm.add(slContributionItem);
			}

			// Need to explicitly mark the status line dirty so eclipse will
			// refresh
			slm.markDirty();
		}

		if (slContributionItem != null) {
			return true;
		}

		return false;
	}

	/**
	 * Process a status line contribution element.
	 */

	private boolean processStatusLineElement(IStatusLineManager statusLineManager, StatusLineDescriptor statusLineElement) {
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLAZZ_NAME,
					"processStatusLineElement", "Adding group for statusline with id: " + statusLineElement.getId() + " at path: " + statusLineElement.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$			
		}
		// A path naming an existing group marker nests the new group inside that group. Otherwise
		// the group goes at the end of the status line.
		if (statusLineManager.find(statusLineElement.getPath()) instanceof AbstractGroupMarker) {
			statusLineManager.appendToGroup(statusLineElement.getPath(), new GroupMarker(statusLineElement.getId()));
		} else {
			statusLineManager.add(new GroupMarker(statusLineElement.getId()));
		}
		// add sub groupmarkers
		GroupMarkerDescriptor[] subGroupMarkers = statusLineElement.getGroupMarkerDescriptors();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Adding " + subGroupMarkers.length + " sub group markers..."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (int i = 0; i < subGroupMarkers.length; i++) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(
						Level.FINE,
						CLAZZ_NAME,
						"processStatusLineElement", //$NON-NLS-1$
						"adding subgroup marker with id: " + subGroupMarkers[i].getName() + " at path " + statusLineElement.getId()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$				
			}
			try {
				// Sub-marker ids join the status line id and the marker name with "/". For
				// example, id "main" and name "left" give "main/left". A failed append is logged
				// and the remaining markers are still processed.
				statusLineManager.appendToGroup(statusLineElement.getId(),
						new GroupMarker(statusLineElement.getId() + "/" + subGroupMarkers[i].getName())); //$NON-NLS-1$					
			} catch (Throwable t) {
				logger.logp(Level.INFO, CLAZZ_NAME, "processStatusLineElement", //$NON-NLS-1$
						Messages.info_groupmarkernotaddedtostatusline, t);
			}
		}
		// Always true; callers in this class ignore the result.
		return true;
	}

	/**
	 * Remove status line specific contributions
	 * 
	 * @param controlSets
	 *            an array of control set descriptors whose status line
	 *            contributions will be removed from the workbench.
	 */

	public void removeContributions(ControlSetDescriptor[] controlSets) {
		// Unlike addContributions, null is not accepted here, and the window must have a status
		// line manager. An empty array is a no-op.
		if (controlSets.length == 0) {
			return;
		}
		StatusLineDescriptor[] statusLine;
		ControlDescriptor[] control;
		IStatusLineManager statusLineManager = ControlSetHelper.getStatusLineManager(window);
		// remove the status line elements first
		for (int j = 0; j < controlSets.length; j++) {
			statusLine = controlSets[j].getStatusLineDescriptors();
			for (int i = 0; i < statusLine.length; i++) {
				removeStatusLineElement(statusLineManager, statusLine[i]);
			}
		}
		// then remove the controls
		for (int j = 0; j < controlSets.length; j++) {
			control = controlSets[j].getControlDescriptors();
			for (int i = 0; i < control.length; i++) {
				removeControlElement(statusLineManager, control[i]);
			}
		}
		// The status line is refreshed even when nothing was actually removed.
		statusLineManager.update(true);
	}

	/**
	 * Remove a status line control
	 */

	private void removeControlElement(IStatusLineManager statusLineManager, ControlDescriptor controlElement) {
		// nothing to remove if the control has no status line path
		if (controlElement.getStatusLinePath() == null) {
			return;
		}

		// Removal looks items up by the control descriptor's id.
		String searchId = controlElement.getId();

		// check for existence
		if (statusLineManager.find(searchId) == null) {
			return;
		}

		// remove it, if null returned the nothing was removed, so return
		// without marking dirty
		if (statusLineManager.remove(searchId) == null) {
			return;
		}

		// Then mark dirty
		statusLineManager.markDirty();

		// if all items after removal are groupmarkers then remove all the group
		// markers. Although these are left as named
		// group markers, when they are placed back in a list of items and are
		// non-contiguous they all look independent
		// rather than being grouped together so it is best to start fresh and
		// let each contribution re-add all group
		// markers so that they will be contiguous once added
		boolean groupMarkersOnly = true;
		IContributionItem[] items = statusLineManager.getItems();
		for (int j = 0; j < items.length; j++) {
			if (!(items[j] instanceof AbstractGroupMarker)) {
				groupMarkersOnly = false;
				break;
			}
		}
		if (groupMarkersOnly) {
			statusLineManager.removeAll();
		}
	}

	private void removeStatusLineElement(IStatusLineManager statusLineManager, StatusLineDescriptor statusLineElement) {
	}
}
