package com.ibm.collaboration.realtime.ui.util.window;

import com.ibm.collaboration.realtime.ui.strings.LogMessages;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

/**
 * Utility class for working with windows. Delegates to a platform specific
 * AbstractWindowUtils implementation.
 */
public class WindowUtils {

    private static final String PLATFORM_CLASS_NAME_WINDOWS_X86 = "com.ibm.collaboration.realtime.ui.win32.win32.x86.Win32WindowUtils2"; //$NON-NLS-1$
    private static final String PLATFORM_CLASS_NAME_WINDOWS_X64 = "com.ibm.collaboration.realtime.ui.win32.win32.x86_64.Win32WindowUtils2"; //$NON-NLS-1$
    private static final String PLATFORM_CLASS_NAME_LINUX = "com.ibm.webahead.ginie.util.LinuxWindowUtils"; //$NON-NLS-1$
    private static final String PLATFORM_CLASS_NAME_MAC = "com.ibm.webahead.ginie.util.MacWindowUtils"; //$NON-NLS-1$

    /**
     * Loggers in this package share one named logger.
     */
    private static final Logger s_logger = Logger.getLogger(WindowUtils.class.getPackage().getName());

    private AbstractWindowUtils _windowUtils = null;
    private Shell _shell = null;
    /**
     * This lock is static, so mail composition calls from every WindowUtils instance run one at a
     * time, not just calls from the same instance.
     */
    private static byte[] lock = new byte[0];

    public static WindowUtils createInstance(Shell anchorShell) {
        return new WindowUtils(anchorShell);
    }

    /**
     * Create an instance of the WindowUtils object for your platform, and
     * associate it with a Shell.
     * 
     * @param anchorShell
     *            the shell to associate with the WindowUtils.
     */
    public WindowUtils(Shell anchorShell) {
        // Any failure here leaves _windowUtils null, including a missing class or a failed cast.
        // Every public method then returns without doing anything, so callers never see the
        // exception. Throwable is caught so that linkage errors from native platform code are
        // covered as well.
        try {
            String osName = System.getProperty("os.name").toLowerCase();
            String className = null;
            if (OSUtils.osWindows) {
                // The Windows class is picked by process architecture: x86 when OSUtils.x86 is
                // true, otherwise x86_64.
                className = OSUtils.x86 ? PLATFORM_CLASS_NAME_WINDOWS_X86 : PLATFORM_CLASS_NAME_WINDOWS_X64;
            } else if (OSUtils.osMac) {
                className = PLATFORM_CLASS_NAME_MAC;
            } else if (osName.indexOf("linux") >= 0) { //$NON-NLS-1$
                className = PLATFORM_CLASS_NAME_LINUX;
            }
            _windowUtils = (AbstractWindowUtils) (Class.forName(className)).newInstance();
            _windowUtils.setShell(anchorShell);
            // The shell is kept only when the platform object was created, so notifyUser stays a
            // no-op after a failed load.
            _shell = anchorShell;
        } catch (Throwable e) {
            _windowUtils = null;
            if (s_logger.isLoggable(Level.SEVERE)) {
                s_logger.log(Level.SEVERE, LogMessages.err_WindowUtils_6, e);
            }
        }
    }

    /**
     * The "onTop" parameter is used to set the window to be always-on-top, or
     * bring it back to normal overlapping mode, depending on the flag.
     * 
     * @param onTop
     */
    public void setOnTop(boolean onTop) {
        if (_windowUtils != null) {
            _windowUtils.setOnTop(onTop);
        }
    }

    /**
     * Flash the title bar of the window.
     * 
     * @param flash
     *            Whether or not the title bar should flash
     */
    public void flashWindow(boolean flash) {
        if (_windowUtils != null) {
        	// Setting the system property imShowCallStack to true (any letter case) prints each
        	// call and its caller frames to standard output.
        	if (Boolean.parseBoolean(System.getProperty("imShowCallStack", "false"))) {
                System.out.println(String.format("flashWindow(): %s\n\t%s", flash, getCallStack()));
        	}
            _windowUtils.flashWindow(flash);
        }
    }

    /**
     * Notify the user by making the window (and for Windows, the start menu)
     * flash.
     * 
     * @param enable
     */
    public void notifyUser(final boolean enable) {
        // A disposed shell would fail in native calls, so notification is skipped once the window
        // has been closed.
        if (_windowUtils == null || _shell == null || _shell.isDisposed())
            return;
        
    	if (Boolean.parseBoolean(System.getProperty("imShowCallStack", "false"))) {
            System.out.println(String.format("notifyUser(): %s\n\t%s", enable, getCallStack()));
    	}

        // Platform errors are logged and swallowed so a failed notification cannot break the
        // caller.
        try {
            _windowUtils.notifyUser(enable);
        } catch (Throwable t) {
            if (s_logger.isLoggable(Level.SEVERE)) {
                s_logger.log(Level.SEVERE, t.getMessage(), t);
            }
        }
    }

    /**
     * Same as setOnTop, but without activating the window.
     * 
     * @param onTop
     */
    public void setOnTopWOActivating(boolean onTop) {
        if (_windowUtils != null) {
            _windowUtils.setOnTopWOActivating(onTop);
        }
    }

    /**
     * Restore window when it is minimized, without activating it.
     */
    public void restoreWhenMinimizedWOActivating() {
        if (_windowUtils != null) {
            _windowUtils.restoreWhenMinimizedWOActivating();
        }
    }

    /**
     * Get the names of the mail clients reported by the platform.
     * 
     * @return mail client names, or null without platform support
     */
    public String getMailClientNames() {
        String clientNames = null;
        if (_windowUtils != null) {
            clientNames = _windowUtils.getMailClientNames();
        }
        // This is null when no platform implementation was loaded.
        return (clientNames);
    }

    /**
     * Compose an Email message using the fields provided in the input.
     * 
     * @param to
     *            Who the message is intended for.
     * @param from
     *            Who is sending the message.
     * @param subject
     *            This is the text that the message should be reported as
     *            talking about.
     * @param body
     *            This is the contents of the body of the mail message.
     * @return the platform result, or 0 without platform support.
     */
    public int invokeMailComposition(String to, String from, String subject, String body) {
        // The null check and the call run under the shared static lock.
        synchronized (lock) {
            if (_windowUtils != null) {
                return _windowUtils.invokeMailComposition(to, from, subject, body);
            }
        }
        // 0 is also returned when no platform implementation is present.
        return 0;
    }

    /**
     * Set the window to permit or deny the acceptance of focus by the window,
     * depending on the input to this routine.
     * 
     * @param acceptFocus
     */
    public void setAcceptFocus(boolean acceptFocus) {
        if (_windowUtils != null) {
            _windowUtils.setAcceptFocus(acceptFocus);
        }
    }

    /**
     * Only frames from com.ibm.collaboration.realtime classes are kept. Thread.getStackTrace
     * itself is already filtered out, so skip(1) drops getCallStack's own frame, and the list
     * starts at flashWindow or notifyUser.
     */
    private String getCallStack() {
        return Arrays.asList(Thread.currentThread().getStackTrace())
        .stream()
        .filter(element -> element.getClassName().contains("com.ibm.collaboration.realtime"))
        .skip(1)
        .map(element -> String.format("at %s.%s(%s:%d)", element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber()))
        .collect(Collectors.joining("\n\t"));
    }
    
    public void setBadge(String badge) {
        if (_windowUtils != null) {
        	_windowUtils.setBadge(badge);
        }
    }
    
}
