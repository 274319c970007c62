package com.ibm.rcp.locationmanager.internal.api;

/**
 * The listener interface for location changes.
 *
 */
public interface ILocationAware {
	
	/**
	 * Set the enablement state.
	 * @param enable The desired enablement state
	 */
	void setEnabled(boolean enable);
	
    /**
     * Sets the location used.
     * @param location The location to use
     */
	void setLocation(Location location);
	
	/**
	 * Set network unavailability.
	 * @param netUnavailable {@code true} if the network is unavailable
	 */
	void setNetUnavailable(boolean netUnavailable);

    /**
     * Refresh locations menu.
	 */
	void refreshMenu();
}
