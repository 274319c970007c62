// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the system date moved to another day.
package com.ibm.workplace.ui.widgets.events;

import java.util.Date;

public class SystemDateChangedEvent extends DateChangedEvent {

	private static final long serialVersionUID = 1L;

	public SystemDateChangedEvent(Object source, Date date) {
		super(source, date);
	}
}
