package com.ibm.rcp.offline.internal.util.offlinemanager;

import com.ibm.rcp.offline.api.exception.OfflineException;

public interface OfflineManager
   {
   /**
    * Each event constant has a distinct fully qualified value so that events can be told apart.
    * Changing a value changes the identifier of that event.
    */
   public final static String EVENT_OFFLINE_REQUESTED="com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested";
   public final static String EVENT_OFFLINE_REQUEST_CANCELLED="com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled";
   /**
    * This event is dispatched BEFORE an offlineXXX is started.
    */
   public final static String EVENT_GO_OFFLINE="com.ibm.rcp.offline.internal.util.offlinemanager.gooffline";
   /**
    * This event is dispatched AFTER an offline is started.
    */
   public final static String EVENT_DISCONNECTED="com.ibm.rcp.offline.internal.util.offlinemanager.disconnected";
   public final static String EVENT_RECONNECTED="com.ibm.rcp.offline.internal.util.offlinemanager.reconnected";
   public final static String EVENT_ONLINE_REQUESTED="com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested";
   public final static String EVENT_ONLINE_REQUEST_CANCELLED="com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled";
   /**
    * This event is dispatched BEFORE an onlineXXX is started.
    */
   public final static String EVENT_GO_ONLINE="com.ibm.rcp.offline.internal.util.offlinemanager.goonline";
   /**
    * These events are dispatched when the offline state changes.
    */
   public final static String EVENT_OFFLINE_STATE_CHANGED="com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged";
   
   /**
    * These are narrower forms of EVENT_OFFLINE_STATE_CHANGED that name the target state.
    */
   public final static String EVENT_OFFLINE_STATE_CHANGED_TO_ONLINE="com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline";
   public final static String EVENT_OFFLINE_STATE_CHANGED_TO_OFFLINE="com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline";
   /**
    * This event is dispatched when we set the offlineManager to the initialized state
    */
   public final static String EVENT_OFFLINE_STATE_INITIALIZED="com.ibm.rcp.offline.internal.util.offlinemanager.offlinestateInitialized";

   public void initializeOffline();
   public void initializeOffline(boolean isStartOffline);
   public int getId();
   /**
    * isOffline and isOnline are separate queries. OfflineState and ComponentState include pending
    * states, so code should not assume one is the negation of the other.
    */
   public boolean isOffline();
   public boolean isOnline();
   public OfflineState getOfflineState();
   /**
    *
    * @return
    *  <p><code>true</code>: if the component was in the online or pending online state (ie, not offline or pending offline).</p>
    */
   public boolean goOffline() throws OfflineException ;
   /**
    *
    * @return
    *  <p><code>true</code>: if the component was in the offline or pending offline state (ie, not online or pending online).</p>
    */
   public boolean goOnline() throws OfflineException ;
   /**
    * Components are created under a parent, either by ID or by class.
    */
   public OfflineService createComponent(String componentId, OfflineService parent) throws OfflineException;
   public OfflineService createComponent(Class clazz, OfflineService parent) throws OfflineException;
   /**
    * Records that dependent relies on dependency.
    */
   public boolean addDependency(OfflineService dependency,OfflineService dependent) throws OfflineException;
   public boolean isRunningOnClient();
   
   }
