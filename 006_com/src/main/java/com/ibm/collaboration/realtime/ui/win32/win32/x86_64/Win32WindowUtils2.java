package com.ibm.collaboration.realtime.ui.win32.win32.x86_64;

import com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Shell;

public class Win32WindowUtils2 extends AbstractWindowUtils {
    private static final Logger logger = Logger.getLogger(Win32WindowUtils2.class.getPackage().getName());

    /**
     * This is set only by the static initializer. Every method checks it first and does nothing
     * while it is false.
     */
    private static boolean loaded = false;
    static {
        String libName = "windowutil64";
        logger.info(String.format("loading library [%s] for [%s][%s]...",
                libName, Platform.getOS(), Platform.getOSArch()));
        try {
            System.loadLibrary(libName);
            loaded = true;

        } catch (Throwable t) {
            logger.log(Level.SEVERE, String.format("failed to load [%s]", libName), t);
        }
        logger.info(String.format("library [%s] %sloaded", libName, loaded ? "" : "NOT "));
    }
    
    /**
     * The handle stays 0 until setShell finds the window. The window operations log and do nothing
     * while it is 0.
     */
    private long hwnd = 0;

    /**
     * Flashes the window
     * 
     * @param hWnd window handle
     * @param invert invert window
     */
    public native void flashWindow(long hWnd, boolean invert);

    /**
     * Sets or clears the topmost state of the window without activating it
     * 
     * @param hWnd window handle
     * @param invert topmost state
     */
    public native void topMostWOActivating(long hWnd, boolean invert);
    
    /**
     * Restores the window without activating it
     * 
     * @param hWnd window handle
     */
    public native void restoreWOActivating(long hWnd);
    
    /**
     * Finds the handle of the window with the given title
     * 
     * @param windowName window title
     * @return window handle
     */
    public synchronized native long getHWND(String windowName);
    
    /**
     * Gets the names of mail clients
     * 
     * @return names of the mail clients
     */
    public native String getMailClientNames();

    /**
     * Invokes mail client, to send an email based on parameters specified
     * 
     * @param to the email ID to which the mail should be sent
     * @param subject the string should be set at subject
     * @param body the body of the email
     * @param attachment the path to the attachment file string
     * 
     * @return 0 on success
     */
    public native int invokeMailComposition(String to, String subject, String body,
            String attachment);

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#setShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void setShell(Shell shell) {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (shell == null) {
            if (logger.isLoggable(Level.FINE)) logger.fine("null shell");
        } else if (shell.isDisposed()) {
            if (logger.isLoggable(Level.FINE)) logger.fine("shell disposed");
        } else {
            // The real title is saved so it can be put back after the lookup.
            String shellTxt = shell.getText();
            // a temporary unique title lets the native side find the window
            shell.setText(" "+Math.random());
            hwnd = getHWND(shell.getText());
            shell.setText(shellTxt);
            if (logger.isLoggable(Level.FINE)) {
                // By this point the shell shows its original title again.
                logger.fine(String.format("shell [%s], hwd [0x%x]", shell.getText(), hwnd));
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#setOnTopWOActivating(boolean)
     */
    @Override
    public void setOnTopWOActivating(boolean flag) {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (hwnd == 0) {
            if (logger.isLoggable(Level.FINE)) logger.fine("invalid hwnd");
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("set on top w/o activating [%s]; hwd [0x%x]", flag, hwnd));
            }
            topMostWOActivating(hwnd, flag);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#restoreWhenMinimizedWOActivating()
     */
    @Override
    public void restoreWhenMinimizedWOActivating() {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (hwnd == 0) {
            if (logger.isLoggable(Level.FINE)) logger.fine("invalid hwnd");
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("restore; hwd [0x%x]", hwnd));
            }
            restoreWOActivating(hwnd);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#notifyUser(boolean)
     */
    @Override
    public void notifyUser(final boolean invert) {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (hwnd == 0) {
            if (logger.isLoggable(Level.FINE)) logger.fine("invalid hwnd");
        } else {
            // Only invert == true starts flashing. false does nothing here.
            if (invert) {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine(String.format("notify user [%s]; hwd [0x%x]", invert, hwnd));
                }
                // Flashing runs on a new thread so the native call does not block the caller. The
                // thread reads the hwnd field when it runs.
                new Thread("FlashThread: [Invert="+invert+"]") {
                    /* (non-Javadoc)
                     * @see java.lang.Thread#run()
                     */
                    public void run() {
                        flashWindow(hwnd, invert);
                    }
                }.start();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#flashWindow(boolean)
     */
    @Override
    public void flashWindow(boolean invert) {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (hwnd == 0) {
            if (logger.isLoggable(Level.FINE)) logger.fine("invalid hwnd");
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("flash window [%s]; hwd [0x%x]", invert, hwnd));
            }
            // Unlike notifyUser, this runs the native call on the caller's thread.
            flashWindow(hwnd, invert);
        }        
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.ui.util.window.AbstractWindowUtils#setOnTop(boolean)
     */
    @Override
    public void setOnTop(boolean flag) {
        if (!loaded) {
            if (logger.isLoggable(Level.FINE)) logger.fine("DLL not loaded");
        } else if (hwnd == 0) {
            if (logger.isLoggable(Level.FINE)) logger.fine("invalid hwnd");
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("set on top [%s]; hwd [0x%x]", flag, hwnd));
            }
            // This uses the same native call as setOnTopWOActivating, so it also does not activate
            // the window.
            topMostWOActivating(hwnd, flag);
        }
    }
}
