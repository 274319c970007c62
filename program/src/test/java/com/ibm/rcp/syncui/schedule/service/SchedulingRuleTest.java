package com.ibm.rcp.syncui.schedule.service;

import static org.junit.Assert.assertEquals;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The next sync of a schedule: its daily window, repeat interval and days. */
public class SchedulingRuleTest {
	static Date at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// December 2026: the 14th is a Monday
		c.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
		return c.getTime();
	}

	@Test
	public void overnightWindowRepeatsInItsEarlyMorningPart() {
		// from 22:00 to 6:00, every 60 minutes, Monday to Friday
		BitSet days = new BitSet(7);
		days.set(1, 6);
		SchedulingRule rule = new SchedulingRule(22, 6, 60, days);
		// the last sync on Tuesday at 2:00, in the window that opened on Monday at 22:00
		assertEquals(at(15, 3, 0), rule.getNextScheduledTime(at(15, 2, 0)));
	}
}
