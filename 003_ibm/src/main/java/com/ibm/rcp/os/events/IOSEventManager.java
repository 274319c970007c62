package com.ibm.rcp.os.events;

/**
 * Delivers the power events of the operating system (suspend, standby, resume, battery) to its
 * listeners.
 */
public interface IOSEventManager {

	public void addListener(IOSEventListener listener);
}
