// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the title row of a date
// picker, showing its month, with arrows to the previous and the next month.
package com.ibm.workplace.ui.widgets.datepicker;

import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;

import java.util.Date;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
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
						_picker.showMonth(-1);
					} else if (event.x > 2 * third) {
						_picker.showMonth(1);
					}
					break;
				case SWT.KeyDown:
					if (event.keyCode == SWT.PAGE_UP) {
						_picker.showMonth(-1);
					} else if (event.keyCode == SWT.PAGE_DOWN) {
						_picker.showMonth(1);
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
		gc.dispose();
		size.x = wHint != SWT.DEFAULT ? wHint : 7 * _picker.getItemSize().x;
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}
		return size;
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setForeground(getForeground());
		String title = _picker.getMonthTitle();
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
			_picker.showMonth(-1);
		}
	}

	public void arrowNextSelected(boolean selected) {
		if (selected) {
			_picker.showMonth(1);
		}
	}

	public Date getDate() {
		return _picker.getSelectedDate();
	}

	public void setSelectedDate(Date date) {
		_picker.setSelectedDate(date);
	}
}
