/*
 * Flattens a map of per-application delta lists into one array of navigation deltas.
 */
package com.ibm.rcp.topologyhandler.internal.navigation.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NavigationChangeEventImpl implements NavigationChangeEvent {

	private Map deltas;
	
	public NavigationChangeEventImpl (Map deltas) {
		this.deltas = deltas; 
	}
	
	public NavigationDelta[] getDeltas() {
		List all = new ArrayList();
		// Each map value must be a List of NavigationDelta; lists are concatenated in the map's
		// iteration order, and an empty map yields an empty array.
		Iterator entries = deltas.entrySet().iterator();
		
		while ( entries.hasNext()) {			
			Map.Entry currentEntry = (Map.Entry)entries.next();
			List appDeltas = (List)currentEntry.getValue();
			for (int j=0;j<appDeltas.size();j++){
				all.add((NavigationDelta)appDeltas.get(j));
			}
		}	
		return (NavigationDelta[])all.toArray(new NavigationDelta[0]);

	}
	
}
