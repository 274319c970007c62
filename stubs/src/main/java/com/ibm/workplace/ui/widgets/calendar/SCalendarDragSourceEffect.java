// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): the drag feedback of a calendar.
package com.ibm.workplace.ui.widgets.calendar;

import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.widgets.Control;

public class SCalendarDragSourceEffect extends DragSourceEffect {

	public SCalendarDragSourceEffect(Control control) {
		super(control);
	}
}
