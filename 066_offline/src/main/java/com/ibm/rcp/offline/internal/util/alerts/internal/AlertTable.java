package com.ibm.rcp.offline.internal.util.alerts.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;

//----------------------------------------------------------
// AlertTable class.
//
// This class implements a table of local alert listeners.
//-----------------------------------------------------------
public class AlertTable {
/**
 * Map for alertID -> ArrayList(listener1, listner2, etc.)
 */
private HashMap table;

public AlertTable() {
	table = new HashMap();
}
// Add a new alert id to a listener.
public void hook(String alertID, EventListener listener) {
	// A list is created on the first hook for an ID. It remains after every listener is unhooked,
	// so getAllIDs still reports that ID.
	ArrayList e = (ArrayList)table.get(alertID);
	if (e == null) {
		e = new ArrayList();
		table.put(alertID, e);
	}
	
	/* Add unique listener if not already added. */
	if (!e.contains(listener)) {
		e.add(listener);
	}
}

//Remove a listener from the alert id list.
public void unhook(String alertID, EventListener listener) {
  ArrayList e = (ArrayList)table.get(alertID);
  if (e != null && e.contains(listener)) {
  	e.remove(listener);
  }
}

// Return listeners in ascending order based upon priority.
public ArrayList getOrderedListenersFor(String alertID) {
  // Cloning keeps the sort from reordering the stored registration list.
  ArrayList listeners = (ArrayList)getListenersFor(alertID).clone();
  Collections.sort(listeners, AlertDispatcher.ascendingComparator);
  return listeners; 
}  

// Return listeners in descending order based upon priority.
public ArrayList getRevOrderedListenersFor(String alertID) {
  ArrayList listeners = (ArrayList)getListenersFor(alertID).clone();
  Collections.sort(listeners, AlertDispatcher.descendingComparator);
  return listeners; 
}  

// Return all the listeners assigned to a particular alert ID.
public ArrayList getListenersFor(String alertID) {
	 ArrayList listeners = (ArrayList)table.get(alertID);
   if (listeners == null) {
   	// An unknown ID gets the shared empty list, never null.
   	return AlertDispatcher.emptyList;
   }
   // This is the stored list itself, so changes made by the caller alter the table.
   return listeners;
}

// Return all alert ids registered.
public ArrayList getAllIDs() {
  ArrayList listeners = new ArrayList();
  // This is a new list, so later hooks do not change it.
  listeners.addAll(table.keySet());
  return listeners;
}
}
