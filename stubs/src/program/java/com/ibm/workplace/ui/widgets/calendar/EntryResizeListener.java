// Stand-in for com.ibm.workplace.ui.widgets.calendar.EntryResizeListener of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

/**
 * Told when the user resized an entry of a calendar.
 */
public interface EntryResizeListener {

	void entryResized(EntryResizeEvent event);
}
