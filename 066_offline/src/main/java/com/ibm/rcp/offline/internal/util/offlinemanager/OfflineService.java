/*
 * Declares the callbacks an offline-aware component implements for each phase of a state change.
 * It also defines string constants that name those handler methods, and gives access to the
 * component's helper. Each constant matches a method declared here, except
 * STATE_INITIALIZED_HANDLER, which has no method in this interface.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public interface OfflineService {
    
    final static String STATE_INITIALIZED_HANDLER = "onOfflineStateInitialized"; //$NON-NLS-1$

    final static String OFFLINE_REQUESTED_HANDLER	   	   = "onOfflineRequested"; //$NON-NLS-1$

    final static String OFFLINE_REQUEST_CANCELLED_HANDLER  = "onOfflineRequestCancelled"; //$NON-NLS-1$

    final static String GO_OFFLINE_HANDLER				   = "onGoOffline"; //$NON-NLS-1$

    final static String ONLINE_REQUESTED_HANDLER		   = "onOnlineRequested"; //$NON-NLS-1$

    final static String ONLINE_REQUEST_CANCELLED_HANDLER   = "onOnlineRequestCancelled"; //$NON-NLS-1$

    final static String GO_ONLINE_HANDLER				   = "onGoOnline"; //$NON-NLS-1$

    final static String OFFLINE_STATE_CHANGED_HANDLER		= "onOfflineStateChanged"; //$NON-NLS-1$
    
    /**
     * Links the service to its helper, which carries the id, component state and close operation.
     */
    public OfflineServiceHelper getOfflineServiceHelper();
    
    public boolean onOfflineRequested();
    
    public boolean onOfflineRequestCancelled();
    
    public boolean onGoOffline();
    
    public boolean onOfflineStateChanged();
    
    public boolean onOnlineRequested();
    
    public boolean onOnlineRequestCancelled();
    
    public boolean onGoOnline();

}
