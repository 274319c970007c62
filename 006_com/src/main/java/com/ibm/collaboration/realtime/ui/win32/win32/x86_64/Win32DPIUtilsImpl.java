/*
 * Loads the native dpiutil64 library once, when the class initializes, and records success in a
 * static flag. getScaleFactor(Control) passes the control's native handle to the native method
 * only if the library loaded and the control is non-null and not disposed. Every other path,
 * including an Exception from the native call, returns 0.
 */
package com.ibm.collaboration.realtime.ui.win32.win32.x86_64;

import com.ibm.collaboration.realtime.ui.util.Win32DPIUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Control;

public class Win32DPIUtilsImpl implements Win32DPIUtils {
    private static final Logger logger = Logger.getLogger(Win32DPIUtilsImpl.class.getPackage().getName());

    /**
     * Stays false if loading throws, so each later call skips the native method instead of
     * failing.
     */
    private static boolean loaded = false;
    static {
        String libName = "dpiutil64";
        logger.info(String.format("loading library [%s] for [%s][%s]...",
                libName, Platform.getOS(), Platform.getOSArch()));
        // Catching Throwable also covers UnsatisfiedLinkError, so a missing library does not break
        // class initialization.
        try {
            System.loadLibrary(libName);
            loaded = true;

        } catch (Throwable t) {
            logger.log(Level.SEVERE, String.format("failed to load [%s]", libName), t);
        }
        logger.info(String.format("library [%s] %sloaded", libName, loaded ? "" : "NOT "));
    }

    /**
     * Gets the scale factor for a native window
     * 
     * @param handle
     *            HWND of the window
     * @return scale factor
     */
    public native int getScaleFactor(long handle);

    public native boolean isDPIAware();

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.collaboration.realtime.ui.util.
     * Win32DPIUtils#getScaleFactor(org.eclipse.swt.widgets.Control)
     */
    @Override
    public int getScaleFactor(Control control) {
        // 0 is the result for every skipped or failed case, and handle stays 0 in the log when it
        // was never read.
        int dpi = 0;
        long handle = 0;
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("DLL not loaded");
            }
        } else if (control == null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("null control");
            }
        } else if (control.isDisposed()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("control disposed");
            }
        } else {
            try {
                handle = control.handle;
                dpi = getScaleFactor(handle);

            } catch (Exception e) {
                logger.log(Level.WARNING, "error getting scale factor for hwnd", e);
            }
        }
        // Runs on every path, so the FINE log shows the returned value even when it is 0.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(String.format("scale factor [%s] for hwnd [0x%x]", dpi, handle));
        }
        return dpi;
    }
}
