package com.ibm.rcp.offline.internal.util.alerts.internal;

import com.ibm.rcp.offline.internal.util.offlinemanager.OfflineTierOfflineHelperImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

/**
* Maps from resources to alert listeners.
* For each resource it can contain multiple
* alert listeners for each alert ID.
* 
*/

public class RemoteResourceAlertTable
      {
      
      /**
      * createResourceAlertTable
      *
      * Constructs a RemoteResourceAlertTable.
      * 
      */
      public
      RemoteResourceAlertTable()
         {
         // Keys are resources and values are ResourceMap objects. hook never stores a null
         // resource, so a lookup with null always misses.
         table = new HashMap();
         }
      
      /**
      * hook
      *
      * Maps the (resource, alertID, hook) 3-tuple
      * in the table. If already hooked, does nothing
      * 
      * @param resource
      * @param alertID
      * @param hook
      */
      public void
      hook(Object resource,String alertID,EventListener hook)
         {
         // A null in any part of the tuple makes the call do nothing, so null is never stored as a
         // resource, alert ID or listener.
         if(resource == null || alertID == null || hook == null) return;
         
         // The per-resource map is created on first hook and kept after its listeners are removed.
         // The resource's system initiated flag therefore survives an unhook of all its listeners.
         ResourceMap rm = (ResourceMap)table.get(resource);
         if(rm == null)
            {
            rm = new ResourceMap();
            table.put(resource,rm);
            }
         
         // A listener already present for this alert ID (by equals) is not added twice.
         rm.addListener(alertID,hook);
         }
      
      /**
      * unhook
      *
      * Removes the (resource, alertID, hook) 3-tuple
      * from the table. If not present does nothing
      * 
      * @param resource
      * @param alertID
      * @param hook
      */
      public void
      unhook(Object resource,String alertID,EventListener hook)
         {
         // An unknown resource, alert ID or listener makes this a no-op. Empty lists and maps are
         // left in place.
         if(resource == null) return;
         
         ResourceMap rm = (ResourceMap)table.get(resource);
         if(rm != null) rm.removeListener(alertID,hook);
         }
      
      /**
      * getListenersFor
      *
      * Returns all listeners mapped from the resource
      * for the specific interest.
      * 
      * @param resource
      * @param alertID
      * @return ArrayList
*/
      public ArrayList
      getListenersFor(Object resource,String alertID)
         {
         // Returns the shared AlertDispatcher.emptyList rather than a new list.
         if(resource == null) return AlertDispatcher.emptyList;
         
         ResourceMap map = (ResourceMap)table.get(resource);
         // For a known alert ID this is the live list held by the ResourceValue, not a copy.
         // Callers must not modify it.
         if(map != null) 
            return map.getListenersFor(alertID);
         else
            return AlertDispatcher.emptyList;
         }
      
      /**
      * getAllListenersFor
      *
      * Returns all listeners mapped from the resource
      * for any interest.
      * 
      * @param resource
      * @return ArrayList
*/
      public ArrayList
      getAllListenersFor(Object resource)
         {
         if(resource == null) return AlertDispatcher.emptyList;
        
         // The result is deduplicated within this resource. For example, L hooked on "a" and "b"
         // is returned once.
         ResourceMap map = (ResourceMap)table.get(resource);
         
         if(map != null) 
            return map.getAllListeners();
         else
            return AlertDispatcher.emptyList;
         }
      
      /**
      * getAllListeners
      *
      * Returns all listeners currently registered
      * for any resource and alert
      * 
      * @return ArrayList
      */   
      public ArrayList
      getAllListeners()
         {
         // Duplicates are removed only within a resource. A listener hooked on resources A and B
         // appears twice here, and the order follows HashMap iteration.
         Collection coll = table.values();
         ArrayList al = new ArrayList();
         
         Iterator iter = coll.iterator();
         
         while(iter.hasNext())
            {
            ResourceMap map = (ResourceMap)iter.next();
            al.addAll(map.getAllListeners());
            }
         return al;
         }
         
         
         
         /**
         * getListenersWithState
         *
         * Returns all listeners currently registered
         * for the specified alert that are online
         * (state true) or offline (state false)
         * 
         * @param String alertID
         * @param boolean state
         * @return ArrayList
         */   
         public ArrayList
         getListenersWithState(String alertID,boolean state)
            {
            Collection resValues = table.values();
            Iterator iter = resValues.iterator();
            ArrayList retList = new ArrayList();
            
            while(iter.hasNext())
               {
               ResourceMap resMap = (ResourceMap)iter.next();
               if(resMap == null) continue;
               
               ArrayList listeners = resMap.getListenersFor(alertID);
               for(int i=0;i<listeners.size();i++)
                  {
                  // Every listener registered for alertID must be an OfflineTierOfflineHelperImpl,
                  // or the cast throws ClassCastException.
                  if(state == true)
                     {
                     if( ((OfflineTierOfflineHelperImpl)listeners.get(i)).isOnline() )
                        retList.add(listeners.get(i));
                     }
                  else
                     {
                     if( ((OfflineTierOfflineHelperImpl)listeners.get(i)).isOffline())
                        retList.add(listeners.get(i));
                     }
                  }
               }
            return retList;
            }
         
         /**
          * getSystemInitiatedListeners
          *
          * Returns all listeners registered for the specified
          * alert on resources whose system initiated flag
          * equals the given state
          * 
          * @param String alertID
          * @param boolean state
          * @return ArrayList
          */   
         public ArrayList
         getSystemInitiatedListeners(String alertID,boolean state)
            {
            Collection resValues = table.values();
            Iterator iter = resValues.iterator();
            ArrayList retList = new ArrayList();
            
            while(iter.hasNext())
               {
               ResourceMap resMap = (ResourceMap)iter.next();
               if(resMap == null) continue;
               
               // The flag belongs to the whole resource, so all of its listeners for alertID are
               // taken or none are.
               if(resMap.isSystemInitiated() == state)
                  {
                  ArrayList listeners = resMap.getListenersFor(alertID);
                  retList.addAll(listeners);
                  }
               }
            return retList;
            }
      
      /**
         * setSystemInitiated
         *
         * Sets the system initiated flag of the resource.
         * 
         * @param resource
         * @param alertID
         * @param systemInitiated
         */
         public void
         setSystemInitiated(Object resource,String alertID,boolean systemInitiated)
            {
            // The flag is stored per resource; alertID is not consulted. An unknown resource is
            // ignored.
            ResourceMap resMap = (ResourceMap)table.get(resource);
            if(resMap != null)
               {
               resMap.setSystemInitiated(systemInitiated);
               }
            }
         
         /**
          * setSystemInitiated
          *
          * Sets the system initiated flag of every resource
          * whose first listener for the alert is online
          * (state true) or offline (state false).
          * 
          * @param alertID
          * @param systemInitiated
          * @param state
          */
          public void
          setSystemInitiated(String alertID,boolean systemInitiated,boolean state)
             {
             // Only values are changed during the loop, never keys, so iterating keySet stays
             // valid.
             Iterator iter = table.keySet().iterator();
            
             while(iter.hasNext())
                {
                  Object resource = iter.next();
                  ResourceMap resMap = (ResourceMap)table.get(resource);
                  if(resMap != null)
                     {
                     ArrayList listeners = resMap.getListenersFor(alertID);
                     // Resources with no listener for alertID keep their flag.
                     if(listeners.isEmpty()) continue;
                     if(state == true)
                        {
                        // Only the first listener decides for the whole resource, and it must be
                        // an OfflineTierOfflineHelperImpl.
                        if( ((OfflineTierOfflineHelperImpl)listeners.get(0)).isOnline() )
                           resMap.setSystemInitiated(systemInitiated);
                        }
                     else
                        {
                        if( ((OfflineTierOfflineHelperImpl)listeners.get(0)).isOffline())
                           resMap.setSystemInitiated(systemInitiated);
                        }
                     }
                  }
                
             }
         
         /**
         * isSystemInitiated
         *
         * @param resource
         * @param alertID
         * @return boolean
         */
         public boolean
         isSystemInitiated(Object resource,String alertID)
            {
            // An unknown or null resource reports false, the same as the default flag.
            ResourceMap resMap = (ResourceMap)table.get(resource);
            if(resMap != null)
               {
               return resMap.isSystemInitiated();
               }
            else return false;
            }
      
      /*******************************************
      * Defines mapping of a resource to a 
      * number of AlertListeners.
      * 
      ********************************************/
   private  class
   ResourceValue
      {
      ResourceValue()
         {
         listeners = new ArrayList();
         }
      
      ResourceValue(ArrayList al)
         {
         listeners = new ArrayList();
         listeners.addAll(al);
         }
      
      void
      addListener(EventListener m)
         {
         if(!listeners.contains(m))
            {
            listeners.add(m);
            }
         }
      
      void
      removeListener(EventListener m)
         {
         // Removes the first equal element; a missing listener is a no-op.
         listeners.remove(m);
         }
      
      boolean
      isEmpty()
         {
         if(listeners.isEmpty()) return true;
         else return false;
         }
      
      ArrayList
      getListeners()
         {
         return listeners;
         }
      
      private ArrayList listeners;
      }
   
   
   /*******************************************
   * Defines mapping of alert IDs to a 
   * number of AlertListeners.
   * 
   ********************************************/
   private class
   ResourceMap
   {
      ResourceMap()
         {
         map = new HashMap();
         }
      
      void
      addListener(String alertID,EventListener hook)
         {
         ResourceValue rv = (ResourceValue)map.get(alertID);
         if(rv == null)
            {
            rv = new ResourceValue();
            map.put(alertID,rv);
            }
         rv.addListener(hook);
         }
      
      void
      removeListener(String alertID,EventListener hook)
         {
         ResourceValue rv = (ResourceValue)map.get(alertID);
         if(rv != null)
            {
            rv.removeListener(hook);
            }
         }
      
      public ArrayList
      getListenersFor(String alertID)
         {
         ResourceValue rv = (ResourceValue)map.get(alertID);
         if(rv != null) 
            return rv.getListeners();
         else return AlertDispatcher.emptyList;
         }
      
      public ArrayList
      getAllListeners()
         {
         // The contains check makes this quadratic in the number of listeners. It keeps the first
         // occurrence of each.
         Iterator iter = map.values().iterator();
         ArrayList al  = new ArrayList();
      
         while(iter.hasNext())
            {
            ResourceValue rv = (ResourceValue)iter.next();
            ArrayList temp  = rv.getListeners();
            for(int i=0;i<temp.size();i++)
               {
               Object obj = temp.get(i);
               if(!al.contains(obj))al.add(obj);
               }
            }
         return al;
         }
      
      
      boolean
      isSystemInitiated()
         {
         return systemInitiated;
         }
      
      void
      setSystemInitiated(boolean state)
         {
         systemInitiated = state;
         }
      
      private HashMap map;
      /**
       * New resources start as not system initiated.
       */
      private boolean systemInitiated = false;
   }
   
   
   private HashMap table;
   
}
