/*
 * Builds the contribution's controls in a temporary shell and puts a date navigator on its
 * wrapper. It then shows one day, switches the display mode to two days and expects two display
 * dates. The shell is disposed in finally, so a failed assertion leaves no widgets behind.
 */
package com.ibm.rcp.csiviews.viewpart;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.workplace.ui.widgets.calendar.CalendarDisplayMode;
import com.ibm.workplace.ui.widgets.datepicker.SDateNavigator;

/** The date range that the navigator shows for each display mode. */
public class CSIDateNavigatorContribTest {

	@Test
	public void switchingFromOneDayToTwoDaysShowsTwoDays() {
		Shell shell = new Shell(Display.getDefault());
		try {
			CSIDateNavigatorContrib contrib = new CSIDateNavigatorContrib();
			contrib.createControl(shell);
			contrib._dateNavigator = new SDateNavigator(contrib._wrapper, 3);
			contrib._displayMode = CalendarDisplayMode.ONE_DAY;
			contrib.updateDates(new Date());
			contrib.setDisplayMode(CalendarDisplayMode.TWO_DAY);
			assertEquals(2, contrib._displayDates.length);
		} finally {
			shell.dispose();
		}
	}
}
