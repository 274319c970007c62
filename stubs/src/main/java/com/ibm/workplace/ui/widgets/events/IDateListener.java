// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): listener of date changes.
package com.ibm.workplace.ui.widgets.events;

public interface IDateListener {

	void dateChanged(DateChangedEvent event);
}
