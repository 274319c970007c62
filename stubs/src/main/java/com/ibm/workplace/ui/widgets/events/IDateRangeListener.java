// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): listener of date range changes.
package com.ibm.workplace.ui.widgets.events;

public interface IDateRangeListener {

	void dateRangeChanged(DateRangeChangedEvent event);
}
