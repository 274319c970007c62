/*
 * Converts a people group into a JSON object holding its description, id, name, type, member
 * counts, its members as PersonImpl JSON and, for private groups, its subgroups. Each subgroup is
 * converted by a new GroupImpl whose getJSONObject recurses in turn, so the nesting follows the
 * group tree. Member and subgroup lists are stored as objects keyed by index strings, the same as
 * in ContactListImpl.
 */
package com.ibm.collaboration.realtime.webapi.json.people.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PrivateGroup;
import com.ibm.collaboration.realtime.people.internal.GroupUtil;
import com.ibm.collaboration.realtime.webapi.json.people.Group;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Group.
 */
public class GroupImpl implements Group {
	
	private static final Logger logger = Logger.getLogger(PersonImpl.class.getName());
	private final com.ibm.collaboration.realtime.people.Group group;
	
	public GroupImpl(com.ibm.collaboration.realtime.people.Group group) {
		this.group = group;
	}
	
	/**
	 * Obtains a JSON object.
	 * @return A JSON object.
	 */
	public JSONObject getJSONObject() {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(GroupImpl.class.getName(), "getJSONObject()");
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("description", group.getDescription());
		jsonObject.put("id", group.getId());
		jsonObject.put("name", group.getName());
		jsonObject.put("type", group.getType());
		jsonObject.put("onlinePersonCount", group.getOnlinePersonCount());
		jsonObject.put("personCount", group.getPersonCount());
		
		// Members are wrapped with the one-argument PersonImpl constructor, so each member's
		// "username" field is null.
		Person[] persons = group.getPersons();
		JSONObject[] personArray = new JSONObject[persons.length];
		for(int i=0;i<persons.length;i++) {
			PersonImpl p = new PersonImpl(persons[i]);
			personArray[i] = p.getJSONObject(); 
		}
		jsonObject.put("persons", getJSONArray(personArray));
		// Subgroups are read only from private groups. For other groups, and for private groups
		// with no subgroups, the "groups" key is left out entirely, so a reader must treat a
		// missing key as meaning no subgroups.
		if (GroupUtil.isPrivateGroup(group)) {
			com.ibm.collaboration.realtime.people.Group[] subGroups = ((PrivateGroup)group).getSubGroups();
			if (subGroups.length > 0) {
				JSONObject[] subGroupJSONObjects = new JSONObject[subGroups.length];
				for (int i=0;i<subGroups.length;i++) {
					GroupImpl g = new GroupImpl(subGroups[i]);
					subGroupJSONObjects[i] = g.getJSONObject(); 
				}
				jsonObject.put("groups", getJSONArray(subGroupJSONObjects));
			}
		}
		if (logger.isLoggable(Level.FINEST)) {
			try {
				logger.finest("JSONObject = " + jsonObject.serialize());
			} catch (IOException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, "Error serializing object", e);
				}
			}
		}
		return jsonObject;
	}
	
	/*
	 * Returns JSONArray as a JSONObject.
	 */
	private JSONObject getJSONArray(JSONObject[] jsonObjects) {
		JSONObject json = new JSONObject();
		// For a group with two members, the keys are "0" and "1", in the same order as getPersons
		// returned them.
		for(int i=0; i<jsonObjects.length; i++) {
			json.put(Integer.toString(i), jsonObjects[i]);
		}
		return json;
	}
}
