/*
 * Routes alert-listener registration and lookup between a local table keyed by alert ID and a
 * remote table keyed by context and alert ID; a null context selects the local table and any other
 * object selects the remote one. Lookup builds a new list on each call, and for the offline and
 * online state IDs it places selected remote peers ahead of local listeners. Those lookups may
 * also set or clear system-initiated flags in the remote table, so a lookup is not read-only.
 */
package com.ibm.rcp.offline.internal.util.alerts.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;

//-----------------------------------------------------------
// CompositeAlertTable class.
//
// Front for the AlertTable and the RemoteResourceAlertTable.
//-----------------------------------------------------------
public class CompositeAlertTable {
	/**
	 * Remote resource alert table.
	 */
	private RemoteResourceAlertTable remoteTable;

	/**
	 * Local alert table.
	 */
	private AlertTable localTable;

	public CompositeAlertTable() {
		remoteTable = new RemoteResourceAlertTable();
		localTable = new AlertTable();
	}

	public void hook(Object context, String alertID, EventListener listener) {
		// Listeners must be removed with the same context they were hooked with, since a null and
		// a non-null context reach different tables.
		if (context != null) {
			remoteTable.hook(context, alertID, listener);
		} else
			localTable.hook(alertID, listener);
	}

	/* Remove a listener from the alert id list. */
	public void unhook(Object context, String alertID, EventListener listener) {
		if (context != null) {
			remoteTable.unhook(context, alertID, listener);
		} else {
			localTable.unhook(alertID, listener);
		}
	}

	/* Return listeners in ascending order based upon priority. */
	public ArrayList getOrderedListenersFor(Object context, String alertID) {
		ArrayList listeners = getListenersFor(context, alertID);
		// Sorting in place is allowed because getListenersFor always returns a new list.
		// Collections.sort is stable, so listeners with equal priority keep lookup order, with
		// remote peers still ahead of local ones.
		Collections.sort(listeners, AlertDispatcher.ascendingComparator);
		return listeners;
	}

	// Return listeners in descending order based upon priority.
	public ArrayList getRevOrderedListenersFor(Object context, String alertID) {
		ArrayList listeners = getListenersFor(context, alertID);
		Collections.sort(listeners, AlertDispatcher.descendingComparator);
		return listeners;
	}

	// Return all the listeners assigned to a particular alert ID.
	public ArrayList getListenersFor(Object context, String alertID) {
		// A fresh list keeps callers and the sorts above from changing either table's stored
		// lists, or the shared empty list that AlertTable may return.
		ArrayList listeners = new ArrayList();

		
		// alertID must not be null, or equals throws NullPointerException here.
		if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.disconnected") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.gooffline") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequested") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinerequestcancelled")) {
			
			if (context == null) {
				// With no context, remote peers are chosen by state rather than by a single
				// context, and they go into the list before local listeners.
				ArrayList peers = remoteTable.getListenersWithState(alertID, true);
				if (!peers.isEmpty()) {
					// Only gooffline and disconnected set the system-initiated mark, and only when
					// at least one peer was found; the request and cancel IDs leave it alone.
					if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.gooffline") || 
							alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.disconnected")) {
						/**
						 * This is a system offline/disconnect state event -- so mark it so.
						 */
						remoteTable.setSystemInitiated(alertID, true, true);						
					}
					listeners.addAll(peers);
				}
				// Local listeners are added whether or not any remote peers were found.
				listeners.addAll(localTable.getListenersFor(alertID));
			} else {				
				// When a context is given, local listeners are skipped and only that context's
				// peers are returned.
				ArrayList peers = remoteTable.getListenersFor(context, alertID);
				if (!peers.isEmpty()) {
					remoteTable.setSystemInitiated(context, alertID, false);
					listeners.addAll(peers);
				}				
			}
		} else if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.reconnected") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.goonline") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequested") || 
				alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.onlinerequestcancelled")) {
			/**
			 * Its an online state event
			 */
			if (context == null) {
				// Online IDs select peers by the system-initiated mark, which the offline branch
				// sets for gooffline and disconnected.
				ArrayList peers = remoteTable.getSystemInitiatedListeners(alertID, true);
				if (!peers.isEmpty()) {
					if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.goonline") || 
						alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.reconnected")	) {
						/**
						 * This is a system online/reconnect state event -- so mark it so.
						 */
						remoteTable.setSystemInitiated(alertID, false, false);													
					}
					listeners.addAll(peers);
				}
				listeners.addAll(localTable.getListenersFor(alertID));
			} else {				
				ArrayList peers = remoteTable.getListenersFor(context, alertID);
				listeners.addAll(peers);
				// Unlike the offline branch, the mark is cleared for this context even when no
				// peers were found.
				remoteTable.setSystemInitiated(context, alertID, false);
			}
		} else if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtooffline")) {
			// Both state-change-to IDs are looked up under the shared offlinestatechanged ID, so
			// listeners hooked under the to-offline or to-online ID itself are never returned.
			String offlineID = "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged";
			if (context == null) {
				ArrayList peers = remoteTable.getSystemInitiatedListeners(offlineID, true);
				if (!peers.isEmpty()) {
					listeners.addAll(peers);
				}
				listeners.addAll(localTable.getListenersFor(offlineID));			
			} else {				
				ArrayList peers = remoteTable.getListenersFor(context, offlineID);
				if (!peers.isEmpty()) {
					listeners.addAll(peers);
				}				
			}
		} else if (alertID.equals("com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechangedtoonline")) {
			String onlineID = "com.ibm.rcp.offline.internal.util.offlinemanager.offlinestatechanged";
			if (context == null) {
				// The to-online case selects remote peers by state, while the to-offline case
				// above selects them by the system-initiated mark.
				ArrayList peers = remoteTable.getListenersWithState(onlineID, true);
				if (!peers.isEmpty()) {
					listeners.addAll(peers);
				}
				listeners.addAll(localTable.getListenersFor(onlineID));			
			} else {				
				ArrayList peers = remoteTable.getListenersFor(context, onlineID);
				if (!peers.isEmpty()) {
					listeners.addAll(peers);
				}				
			}
		} else {
			// Every other ID uses only local listeners, whatever the context, so listeners hooked
			// with a context are not reached for these IDs.
			listeners.addAll(localTable.getListenersFor(alertID));
		}

		return listeners;
	}

	/**
	 * Return all application listeners for a particular resource domain.
	 */
	public ArrayList getAllListenersFor(Object context) {
		// A null context returns the shared empty list itself, not a copy.
		if (context == null)
			return AlertDispatcher.emptyList;
		// ArrayList.clone makes a shallow copy, so callers can change the list without touching
		// the remote table's own list.
		return (ArrayList) remoteTable.getAllListenersFor(context).clone();
	}
}
