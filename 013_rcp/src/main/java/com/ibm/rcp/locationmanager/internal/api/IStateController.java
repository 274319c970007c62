package com.ibm.rcp.locationmanager.internal.api;

import com.ibm.rcp.locationmanager.LocationException;

/**
 * IStateController is responsible for handling location changes. The class
 * offers API for switching between locations during runtime and is responsible
 * for notification.
 * 
 */
public interface IStateController {
	
	/**
	 * Get available locations.
	 * @return The available locations
	 */
	Location[] getLocations();

	/**
	 * Switch to a location.
	 * @param location The location to switch to.
	 */
	void switchLocation(String location);

    /**
     * Get current location.
     * @return current location
     */
	Location getCurrentLocation();

    /**
     * Switches to the most recently used antipode location.
     * @throws LocationException If switching fails
	 */
	void switchToRecentAntipode() throws LocationException;

    /**
     * Get the status of the most recently used antipode.
     * @return {@code true} if the most recently used antipode is valid.
     */
    boolean isRecentAntipodeAvailable();

	/**
	 * Checks if automatic switching is enabled.
	 * @return {@code true} if enabled automatic switch between networks, {@code false} otherwise.
	 */
	boolean isAutomaticStartup();

	/**
	 * Returns {@code true} if the user requested offline location.
	 * @return {@code true} if the user requested offline location
	 */
	boolean offlineRequested();

    /**
     * Notify about offline state.
     */
    void offlineStateChanged();

    /**
	 * Notify about cancelling still to be processed offline request.
     */
    void offlineRequestCancelled();

    /**
	 * Notify about disconnected state.
     */
    void disconnected();

	/**
	 * Notify about reconnected state.
	 */
	void reconnected();

    /**
     * Set the current location name.
     * @param currentLocation The current location name to set
     * @throws LocationException If the location cannot be set
     */
	void setCurrentLocation(String currentLocation) throws LocationException;

    /**
     * Add a listener for location changes.
     * @param listener  The listener to add.
     */
	void addPropertyChangeListener(ILocationAware listener);

    /**
     * Remove a listener for location changes.
     * @param listener  The listener to remove.
     */
	void removePropertyChangeListener(ILocationAware listener);

    /**
     * Refresh locations menu.
     */
	void refreshMenu();

    /**
     * @return true if IStateController is properly initialized.
     */
	boolean isInitialized();

	/**
	 * Release resources.
	 */
	void releaseResources();
}
