// Stand-in for com.ibm.workplace.ui.widgets.datepicker.SDatePickerPopup of the widget library
// (com.ibm.workplace.ui.widgets), which no registry serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.datepicker;

import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A date picker in a small shell of its own, opened at a place on the screen; the date the user
 * picks goes to the listener and closes the popup, as does the popup losing the focus.
 */
public class SDatePickerPopup {

	private final Shell _shell;

	/**
	 * @param now whether the picker starts at today rather than at the date
	 * @param location where the popup's top left corner goes, in display coordinates
	 */
	public SDatePickerPopup(boolean now, Shell parent, Point location, Date date, IDateListener listener) {
		this(now, false, false, parent, new Rectangle(location.x, location.y, 0, 0), date, listener);
	}

	/**
	 * @param closeOnPick whether picking a date closes the popup
	 * @param showTime whether the picker shows the time too
	 * @param below where the popup goes: below the rectangle, in display coordinates
	 */
	public SDatePickerPopup(boolean now, boolean closeOnPick, boolean showTime, Shell parent, Rectangle below, Date date,
			final IDateListener listener) {
		_shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
		_shell.setLayout(new FillLayout());
		SDatePicker picker = new SDatePicker(_shell, showTime);
		picker.setSelectedDate(now || date == null ? new Date() : date);
		picker.addDateListener(new IDateListener() {
			public void dateChanged(DateChangedEvent event) {
				closeDatePicker();
				if (listener != null) {
					listener.dateChanged(event);
				}
			}
		});
		_shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				closeDatePicker();
			}
		});
		_shell.pack();
		_shell.setLocation(below.x, below.y + below.height);
		_shell.open();
	}

	public void closeDatePicker() {
		if (!_shell.isDisposed()) {
			_shell.dispose();
		}
	}
}
