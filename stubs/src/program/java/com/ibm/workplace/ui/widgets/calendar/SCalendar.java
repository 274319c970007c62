// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a calendar showing one
// week, a column per day, with the entries of each day; entries are selected with the mouse, a
// click on a day's title goes to that day, and a hover over an entry tells the cell listeners which
// of the entry's columns it is over.
package com.ibm.workplace.ui.widgets.calendar;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.workplace.ui.widgets.events.DataSourceChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDataSourceListener;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.IDateRangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SCalendar extends Canvas {

	private static final int DAYS = 7;

	/** Number of text columns of an entry while the calendar's owner has made none. */
	private static final int ENTRY_COLUMNS = 1;

	private static final int MARGIN = 2;

	private Date _date;

	private Date _start;

	private Date _end;

	private int _firstDayOfWeek;

	private boolean _resize = true;

	private final List _entries = new ArrayList();

	private final List _dataSources = new ArrayList();

	private SCalendarItem[] _selection = new SCalendarItem[0];

	/** Where each entry was last drawn: entry to its list of rectangles. */
	private final Map _entryBounds = new HashMap();

	private final ListenerList _dateListeners = new ListenerList();

	private final ListenerList _dateRangeListeners = new ListenerList();

	private final ListenerList _dataSourceListeners = new ListenerList();

	private final ListenerList _focusListeners = new ListenerList();

	private final ListenerList _postFocusListeners = new ListenerList();

	public SCalendar(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		_firstDayOfWeek = CalendarHelper.getInstance().getG11nInfo().getCalendar().getFirstDayOfWeek();
		_date = new Date();
		computeRange();
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:
					paint(event.gc);
					break;
				case SWT.MouseDown:
					if (event.button == 1) {
						mouseDown(event, SWT.Selection);
					}
					break;
				case SWT.MouseDoubleClick:
					mouseDown(event, SWT.DefaultSelection);
					break;
				case SWT.MouseHover:
					mouseHover(event);
					break;
				case SWT.Dispose:
					removeAll();
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.MouseDoubleClick, listener);
		addListener(SWT.MouseHover, listener);
		addListener(SWT.Dispose, listener);
		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				if (_selection.length > 0 && _selection[0] instanceof SCalendarEntry) {
					e.result = ((SCalendarEntry) _selection[0]).getAltText(0);
				}
			}
		});
	}

	/** Sets the shown week: the one holding the current date, from the first day of the week. */
	private void computeRange() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(_date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		while (calendar.get(Calendar.DAY_OF_WEEK) != _firstDayOfWeek) {
			calendar.add(Calendar.DATE, -1);
		}
		_start = calendar.getTime();
		calendar.add(Calendar.DATE, DAYS);
		calendar.add(Calendar.MILLISECOND, -1);
		_end = calendar.getTime();
	}

	/** @return the first shown moment */
	public Date getStart() {
		return _start;
	}

	/** @return the last shown moment */
	public Date getEnd() {
		return _end;
	}

	/**
	 * Shows the week of the date; date range listeners are told when the week changes.
	 */
	public void gotoDate(Date date) {
		_date = date;
		updateRange();
	}

	/**
	 * Sets the first day of the week shown (Calendar.SUNDAY ... Calendar.SATURDAY).
	 */
	public void setStartWorkDay(int day) {
		_firstDayOfWeek = day;
		updateRange();
	}

	private void updateRange() {
		Date oldStart = _start;
		computeRange();
		if (!_start.equals(oldStart)) {
			DateRangeChangedEvent event = new DateRangeChangedEvent(this, new Date[] { _start, _end });
			Object[] listeners = _dateRangeListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				((IDateRangeListener) listeners[i]).dateRangeChanged(event);
			}
		}
		redraw();
	}

	public void setStyleClass(String styleClass) {
		setData("class", styleClass); //$NON-NLS-1$
		redraw();
	}

	/**
	 * @return the style element of the calendar's top row, with the calendar's style class, whose
	 *         styles a navigator above the calendar shares
	 */
	public com.ibm.rcp.swt.swidgets.StyledElement getTopStyle() {
		return new com.ibm.rcp.swt.swidgets.StyledElement() {
			public void setStyles(Map propertyToValueMap) {
				setData("styles", propertyToValueMap); //$NON-NLS-1$
				redraw();
			}

			public String getElementName() {
				return "SCalendar"; //$NON-NLS-1$
			}

			public String getPseudoElementName() {
				return "top"; //$NON-NLS-1$
			}

			public String getClassName() {
				return (String) getData("class"); //$NON-NLS-1$
			}

			public String getPseudoClassName() {
				return null;
			}

			public String getId() {
				return null;
			}

			public com.ibm.rcp.swt.swidgets.StyledElement getParentElement() {
				return null;
			}
		};
	}

	/**
	 * Turns the layout of the entries on or off while many entries change.
	 */
	public void setResize(boolean resize) {
		_resize = resize;
	}

	/** Lays the entries out again (when resizing is on). */
	public void resize() {
		if (_resize) {
			redraw();
		}
	}

	void addEntry(SCalendarEntry entry, boolean layout) {
		_entries.add(entry);
		entryChanged(layout);
	}

	void removeEntry(SCalendarEntry entry) {
		_entries.remove(entry);
		_entryBounds.remove(entry);
		List selection = new ArrayList(Arrays.asList(_selection));
		if (selection.remove(entry)) {
			_selection = (SCalendarItem[]) selection.toArray(new SCalendarItem[selection.size()]);
		}
	}

	void entryChanged(boolean redraw) {
		if (redraw && _resize && !isDisposed()) {
			redraw();
		}
	}

	void addDataSource(SCalendarDataSource dataSource) {
		_dataSources.add(dataSource);
		DataSourceChangedEvent event = new DataSourceChangedEvent(this);
		event._dataSource = dataSource;
		Object[] listeners = _dataSourceListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IDataSourceListener) listeners[i]).dataSourceChanged(event);
		}
	}

	/** Disposes all entries. */
	public void removeAll() {
		SCalendarEntry[] entries = getItems();
		for (int i = 0; i < entries.length; i++) {
			entries[i].dispose();
		}
		_selection = new SCalendarItem[0];
		if (!isDisposed()) {
			redraw();
		}
	}

	public SCalendarEntry[] getItems() {
		return (SCalendarEntry[]) _entries.toArray(new SCalendarEntry[_entries.size()]);
	}

	/** @return the data sources (SCalendarDataSource) of the calendar */
	public List getCalendarDataSources() {
		return _dataSources;
	}

	public int getCalendarEntryColumnCount() {
		return Math.max(ENTRY_COLUMNS, _entryColumns.size());
	}

	void addEntryColumn(SCalendarEntryColumn column) {
		_entryColumns.add(column);
	}

	public SCalendarItem[] getSelection() {
		return _selection.clone();
	}

	/** Selects the items; null selects nothing. */
	public void setSelection(SCalendarItem[] items) {
		_selection = items == null ? new SCalendarItem[0] : items.clone();
		redraw();
	}

	/** Shows the week of the entry. */
	public void scrollToItem(SCalendarItem item) {
		if (item instanceof SCalendarEntry) {
			Date start = new Date(((SCalendarEntry) item).getStart());
			if (start.before(_start) || start.after(_end)) {
				gotoDate(start);
			}
		}
	}

	public void addDateListener(IDateListener listener) {
		_dateListeners.add(listener);
	}

	public void removeDateListener(IDateListener listener) {
		_dateListeners.remove(listener);
	}

	public void addDateRangeListener(IDateRangeListener listener) {
		_dateRangeListeners.add(listener);
	}

	public void removeDateRangeListener(IDateRangeListener listener) {
		_dateRangeListeners.remove(listener);
	}

	public void addDataSourceListener(IDataSourceListener listener) {
		_dataSourceListeners.add(listener);
	}

	public void removeDataSourceListener(IDataSourceListener listener) {
		_dataSourceListeners.remove(listener);
	}

	/** Listeners told before the focused item changes. */
	public void addFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.add(listener);
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.remove(listener);
	}

	/** Listeners told after the focused item changed. */
	public void addPostFocusChangedListener(IFocusChangedListener listener) {
		_postFocusListeners.add(listener);
	}

	public void removePostFocusChangedListener(IFocusChangedListener listener) {
		_postFocusListeners.remove(listener);
	}

	private static void fireFocusChanged(ListenerList list, FocusChangedEvent event) {
		Object[] listeners = list.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IFocusChangedListener) listeners[i]).focusChanged(event);
		}
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		int lineHeight = getLineHeight();
		Point size = new Point(DAYS * 100, lineHeight * 12);
		if (wHint != SWT.DEFAULT) {
			size.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	private int getLineHeight() {
		GC gc = new GC(this);
		int height = gc.getFontMetrics().getHeight() + 2 * MARGIN;
		gc.dispose();
		return height;
	}

	private Date dayStart(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(_start);
		calendar.add(Calendar.DATE, day);
		return calendar.getTime();
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		int dayWidth = Math.max(1, area.width / DAYS);
		int lineHeight = gc.getFontMetrics().getHeight() + 2 * MARGIN;
		Color background = getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		Color foreground = getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		Color selectionBackground = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		Color selectionForeground = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		Color lines = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		gc.setBackground(background);
		gc.fillRectangle(area);
		DateFormat titleFormat = new SimpleDateFormat("EEE d"); //$NON-NLS-1$
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		Calendar current = Calendar.getInstance();
		current.setTime(_date);
		_entryBounds.clear();
		List selection = Arrays.asList(_selection);
		for (int day = 0; day < DAYS; day++) {
			Date from = dayStart(day);
			Date to = new Date(dayStart(day + 1).getTime() - 1);
			int x = area.x + day * dayWidth;
			Calendar dayCalendar = Calendar.getInstance();
			dayCalendar.setTime(from);
			boolean isCurrent = dayCalendar.get(Calendar.YEAR) == current.get(Calendar.YEAR)
					&& dayCalendar.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR);
			gc.setForeground(foreground);
			gc.setFont(isCurrent ? getDisplay().getSystemFont() : getFont());
			gc.drawText(titleFormat.format(from), x + MARGIN, area.y + MARGIN, true);
			if (isCurrent) {
				gc.drawLine(x + MARGIN, area.y + lineHeight - 1, x + dayWidth - MARGIN, area.y + lineHeight - 1);
			}
			gc.setForeground(lines);
			gc.drawLine(x, area.y, x, area.y + area.height);
			int y = area.y + lineHeight + MARGIN;
			for (Iterator it = _entries.iterator(); it.hasNext();) {
				SCalendarEntry entry = (SCalendarEntry) it.next();
				if (entry.getEnd() < from.getTime() || entry.getStart() > to.getTime()) {
					continue;
				}
				Rectangle bounds = new Rectangle(x + MARGIN, y, dayWidth - 2 * MARGIN, lineHeight);
				boolean selected = selection.contains(entry);
				Color entryBackground = selected ? selectionBackground : entry.getBackgroundColor(0);
				if (entryBackground != null) {
					gc.setBackground(entryBackground);
					gc.fillRectangle(bounds);
				}
				Color entryForeground = selected ? selectionForeground : entry.getForegroundColor(0);
				gc.setForeground(entryForeground != null ? entryForeground : foreground);
				gc.setFont(entry.getFont(0) != null ? entry.getFont(0) : getFont());
				int cellX = bounds.x + MARGIN;
				List entryBounds = (List) _entryBounds.get(entry);
				if (entryBounds == null) {
					entry._cells.clear();
					entry._imageBounds.clear();
				}
				gc.setClipping(bounds);
				if (entry.isTimed() && !entry.displaysAsFullDay() && !entry.displayAsTask()
						&& entry.getStart() >= from.getTime()) {
					String time = timeFormat.format(new Date(entry.getStart()));
					gc.drawText(time, cellX, bounds.y + MARGIN, true);
					cellX += gc.textExtent(time).x + MARGIN;
				}
				// the entry's columns in a row, each its image and its text; where each is drawn is
				// kept where the entry is first drawn
				for (int column = 0; column < entry.getColumnCount(); column++) {
					if (column < _entryColumns.size() && ((SCalendarEntryColumn) _entryColumns.get(column)).isHidden()) {
						continue;
					}
					int cellStart = cellX;
					Image image = entry.getImage(column);
					if (image != null) {
						Rectangle imageBounds = new Rectangle(cellX, bounds.y + MARGIN, image.getBounds().width, image.getBounds().height);
						gc.drawImage(image, imageBounds.x, imageBounds.y);
						cellX += imageBounds.width + MARGIN;
						if (entryBounds == null) {
							entry._imageBounds.put(Integer.valueOf(column), imageBounds);
						}
					}
					String text = entry.getText(column);
					if (text != null && text.length() > 0) {
						gc.drawText(text, cellX, bounds.y + MARGIN, true);
						cellX += gc.textExtent(text).x + MARGIN;
					}
					if (entryBounds == null) {
						entry._cells.put(Integer.valueOf(column), new Rectangle(cellStart, bounds.y, cellX - cellStart, bounds.height));
					}
				}
				gc.setClipping((Rectangle) null);
				if (entryBounds == null) {
					entryBounds = new ArrayList();
					_entryBounds.put(entry, entryBounds);
				}
				entryBounds.add(bounds);
				y += lineHeight;
			}
		}
	}

	private SCalendarEntry entryAt(int x, int y) {
		for (Iterator it = _entryBounds.entrySet().iterator(); it.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			for (Iterator bounds = ((List) mapEntry.getValue()).iterator(); bounds.hasNext();) {
				Rectangle rectangle = (Rectangle) bounds.next();
				if (rectangle.contains(x, y)) {
					return (SCalendarEntry) mapEntry.getKey();
				}
			}
		}
		return null;
	}

	/** Tells the cell listeners of a hover over a column of an entry. */
	private void mouseHover(Event event) {
		SCalendarEntry entry = entryAt(event.x, event.y);
		for (Iterator it = entry == null ? null : entry._cells.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry cell = (Map.Entry) it.next();
			Rectangle bounds = (Rectangle) cell.getValue();
			if (event.x >= bounds.x && event.x < bounds.x + bounds.width) {
				CellEvent cellEvent = new CellEvent(event, ((Integer) cell.getKey()).intValue(), entry, entry.getData());
				Object[] listeners = _cellListeners.getListeners();
				for (int i = 0; i < listeners.length; i++) {
					((ICellListener) listeners[i]).cellResponse(cellEvent);
				}
				return;
			}
		}
	}

	private void mouseDown(Event event, int selectionType) {
		setFocus();
		SCalendarEntry entry = entryAt(event.x, event.y);
		if (entry == null) {
			Rectangle area = getClientArea();
			if (event.y < area.y + getLineHeight() && selectionType == SWT.Selection) {
				int day = Math.min(DAYS - 1, (event.x - area.x) / Math.max(1, area.width / DAYS));
				Date date = dayStart(day);
				gotoDate(date);
				DateChangedEvent dateEvent = new DateChangedEvent(this, date);
				Object[] listeners = _dateListeners.getListeners();
				for (int i = 0; i < listeners.length; i++) {
					((IDateListener) listeners[i]).dateChanged(dateEvent);
				}
			}
			return;
		}
		Rectangle bounds = (Rectangle) ((List) _entryBounds.get(entry)).get(0);
		FocusChangedEvent focusEvent = new FocusChangedEvent(this, entry, bounds);
		fireFocusChanged(_focusListeners, focusEvent);
		if ((event.stateMask & SWT.MOD1) != 0) {
			List selection = new ArrayList(Arrays.asList(_selection));
			if (!selection.remove(entry)) {
				selection.add(entry);
			}
			setSelection((SCalendarItem[]) selection.toArray(new SCalendarItem[selection.size()]));
		} else {
			setSelection(new SCalendarItem[] { entry });
		}
		fireFocusChanged(_postFocusListeners, focusEvent);
		Event selectionEvent = new Event();
		selectionEvent.item = entry;
		selectionEvent.stateMask = event.stateMask;
		notifyListeners(selectionType, selectionEvent);
	}

	// ---- presentation settings, kept for the calendar's owner; the stand-in draws one week ----

	private String _viewerFormat;

	private CalendarDisplayMode _displayMode = CalendarDisplayMode.ONE_WEEK;

	private com.ibm.icu.util.TimeZone _primaryTimeZone = CalendarHelper.getInstance().getG11nInfo().getTimeZone();

	private com.ibm.icu.util.TimeZone _alternateTimeZone;

	private String _primaryTimeZoneLabel;

	private String _alternateTimeZoneLabel;

	private Calendar _secondaryCalendar;

	private int[] _workDays;

	private int _workStart;

	private int _workEnd;

	private int _timeSlotInterval;

	private int _maxRowLines = 1;

	private int _minimumEntryHeight;

	private boolean _taskManagementEnabled;

	private boolean _tasksAreaCollapsed;

	private SCalendarItem _focusItem;

	private com.ibm.workplace.ui.widgets.skins.Skin _skin;

	private final ListenerList _cellListeners = new ListenerList();

	private final List _entryColumns = new ArrayList();

	/**
	 * @return the id of the viewer format (presentation) shown; null for the calendar's own
	 */
	public String getViewerFormat() {
		return _viewerFormat;
	}

	public CalendarDisplayMode getDisplayMode() {
		return _displayMode;
	}

	/**
	 * Shows the date in the viewer format and display mode.
	 */
	public void switchPresentation(Date date, String viewerFormat, CalendarDisplayMode displayMode) {
		_viewerFormat = viewerFormat;
		_displayMode = displayMode;
		gotoDate(date);
	}

	public void updateDate(Date date) {
		gotoDate(date);
	}

	/**
	 * Shows the day of the date; the stand-in has no time scale to scroll.
	 */
	public void gotoTime(Date date) {
		gotoDate(date);
	}

	public void scrollToFirstTimeSlotOrTimedEntry(Date date) {
		gotoDate(date);
	}

	/**
	 * The stand-in shows the whole week at once, so there is nothing to scroll.
	 */
	public void scrollBy(int x, int y) {
		redraw();
	}

	/**
	 * @return whether the calendar shows time slots: the stand-in lists the entries of each day
	 */
	public boolean isTimeSlotsDisplayed() {
		return false;
	}

	public com.ibm.workplace.ui.widgets.skins.Skin getSkin() {
		return _skin;
	}

	public com.ibm.icu.util.TimeZone getPrimaryTimeZone() {
		return _primaryTimeZone;
	}

	public void setPrimaryTimeZone(com.ibm.icu.util.TimeZone timeZone) {
		_primaryTimeZone = timeZone;
		redraw();
	}

	public void setPrimaryTimeZoneLabel(String label) {
		_primaryTimeZoneLabel = label;
	}

	public void setAlternateTimeZone(com.ibm.icu.util.TimeZone timeZone) {
		_alternateTimeZone = timeZone;
	}

	public void setAlternateTimeZoneLabel(String label) {
		_alternateTimeZoneLabel = label;
	}

	public void setSecondaryCalendar(Calendar calendar) {
		_secondaryCalendar = calendar;
	}

	/**
	 * @param workDays the work days, as Calendar day-of-week numbers
	 */
	public void setWorkDays(int[] workDays) {
		_workDays = workDays;
	}

	/**
	 * @param start minutes after midnight when the work day starts
	 * @param end minutes after midnight when it ends
	 */
	public void setWorkTime(int start, int end) {
		_workStart = start;
		_workEnd = end;
	}

	public void setTimeSlotInterval(int minutes) {
		_timeSlotInterval = minutes;
	}

	public void setMaxRowLines(int lines) {
		_maxRowLines = lines;
	}

	public int getMinimumEntryHeight() {
		return Math.max(_minimumEntryHeight, getLineHeight());
	}

	public void setMinimumEntryHeight(int height) {
		_minimumEntryHeight = height;
	}

	public void setIsTaskManagementEnabled(boolean enabled) {
		_taskManagementEnabled = enabled;
	}

	public boolean getTasksAreaCollapsed() {
		return _tasksAreaCollapsed;
	}

	public void setTasksAreaCollapsed(boolean collapsed) {
		_tasksAreaCollapsed = collapsed;
	}

	/**
	 * Removes the entries' columns; the entries stay, each keeping its columns' texts and images.
	 */
	public void removeCalendarEntryColumns() {
		_entryColumns.clear();
		redraw();
	}

	/**
	 * @return the data source with the id, or null
	 */
	public SCalendarDataSource getCalendarDataSource(String id) {
		for (Iterator it = _dataSources.iterator(); it.hasNext();) {
			SCalendarDataSource dataSource = (SCalendarDataSource) it.next();
			if (id != null && id.equals(dataSource.getId())) {
				return dataSource;
			}
		}
		return null;
	}

	public void removeCalendarDataSource(String id) {
		SCalendarDataSource dataSource = getCalendarDataSource(id);
		if (dataSource != null) {
			_dataSources.remove(dataSource);
			dataSource.dispose();
		}
	}

	public SCalendarItem getFocusItem() {
		return _focusItem;
	}

	public void setFocusItem(SCalendarEntry item) {
		_focusItem = item;
		redraw();
	}

	public void selectAndFocus(SCalendarEntry item, boolean scroll) {
		setSelection(new SCalendarItem[] { item });
		setFocusItem(item);
		if (scroll) {
			scrollToItem(item);
		}
	}

	/**
	 * @return the entry drawn at the point, or null
	 */
	public SCalendarItem getItem(Point point) {
		return entryAt(point.x, point.y);
	}

	/**
	 * @return the entry a drop at the point (control coordinates) would land on, or null
	 */
	public SCalendarItem getDropTarget(Point point) {
		return getItem(point);
	}

	/**
	 * @return whether a drop may land on the target: entries and days of the calendar
	 */
	public boolean validateDropTarget(Object target) {
		return target instanceof SCalendarItem && !((SCalendarItem) target).isDisposed();
	}

	/**
	 * @return where the item was last drawn, or an empty rectangle
	 */
	Rectangle boundsOf(SCalendarItem item) {
		List bounds = (List) _entryBounds.get(item);
		return bounds == null || bounds.isEmpty() ? new Rectangle(0, 0, 0, 0) : (Rectangle) bounds.get(0);
	}

	public void addCellListener(ICellListener listener) {
		_cellListeners.add(listener);
	}

	public void removeCellListener(ICellListener listener) {
		_cellListeners.remove(listener);
	}
}
