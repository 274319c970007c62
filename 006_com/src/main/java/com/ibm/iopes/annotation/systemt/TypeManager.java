package com.ibm.iopes.annotation.systemt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Manager that handles the mapping between SystemT Type names and Content Type IDs
 */

class TypeManager {

	/**
	 * Maps between SystemT Type names to Content Type ID
	 * (! more than one systemt type per contenty type i.e. can be many-to-one)
	 */
	private Map systemt2ctid;

	/**
	 * Maps a ContentTypeID to a set of SystemT Type names
	 */
	private Map ctid2systemt;

	/**
	 * Additional types defined by a name ( which is not a ContentTyepId )
	 */
	private Map additionalTypes;

	/**
	 * Initializes all the instances needed.
	 */
	public TypeManager(ConfigManager mgr) {
		// Load the appropriate part of the configuration information:

		this.systemt2ctid = new HashMap();
		this.ctid2systemt = new HashMap();
		this.additionalTypes = new HashMap();

		// Read the contents of the configuration manager to retrieve
		// the custom named content types and the content types
		// that match system T annotations directly.
		Properties props = mgr.getAllProperties();

		// Only keys starting with "ctid." or "additional." are used. Other keys, such as aogFile,
		// match neither prefix and are ignored.
		Set keys = props.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String valueStr;

			// Check whether there is a content type ID / systemt types
			// mapping
			String ctName = ConfigManager.getContentTypeID(key);
			if (null != ctName) {

				// We found a ctid / systemt type entry. Add its predefined
				// name-to-content type IDs in the map. valueStr contains
				// the comma-separated list of systemt types
				valueStr = (String) props.get(key);

				// Example: "ctid.X=A,B" gives ctid2systemt X->{A,B} and systemt2ctid A->X and
				// B->X. Whitespace around commas is kept as part of the names.
				String[] ldaTopicIds = valueStr.split(",");

				// Add the mapping in memory
				Set systemtTypes = new HashSet();
				for (int i = 0; i < ldaTopicIds.length; i++) {
					systemtTypes.add(ldaTopicIds[i]);
					// If one SystemT type appears under several ctid keys, the last key iterated
					// wins, and Properties iteration order is unspecified.
					systemt2ctid.put(ldaTopicIds[i], ctName);
				}
				ctid2systemt.put(ctName, systemtTypes);
			}

			// Check whether there is a user-defined collection / systemt types
			// mapping
			ctName = ConfigManager.getAdditionalTypeName(key);

			if (null != ctName) {
				// We found an additional type entry. valueStr contains
				// the comma-separated list of systemt types
				valueStr = (String) props.get(key);

				// Additional sets only fill additionalTypes; they are never added to systemt2ctid
				// or ctid2systemt.
				String[] ldaTopicIds = valueStr.split(",");

				// Add the mapping in memory
				Set systemtTypes = new HashSet();
				for (int i = 0; i < ldaTopicIds.length; i++) {
					systemtTypes.add(ldaTopicIds[i]);
				}
				additionalTypes.put(ctName, systemtTypes);
			}
		}
	}

	/**
	 * Returns null for a SystemT type that is not listed under any ctid. key.
	 */
	public String getContentTypeID(String engineTypeName) {
		return (String) systemt2ctid.get(engineTypeName);
	}

	Set getEngineTypes(String contentTypeID) {
		return (Set) ctid2systemt.get(contentTypeID);
	}
	
	/**
	 * Returns null when no additional.<name> key exists.
	 */
	Set getAdditionalTypes(String name) {
		return (Set) additionalTypes.get(name);
	}

}
