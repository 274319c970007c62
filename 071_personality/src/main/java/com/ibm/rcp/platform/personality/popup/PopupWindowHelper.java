package com.ibm.rcp.platform.personality.popup;

import org.eclipse.swt.widgets.Event;

/**
 * Helper class that exchanges information in between the application launching a popup and the
 * personality popup window advisor.
 * <p>
 * The methods of this object must be called to access the shared event object between the launch
 * application and the PopupWindowAdvisor when creating a new perspective with popup attribute.
 * 
 */
public class PopupWindowHelper {
    /**
     * Created lazily under the class lock.
     */
    private static PopupWindowHelper _instance;

    /**
     * Holds a single event. A second pushEvent before popEvent replaces the first.
     */
    private Event e;

    /**
     * Returns instance of this object. Works as singleton.
     * 
     * @return instance of singleton PopupWindowHelper
     */
    public static PopupWindowHelper getInstance() {
        synchronized(PopupWindowHelper.class) {
            if (_instance == null) {
                _instance = new PopupWindowHelper();
            }
            return _instance;
        }
    }

    /**
     * Sets event shared between the application launching the popup and the personality window
     * advisor
     * 
     * @param eve SWT Event object listing where to open a popup and/or which view is calling to open
     *            a popup
     */
    public void pushEvent(Event eve) {
        e = eve;
    }

    /**
     * Gets the shared event object between the application launching the popup and the personality
     * window advisor. Invoking this method will reset the event to be null.
     * 
     * @return event previously set by {@link #pushEvent(Event)}, or <code>null</code> if no event
     *         was previously set
     */
    public Event popEvent() {
        Event returnVal = e;
        // Cleared on read, so a later popup opened without a push falls back to the cursor
        // position.
        e = null;

        return returnVal;
    }

}
