package com.ibm.collaboration.realtime.ui.util.window;

import org.eclipse.swt.widgets.Shell;

/**
 * Abstract window utility class. See subclasses for platform specific
 * implementation details.
 */
public abstract class AbstractWindowUtils {

    /**
     * A public no-argument constructor is required because WindowUtils creates subclasses
     * reflectively with Class.newInstance().
     */
    public AbstractWindowUtils() {
    }

    /**
     * Does nothing by default. WindowUtils calls it once, right after creating the instance, so
     * subclasses that need the shell override it.
     */
    protected void setShell(Shell theShell) {
    }

    /**
     * The "onTop" parameter is used to set the window to be always-on-top, or
     * bring it back to normal overlapping mode, depending on the flag.
     * 
     * @param onTop
     */
    public abstract void setOnTop(boolean onTop);

    /**
     * Notify the user by making the window flash.
     * 
     * @param flash
     */
    public abstract void flashWindow(boolean flash);

    /**
     * Notify the user by making the window (and for Windows, the start menu)
     * flash.
     * 
     * @param enable
     */
    public abstract void notifyUser(boolean enable);

    /**
     * Restore window when it is minimized, without stealing focus from other
     * apps.
     */
    public abstract void restoreWhenMinimizedWOActivating();

    /**
     * The "onTop" parameter is used to set the window to be always-on-top, or
     * bring it back to normal overlapping mode, depending on the flag, without
     * activating the window.
     * 
     * @param onTop
     */
    public abstract void setOnTopWOActivating(boolean onTop);

    /**
     * Does nothing by default, so platforms without focus control can ignore the request.
     */
    public void setAcceptFocus(boolean enable) {}
    
    public void setBadge(String badge) {
    	// no-op by default
    }

    /**
     * WindowUtils returns this value unchanged to its callers.
     */
    public abstract String getMailClientNames();

    /**
     * Compose an Email message using the fields provided in the input.
     * 
     * @param to
     *            : Who the message is intended for.
     * @param from
     *            : Who is sending the message.
     * @param subject
     *            : This is the text that the message should be reported as
     *            talking about.
     * @param body
     *            : This is the contents of the body of the mail message.
     */
    public abstract int invokeMailComposition(String to, String from, String subject, String body);
}
