/*
 * Tests how OSEventMgr delivers OS events to its listeners and settles standby. doSetAllowStandby
 * is overridden to record each decision, so the standby list shows how often and with what value
 * the manager answered. Listeners here may throw, refuse sleep or remove themselves during
 * delivery, and every listener must still receive the event. Events 100 and 101 each lead to one
 * answer, which is false when a listener's canOSSleep is false.
 */
package com.ibm.rcp.os.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** OS events reach every listener; one listener refusing sleep denies a query suspend/standby. */
public class OSEventMgrTest {

	/**
	 * One entry per doSetAllowStandby call. JUnit builds a new test object for each method, so
	 * every test starts with an empty list and a fresh manager.
	 */
	private final List<Boolean> standby = new ArrayList<Boolean>();

	private final OSEventMgr manager = new OSEventMgr() {
		protected void doSetAllowStandby(boolean allowSleep) {
			standby.add(allowSleep);
		}
	};

	/**
	 * A listener that records each event id and answers canOSSleep with canSleep. When fail is
	 * set, it throws after recording the event.
	 */
	private static IOSEventListener listener(final List<Integer> events, final boolean canSleep, final boolean fail) {
		return new IOSEventListener() {
			public void handleOSEvent(int eventID) {
				events.add(eventID);
				if (fail) {
					throw new IllegalStateException();
				}
			}

			public boolean canOSSleep() {
				return canSleep;
			}

			public String getOSListenerDescription() {
				return "test";
			}
		};
	}

	@Test
	public void aRefusingListenerDeniesSleepAndAFailingOneDoesNotStopTheOthers() {
		List<Integer> events = new ArrayList<Integer>();
		manager.addListener(listener(events, true, true));
		manager.addListener(listener(events, false, false));
		manager.addListener(listener(events, true, false));

		// Event 100 leads to one standby answer, the false from the refusing listener. Event 107
		// reaches all three listeners but adds no doSetAllowStandby call.
		manager.firePBEvent(100);
		manager.firePBEvent(107);
		assertEquals(Arrays.asList(100, 100, 100, 107, 107, 107), events);
		assertEquals("only the query asks for standby", Arrays.asList(false), standby);
	}

	@Test
	public void aListenerThatRemovesItselfDoesNotStopTheOthersOrTheAnswer() {
		final List<Integer> events = new ArrayList<Integer>();
		manager.addListener(new IOSEventListener() {
			public void handleOSEvent(int eventID) {
				// Removing itself during delivery must not throw or make the manager skip the
				// listener after it.
				manager.removeListener(this);
			}

			public boolean canOSSleep() {
				return true;
			}

			public String getOSListenerDescription() {
				return "once";
			}
		});
		manager.addListener(listener(events, false, false));

		manager.firePBEvent(100);
		assertEquals(Arrays.asList(100), events);
		// The remaining listener refuses sleep, so the single answer is false even though the
		// removed one allowed it.
		assertEquals(Arrays.asList(false), standby);
	}

	@Test
	public void withoutARefusalSleepIsAllowed() {
		manager.addListener(listener(new ArrayList<Integer>(), true, false));
		manager.firePBEvent(101);
		// With the only listener able to sleep, event 101 leads to exactly one true answer.
		assertEquals(Arrays.asList(true), standby);
	}
}
