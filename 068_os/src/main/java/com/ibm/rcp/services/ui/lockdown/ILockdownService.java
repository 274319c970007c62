package com.ibm.rcp.services.ui.lockdown;

/**
 * The service of a locked-down (kiosk) workbench. While it is registered, the client may only be
 * left through it.
 */
public interface ILockdownService {

	/**
	 * Leaves the locked-down session the way named: "logoff", "shutdown" or "restart".
	 */
	public void exitLockDown(String how);
}
