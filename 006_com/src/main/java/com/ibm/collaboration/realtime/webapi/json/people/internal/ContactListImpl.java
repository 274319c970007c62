/*
 * Turns the buddy list into JSON for the web API: each root group is converted by a new GroupImpl,
 * and the results go under "rootGroups" in an object keyed by index strings rather than in a JSON
 * array.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.buddylist.BuddyList;
import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.webapi.json.people.ContactList;
import com.ibm.json.java.JSONObject;

/**
 * ContactList implementation.
 */
public class ContactListImpl implements ContactList {
	
	private final BuddyList buddylist;
	
	
	public ContactListImpl() {
		BuddyListMgr mgr = BuddyListMgr.getInstance();
		// The buddy list is fetched once here, so every later getJSONObject call reads groups from
		// this same list.
		buddylist = mgr.getBuddyList();
	}
	
	/**
	 * Obtains a JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		JSONObject json = new JSONObject();
		Group[] rootGroups = buddylist.getRootGroups();
		JSONObject[] groups = new JSONObject[rootGroups.length];
		for(int i=0; i<rootGroups.length;i++) {
			GroupImpl g = new GroupImpl(rootGroups[i]);
			groups[i] = g.getJSONObject();
		}
		json.put("rootGroups", getJSONArray(groups));
		return json;
	}
	
	/*
	 * Returns JSONArray as a JSONObject.
	 */
	private JSONObject getJSONArray(JSONObject[] jsonObjects) {
		JSONObject json = new JSONObject();
		for(int i=0; i<jsonObjects.length; i++) {
			// Keys follow array order; three groups give keys "0", "1" and "2".
			json.put(Integer.toString(i), jsonObjects[i]);
		}
		return json;
	}
}
