/*
 * Loads a native library once at class initialization and exposes its DPI queries through
 * Win32DPIUtils. The Control overload returns 0 when the load failed or the control is null or
 * disposed, and otherwise passes the control's window handle to the native getScaleFactor.
 */
package com.ibm.collaboration.realtime.ui.win32.win32.x86;

import com.ibm.collaboration.realtime.ui.util.Win32DPIUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;

public class Win32DPIUtilsImpl implements Win32DPIUtils {
	private final static Logger logger = Logger.getLogger(Win32DPIUtilsImpl.class.getPackage().getName());

	/**
	 * Set only after System.loadLibrary succeeds; any Throwable is logged instead of rethrown, so
	 * class initialization still completes with this false.
	 */
	private static boolean loaded = false;
	static {
		String libraryName = "dpiutil32";
		logger.info(String.format("loading library [%s] for [%s][%s]...", libraryName, Platform.getOS(), Platform.getOSArch()));
		try {
			System.loadLibrary(libraryName);
			loaded = true;
		} catch (Throwable e) {
			logger.log(Level.SEVERE, String.format("failed to load [%s]", libraryName), e);
		}
		logger.info(String.format("library [%s] %sloaded", libraryName, (loaded ? "" : "NOT ")));
	}

	@Override
	public native boolean isDPIAware();

	@Override
	public native int getScaleFactor(int hwnd);

	/*
	 * (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.ui.util.Win32DPIUtils#getScaleFactor(org.eclipse.swt.widgets.Control)
	 */
	@Override
	public int getScaleFactor(Control control) {
		// Both stay 0 unless the native call returns, so guarded or failed cases return 0 and log
		// hwnd 0x0.
		int scaleFactor = 0, hwnd = 0;
		if (!loaded) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("DLL not loaded");
		} else if (control == null) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("null control");
		} else if (control.isDisposed()) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("control disposed");
		} else {
			try {
				hwnd = control.handle;
				scaleFactor = getScaleFactor(hwnd);
			} catch (Exception e) {
				logger.log(Level.WARNING, "error getting scale factor for hwnd", e);
			}
		}
		if (logger.isLoggable(Level.FINE))
			logger.fine(String.format("scale factor [%s] for hwnd [0x%x]", scaleFactor, hwnd));
		return scaleFactor;
	}
}
