package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewers.CSICalendarViewer;
import com.ibm.workplace.ui.widgets.calendar.CalendarDisplayMode;
import com.ibm.workplace.ui.widgets.calendar.EntryResizeController;
import com.ibm.workplace.ui.widgets.calendar.EntryResizeEvent;
import com.ibm.workplace.ui.widgets.calendar.EntryResizeListener;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntry;
import com.ibm.workplace.ui.widgets.calendar.SCalendarItem;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.Point;

/**
 * DragSourceAdapter for <code>CSICalendarViewer</code>s.
 */
public class CSICalendarViewerDragSourceAdapter extends AbstractCSIDragSourceAdapter {
	private static final String CLAZZ_NAME = CSICalendarViewerDragSourceAdapter.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	private static final String RESIZE_SERVICEEXCEPTION = "err.csicalendarviewer.resizeEntry.service.exception"; //$NON-NLS-1$
	private static final String DATACAST_EXCEPTION = "err.csicalendarviewer.classcast.exception"; //$NON-NLS-1$

	/** Comparison margin for date selection */
	protected static final int DATE_COMPARE_MARGIN = 5000; // 5 secs

	/** Calendar viewer */
	private CSICalendarViewer _viewer;

	/** Entry resize controller */
	private EntryResizeController _resizeController;

	/** Entry resize listener */
	private EntryResizeListener _resizeListener;

	/** Calendar widget */
	protected SCalendar _calendar;

	/**
	 * Constructor.
	 * 
	 * @param provider
	 *            The provider
	 * @param csiCollectionModel
	 *            The CSI collection model
	 * @param labelProvider
	 *            The label provider
	 * @param ownerName
	 *            The name of the current user
	 */
	public CSICalendarViewerDragSourceAdapter(final ISelectionProvider provider, final ICSICollectionModel csiCollectionModel, final IBaseLabelProvider labelProvider, final String ownerName) {
		super(provider, csiCollectionModel, labelProvider, ownerName);

		// Only calendar viewers get a calendar widget and resize support. For any other provider,
		// _viewer, _calendar and the resize controller stay null.
		if (provider instanceof CSICalendarViewer) {
			_viewer = (CSICalendarViewer) provider;
			_calendar = (SCalendar) _viewer.getControl();
			addEntryResizeSuppot();
		}
	}

	/**
	 * Executed when a drag is started.
	 * 
	 * @param event
	 *            The drag source event
	 */
	public void dragStart(final DragSourceEvent event) {
		super.dragStart(event);

		// Since entry is itself draggable, to avoid entry collision while resize, we
		// cancel the drag request if mouse mode is in resize
		if (isEntryResizable()) {
			// Vetoing the SWT drag leaves the mouse gesture to the resize controller, so dragging
			// an edge resizes the entry instead of moving it.
			event.doit = false;
		} else if (_calendar != null) {

			// The drop adapter needs to know exactly what item the drag gesture started
			// on when the drop occurs, so hand it the entry under the mouse now, before
			// the model starts changing.
			Point pt = new Point(event.x, event.y);
			SCalendarItem item = _calendar.getItem(pt);
			// Only entries are handed over. A drag that starts on another kind of item, or on
			// empty space, sets nothing on the drop adapter.
			if (item instanceof SCalendarEntry) {
				AbstractViewerDropAdapter cvda = _viewer.getViewerDropAdapter();
				if (cvda instanceof CSICalendarViewerDropAdapter) {
					((CSICalendarViewerDropAdapter) cvda).setDraggedEntry((SCalendarEntry) item, event.x, event.y);
				}
			}
		}
	}

	/**
	 * Called by entry resize controller to test if an entry is re-sizable
	 * 
	 * @param entry
	 *            The calendar entry
	 * @param resizeStatus
	 *            The resize status reported by the controller
	 * @return True if an entry is re-sizable
	 */
	public boolean isEntryResizable(SCalendarEntry entry, int resizeStatus) {

		// Set default to allow re-size
		boolean result = true;

		// Calendar item re-size is not supported if it doesn't have a duration
		if (entry.getStart() == entry.getEnd()) {
			// Zero-length entries cannot be resized from either edge, whatever the status or
			// display mode.
			result = false;
		}
		// Also disable resize in month mode
		else if (_calendar.getDisplayMode() == CalendarDisplayMode.ONE_MONTH) {
			result = false;
		}

		// Resize statuses 3 and 4 are not supported
		else if (resizeStatus == 3 || resizeStatus == 4) {
			result = false;
		}

		// Allow edge resize only if the regular start/end dates equal the original
		// start/end dates set by the data source.
		else {
			// Status 1 is checked against DS_START and status 2 against DS_END. Any other status
			// that reaches here stays resizable.
			if (resizeStatus == 1) {
				Date originalStart = (Date) entry.getData("DS_START"); //$NON-NLS-1$
				// Differences up to DATE_COMPARE_MARGIN ms are tolerated. A start 4,000 ms off
				// DS_START still resizes; one 6,000 ms off does not.
				if ((Math.abs(entry.getStart() - originalStart.getTime()) > DATE_COMPARE_MARGIN)) {
					result = false;
				}
			} else if (resizeStatus == 2) {
				Date originalEnd = (Date) entry.getData("DS_END"); //$NON-NLS-1$
				if ((Math.abs(entry.getEnd() - originalEnd.getTime()) > DATE_COMPARE_MARGIN)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Raises post query re-size events to data provider
	 * 
	 * @param event
	 *            The EntryResizeEvent
	 */
	public void entryResized(EntryResizeEvent event) {
		if (event.entry instanceof SCalendarItem) {
			SCalendarItem sci = (SCalendarItem) event.entry;

			// Events without two Date arguments are ignored, and no job is scheduled.
			if (event.arg0 instanceof Date && event.arg1 instanceof Date) {
				// Use data cast start/end
				Date dcStart = null;
				Date dcEnd = null;

				// A ClassCastException on DS_START leaves both values null; one on DS_END leaves
				// only the end null. Missing values fall back to the event's dates below.
				try {
					dcStart = (Date) sci.getData("DS_START"); //$NON-NLS-1$
					dcEnd = (Date) sci.getData("DS_END"); //$NON-NLS-1$
				} catch (ClassCastException e) {
					if (LOGGER.isLoggable(Level.SEVERE))
						LOGGER.log(Level.SEVERE, DATACAST_EXCEPTION, e);
				}

				// Take the new start for types 1 and 3 and the new end for types 2 and 4,
				// otherwise keep the data cast times when present
				Date startDate = (event.type == 1 || event.type == 3 || dcStart == null) ? (Date) event.arg0 : dcStart;
				// Example: a type 2 event keeps DS_START as the start and takes arg1 as the new
				// end.
				Date endDate = (event.type == 2 || event.type == 4 || dcEnd == null) ? (Date) event.arg1 : dcEnd;

				// The delegate and folder are read from the viewer now, when the resize is
				// reported, so the background job works only on these captured references.
				Job entryResize = new CSIEntryResize(startDate, endDate, _viewer.getRuntimeDelegate(), _viewer.getRuntimeFolder());
				entryResize.schedule();
			}
		}
	}

	/** Job to handle entry resize */
	private static final class CSIEntryResize extends Job {
		/** Job family name */
		public static final String JOB_NAME = "CSICalendarEntryResize";

		/** Runtime delegate */
		final IRuntimeDelegate _rd;

		/** Calendar folder */
		final IRuntimeFolder _folder;

		/** New start date */
		final Date _start;

		/** New end date */
		final Date _end;

		/**
		 * Constructs and entry resize job.
		 * 
		 * @param start
		 *            The new start date
		 * @param end
		 *            The new end date
		 * @param rd
		 *            The runtime delegate
		 * @param folder
		 *            The runtime folder
		 */
		CSIEntryResize(Date start, Date end, IRuntimeDelegate rd, IRuntimeFolder folder) {
			super(JOB_NAME);
			// A system job is hidden from the usual progress display, so failures surface only
			// through the log and the returned status.
			setSystem(true);

			_start = start;
			_end = end;
			_rd = rd;
			_folder = folder;
		}

		/**
		 * Runs this job. Notify the user if there is an error.
		 * 
		 * @param monitor
		 *            Monitor for reporting the progress of this operation
		 * @return A status object indicating success or failure (or cancellation)
		 */
		public IStatus run(final IProgressMonitor monitor) {
			try {
				// Set new start and end date
				_rd.setCalendarDate(_folder, _start, false);
				_rd.setCalendarEndDate(_folder, _end);

				// Fire resize query event
				boolean result = _rd.raiseFolderEvent(_folder, RuntimeEvent.QUERY_ENTRY_RESIZE, null);
				LOGGER.fine("Raised QUERY_ENTRY_RESIZE folder event");

				// Fire the post entry resize event, if allowed
				if (result) {
					result = _rd.raiseFolderEvent(_folder, RuntimeEvent.POST_ENTRY_RESIZE, null);
					LOGGER.fine("Raised POST_ENTRY_RESIZE folder event");
				}
				if (LOGGER.isLoggable(Level.FINE))
					LOGGER.fine(new StringBuilder("Raising ENTRY_RESIZE events returned ").append(result).toString());
			}

			// On service exception, log it and return an error status
			catch (ServiceException se) {
				if (LOGGER.isLoggable(Level.SEVERE))
					LOGGER.log(Level.SEVERE, RESIZE_SERVICEEXCEPTION, se);
				return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, CSIViewsPlugin.getResourceString(RESIZE_SERVICEEXCEPTION), se); //$NON-NLS-1$
			}
			// A false event result still returns OK; only a ServiceException yields ERROR.
			return Status.OK_STATUS;
		}
	}

	/**
	 * Adds entry resize support. Handles re-size status changes so we can re-size
	 * calendar items by dragging edges in the calendar view.
	 */
	private void addEntryResizeSuppot() {
		// The null check stops repeated calls from creating a second controller and registering a
		// second listener.
		if (_resizeController == null) {
			_resizeController = new EntryResizeController(_calendar);

			// Resize filter. Used to test if an entry is re-sizable
			_resizeController.setFilter(new EntryResizeController.Filter() {
				public boolean isResizable(SCalendarEntry entry, int resizeStatus) {
					// Routing through the public method lets subclasses change the resize rules by
					// overriding isEntryResizable.
					return isEntryResizable(entry, resizeStatus);
				}
			});

			// Entry resize listener. Used to raise re-size and re-sized events to data
			// provider.
			_resizeListener = new EntryResizeListener() {
				public void entryResized(EntryResizeEvent erveEvent) {
					CSICalendarViewerDragSourceAdapter.this.entryResized(erveEvent);
				}
			};
			_resizeController.addResizeListener(_resizeListener);
		}
	}

	/**
	 * Disposes resources.
	 */
	public void dispose() {
		if (_resizeController != null) {
			_resizeController.removeResizeListener(_resizeListener);
			_resizeController.dispose();
		}
	}

	/**
	 * Checks if entry resizing is allowed.
	 * 
	 * @return True if current mouse mode is resize
	 */
	protected boolean isEntryResizable() {
		// The controller exists only when the provider was a CSICalendarViewer. Otherwise this is
		// always false, and drags are never vetoed for resizing.
		return (_resizeController != null && _resizeController.isOnEdge()) ? true : false;
	}
}
