// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a date picker showing a
// month, a cell per day, under a navigator row; a click or the arrow keys pick a date, the range of
// secondary dates (e.g. the week a calendar shows) is highlighted.
package com.ibm.workplace.ui.widgets.datepicker;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.util.Date;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SDatePicker extends Canvas {

	private static final int WEEKS = 6;

	private static final int DAYS = 7;

	private static final int MARGIN = 3;

	private final boolean _showTime;

	private final SDateNavigator _navigator;

	private final ListenerList _dateListeners = new ListenerList();

	private final ListenerList _focusListeners = new ListenerList();

	private TimeZone _timeZone = CalendarHelper.getInstance().getG11nInfo().getTimeZone();

	private int _firstDayOfWeek = CalendarHelper.getInstance().getG11nInfo().getCalendar().getFirstDayOfWeek();

	private Date _selected = new Date();

	/** First day of the shown month. */
	private Date _month;

	private Date[] _secondaryDates;

	private boolean _secondaryHighlighting = true;

	private DropTarget _dropTarget;

	/**
	 * @param showTime whether the current time is shown under the days
	 */
	public SDatePicker(Composite parent, boolean showTime) {
		super(parent, SWT.DOUBLE_BUFFERED);
		_showTime = showTime;
		_navigator = new SDateNavigator(this);
		showMonthOf(_selected);
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:
					paint(event.gc);
					break;
				case SWT.Resize:
					Rectangle area = getClientArea();
					_navigator.setBounds(area.x, area.y, area.width, _navigator.computeSize(area.width, SWT.DEFAULT).y);
					break;
				case SWT.MouseDown:
					forceFocus();
					Date date = dateAt(event.x, event.y);
					if (date != null) {
						pick(date);
					}
					break;
				case SWT.KeyDown:
					int days = event.keyCode == SWT.ARROW_LEFT ? -1 : event.keyCode == SWT.ARROW_RIGHT ? 1
							: event.keyCode == SWT.ARROW_UP ? -DAYS : event.keyCode == SWT.ARROW_DOWN ? DAYS : 0;
					if (days != 0) {
						pick(new Date(_selected.getTime() + days * 24L * 60 * 60 * 1000));
					}
					break;
				case SWT.Traverse:
					event.doit = event.detail != SWT.TRAVERSE_ARROW_NEXT && event.detail != SWT.TRAVERSE_ARROW_PREVIOUS;
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.Resize, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.KeyDown, listener);
		addListener(SWT.Traverse, listener);
	}

	private Calendar newCalendar() {
		Calendar calendar = Calendar.getInstance(_timeZone);
		calendar.setFirstDayOfWeek(_firstDayOfWeek);
		return calendar;
	}

	private void showMonthOf(Date date) {
		Calendar calendar = newCalendar();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		_month = calendar.getTime();
		if (!isDisposed()) {
			redraw();
			_navigator.redraw();
		}
	}

	/** Shows the month before (-1) or after (1) the shown one. */
	void showMonth(int delta) {
		Calendar calendar = newCalendar();
		calendar.setTime(_month);
		calendar.add(Calendar.MONTH, delta);
		showMonthOf(calendar.getTime());
	}

	String getMonthTitle() {
		DateFormat format = new SimpleDateFormat("MMMM yyyy"); //$NON-NLS-1$
		format.setTimeZone(_timeZone);
		return format.format(_month);
	}

	/** The user picked the date: focus and date listeners are told. */
	private void pick(Date date) {
		setSelectedDate(date);
		FocusChangedEvent focusEvent = new FocusChangedEvent(this, this, cellBounds(date));
		Object[] listeners = _focusListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IFocusChangedListener) listeners[i]).focusChanged(focusEvent);
		}
		DateChangedEvent dateEvent = new DateChangedEvent(this, date);
		listeners = _dateListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IDateListener) listeners[i]).dateChanged(dateEvent);
		}
	}

	public void addDateListener(IDateListener listener) {
		_dateListeners.add(listener);
	}

	public void addFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.add(listener);
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.remove(listener);
	}

	public SDateNavigator getDateNavigator() {
		return _navigator;
	}

	public Date getSelectedDate() {
		return _selected;
	}

	/** Selects the date and shows its month (listeners are not told). */
	public void setSelectedDate(Date date) {
		_selected = date;
		showMonthOf(date);
	}

	/** Sets the dates highlighted as a range, from the first to the last of the array. */
	public void setSecondaryDates(Date[] dates) {
		_secondaryDates = dates;
		redraw();
	}

	public void setSecondaryHighlighting(boolean highlight) {
		_secondaryHighlighting = highlight;
		redraw();
	}

	/** Sets the first day of the week (Calendar.SUNDAY ... Calendar.SATURDAY). */
	public void setFirstDayOfWeek(int day) {
		_firstDayOfWeek = day;
		redraw();
	}

	public void updateTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
		showMonthOf(_selected);
	}

	public void setStyleClass(String styleClass) {
		setData("class", styleClass); //$NON-NLS-1$
		redraw();
	}

	/** Sizes the picker to its content again, e.g. after a new font. */
	public void resize() {
		setSize(computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
	}

	/** Lets the days of the picker take drops of the given transfers. */
	public void setupDragListeners(Transfer[] transfers, DropTargetListener listener) {
		if (_dropTarget == null) {
			_dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
		}
		_dropTarget.setTransfer(transfers);
		_dropTarget.addDropListener(listener);
	}

	/** @return the size of the cell of a day */
	public Point getItemSize() {
		GC gc = new GC(this);
		Point size = gc.textExtent("00"); //$NON-NLS-1$
		gc.dispose();
		size.x += 2 * MARGIN + 4;
		size.y += 2 * MARGIN;
		return size;
	}

	private int getNavigatorHeight() {
		return _navigator.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point item = getItemSize();
		// the navigator row, the row of weekday names, the weeks and, if shown, the time row
		Point size = new Point(DAYS * item.x, getNavigatorHeight() + (WEEKS + (_showTime ? 2 : 1)) * item.y);
		if (wHint != SWT.DEFAULT) {
			size.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	/** @return the first day shown: the first day of the week holding the first of the month */
	private Calendar firstShownDay() {
		Calendar calendar = newCalendar();
		calendar.setTime(_month);
		while (calendar.get(Calendar.DAY_OF_WEEK) != _firstDayOfWeek) {
			calendar.add(Calendar.DATE, -1);
		}
		return calendar;
	}

	private boolean sameDay(Calendar calendar, Date date) {
		Calendar other = newCalendar();
		other.setTime(date);
		return calendar.get(Calendar.YEAR) == other.get(Calendar.YEAR)
				&& calendar.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
	}

	private Rectangle cellBounds(Date date) {
		Point item = getItemSize();
		Calendar calendar = firstShownDay();
		int top = getNavigatorHeight() + item.y;
		for (int i = 0; i < WEEKS * DAYS; i++) {
			if (sameDay(calendar, date)) {
				return new Rectangle((i % DAYS) * item.x, top + (i / DAYS) * item.y, item.x, item.y);
			}
			calendar.add(Calendar.DATE, 1);
		}
		return new Rectangle(0, top, item.x, item.y);
	}

	private Date dateAt(int x, int y) {
		Point item = getItemSize();
		int row = (y - getNavigatorHeight() - item.y) / item.y;
		int column = x / item.x;
		if (y < getNavigatorHeight() + item.y || row >= WEEKS || column >= DAYS) {
			return null;
		}
		Calendar calendar = firstShownDay();
		calendar.add(Calendar.DATE, row * DAYS + column);
		return calendar.getTime();
	}

	private void paint(GC gc) {
		Point item = getItemSize();
		Color foreground = getForeground();
		Color otherMonth = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		Color selection = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		Color selectionText = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
		int top = getNavigatorHeight();
		DateFormat dayName = new SimpleDateFormat("EEEEE"); //$NON-NLS-1$
		dayName.setTimeZone(_timeZone);
		Calendar calendar = firstShownDay();
		for (int column = 0; column < DAYS; column++) {
			gc.setForeground(foreground);
			gc.drawText(dayName.format(calendar.getTime()), column * item.x + MARGIN, top + MARGIN, true);
			calendar.add(Calendar.DATE, 1);
		}
		calendar = firstShownDay();
		Calendar month = newCalendar();
		month.setTime(_month);
		Date today = new Date();
		for (int i = 0; i < WEEKS * DAYS; i++) {
			Rectangle cell = new Rectangle((i % DAYS) * item.x, top + item.y + (i / DAYS) * item.y, item.x, item.y);
			Date day = calendar.getTime();
			boolean selected = sameDay(calendar, _selected);
			if (selected) {
				gc.setBackground(selection);
				gc.fillRectangle(cell);
			} else if (_secondaryHighlighting && _secondaryDates != null && _secondaryDates.length > 0
					&& !day.before(_secondaryDates[0]) && !day.after(_secondaryDates[_secondaryDates.length - 1])) {
				// the selection colour, lightened
				gc.setBackground(selection);
				gc.setAlpha(64);
				gc.fillRectangle(cell);
				gc.setAlpha(255);
			}
			gc.setForeground(selected ? selectionText
					: calendar.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? foreground : otherMonth);
			String text = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			gc.drawText(text, cell.x + cell.width - gc.textExtent(text).x - MARGIN, cell.y + MARGIN, true);
			if (sameDay(calendar, today)) {
				gc.setForeground(foreground);
				gc.drawRectangle(cell.x, cell.y, cell.width - 1, cell.height - 1);
			}
			if (_highlighted != null && sameDay(calendar, _highlighted)) {
				gc.setForeground(selection);
				gc.drawRectangle(cell.x + 1, cell.y + 1, cell.width - 3, cell.height - 3);
			}
			calendar.add(Calendar.DATE, 1);
		}
		if (_showTime) {
			DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
			time.setTimeZone(_timeZone);
			gc.setForeground(foreground);
			gc.drawText(time.format(today), MARGIN, top + (WEEKS + 1) * item.y + MARGIN, true);
		}
	}

	/** The day a drag is over, or null. */
	private Date _highlighted;

	/**
	 * @return the canvas the days are drawn on: the date picker itself
	 */
	public Canvas getMonthCanvas() {
		return this;
	}

	/**
	 * @return the day at the point (relative to the days below the navigator), or null
	 */
	public Date getDateXY(int x, int y) {
		return dateAt(x, y + getNavigatorHeight());
	}

	/**
	 * Marks the day at the point (relative to the days below the navigator).
	 */
	public void highlightDay(int x, int y) {
		_highlighted = getDateXY(x, y);
		redraw();
	}

	public void clearHighlight() {
		_highlighted = null;
		redraw();
	}
}
