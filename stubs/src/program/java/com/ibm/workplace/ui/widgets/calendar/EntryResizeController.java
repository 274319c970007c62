// Stand-in for com.ibm.workplace.ui.widgets.calendar.EntryResizeController of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.core.runtime.ListenerList;

/**
 * Lets the user resize the entries of a calendar that the filter allows. The calendar stand-in
 * has no time scale to drag an entry's edge along, so no resize starts and the listeners are
 * not told of one.
 */
public class EntryResizeController {

	/**
	 * Says which entries may be resized.
	 */
	public interface Filter {

		boolean isResizable(SCalendarEntry entry, int resizeStatus);
	}

	private final SCalendar _calendar;

	private final ListenerList _listeners = new ListenerList();

	private Filter _filter;

	public EntryResizeController(SCalendar calendar) {
		_calendar = calendar;
	}

	public void setFilter(Filter filter) {
		_filter = filter;
	}

	public void addResizeListener(EntryResizeListener listener) {
		_listeners.add(listener);
	}

	public void removeResizeListener(EntryResizeListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * @return whether the pointer is on the edge of a resizable entry: never, as no entry edge is
	 *         drawn along a time scale
	 */
	public boolean isOnEdge() {
		return false;
	}

	public void dispose() {
		_listeners.clear();
		_filter = null;
	}
}
