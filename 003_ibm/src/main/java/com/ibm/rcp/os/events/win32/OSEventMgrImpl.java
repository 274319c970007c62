package com.ibm.rcp.os.events.win32;

import com.ibm.rcp.os.events.OSEventMgr;
import com.ibm.rcp.os.internal.OS;

import java.util.logging.Logger;

/**
 * Windows implementation of the OS notification event manager.
 * 
 */
public class OSEventMgrImpl extends OSEventMgr {

	/**
	 * The name of the package - used in logger
	 */
	private static final String PKG = OSEventMgrImpl.class.getPackage()
			.getName();

	/**
	 * Used to log exceptions etc.
	 */
	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * The name of the class - used in loggging
	 */
	private static final String CLASS_NAME = OSEventMgrImpl.class.getName();
	
	static {
		// Loads the native library when the class is initialized, so the native methods below are
		// bound before the constructor calls init().
		OS.initLibrary();
	}

	public OSEventMgrImpl() {
		_logger.entering(CLASS_NAME, "<constructor>"); //$NON-NLS-1$
		// The boolean returned by init() is not checked, and construction succeeds either way.
		init();
		_logger.exiting(CLASS_NAME, "<constructor>"); //$NON-NLS-1$
	}

	@Override
	protected void doSetAllowStandby(boolean allow) {
		_logger.entering(CLASS_NAME, "doSetAllowStandby", Boolean.valueOf(allow)); //$NON-NLS-1$
		setAllowStandby(allow);
		_logger.exiting(CLASS_NAME, "doSetAllowStandby"); //$NON-NLS-1$

	}

	protected native boolean init();

	public native void destroy();

	public native void setAllowStandby(boolean allow);

	public native void setLogLevel(int level);
}
