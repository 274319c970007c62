// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the data sources of a calendar changed.
package com.ibm.workplace.ui.widgets.events;

import com.ibm.workplace.ui.widgets.calendar.SCalendarDataSource;

import java.util.EventObject;

public class DataSourceChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The data source added to the calendar, or null. */
	public SCalendarDataSource _dataSource;

	public DataSourceChangedEvent(Object source) {
		super(source);
	}
}
