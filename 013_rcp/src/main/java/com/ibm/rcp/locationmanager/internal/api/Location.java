package com.ibm.rcp.locationmanager.internal.api;

import com.ibm.rcp.locationmanager.LocationMenuAction;

/**
 * A POJO location.
 *
 */
public class Location {
	
	/** Location ID. */
    private String id = null;
    
	/** Display name of the location. */
	private String label = null;
	
	/** Offline state. */
	private boolean offline = false;
	
	/** Tool tip that describes the location. */
	private String toolTip = null;
	
	/** Action that represents the location. */
	private LocationMenuAction action = null;
	
	/**
	 * Constructor.
	 */
    public Location() {}

	/**
	 * Constructor.
	 * @param id Location ID.
	 * @param label Location label.
	 * @param toolTip Location tool tip.
	 * @param offline Location is offline.
     * @param action The action for selecting the location menu.
	 */
	public Location(String id, String label, String toolTip, boolean offline, LocationMenuAction action) {
        // No argument is checked: a null id, label, tool tip or action is stored as given,
        // matching the no-argument constructor's defaults.
        this.id = id;
        this.label = label;
        this.toolTip = toolTip;
        this.offline = offline;
        // The action is stored by reference, so this location and the caller share one instance.
        this.action = action;
    }

	/**
	 * Get location label.
	 * @return Location label.
	 */
	public String getLabel() {
        return label;
    }

	/**
	 * Set location label.
	 * @param label Location label.
	 */
	public void setLabel(String label) {
        this.label = label;
    }

	/**
	 * Checks whether location is offline.
	 * @return {@code true} if offline.
	 */
	public boolean isOffline() {
        return offline;
    }

	/**
	 * Set location offline state.
	 * @param offline Whether location is offline.
	 */
	public void setOffline(boolean offline) {
        // Only this field changes; nothing here notifies ILocationAware listeners, so they learn
        // of it only if a caller tells them.
        this.offline = offline;
    }

	/**
	 * Get location tool tip.
	 * @return Location tool tip.
	 */
	public String getToolTip() {
        return toolTip;
    }

    /**
	 * Set location tool tip.
	 * @param toolTip Location tool tip.
	 */
	public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    /**
	 * Get location action.
	 * @return Location action.
     */
    public LocationMenuAction getAction() {
        return action;
    }

    /**
	 * Set location action.
	 * @param action Location action.
     */
    public void setAction(LocationMenuAction action) {
        this.action = action;
    }

	/**
	 * Get location ID.
	 * @return Location ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set location ID.
	 * @param id Location ID.
	 */
	public void setId(String id) {
		// No check keeps IDs unique among locations.
		this.id = id;
	}
}
