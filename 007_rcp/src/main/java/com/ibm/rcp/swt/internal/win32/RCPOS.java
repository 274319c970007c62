package com.ibm.rcp.swt.internal.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * This class is a collection of wrapper methods which call native win32 API
 * through the rcp_swt library.
 */
public class RCPOS {
	static {
		// The library is loaded only on win32, so the native FlashWindowEx is bound only there and
		// must not be reached on other platforms.
		try {
			// load the native library on win32 only
			if (SWT.getPlatform().equalsIgnoreCase("win32"))
				System.loadLibrary("rcp_swt");
		} catch (Throwable ex) {
			System.out.println("Error loading library: rcp_swt.dll");
			ex.printStackTrace();
		}
	}

	private static final native boolean FlashWindowEx(int hwnd, int fflags, int count, int timeout);
	
	/**
	 * Checks if an SWT control handle exists and calls the Microsoft
	 * Windows FlashWindowEx API if it does, which flashes the titlebar and
	 * taskbar button of the supplied window.
	 * 
	 * The <code>fflags</code> parameter defines what to flash.  For
	 * valid values, see the class constants, which can be bitwise-ORed.
	 * 
	 * @param control The control whose window should be flashed.
	 * @param fflags The window behavior. For values, see the class constants.
	 * @param count The number of times to flash.
	 * @param timeout The flash rate.
	 * @return false if the control has no handle, otherwise the result of FlashWindowEx.
	 */
	public static boolean FlashWindow(Control control, int fflags, int count, int timeout) {
		// A zero handle means there is no native window, so this returns false without calling
		// into the library.
		if (control.handle == 0)
			return false;
		return FlashWindowEx((int) control.handle, fflags, count, timeout);
	}
	
	/**
	 * FLASHW_ALL is 0x03 (caption and tray). FLASHW_TIMERNOFG is 0x0C and includes the
	 * FLASHW_TIMER bit. Passing FLASHW_STOP (0) stops a running flash.
	 */
	public static final int 
		FLASHW_STOP = 0,
		FLASHW_CAPTION = 0x01,
		FLASHW_TRAY = 0x02,
		FLASHW_ALL = (FLASHW_TRAY | FLASHW_CAPTION),
		FLASHW_TIMER = 0x04,
		FLASHW_TIMERNOFG = 0x0C;
}
