// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the chosen date changed.
package com.ibm.workplace.ui.widgets.events;

import java.util.Date;
import java.util.EventObject;

public class DateChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The new date. */
	public Date _date;

	/** The widget whose date changed. */
	public Object widget;

	public DateChangedEvent(Object source, Date date) {
		super(source);
		_date = date;
		widget = source;
	}
}
