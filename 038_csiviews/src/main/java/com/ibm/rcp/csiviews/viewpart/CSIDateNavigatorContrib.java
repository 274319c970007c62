package com.ibm.rcp.csiviews.viewpart;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icux.text.DateRangeFormat;
import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.dnd.CSIDatepickerDropAdapter;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransfer;
import com.ibm.rcp.csiviews.dnd.DocumentSummaryTransferData;
import com.ibm.rcp.g11n.GlobalizationPreferences;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.ui.viewers.IPropertyChangeProvider;
import com.ibm.workplace.ui.widgets.calendar.CalendarDisplayMode;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.datepicker.SDateNavigator;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.IDateRangeListener;

import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A context spot contribution which shows a date navigator for the active calendar viewer.
 * 
 */
public class CSIDateNavigatorContrib extends AbstractContextSpotContrib implements IDateListener, IDateRangeListener, IPropertyChangeListener {

	public static final String NAV_CONTRIB_OBJECT = "dateNavContrib"; //$NON-NLS-1$

	private static final String ONE_DAY_LAYOUT = "oneday"; //$NON-NLS-1$

	private static final String TWO_DAY_LAYOUT = "twoday"; //$NON-NLS-1$

	private static final String ONE_WEEK_LAYOUT = "oneweek"; //$NON-NLS-1$

	private static final String ONE_WORK_WEEK_LAYOUT = "oneworkweek"; //$NON-NLS-1$

	private static final String TWO_WEEKS_LAYOUT = "twoweeks"; //$NON-NLS-1$

	private static final String TWO_WORK_WEEKS_LAYOUT = "twoworkweeks"; //$NON-NLS-1$

	private static final String ONE_MONTH_LAYOUT = "onemonth"; //$NON-NLS-1$

	private static final String ONE_WORK_MONTH_LAYOUT = "oneworkmonth"; //$NON-NLS-1$

	private static final String WEEKLY_PLANNER_LAYOUT = "weeklyplanner"; //$NON-NLS-1$

	SDateNavigator _dateNavigator;

	Composite _wrapper;

	GridData _wrapperGridData;

	CalendarDisplayMode _displayMode = DEFAULT_DISPLAY_MODE;

	StructuredViewer _viewer; // active viewer

	String _outlineLayout = null;

	static String _ownerName = null; // kept from instance to instance

	String _prevDayText = null;

	String _prevTwoDaysText = null;

	String _prevWorkWeekText = null;

	String _prevWeekText = null;

	String _prevMonthText = null;

	String _nextDayText = null;

	String _nextTwoDaysText = null;

	String _nextWorkWeekText = null;

	String _nextWeekText = null;

	String _nextMonthText = null;

	private ListenerList _dateChangeListeners = new ListenerList();

	private ListenerList _dateRangeChangeListeners = new ListenerList();

	Date _start;

	Date _end;

	/**
	 * Default work days; setWorkDaysOrder rotates this array in place.
	 */
	int[] _workDays = new int[] { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY };

	Date[] _displayDates;

	boolean _isHidden = true;

	DateFormat _overrideFormat = null;

	/**
	 * Highest DAY_OF_WEEK value, 7 for a Gregorian calendar. It is used as the week length in the
	 * modulo arithmetic.
	 */
	private static int MAX_DAY_OF_WEEK = Calendar.getInstance().getMaximum(Calendar.DAY_OF_WEEK);

	private static final Logger _logger = Logger.getLogger(CSIDateNavigatorContrib.class.getPackage().getName());

	GlobalizationPreferences _g11nInfo = CalendarHelper.getInstance().getG11nInfo();

	private static final int MAX_HOUR = 23;

	private static final int MAX_MINUTE = 59;

	private static final int MAX_SECOND = 59;

	private static final int MAX_MILLISECOND = 999;

	static final CalendarDisplayMode DEFAULT_DISPLAY_MODE = CalendarDisplayMode.TWO_DAY;

	static final String CLASS_NAME = CSIDateNavigatorContrib.class.getName();

	/*
	 * A temporary calendar used to compute the days of week of the current range.
	 */
	private Calendar _tempCal = Calendar.getInstance();

	/*
	 * Creates the wrapper composite which will hold the <code>SDateNavigator</code>.
	 * 
	 * @see com.ibm.rcp.contentSpots.AbstractContextSpotContrib#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public Control createControl(Composite parent) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "createControl", parent); //$NON-NLS-1$

		_wrapper = new Composite(parent, SWT.NO_BACKGROUND);
		GridLayout gl = new GridLayout(1, false);
		gl.verticalSpacing = 0;
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.marginBottom = 0;
		gl.marginTop = 0;
		gl.marginLeft = 0;
		gl.marginRight = 0;
		gl.verticalSpacing = 0;
		_wrapper.setLayout(gl);
		_wrapperGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		_wrapper.setLayoutData(_wrapperGridData);
		// Starts collapsed; hide(false) in load gives the wrapper the navigator's preferred
		// height.
		_wrapperGridData.heightHint = 0;

		_start = new Date();
		_end = new Date();

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "createControl", _wrapper); //$NON-NLS-1$

		return _wrapper;

	}

	/*
	 * Return the wrapper composite holding the date navigator.
	 * 
	 * @return The wrapper composite.
	 */
	public Control getControl() {

		return _wrapper;

	}

	/*
	 * Returns the navigator stored in contribution.
	 * 
	 * @return The navigator instance
	 */
	public SDateNavigator getNavigator() {
		return _dateNavigator;
	}

	/*
	 * Creates the date navigator if it does not exist yet.
	 */
	private void createNav() {
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "createNav"); //$NON-NLS-1$

		if (_dateNavigator == null) {

			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "Creating new SDateNavigator"); //$NON-NLS-1$

			_dateNavigator = new SDateNavigator(_wrapper, 3);
			// Requires _wrapper from createControl, so createControl must run before load.
			updateDateNavigator(_wrapper.getClientArea());
			_dateNavigator.addDateListener(this);
			GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			_dateNavigator.setLayoutData(gridData);

			initArrowsAccesibleStrings();
		}
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "createNav"); //$NON-NLS-1$

	}

	/**
	 * Maps a layout name to a display mode and returns null for unknown names. A null name throws;
	 * load only calls this with a non-null layout.
	 */
	private CalendarDisplayMode getCalendarDisplayMode(String outlineLayout) {
		CalendarDisplayMode newDisplayMode = null;
		if (outlineLayout.equals(CSIDateNavigatorContrib.ONE_DAY_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.ONE_DAY;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.TWO_DAY_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.TWO_DAY;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.ONE_WEEK_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.ONE_WEEK;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.ONE_WORK_WEEK_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.ONE_WORKWEEK;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.TWO_WEEKS_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.TWO_WEEK;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.TWO_WORK_WEEKS_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.TWO_WORKWEEK;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.ONE_MONTH_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.ONE_MONTH;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.ONE_WORK_MONTH_LAYOUT)) {
			newDisplayMode = CalendarDisplayMode.ONE_WORKMONTH;
		} else if (outlineLayout.equals(CSIDateNavigatorContrib.WEEKLY_PLANNER_LAYOUT)) {
			// The weekly planner shares the one-week mode.
			newDisplayMode = CalendarDisplayMode.ONE_WEEK;
		}
		return newDisplayMode;
	}

	private void unHookViewerListener(StructuredViewer viewer) {

		if (viewer != null) {
			if (viewer instanceof IDateListener) {
				this.removeDateListener((IDateListener) viewer);
			}
			if (viewer instanceof IDateRangeListener) {
				this.removeDateRangeListener((IDateRangeListener) viewer);
			}
		}
	}

	private void hookViewerListener(StructuredViewer viewer) {
		if (viewer instanceof IDateListener) {
			this.addDateListener((IDateListener) viewer);
		}
		if (viewer instanceof IDateRangeListener) {
			this.addDateRangeListener((IDateRangeListener) viewer);
		}

		// Get property change events.
		if (viewer instanceof IPropertyChangeProvider) {
			((IPropertyChangeProvider) viewer).addPropertyChangeListener(this);
		}
	}

	/*
	 * @see com.ibm.rcp.contentSpots.AbstractContextSpotContrib#load(java.util.Map)
	 */
	public void load(Map data) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "load", data); //$NON-NLS-1$

		final CSIViewPart viewpart = (CSIViewPart) data.get("viewPart"); //$NON-NLS-1$

		String viewerID = (String) data.get("activeViewerTypeID"); //$NON-NLS-1$

		_outlineLayout = (String) data.get("outlineLayout"); //$NON-NLS-1$

		Boolean bSideShelf = (Boolean) data.get("sideShelf"); //$NON-NLS-1$

		// Overwrites the value shared by all instances, possibly with null, which re-enables the
		// lazy lookup in allowDrop.
		_ownerName = (String) data.get("ownerName"); //$NON-NLS-1$

		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "viewerID = {0}, outlineLayout = {1}", new String[] { viewerID, _outlineLayout }); //$NON-NLS-1$

		// If no outline layout is specified in the data map the date navigator is not used.
		// Set the wrapper height to Zero (0) and hide it.
		if (_outlineLayout != null) {

			Object activeViewer = data.get("activeViewer"); //$NON-NLS-1$

			// Removes the previous viewer's date listeners before hooking the new one, so one
			// viewer does not receive events meant for another. A null viewer is ignored.
			unHookViewerListener(_viewer);

			// If the new viewer is not a StructuredViewer, the previous one has already been
			// unhooked, but _viewer keeps its reference and the visibility is left as it was.
			if (activeViewer instanceof StructuredViewer) {

				_viewer = (StructuredViewer) activeViewer;
				hookViewerListener(_viewer);
				createNav();

				CSIDatepickerDropAdapter ssd = new CSIDatepickerDropAdapter(_dateNavigator) {
					@Override
					protected boolean allowDrop(DocumentSummaryTransferData dstd, String databaseOwnerName) {

						// Fills the owner name lazily on the first drop check when the map gave
						// none. Because the field is static, all instances then share the value
						// until the next load.
						if (CSIDateNavigatorContrib._ownerName == null) {
							CSIDateNavigatorContrib._ownerName = viewpart.getCurrUserName();
							setDatabaseOwnerName(CSIDateNavigatorContrib._ownerName);
						}
						boolean ret = super.allowDrop(dstd, CSIDateNavigatorContrib._ownerName);
						// makes sure the side calendar is not allowed
						if (ret) {
							String url = dstd.getDatabaseURL();
							// Drops whose database URL ends with "SideCalendar" are refused even
							// when the base check allows them.
							if (url.endsWith("SideCalendar")) { //$NON-NLS-1$
								ret = false;
							}
						}
						return ret;
					}
				};

				ssd.setDatabaseOwnerName(_ownerName);
				setDragTarget(ssd);

				// An unrecognized layout string gives null and keeps the current mode.
				CalendarDisplayMode newDisplayMode = getCalendarDisplayMode(_outlineLayout);

				if (newDisplayMode != null) {
					// Arrow names change only on a real mode change; the accessible strings were
					// loaded in createNav.
					if (newDisplayMode != _displayMode && _dateNavigator != null) {
						updateNavigatorArrowNames(newDisplayMode);
					}
					_displayMode = newDisplayMode;
				}

				Control c = _viewer.getControl();
				if (c instanceof SCalendar) {
					SCalendar calendar = (SCalendar) c;
					_dateNavigator.setParentStyle(calendar.getTopStyle());
				} else {
					_dateNavigator.setParentStyle(null);
				}
				// The StyleService is looked up in the display's data; when none is registered, no
				// styling is applied.
				StyleService styleService = (StyleService) _dateNavigator.getDisplay().getData(StyleService.class.getName());
				if (styleService != null) {
					styleService.style(_dateNavigator, false, true);
				}

				if (bSideShelf != null && bSideShelf.booleanValue()) {
					DateFormat m = _g11nInfo.getDateFormat(0, 2, -1, 4);
					this.setNavigatorFormat(m);
				}

				// Each load resets the range to now; the next updateDates recomputes it.
				_start = new Date();
				_end = new Date();
				hide(false);
			}
		} else {
			hide(true);
		}

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "load"); //$NON-NLS-1$
	}

	/*
	 * Set the isHidden variable. Update the wrapper height if hidden.
	 * 
	 * @param isButtonSelected Flag indicating that the contribution is hidden.
	 */
	void hide(boolean isButtonSelected) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "hide", new Boolean(isButtonSelected)); //$NON-NLS-1$

		// The parameter means hidden: true collapses the wrapper to zero height.
		_isHidden = isButtonSelected;

		// Set the wrappers height according to if we are hidden or not.
		if (isButtonSelected) {
			_wrapperGridData.heightHint = 0;
		} else {
			// Before the navigator exists, SWT.DEFAULT lets the layout choose the height.
			if (_dateNavigator != null) {
				Point navigatorSize = _dateNavigator.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				_wrapperGridData.heightHint = navigatorSize.y;
			} else
				_wrapperGridData.heightHint = SWT.DEFAULT;
		}

		// Needed so the new heightHint is applied.
		_wrapper.layout();

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "hide"); //$NON-NLS-1$
	}

	/*
	 * @see com.ibm.rcp.contentSpots.AbstractContextSpotContrib#save(java.util.Map)
	 */

	public void save(Map data) {

		// do nothing

	}

	/**
	 * Set the date passed in to the beginning of the day. This sets the hour, minute, second, and millisecond to 0.
	 * 
	 * @param date
	 */
	public static void setDateToStartOfDay(Date date) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "setDateToStartOfDay", date); //$NON-NLS-1$

		// Mutates the argument in place. Uses the default time zone, not the zone set on _tempCal
		// from TimeZoneProperty.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		// Set the hour, minute, second, and millisecond.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		date.setTime(cal.getTimeInMillis());

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "setDateToStartOfDay", date); //$NON-NLS-1$
	}

	/**
	 * Set the date passed in to the end of the day. This sets the hour, minute, second, and millisecond to max values.
	 * 
	 * @param date
	 */
	public static void setDateToEndOfDay(Date date) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "setDateToEndOfDay", date); //$NON-NLS-1$

		// Mutates the argument in place, setting it to 23:59:59.999 in the default time zone.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);

		// Set the hour, minute, second, and millisecond.
		cal.set(Calendar.HOUR_OF_DAY, MAX_HOUR);
		cal.set(Calendar.MINUTE, MAX_MINUTE);
		cal.set(Calendar.SECOND, MAX_SECOND);
		cal.set(Calendar.MILLISECOND, MAX_MILLISECOND);

		date.setTime(cal.getTimeInMillis());

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "setDateToEndOfDay", date); //$NON-NLS-1$
	}

	/*
	 * Position and size the date navigator.
	 * 
	 * @param wrapperClientArea The client area of the control
	 */
	private void updateDateNavigator(Rectangle wrapperClientArea) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "updateDateNavigator", wrapperClientArea); //$NON-NLS-1$

		Point navigatorSize = _dateNavigator.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		if (_logger.isLoggable(Level.FINER))
			_logger.log(Level.FINER, "navigatorSize = {0}", navigatorSize); //$NON-NLS-1$

		// Width is forced to the full client width, so the centering offset below is always (w -
		// w) / 2 = 0 and only the height comes from the preferred size.
		navigatorSize.x = wrapperClientArea.width;

		_dateNavigator.setBounds(wrapperClientArea.x + (wrapperClientArea.width - navigatorSize.x) / 2, wrapperClientArea.y, navigatorSize.x, navigatorSize.y);

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "updateDateNavigator"); //$NON-NLS-1$

	}

	/*
	 * @see com.ibm.workplace.ui.widgets.events.IDateListener#dateChanged(DateChangedEvent)
	 */

	public void dateChanged(DateChangedEvent e) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "dateChanged", e); //$NON-NLS-1$

		// Copies the date so that neither the event's date nor the dates passed on share an object
		// with _start.
		Date d = new Date(e._date.getTime());
		// While hidden, date changes are neither applied nor forwarded.
		if (!_isHidden) {

			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "!isHidden"); //$NON-NLS-1$

			updateDates(new Date(d.getTime()));
			this.fireDateChangeEvent(new Date(d.getTime()));
		}
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "dateChanged"); //$NON-NLS-1$

	}

	/**
	 * Set the calendar display mode, refreshing the rest as necessary.
	 * <p>
	 * <p>
	 * @param mode
	 *            The new display mode
	 */
	public void setDisplayMode(CalendarDisplayMode mode) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "setDisplayMode", mode); //$NON-NLS-1$

		// Compared against the old mode, so this must run before _displayMode is reassigned.
		if (mode != getDisplayMode()) {
			updateNavigatorArrowNames(mode);
		}

		_displayMode = mode;
		// Recompute the displayed range from the current start date. The old range is emptied
		// first, so that the two-day and week modes, which keep a range that holds the date,
		// rebuild it for the new mode.
		_end = new Date(_start.getTime() - 1);
		updateDates((Date) this._start.clone());
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "setDisplayMode"); //$NON-NLS-1$
	}

	private void initArrowsAccesibleStrings() {
		_prevDayText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.previousday"); //$NON-NLS-1$
		_prevTwoDaysText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.previoustwodays"); //$NON-NLS-1$
		_prevWeekText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.previousweek"); //$NON-NLS-1$
		_prevWorkWeekText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.previousworkweek"); //$NON-NLS-1$
		_prevMonthText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.previousmonth"); //$NON-NLS-1$

		_nextDayText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.nextday"); //$NON-NLS-1$
		_nextTwoDaysText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.nexttwodays"); //$NON-NLS-1$
		_nextWeekText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.nextweek"); //$NON-NLS-1$
		_nextWorkWeekText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.nextworkweek"); //$NON-NLS-1$
		_nextMonthText = CSIViewsPlugin.getResourceString("str.DateNavigatorContrib.accessible.nextmonth"); //$NON-NLS-1$
	}

	private void updateNavigatorArrowNames(CalendarDisplayMode mode) {
		// Modes without a branch here, such as TWO_WEEK or ONE_WORKMONTH, keep the previous arrow
		// names. The strings come from initArrowsAccesibleStrings, which runs only in createNav.
		if (mode.equals(CalendarDisplayMode.ONE_DAY)) {
			_dateNavigator.setNameOfPrevArrow(_prevDayText);
			_dateNavigator.setNameOfNextArrow(_nextDayText);
		} else if (mode.equals(CalendarDisplayMode.TWO_DAY)) {
			_dateNavigator.setNameOfPrevArrow(_prevTwoDaysText);
			_dateNavigator.setNameOfNextArrow(_nextTwoDaysText);
		} else if (mode.equals(CalendarDisplayMode.ONE_WEEK)) {
			_dateNavigator.setNameOfPrevArrow(_prevWeekText);
			_dateNavigator.setNameOfNextArrow(_nextWeekText);
		} else if (mode.equals(CalendarDisplayMode.ONE_WORKWEEK)) {
			_dateNavigator.setNameOfPrevArrow(_prevWorkWeekText);
			_dateNavigator.setNameOfNextArrow(_nextWorkWeekText);
		} else if (mode.equals(CalendarDisplayMode.ONE_MONTH)) {
			_dateNavigator.setNameOfPrevArrow(_prevMonthText);
			_dateNavigator.setNameOfNextArrow(_nextMonthText);
		}
	}

	/**
	 * Return the calendar display mode.
	 * <p>
	 * <p>
	 * @return CalendarDisplayMode
	 */
	public CalendarDisplayMode getDisplayMode() {
		return _displayMode;
	}

	/**
	 * Update the date navigator using a new day.
	 * <p>
	 * <p>
	 */
	void updateDates(Date newDate) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "updateDates", newDate); //$NON-NLS-1$

		// Clone the dates. The numbers will be changed later.
		Date start = new Date(newDate.getTime());
		Date end = new Date(newDate.getTime());
		Date selectedDate = new Date(newDate.getTime());

		Calendar cal = new GregorianCalendar();

		// One day
		if (_displayMode.equals(CalendarDisplayMode.ONE_DAY)) {
			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "");//$NON-NLS-1$

			// Set the start and end dates.
			_start = start;
			_end = end;

			_dateNavigator.setNavigationBy(Calendar.DAY_OF_YEAR, 1);

			// Set the format.
			if (_overrideFormat != null) {
				_dateNavigator.setFormat(_overrideFormat);
			} else {
				_dateNavigator.setFormat(_g11nInfo.getDateFormat(0, 0, -1, 4));
			}

			// Get the list of days.
			_displayDates = new Date[1];
			_displayDates[0] = new Date(_start.getTime());

			// Set the first date and the start date.
			selectedDate.setTime(_start.getTime());

		}
		// Two days
		else if (_displayMode.equals(CalendarDisplayMode.TWO_DAY)) {

			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "two_day"); //$NON-NLS-1$

			// Only change the days names if the new date lies outside the current range.
			if (newDate.before(_start) || newDate.after(_end)) {

				// Only reached when newDate lies outside the current range; a date inside the
				// range leaves _start, _end and _displayDates untouched. The end is the day after
				// newDate. For example, Tuesday 10:00 gives Tuesday through Wednesday, normalized
				// to whole days below.
				cal.setTime(end);
				cal.add(Calendar.DAY_OF_YEAR, 1);
				end.setTime(cal.getTimeInMillis());

				// Set the start and end dates.
				_start = start;
				_end = end;

				_dateNavigator.setNavigationBy(Calendar.DAY_OF_YEAR);

				cal.setTime(_start);
				int startDaysDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

				// Counts the days after the start day: 1 for a two-day range.
				int numberOfDays = 2 - 1;

				// Set the format.
				if (_overrideFormat != null) {
					_dateNavigator.setFormat(_overrideFormat);
				} else {
					_dateNavigator.setFormat(_g11nInfo.getDateRangeFormat(1, 1), startDaysDayOfWeek,
							numberOfDays);
				}

				// Get the list of days.
				_displayDates = new Date[] { _start, _end };

				// Set the first date and the start date.
				selectedDate.setTime(_start.getTime());
			}
		}
		// One week
		else if (_displayMode.equals(CalendarDisplayMode.ONE_WEEK)) {

			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "one_week"); //$NON-NLS-1$

			// Only change the weeks names if the new date lies outside the current range.
			if (newDate.before(_start) || newDate.after(_end)) {

				// The range starts on the preferred first work day, even in this full-week mode.
				// With Monday as the first work day, a Thursday gives Monday through Sunday.
				cal.setTime(start);

				// Go back to the first day of this week
				if (cal.get(Calendar.DAY_OF_WEEK) != _g11nInfo.getUIFirstWorkDayOfWeek()) {
					backupDateToDayOfWeek(cal, _g11nInfo.getUIFirstWorkDayOfWeek());
				}

				start.setTime(cal.getTimeInMillis());
				end.setTime(start.getTime());

				// Move to the last day of the week.
				cal.setTime(end);
				// getActualMaximum(DAY_OF_WEEK) is 7 for a Gregorian calendar, so the end is the
				// start plus six days.
				cal.add(Calendar.DAY_OF_YEAR, (cal.getActualMaximum(Calendar.DAY_OF_WEEK) - 1));
				end.setTime(cal.getTimeInMillis());

				// Set the start and end dates.
				_start = start;
				_end = end;

				// Set the format.
				cal.setTime(_start);
				int startDaysDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// Six days follow the start day in a seven-day week.
				int numberOfDays = MAX_DAY_OF_WEEK - 1;

				_dateNavigator.setNavigationBy(Calendar.WEEK_OF_YEAR, 1);

				if (_overrideFormat != null) {
					_dateNavigator.setFormat(_overrideFormat);
				} else {
					_dateNavigator.setFormat(_g11nInfo.getDateRangeFormat(1, 1), startDaysDayOfWeek,
							numberOfDays);
				}

				// Get day dates this week
				int weeklyOffset = 0;

				_displayDates = new Date[MAX_DAY_OF_WEEK];

				// Create the array of the days of the week, beginning with the start date
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(_start);

				int length = _displayDates.length;

				for (int i = 0; i < length; i++) {
					// Add 1 day to i, getting the dates
					_displayDates[i] = (Date) calendar.getTime().clone();
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}

				// Set the first date and the start date.
				selectedDate.setTime(_start.getTime());
			}
		}
		// One work week
		else if (_displayMode.equals(CalendarDisplayMode.ONE_WORKWEEK)) {

			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "one_workweek"); //$NON-NLS-1$

			cal.setTime(newDate);
			// The rotation is redone on every call, so a changed first-work-day preference takes
			// effect here.
			setWorkDaysOrder(_workDays);

			// Get this weeks's day of week of first workday of the week
			int firstDayOfWorkWeek = _workDays[0];
			// Moves to the first work day of the same Sunday-to-Saturday numbered week, which can
			// mean going back or forward. With Monday (2) as the first work day, a Saturday (7)
			// moves -5 days and a Sunday (1) moves +1 day, to the following Monday.
			cal.add(Calendar.DATE, firstDayOfWorkWeek - cal.get(Calendar.DAY_OF_WEEK));
			start.setTime(cal.getTime().getTime());

			// Calculate the last day of the work week
			int numberOfWeekDaysBetween = (_workDays[_workDays.length - 1] - firstDayOfWorkWeek + MAX_DAY_OF_WEEK) % MAX_DAY_OF_WEEK;
			cal.add(Calendar.DAY_OF_YEAR, numberOfWeekDaysBetween);
			end.setTime(cal.getTime().getTime());

			// Set the start and end dates.
			_start = start;
			_end = end;

			// Set the format.
			int startDaysDayOfWeek = _workDays[0];
			int numberOfDays = (_workDays[_workDays.length - 1] - startDaysDayOfWeek + MAX_DAY_OF_WEEK) % MAX_DAY_OF_WEEK;

			_dateNavigator.setNavigationBy(Calendar.WEEK_OF_YEAR, 1);

			if (_overrideFormat != null) {
				_dateNavigator.setFormat(_overrideFormat);
			} else {
				_dateNavigator.setFormat(_g11nInfo.getDateRangeFormat(1, 1), startDaysDayOfWeek,
						numberOfDays);
			}

			// Create list of workdays this week
			int workingWeeklyOffset = 0;
			Calendar workingCal = Calendar.getInstance();
			_displayDates = new Date[_workDays.length];
			workingCal.setTime(_start);
			_displayDates[0] = (Date) workingCal.getTime().clone();

			// Need to get all days of the work week (etc Monday - Friday, with already added first day)
			firstDayOfWorkWeek = _workDays[0];
			int dayOfWeek = 0;

			for (int j = 1, length = _displayDates.length; j < length; j++) {
				dayOfWeek = _workDays[j - 1];
				// Get number of days between workdays (usually 1, except across the weekend)
				numberOfWeekDaysBetween = (_workDays[j] - dayOfWeek + MAX_DAY_OF_WEEK) % MAX_DAY_OF_WEEK;
				workingCal.add(Calendar.DAY_OF_YEAR, numberOfWeekDaysBetween);
				_displayDates[j] = (Date) workingCal.getTime().clone();
			}

			// Set the first date and the start date.
			selectedDate.setTime(_start.getTime());
		}
		// One month
		else if (_displayMode.equals(CalendarDisplayMode.ONE_MONTH)) {

			if (_logger.isLoggable(Level.FINE))
				_logger.log(Level.FINE, "one_month"); //$NON-NLS-1$

			// Get the first day of the week.
			int weekStart = _g11nInfo.getUIFirstWorkDayOfWeek();
			// Normalized to midnight first, so every generated grid date carries 00:00.
			start = (Date) newDate.clone();
			setDateToStartOfDay(start);
			cal.setTime(start);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			selectedDate.setTime(cal.getTimeInMillis());

			int actualMaxDaysInWeek = cal.getActualMaximum(Calendar.DAY_OF_WEEK);
			int actualMaxDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

			// Get the starting day of the month as well. Use that with the
			// ending day for the offset amount.
			int beginOfMonth = cal.get(Calendar.DAY_OF_WEEK);

			// We have the correct month.
			// Roll first day of month back to the first day of the week, use THAT as the start
			// date and the end date will by the last day of the month.

			int firstMonthOffset = 0;
			// If the begin of the month doesn't equal the first day of the week then go there
			if (cal.get(Calendar.DAY_OF_WEEK) != weekStart) {
				backupDateToDayOfWeek(cal, weekStart);
				// Number of leading days from the previous month shown before the 1st. For
				// example, with the week starting Monday (2) and the 1st on a Wednesday (4), the
				// offset is 2.
				firstMonthOffset = daysDifference(cal.get(Calendar.DAY_OF_WEEK), beginOfMonth, actualMaxDaysInWeek);
			}

			// Round the number of days up to complete weeks.
			int totalDays = actualMaxDaysInMonth + firstMonthOffset;
			int date = 0;
			if ((totalDays % actualMaxDaysInWeek) > 0) {
				// Rounds up to whole weeks so the grid ends on a complete row. For example, a
				// 31-day month whose 1st falls two days after the week start gives 31 + 2 = 33
				// days, rounded up to 35 days, which is five rows.
				date = (totalDays / actualMaxDaysInWeek + 1) * actualMaxDaysInWeek;
			} else {
				date = (totalDays / actualMaxDaysInWeek) * actualMaxDaysInWeek;
			}

			_displayDates = new Date[date];

			for (int i = 0; i < date; i++) {
				// Add 1 day to i, getting the dates in between
				_displayDates[i] = (Date) cal.getTime().clone();
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}

			// Set the start and end dates.
			_start = _displayDates[0];
			// date is at least 7 here, so the index is never negative.
			_end = _displayDates[date - 1];

			// Set the format.
			_dateNavigator.setNavigationBy(Calendar.MONTH, 1);

			if (_overrideFormat != null) {
				_dateNavigator.setFormat(_overrideFormat);
			} else {
				_dateNavigator.setFormat(_g11nInfo.getDateRangeFormat(2, 1), _start, _end);
			}
		}
		// In two-day and month mode, _start and _end are the same objects as entries of
		// _displayDates, so this normalization also changes those entries. The range becomes
		// 00:00:00.000 on the first day through 23:59:59.999 on the last day.
		setDateToStartOfDay(_start);
		setDateToEndOfDay(_end);

		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "setting dateNavigatorSelectedDate = {0}", _start); //$NON-NLS-1$

		// Selects the requested date itself, not the range start; selectedDate is not passed on.
		_dateNavigator.setSelectedDate(newDate);
		updateDateNavigatorRange();
		updateDateNavigator(_wrapper.getClientArea());
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "updateDates"); //$NON-NLS-1$

	}

	/*
	 * Set the order of the workDays array. The G11N preference will determine
	 * the first day of the work week.
	 * 
	 * @param dates
	 *            Array of work days for the work week(ie {Calendar.MONDAY,
	 *            Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
	 *            Calendar.FRIDAY})
	 */
	private void setWorkDaysOrder(int[] dates) {
		// Rotates the array in place so it begins at the preferred first work day, or at the first
		// entry above that day when it is not in the array. For example, {2,3,4,5,6} with first
		// work day 4 becomes {4,5,6,2,3}. When every entry is below the first work day, the array
		// is left unchanged. The search relies on entries being in ascending order.
		int firstWorkDayOfWeek = CalendarHelper.getInstance().getG11nInfo().getUIFirstWorkDayOfWeek();

		if (dates[0] != firstWorkDayOfWeek) {
			int[] datesClone = dates.clone();
			int datesLength = dates.length;
			int cloneConversionIndex = -1;
			for (int i = 0; i < datesLength; i++) {

				if (datesClone[i] == firstWorkDayOfWeek) {
					cloneConversionIndex = i;
					break;

				} else if (datesClone[i] > firstWorkDayOfWeek) {
					cloneConversionIndex = i;
					break;
				}
			}

			if (cloneConversionIndex != -1) {
				for (int i = 0; i < datesLength; i++) {
					dates[i] = datesClone[(i + cloneConversionIndex) % datesLength];
				}
			}
		}
	}

	/**
	 * Moves cal back 0 to 6 days to the most recent given day of week, and never forward. To reach
	 * Monday (2) from Thursday (5) it adds -3. From Sunday (1) the raw difference of +1 becomes 1
	 * - 7 = -6, the previous Monday.
	 */
	private void backupDateToDayOfWeek(Calendar cal, int day) {

		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		int daysToChange = day - dayOfWeek;

		if (daysToChange > 0) {
			daysToChange = daysToChange - cal.getMaximum(Calendar.DAY_OF_WEEK);
		}

		if (daysToChange != 0) {
			cal.add(Calendar.DAY_OF_MONTH, daysToChange);
		}
	}

	/**
	 * Forward distance in days from start to end, wrapping at totalDays. For example, 2 to 4 is 2,
	 * and 6 to 2 in a 7-day week is 3. Inputs are expected to be within 1..totalDays.
	 */
	private int daysDifference(int start, int end, int totalDays) {
		int diff = end - start;
		if (diff < 0) {
			diff = totalDays + diff;
		}
		return diff;
	}

	/*
	 * Set the work days to be used.
	 * 
	 * @param dates Array of work days for the work week.
	 */
	public void setWorkDays(int[] dates) {

		if (_logger.isLoggable(Level.FINEST))
			_logger.entering(CLASS_NAME, "setWorkDays", dates); //$NON-NLS-1$

		// The passed in array had no elements, log a message and use the default array.
		if (dates.length == 0) {
			_logger.log(Level.WARNING, "Using default work days"); //$NON-NLS-1$
			_workDays = new int[] { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY };
		} else {
			// The caller's array is kept by reference and then reordered in place by
			// setWorkDaysOrder, so the caller sees the rotation. A null array throws when its
			// length is read.
			_workDays = dates;
		}

		setWorkDaysOrder(_workDays);

		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting(CLASS_NAME, "setWorkDays"); //$NON-NLS-1$
	}

	public void gotoDateRange(Date[] dateRange) {
		_start = (Date) dateRange[0].clone();
		// Copies the first and last entries; an empty array throws. These dates are not normalized
		// to whole days here.
		_end = (Date) dateRange[dateRange.length - 1].clone();

		if (_displayMode.equals(CalendarDisplayMode.ONE_MONTH)) {
			// The month grid starts with days of the previous month and ends with days of the
			// next, so the middle entry lies inside the shown month. For example, with 35 entries
			// this selects index 17.
			_dateNavigator.setSelectedDate(dateRange[dateRange.length / 2]);
		} else {
			_dateNavigator.setSelectedDate(_start);
		}

		updateDateNavigatorRange();
		updateDateNavigator(_wrapper.getClientArea());
	}

	private void updateDateNavigatorRange() {
		// The month, week, work-week and two-day branches do not use _overrideFormat; only the
		// final branch honors it.
		if (_displayMode.equals(CalendarDisplayMode.ONE_MONTH)) {
			DateRangeFormat drf = _g11nInfo.getDateRangeFormat(2, 1);
			_dateNavigator.setFormat(drf, _start, _end);
			_dateNavigator.setNavigationBy(Calendar.MONTH, 1);
		} else if (_displayMode.equals(CalendarDisplayMode.ONE_WEEK)) {
			DateRangeFormat drf = _g11nInfo.getDateRangeFormat(1, 1);
			_tempCal.setTime(_start);
			int startDaysDayOfWeek = _tempCal.get(Calendar.DAY_OF_WEEK);
			int numberOfDays = MAX_DAY_OF_WEEK - 1;
			_dateNavigator.setFormat(drf, startDaysDayOfWeek, numberOfDays);
			_dateNavigator.setNavigationBy(Calendar.WEEK_OF_YEAR, 1);
			_dateNavigator.setSelectedDate(_start);
		} else if (_displayMode.equals(CalendarDisplayMode.ONE_WORKWEEK)) {
			DateRangeFormat drf = _g11nInfo.getDateRangeFormat(1, 1);
			_tempCal.setTime(_start);
			int startDaysDayOfWeek = _tempCal.get(Calendar.DAY_OF_WEEK);
			_tempCal.setTime(_end);
			int endDaysDayOfWeek = _tempCal.get(Calendar.DAY_OF_WEEK);
			// Work-week length comes from the actual start and end weekdays. Monday (2) to Friday
			// (6) gives 4.
			int numberOfDays = (endDaysDayOfWeek - startDaysDayOfWeek + MAX_DAY_OF_WEEK) % MAX_DAY_OF_WEEK;
			_dateNavigator.setFormat(drf, startDaysDayOfWeek, numberOfDays);
			_dateNavigator.setNavigationBy(Calendar.WEEK_OF_YEAR, 1);
		} else if (_displayMode.equals(CalendarDisplayMode.TWO_DAY)) {
			DateRangeFormat drf = _g11nInfo.getDateRangeFormat(1, 1);
			_tempCal.setTime(_start);
			int startDaysDayOfWeek = _tempCal.get(Calendar.DAY_OF_WEEK);
			int numberOfDays = 1;
			_dateNavigator.setFormat(drf, startDaysDayOfWeek, numberOfDays);
			// Navigation moves by two days here.
			_dateNavigator.setNavigationBy(Calendar.DAY_OF_YEAR, 2);
			_dateNavigator.setSelectedDate(_start);
		} else {
			if (_overrideFormat != null) {
				_dateNavigator.setFormat(_overrideFormat);
			} else {
				DateFormat df = _g11nInfo.getDateFormat(0, 0, -1, 4);
				_dateNavigator.setFormat(df);
			}

			_dateNavigator.setNavigationBy(Calendar.DAY_OF_YEAR, 1);
		}
	}

	/*
	 * @see com.ibm.workplace.ui.widgets.events.IDateRangeListener#dateRangeChanged(com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent)
	 */
	public void dateRangeChanged(DateRangeChangedEvent e) {
		// Forward range changes to the registered listeners.
		fireDateRangeChange(e._dateRange);
	}

	/**
	 * Fire a dateRangeChangeEvent indicating that the date range has changed.
	 * <p>
	 * <p>
	 * @param d
	 */
	void fireDateRangeChange(Date[] d) {

		// A null range is ignored.
		if (d == null) {
			return;
		}

		// Create a dummy Event to create the DateRangeChangedEvent from.
		Event event = new Event();
		event.widget = _dateNavigator;
		event.display = _wrapper.getDisplay();
		event.time = (int) System.currentTimeMillis();

		final DateRangeChangedEvent eventObject = new DateRangeChangedEvent(_dateNavigator, d);

		// getListeners returns a snapshot, so listeners may be added or removed during
		// notification.
		Object[] listeners = _dateRangeChangeListeners.getListeners();
		if (listeners.length == 0)
			return;

		for (int i = 0; i < listeners.length; i++) {
			((IDateRangeListener) listeners[i]).dateRangeChanged(eventObject);
		}
	}

	/**
	 * Fire a dateChangeEvent indicating that the date has changed.
	 * <p>
	 * <p>
	 * @param date
	 */
	private void fireDateChangeEvent(Date date) {

		// Create a dummy Event to create the DateChangedEvent from.
		Event event = new Event();
		event.widget = _dateNavigator;
		event.display = _wrapper.getDisplay();
		event.time = (int) System.currentTimeMillis();

		// Each event gets its own copy of the date.
		final DateChangedEvent eventObject = new DateChangedEvent(event, (Date) date.clone());

		Object[] listeners = _dateChangeListeners.getListeners();
		if (listeners.length == 0)
			return;

		for (int i = 0; i < listeners.length; i++) {
			((IDateListener) listeners[i]).dateChanged(eventObject);
		}
	}

	/**
	 * Set the navigator's labels format to a specific format.
	 * Can only be set after the navigator is created.
	 * @param newFormat
	 */
	public void setNavigatorFormat(DateFormat newFormat) {
		// Needs _wrapper and _dateNavigator to exist. The format is stored and also used by later
		// updateDates calls.
		_overrideFormat = newFormat;
		updateDateNavigatorRange();
		updateDateNavigator(_wrapper.getClientArea());
	}

	/**
	 * Add a DateListener for date changes.
	 * <p>
	 * <p>
	 * @param listener
	 */
	public void addDateListener(IDateListener listener) {
		// ListenerList ignores a listener that is already registered, so hooking the same viewer
		// twice adds it only once.
		_dateChangeListeners.add(listener);
	}

	/**
	 * Remove a DateListener.
	 * <p>
	 * <p>
	 * @param listener
	 */
	public void removeDateListener(IDateListener listener) {
		_dateChangeListeners.remove(listener);
	}

	/**
	 * Add a DateRangeListener for date changes.
	 * <p>
	 * <p>
	 * @param listener
	 */
	public void addDateRangeListener(IDateRangeListener listener) {
		_dateRangeChangeListeners.add(listener);
	}

	/**
	 * Remove a DateRangeListener.
	 * <p>
	 * <p>
	 * @param listener
	 */
	public void removeDateRangeListener(IDateRangeListener listener) {
		_dateRangeChangeListeners.remove(listener);
	}

	/*
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {

		// DateProperty changes are ignored; only the range and time-zone properties act.
		if (!event.getProperty().equals("com.ibm.rcp.ui.viewers.DateProperty")) { //$NON-NLS-1$
			if (event.getProperty().equals("com.ibm.rcp.ui.viewers.DateRangeProperty")) { //$NON-NLS-1$
				gotoDateRange((Date[]) event.getNewValue());
			} else if (event.getProperty().equals("com.ibm.rcp.ui.viewers.TimeZoneProperty")) { //$NON-NLS-1$
				if (event.getNewValue() instanceof TimeZone) {
					// Both the weekday calculations in updateDateNavigatorRange and the navigator
					// follow the viewer's zone.
					_tempCal.setTimeZone((TimeZone) event.getNewValue());
					_dateNavigator.updateTimeZone((TimeZone) event.getNewValue());
				}
			}
		}
	}

	/**
	 * Sets the drag transfer types and drag listener on the dateNavigator
	 * 
	 * @param transferTypes
	 * @param listener
	 */
	public void setupDragListeners(Transfer[] transferTypes, DropTargetListener listener) {
		// Before a load with a layout has created the navigator, no drop listeners are installed.
		if (_dateNavigator != null) {
			_dateNavigator.setupDragListeners(transferTypes, listener);
		}
	}

	public void setDragTarget(CSIDatepickerDropAdapter dropAdapter) {

		// define the drag and drop types and listeners for the date pickers
		Transfer[] transferTypes = new Transfer[] { DocumentSummaryTransfer.getInstance() };
		setupDragListeners(transferTypes, dropAdapter);

	}
}
