// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): an item of a calendar
// (an entry or a data source), which can be selected.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

public abstract class SCalendarItem extends Item {

	private final SCalendar _parent;

	SCalendarItem(SCalendar parent) {
		super(parent, 0);
		_parent = parent;
	}

	/**
	 * @return the time the item starts, in milliseconds; 0 for items without a time
	 */
	public long getStart() {
		return 0;
	}

	/**
	 * @return the time the item ends, in milliseconds; 0 for items without a time
	 */
	public long getEnd() {
		return 0;
	}

	/**
	 * @return where the item was last drawn in the calendar
	 */
	public Rectangle getBounds() {
		return _parent.boundsOf(this);
	}

	protected void checkSubclass() {
		// items of the calendar widget library
	}
}
