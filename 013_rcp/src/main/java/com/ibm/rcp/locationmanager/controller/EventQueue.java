/*
 * Keeps pending events keyed by their type string, so at most one event of each type waits at a
 * time.
 */
package com.ibm.rcp.locationmanager.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * EventQueue
 * 
 *  
 */
public class EventQueue {

   private Map _queue = null;

   static final String RECONNECT_EVENT = "reconnect";

   static final String SET_LOCATION_EVENT = "setLocation";

   class Event {
      String type;

      Object data;
   }

   public EventQueue() {
      _queue = new HashMap();
   }

   void addEvent(String type, Object data) {
      // A second add of the same type replaces the data queued earlier.
      _queue.put(type, data);
   }

   public boolean isEmpty() {
      return _queue.isEmpty();
   }

   /**
    * Returns null when no event of that type is queued. Otherwise it removes the entry and wraps
    * its data in a new Event.
    */
   public Event removeEvent(String type) {
      Event event = null;
      if (_queue.containsKey(type)) {
         event = new Event();
         event.type = type;
         event.data = _queue.remove(type);
      }

      return event;
   }
}
