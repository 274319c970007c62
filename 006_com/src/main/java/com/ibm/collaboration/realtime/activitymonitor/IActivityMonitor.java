package com.ibm.collaboration.realtime.activitymonitor;

/**
 * Watches the user's activity (time since the last input) and the locking of the workstation.
 */
public interface IActivityMonitor {

	boolean supportsActivityMonitoring();

	boolean supportsLockMonitoring();

	boolean enableMonitoring();

	void disableMonitoring();

	int getTimeSinceLastActivity();

	boolean enableLockMonitoring();

	void disableLockMonitoring();

	boolean getWorkStationLocked();
}
