package com.ibm.rcp.fiesta.service.token;

/**
 * An interface which is called when a gadget token refresh call has finished
 * @see GadgetTokenRefreshJob
 * 
 */
public interface GadgetTokenRefreshFinished {
    /**
     * Called when the request has completed
     * @param refreshResponse refresh response - it may be null if the request fails
     * @param error if the request fails outright, this will be populated - note that the refresh response may have an error in it
     */
    public void finished(GadgetRefreshResponse refreshResponse, GadgetRefreshError error);
}
