package com.ibm.rcp.os.events.linux;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A battery event is low only for a remaining capacity at or below the warning, in mWh or mAh. */
public class BatteryTest {

	private static boolean low(String remaining) {
		Battery battery = new Battery();
		battery.setDesignCapacityWarning(200);
		battery.setRemainingCapacity(remaining);
		return battery.isBatteryLow();
	}

	@Test
	public void capacityInMWhOrMAhIsComparedAndAnAbsentOrUnknownOneIsNotLow() {
		assertTrue(low("150 mWh"));
		assertTrue(low("150 mAh"));
		assertFalse(low("250 mAh"));
		assertFalse(low("unknown"));
		assertFalse("removed battery", low(null));
	}
}
