package com.ibm.collaboration.realtime;

/**
 * Loads the objects the realtime core depends on (services), found by their type, group and
 * qualifier.
 */
public interface RtcLoader {

	/**
	 * @return the object, or null if none is found.
	 * @throws AmbiguousLoadException if more than one object matches.
	 */
	Object load(String depType, String group, String qualifier) throws AmbiguousLoadException;
}
