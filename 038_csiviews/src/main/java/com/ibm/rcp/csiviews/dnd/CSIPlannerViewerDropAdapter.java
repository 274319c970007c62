package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.CSIDnDRequestData;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewers.CSIPlannerViewer;
import com.ibm.rcp.csiviews.viewers.PlannerControl;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A drop adapter used by the planner viewer.
 * 
 */
public class CSIPlannerViewerDropAdapter extends CSICalendarViewerDropAdapter {

	/**
	 * Messages go to the logger named after AbstractCSIViewerDropAdapter, so they share that
	 * logger's level and handlers.
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractCSIViewerDropAdapter.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Constructs an instance of this drop adapter.
	 * 
	 * @param viewer -
	 *            the target viewer
	 * @param contentDelegate -
	 *            used to obtain content delegate model and data access APIs.
	 * @param folderKey -
	 *            defines the store key for this view
	 * @param serviceFactory -
	 *            for obtaining data APIs via CSI
	 * @param runtimeDelegate -
	 *            for obtaining data APIs via CSIRuntime
	 * @param apptype -
	 *            application type
	 * 
	 * 
	 */
	public CSIPlannerViewerDropAdapter(Viewer viewer,
									   IContentDelegate contentDelegate,
									   IDocumentStoreKey folderKey,
									   IServiceFactory serviceFactory,
									   IRuntimeDelegate runtimeDelegate,
									   IApplicationType apptype) {
		// The superclass sets up its defaults first. The runnable assigned next replaces the
		// inherited one, so a drop on the planner sets calendar dates.
		super(viewer, contentDelegate, folderKey, serviceFactory, runtimeDelegate, apptype);
		
		// override default implementation
		_propRunnable = new CSISetPropertyRunnable(runtimeDelegate, apptype);
	}
	


	/**
	 * If no item is found in the viewer at the drop location, attempt to find
	 * a Control widget that the cursor is over.
	 * 
	 * @see com.ibm.rcp.csiviews.dnd.AbstractCSIViewerDropAdapter#determineCSIViewerTarget(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	protected Object determineCSIViewerTarget(DropTargetEvent event) {
		// Runs only when the viewer found no item. The drop target's control is then hit-tested,
		// and the widget found is stored in event.item so later steps of this event see it.
		if (event.item == null && event.getSource() instanceof DropTarget) {
			// find out if a control under the dnd operation is a PlannerControl
			Control control = ((DropTarget)event.getSource()).getControl();
			if (control instanceof PlannerControl) {
				// find the widget directly under the cursor
				Point pt = control.toControl(event.x, event.y);
				// DropTargetEvent gives display coordinates; pt is relative to the planner
				// control.
				Widget widget = ((PlannerControl)control).getWidget(pt);
				// use this widget as the target
				event.item = widget;
				return event.item;
			}
		}
		// Null when the event already had an item or the control is not a PlannerControl.
		return null;
	}


	/**
	 * Gets the target from the part of the viewer that the cursor is over
	 * and returns it only if the planner control accepts drops on it.
	 * 
	 * @see com.ibm.rcp.csiviews.dnd.AbstractCSIViewerDropAdapter#determineTarget(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	protected Object determineTarget(DropTargetEvent event) {

		// Always let the super class determine the target first.
		super.determineTarget(event);

		// verify that hovering over the target allows dropping
		Control control = getViewer().getControl();
		// Only the item the superclass left in event.item is checked, and its return value is
		// discarded. Null means the target is rejected.
		if ((control instanceof PlannerControl) && ((PlannerControl)control).validateDropTarget(event.item)) {
			return event.item;
		}
		return null;
	}

	/**
	 * Returns whether dropping on this target is supported.
	 * 
	 * @see com.ibm.rcp.csiviews.dnd.AbstractCSIViewerDropAdapter#validateCSIViewerDrop(java.lang.Object,
	 *      int, org.eclipse.swt.dnd.TransferData)
	 */
	protected boolean validateCSIViewerDrop(Object target, int operation, TransferData transferType) {
		
		boolean valid = false;
		Control control = getViewer().getControl();
		if (control instanceof PlannerControl) {
			// verify that hovering over the target allows dropping
			valid = ((PlannerControl)control).validateDropTarget(target);
			
			
			// document summaries are checked against the frameset registration
			if( DocumentSummaryTransfer.getInstance().isSupportedType(transferType)) {
				// For document summaries this result replaces the widget check, so the drop can be
				// valid even where validateDropTarget refused it.
				valid = isDropSupportedForFrameset(getDataDuringDrag(transferType), "CalendarFS", "SideCalendar" );   //$NON-NLS-1$ //$NON-NLS-2$
			}			
		}
		 
		// Always false when the viewer control is not a PlannerControl.
		return valid;	
		
	}

	/**
	 * IRunnableWithProgress that sets Planner View data.
	 */
	private final class CSISetPropertyRunnable implements IRunnableWithProgress
	{
		final private IRuntimeDelegate _rd;
		final private IApplicationType _apptype;
		
		CSISetPropertyRunnable(IRuntimeDelegate runtimeDelegate, IApplicationType apptype) {
			_rd = runtimeDelegate;
			_apptype = apptype;
		}
		/**
		 * Sets data to the Planner Viewer based on the Planner Widget that was under the cursor
		 * during drop.
		 * 
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException {

			// use target widget to set the date of the dropped data.
			if (_currentItemToHighlight != null) {
				// Both dates stay null unless the drag parameters carry a date. In that case
				// neither setter runs, but the folder is still opened and closed.
				Date targetDate = null;
				Date targetEndDate = null;

				if (getViewer() instanceof CSIPlannerViewer) {
				
					// Get the date that the planner widget under the cursor during drop
					Date date = ((PlannerControl)((CSIPlannerViewer)getViewer()).getControl()).getDropTargetDate(_currentItemToHighlight);
					if (date != null) {
						// Preserve the time of the date during drag.
						Object param = getCurrentCSIParameter();
						if (param instanceof CSIDnDRequestData) {
							Map map = ((CSIDnDRequestData)param).getParams();
							if (map != null && map.containsKey(CSIDnDRequestData.DNDPARAM_DATE)) {
								Object obj = map.get(CSIDnDRequestData.DNDPARAM_DATE);
								
								// The dragged date's time of day is kept on the target day. An
								// item at 14:30 dropped on another day lands on that day at 14:30.
								CalendarHelper.getInstance().copyOnlyTime((Date)obj, date);
								// One clone serves as both start and end, so the two are equal and
								// detached from the Date the control returned.
								targetDate = targetEndDate = (Date)date.clone();
							}
						}
					}
				}

				try {
					IRuntimeFolder rf = CSIDelegateUtil.openRuntimeFolder(getFolderKey(), _apptype.getDBUrl());
					
					if (targetDate != null) {
						_rd.setCalendarDate(rf, targetDate, 0);
					}
					if (targetEndDate != null) {
						_rd.setCalendarEndDate(rf, targetEndDate);
					}
								
				} catch (ServiceException e) {
					if (LOGGER.isLoggable(Level.SEVERE)) {
						LOGGER.logp(Level.SEVERE, " ::CSISetPropertyRunnable", "performCSIViewerDrop", " ", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					// Wrapped so the IRunnableWithProgress caller gets the ServiceException as the
					// cause.
					throw new InvocationTargetException(e);
				} finally {
					// Also runs when openRuntimeFolder itself threw, using the same key and URL as
					// the open.
					CSIDelegateUtil.closeRuntimeFolder(getFolderKey(), _apptype.getDBUrl());
				}
			}
		}
	}
	
}
