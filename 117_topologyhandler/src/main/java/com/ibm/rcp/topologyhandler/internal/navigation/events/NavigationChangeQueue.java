package com.ibm.rcp.topologyhandler.internal.navigation.events;

import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 *  class used to collect app changes by TOC processor
 */
public final class NavigationChangeQueue {

	// pending modifications
	private List mods = new ArrayList();

	// deletions
	private List dels = new ArrayList();

	// additions
	private List adds = new ArrayList();
	
	/**
	 * Queue input codes only. These differ from NavigationDelta.ADDED/REMOVED/UPDATED (1 to 3),
	 * and passing them to NavigationDeltaImpl would be rejected.
	 */
	public static final int ADDITION = 0;
	public static final int DELETION = 1;
	public static final int MODIFIED = 2;


	/** constant representing an instance */
	public static final NavigationChangeQueue INSTANCE = new NavigationChangeQueue();

	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.topologyhandler");

	private static final String CLASS_NAME = NavigationChangeQueue.class
			.getName();
	
	private  NavigationChangeQueue(){
		
	}

	/**
	 * adds navigations/page elements represented by this topology id to be
	 * pended
	 * 
	 * @param navFolderId
	 */
	public void put(int type, String navFolderId) {
		logger.entering(CLASS_NAME, "put()");
		
		String message = null;

		try {

			// An id already queued under the same type is skipped, but the same id may sit in
			// several lists. Unknown types queue nothing.
			switch (type) {

			case ADDITION:
				// validate if already existing
				if (!adds.contains(navFolderId)) {

					message = "Navigation element " + navFolderId + " was added to the app"; 
					adds.add(navFolderId);
				}
				break;

			case DELETION:
				// validate if already existing
				if (!dels.contains(navFolderId)) {
					message = "Navigation element " + navFolderId + " was deleted from this app"; 
					dels.add(navFolderId);
				}
				break;

			case MODIFIED:
				// validate if already existing
				if (!mods.contains(navFolderId)) {
					message = "Navigation element " + navFolderId + " was modified in this app"; 
					mods.add(navFolderId);
				}				
				break;

			default:
				break;

			}

			logger.finer(message);

		} finally {

			logger.exiting(CLASS_NAME, "put()");
		}

	}

	public void clear() {
		adds.clear();
		mods.clear();
		dels.clear();
	}
	
	/**
	 * Processes the pending changes and notifies listeners
	 *
	 */
	public void processChanges () {		
		logger.entering(CLASS_NAME, "processChanges");
		
		// The finally block clears all three lists even if event firing throws, so pending changes
		// are dropped either way.
		try {
			//collect deltas to page/toc elements and
			//fire events for each affected app
			Map appsDeltas = new HashMap();
			
			//aggregate navigation by app
			processDeltas (appsDeltas, adds, NavigationDelta.ADDED);
			// Additions, then deletions, then modifications; each application's delta list keeps
			// this order.
			processDeltas (appsDeltas, dels, NavigationDelta.REMOVED);
			processDeltas (appsDeltas, mods, NavigationDelta.UPDATED);		
			
			// One topology event is fired per affected application, always with type UPDATED.
			if (appsDeltas.size() != 0) {
				Iterator entries = appsDeltas.entrySet().iterator();			
				while ( entries.hasNext()) {
					//fire events
					String currentApp = (String) ((Map.Entry)entries.next()).getKey();
					((TopologyHandlerImpl) Activator.getHandler()).fireTopologyChangeEvent(NavigationDelta.UPDATED, currentApp);
				}
			} else {
				logger.finest("There were no changes to this application topology.");
				logger.finest(Constants.NEW_LINE + "Sending event notification with no deltas to populate launcher" );
			} 
			
			//notify any other listeners for deltas in api
			NavigationChangeEventImpl event = new NavigationChangeEventImpl(appsDeltas);
			// Listeners are notified even when there are no deltas, so the launcher still gets
			// populated.
			NavigationFactory.INSTANCE.notifyListeners(event);
		
		} finally {
			
			//clear changes before exiting
			clear ();
			
			logger.exiting(CLASS_NAME, "processChanges()");
		}						

	}

	/**
	 * processes changes represented by this one delta type,
	 * aggregating them by application
	 * 
	 * @param appsDeltas
	 * @param oldDeltas
	 * @param type
	 */
	private void processDeltas(Map appsDeltas, List oldDeltas, int type) {

		logger.entering(CLASS_NAME, "processDeltas()");

		try {
			int i = 0;
			while (i < oldDeltas.size()) {
				
				String potenDuplicate = (String) oldDeltas.get(i);
				
				// Dots become underscores before lookup, e.g. "a.b.c" is looked up as "a_b_c".
				String wrkDup = potenDuplicate.replace('.', '_');
				Navigation nav = NavigationFactory.INSTANCE.getNavigation(wrkDup);

				// Ids with no matching navigation are dropped without a delta.
				if (nav != null) {					
					
					//aggregate by app
					String appId = nav.getApplication();				
					List currentAppDeltas = (List) appsDeltas.get(appId);
				
					//new delta build up
					if (currentAppDeltas == null){
						currentAppDeltas = new ArrayList();
						appsDeltas.put(appId, currentAppDeltas);
					}
					
					currentAppDeltas.add(	new NavigationDeltaImpl(nav, type));
				}
				
				i++;

			}
		} finally {
			
			logger.exiting(CLASS_NAME, "processDeltas()");
		}
		return;
	}

}
