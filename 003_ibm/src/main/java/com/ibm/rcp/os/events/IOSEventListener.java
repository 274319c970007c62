package com.ibm.rcp.os.events;

/**
 * Listener for the power events of the operating system.
 */
public interface IOSEventListener {

	/**
	 * @param eventID the event, for example 100 for a suspend query or 104 for suspend
	 */
	public void handleOSEvent(int eventID);

	/**
	 * Asked after a suspend or standby query.
	 * 
	 * @return false to deny the operating system the sleep
	 */
	public boolean canOSSleep();

	/**
	 * @return a description of the listener, for the log
	 */
	public String getOSListenerDescription();
}
