package com.ibm.rcp.composite.jwidget.core.internal;

import com.ibm.rcp.composite.jwidget.jWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * The JWidgetManager class maintains vital pieces of information.
 * 
 * This class maintains a list of the currently opened JWidget views.  These are stored based on their viewId.
 * 
 * This is a singleton class that can be access by using JWidgetManager#_instance.
 */
public final class JWidgetManager {

    /**
     * The singleton instance.
     */
    public static final JWidgetManager _instance = new JWidgetManager ();

    /**
     * Open widgets keyed by viewId. Every access synchronizes on this map.
     */
    private Map<String, jWidget> comps = new HashMap<String, jWidget> ();

    /**
     * Default constructor.
     */
    private JWidgetManager () {
    }

    /**
     * Add the component to the list of active jWidgets.  If an existing widget exists with the same
     * viewId, it is replaced.
     * @param widget The jWidget to add, keyed by its viewId.
     */
    public void add (jWidget widget) {
    	
        synchronized (comps) {
            // A widget with the same viewId replaces the earlier one, which is dropped from the
            // map.
            comps.put(widget.getViewId(), widget);
        }
    }

    /**
     * Removes the jWidget from the active jWidget list.
     * @param widget Removes the jWidget by using the jWidget#viewId as the key to the HashMap.
     */
    public void remove (jWidget widget) {
        synchronized (comps) {
            // Removes whatever is stored under this viewId, even when a different widget with the
            // same viewId has replaced this one.
            comps.remove(widget.getViewId());
        }
    }

    /**
     * Gets the jWidget that is associated with the viewId.  If the value returns null it
     * is either not a jWidget or the jWidget has not been opened yet.
     * @param viewId The view id to get the jWidget from the Hash.
     * @return Returns the jWidget or null if non-existant.
     */
    public jWidget getComponent (String viewId) {

        jWidget component = null;
        
        synchronized (comps) {
            component = comps.get (viewId);
        }
        
        return component;
    }    
}
