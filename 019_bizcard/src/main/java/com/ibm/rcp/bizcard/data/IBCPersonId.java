package com.ibm.rcp.bizcard.data;

/**
 * Holds values in a map
 *
 */
public interface IBCPersonId {
	/**
	 * BCPersonIDimpl's getFirstAvailableID and getDisplayName read only STID, EMAIL, NOTESID and
	 * NAME. DN, STCOMMUNITY and LCID are not consulted there.
	 */
	public final static String NAME = "name";
	public final static String EMAIL = "email";
	public final static String NOTESID = "notesId";
	public final static String DN = "dn";
	public final static String STID = "stid";
	public final static String STCOMMUNITY = "stcomm";
	public final static String LCID = "lcid";

	/**
	 * @param key as string
	 * @return map result or null if no result
	 */
	public Object get(String key);

	/**
	 * @param key
	 * @param value
	 */
	public void set(String key, Object value);

	/**
	 * @return first item found in map, if there is none it returns null
	 */
	public Object getFirstAvailableID();

	/**
	 * @return returns a name or id that would be suitable for display
	 */
	public Object getDisplayName();
}
