/*
 * Loads the native "osmgmt" library and wraps its calls with logging. The static initializer finds
 * the manager class by name to build the logger's name and resource bundle. It then loads the
 * library. The constructor and doSetAllowStandby each call a native method between FINER entry and
 * exit records.
 */
package com.ibm.rcp.os.events;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This concrete class implements native methods.
 */
public class OSEventMgrImpl extends OSEventMgr {

	static Class cachedManagerClass;
	static Class cachedImplClass;

	private static final String PKG;
	private static final String LOG_RB;
	private static Logger _logger;
	private static final String CLASS_NAME;

	static {
		Class managerClass = cachedManagerClass;
		if (managerClass == null) {
			try {
				managerClass = Class.forName("com.ibm.rcp.os.events.OSEventManager");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedManagerClass = managerClass;

		}

		PKG = managerClass.getPackage().getName();
		// The bundle name is the package name plus its last segment, so "com.ibm.rcp.os.events"
		// becomes "com.ibm.rcp.os.events.events".
		LOG_RB = new StringBuffer(String.valueOf(PKG)).append(".").append(PKG.substring(PKG.lastIndexOf('.') + 1))
				.toString();

		_logger = Logger.getLogger(PKG, LOG_RB);

		Class implClass = cachedImplClass;
		if (implClass == null) {
			try {
				implClass = Class.forName("com.ibm.rcp.os.events.OSEventMgrImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedImplClass = implClass;
		}
		// Log records use this as the source class name.
		CLASS_NAME = implClass.getName();
		
		// A failed load is logged, not thrown, so the class still loads; native methods then throw
		// UnsatisfiedLinkError when called.
		try {
			System.loadLibrary("osmgmt");
		} catch (UnsatisfiedLinkError e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLASS_NAME, "", "warn.unable.to.load.osmgmt", e);
			}
		} catch (SecurityException e) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Exception:", e);
			}
		}
	}

	/**
	 * Initializes the Event Manager
	 */
	public OSEventMgrImpl() {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS_NAME, "init");
		}
		// The boolean that init returns is ignored.
		init();
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASS_NAME, "init");
		}

	}

	/**
	 * Sets whether the operating system is allowed to enter standby.
	 *
	 * @param allow
	 *            <code>true</code> to allow standby, <code>false</code>
	 *            otherwise
	 */
	protected void doSetAllowStandby(boolean allow) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS_NAME, "setAllowStandby", Boolean.valueOf(allow));
		}
		setAllowStandby(allow);
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASS_NAME, "setAllowStandby", Boolean.valueOf(allow));
		}
	}

	/**
	 * These methods are implemented in the osmgmt library loaded above.
	 */
	protected native boolean init();

	public native void destroy();

	public native void setAllowStandby(boolean allow);

	public native void setLogLevel(int level);

}
