// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the title row of a date
// picker, showing its month, with arrows to the previous and the next month; or, made on its own,
// a navigator showing a date or date range, with arrows that move it by a calendar field.
package com.ibm.workplace.ui.widgets.datepicker;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icux.text.DateRangeFormat;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.util.Date;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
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

public class SDateNavigator extends Canvas {

	private static final String PREVIOUS = "<"; //$NON-NLS-1$

	private static final String NEXT = ">"; //$NON-NLS-1$

	private static final int MARGIN = 2;

	private final SDatePicker _picker;

	private final ListenerList _focusListeners = new ListenerList();

	SDateNavigator(SDatePicker picker) {
		super(picker, SWT.DOUBLE_BUFFERED);
		_picker = picker;
		addListeners();
	}

	/**
	 * A navigator on its own: it shows today until a date is selected.
	 */
	public SDateNavigator(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		_picker = null;
		addListeners();
		getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = getTitle();
			}

			public void getHelp(AccessibleEvent e) {
				e.result = _prevName + ", " + _nextName; //$NON-NLS-1$
			}
		});
	}

	private void addListeners() {
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:
					paint(event.gc);
					break;
				case SWT.MouseDown:
					setFocus();
					int third = getClientArea().width / 3;
					if (event.x < third) {
						step(-1);
					} else if (event.x > 2 * third) {
						step(1);
					}
					break;
				case SWT.KeyDown:
					if (event.keyCode == SWT.PAGE_UP) {
						step(-1);
					} else if (event.keyCode == SWT.PAGE_DOWN) {
						step(1);
					}
					break;
				case SWT.FocusIn:
					FocusChangedEvent focusEvent = new FocusChangedEvent(SDateNavigator.this, SDateNavigator.this, getBounds());
					Object[] listeners = _focusListeners.getListeners();
					for (int i = 0; i < listeners.length; i++) {
						((IFocusChangedListener) listeners[i]).focusChanged(focusEvent);
					}
					break;
				}
			}
		};
		addListener(SWT.Paint, listener);
		addListener(SWT.MouseDown, listener);
		addListener(SWT.KeyDown, listener);
		addListener(SWT.FocusIn, listener);
	}

	public void addFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.add(listener);
	}

	public void removeFocusChangedListener(IFocusChangedListener listener) {
		_focusListeners.remove(listener);
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point size = new Point(0, gc.getFontMetrics().getHeight() + 2 * MARGIN);
		size.x = wHint != SWT.DEFAULT ? wHint
				: _picker != null ? 7 * _picker.getItemSize().x : gc.textExtent(PREVIOUS + getTitle() + NEXT).x + 8 * MARGIN;
		gc.dispose();
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setForeground(getForeground());
		String title = getTitle();
		Point extent = gc.textExtent(title);
		Color highlight = getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION);
		gc.setForeground(_prevHighlighted ? highlight : getForeground());
		gc.drawText(PREVIOUS, area.x + MARGIN, area.y + MARGIN, true);
		gc.setForeground(getForeground());
		gc.drawText(title, area.x + (area.width - extent.x) / 2, area.y + MARGIN, true);
		gc.setForeground(_nextHighlighted ? highlight : getForeground());
		gc.drawText(NEXT, area.x + area.width - gc.textExtent(NEXT).x - MARGIN, area.y + MARGIN, true);
	}

	private boolean _prevHighlighted;

	private boolean _nextHighlighted;

	/**
	 * @return the control of the arrow to the previous month: the navigator, which draws it
	 */
	public Canvas getArrowPrevious() {
		return this;
	}

	/**
	 * @return the control of the arrow to the next month: the navigator, which draws it
	 */
	public Canvas getArrowNext() {
		return this;
	}

	public void highlightPrevArrow(boolean highlight) {
		_prevHighlighted = highlight;
		redraw();
	}

	public void highlightNextArrow(boolean highlight) {
		_nextHighlighted = highlight;
		redraw();
	}

	/**
	 * Goes to the previous month, as a click on its arrow does.
	 */
	public void arrowPreviousSelected(boolean selected) {
		if (selected) {
			step(-1);
		}
	}

	public void arrowNextSelected(boolean selected) {
		if (selected) {
			step(1);
		}
	}

	public Date getDate() {
		return _picker != null ? _picker.getSelectedDate() : _date;
	}

	/**
	 * Selects the date; the date listeners are told only of dates chosen with the arrows.
	 */
	public void setSelectedDate(Date date) {
		if (_picker != null) {
			_picker.setSelectedDate(date);
		} else {
			_date = date;
			redraw();
		}
	}

	private Date _date = new Date();

	private int _navField = Calendar.DAY_OF_YEAR;

	private int _navAmount = 1;

	private DateFormat _format;

	private DateRangeFormat _rangeFormat;

	private int _rangeStartDay;

	private int _rangeDays;

	private Date _rangeStart;

	private Date _rangeEnd;

	private TimeZone _timeZone = TimeZone.getDefault();

	private String _prevName = PREVIOUS;

	private String _nextName = NEXT;

	private final ListenerList _dateListeners = new ListenerList();

	/**
	 * Goes back (-1) or forward (1): a month of the picker, or the navigation step of a navigator
	 * on its own, whose date listeners are then told of the new date.
	 */
	private void step(int direction) {
		if (_picker != null) {
			_picker.showMonth(direction);
			return;
		}
		Calendar calendar = Calendar.getInstance(_timeZone);
		calendar.setTime(_date);
		calendar.add(_navField, direction * _navAmount);
		setSelectedDate(calendar.getTime());
		DateChangedEvent event = new DateChangedEvent(this, _date);
		Object[] listeners = _dateListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			((IDateListener) listeners[i]).dateChanged(event);
		}
	}

	/**
	 * The text shown: the picker's month, the fixed range, the range of days starting on the
	 * range's first weekday, or the date.
	 */
	private String getTitle() {
		if (_picker != null) {
			return _picker.getMonthTitle();
		}
		if (_rangeFormat != null && _rangeStart != null) {
			return _rangeFormat.format(_rangeStart, _rangeEnd);
		}
		if (_rangeFormat != null) {
			Calendar calendar = Calendar.getInstance(_timeZone);
			calendar.setTime(_date);
			while (calendar.get(Calendar.DAY_OF_WEEK) != _rangeStartDay) {
				calendar.add(Calendar.DAY_OF_YEAR, -1);
			}
			Date start = calendar.getTime();
			calendar.add(Calendar.DAY_OF_YEAR, _rangeDays);
			return _rangeFormat.format(start, calendar.getTime());
		}
		DateFormat format = _format != null ? (DateFormat) _format.clone() : DateFormat.getDateInstance();
		format.setTimeZone(_timeZone);
		return format.format(_date);
	}

	public void addDateListener(IDateListener listener) {
		_dateListeners.add(listener);
	}

	/** Each arrow moves the date by amount of the calendar field. */
	public void setNavigationBy(int field, int amount) {
		_navField = field;
		_navAmount = amount;
	}

	/** Each arrow moves the date by one of the calendar field. */
	public void setNavigationBy(int field) {
		setNavigationBy(field, 1);
	}

	/** Shows the date in the format. */
	public void setFormat(DateFormat format) {
		_format = format;
		_rangeFormat = null;
		redraw();
	}

	/**
	 * Shows the range of numberOfDays days after the last startDayOfWeek (a Calendar weekday)
	 * up to the date.
	 */
	public void setFormat(DateRangeFormat format, int startDayOfWeek, int numberOfDays) {
		_rangeFormat = format;
		_rangeStartDay = startDayOfWeek;
		_rangeDays = numberOfDays;
		_rangeStart = null;
		_rangeEnd = null;
		redraw();
	}

	/** Shows the fixed range from start to end. */
	public void setFormat(DateRangeFormat format, Date start, Date end) {
		_rangeFormat = format;
		_rangeStart = start;
		_rangeEnd = end;
		redraw();
	}

	public void updateTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
		redraw();
	}

	/** The accessible name of the arrow to the previous date. */
	public void setNameOfPrevArrow(String name) {
		_prevName = name;
	}

	/** The accessible name of the arrow to the next date. */
	public void setNameOfNextArrow(String name) {
		_nextName = name;
	}

	/** Takes the style element whose styles the navigator would share; this one draws no styles. */
	public void setParentStyle(StyledElement parentStyle) {
	}

	/** Lets data of the transfer types be dropped on the navigator, to the listener. */
	public void setupDragListeners(Transfer[] transferTypes, DropTargetListener listener) {
		if (_dropTarget == null) {
			_dropTarget = new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		}
		_dropTarget.setTransfer(transferTypes);
		_dropTarget.addDropListener(listener);
	}

	private DropTarget _dropTarget;
}
