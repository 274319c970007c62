// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the range of shown dates changed.
package com.ibm.workplace.ui.widgets.events;

import java.util.Date;
import java.util.EventObject;

public class DateRangeChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The new range: { first date, last date }. */
	public Date[] _dateRange;

	/** Whether the listeners should not refresh their content for this change. */
	public boolean _isSuppressRefresh;

	public DateRangeChangedEvent(Object source, Date[] dateRange) {
		super(source);
		_dateRange = dateRange;
	}
}
