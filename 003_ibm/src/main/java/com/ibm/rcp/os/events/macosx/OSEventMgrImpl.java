package com.ibm.rcp.os.events.macosx;

import com.ibm.rcp.os.events.OSEventMgr;
import com.ibm.rcp.os.internal.OS;

/**
 * MacOSX implementation of the OS notification event manager.
 * 
 */
public class OSEventMgrImpl extends OSEventMgr {
	static {
		// Loads the native library when the class is initialized, so the native methods below are
		// bound before the constructor calls init().
		OS.initLibrary();
	}

	public OSEventMgrImpl() {
		init();
	}

	protected native boolean init();

	protected native boolean destroy();

	protected native void setAllowStandBy(boolean allow);

	private static final int IO_SYSTEM_SLEEP_QUERY = 0x270;
	private static final int IO_SYSTEM_WILL_SLEEP = 0x280;
	private static final int IO_SYSTEM_POWERED_ON = 0x300;
	private static final int IO_SYSTEM_RESTART = 0x310;

	/**
	 * Method fires a Power Broadcast Event for the event type passed in.
	 * 
	 * @param type
	 *            event type
	 */
	protected void firePowerEvent(int type) {
		// Only the low 16 bits of type are compared. A value that matches none of the cases fires
		// no event.
		switch ((short) type) {
		case IO_SYSTEM_SLEEP_QUERY:
			firePBEvent(101);
			break;
		case IO_SYSTEM_WILL_SLEEP:
			firePBEvent(105);
			break;
		case IO_SYSTEM_POWERED_ON:
			firePBEvent(108);
			break;
		case IO_SYSTEM_RESTART:
			firePBEvent(100);
			break;
		}
	}

	@Override
	protected void doSetAllowStandby(boolean allow) {
		setAllowStandBy(allow);
	}
}
