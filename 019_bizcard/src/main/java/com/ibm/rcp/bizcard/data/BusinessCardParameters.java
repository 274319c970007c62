/*
 * Shared string constants for business card data, with no state and no methods. The three LN_
 * constants are status values; the rest are map keys naming card fields such as contact details,
 * address, live presence entries, ids and time zone. Callers use these constants so that readers
 * and writers of the same card map agree on the spelling.
 */
package com.ibm.rcp.bizcard.data;

/**
 * Holds business card parameters
 *
 */
public class BusinessCardParameters {
	// keys and status values for business card data
	public final static String LN_AVAILABLE = "ONLINE";
	/**
	 * The status values differ from their constant names: LN_AVAILABLE, above, holds ONLINE.
	 */
	public final static String LN_CONNECTED = "CONNECTED";
	public final static String LN_UNAVAILABLE = "UNAVAILABLE";
	/**
	 * NAME, EMAIL and NOTESID hold the same strings as the matching IBCPersonId constants, so a
	 * lookup with either constant uses the same key.
	 */
	public final static String NAME = "name";
	public final static String EMAIL = "email";
	public final static String TEL = "tel";
	public final static String ORG = "org";
	public final static String TITLE = "title";
	public final static String ROLE = "role";
	public final static String STREET_ADDRESS = "streetAddress";
	public final static String LOCALITY = "locality";
	public final static String REGION = "region";
	public final static String POSTAL_CODE = "postalCode";
	public final static String COUNTRY_NAME = "countryName";
	public final static String OFFICE_BUILDING = "officeBuilding";
	public final static String FLOOR = "floor";
	public final static String PHOTO_URI = "photoUri";
	public final static String LIVEFLAG = "liveflag";
	public final static String LIVEIMAGE = "liveimage";
	public final static String LIVEMESSAGE = "livemessage";
	public final static String LIVETEL = "livetelephone";
	public final static String LIVELOC = "liveloc";
	public final static String LIVECITY = "livecity";
	public final static String LIVEREGION = "liveregion";
	public final static String LIVECOUNTRY = "livecountry";
	public final static String USERID = "userId";
	public final static String NOTESID = "notesId";
	public final static String UID = "uid";
	public final static String OFFICE = "office";
	public final static String CONTEXT_MENU = "menu";
	public final static String PROFILE_STATUS = "profilestatus";
	public final static String COMPANY = "company";
	/**
	 * TIMEZONEID and ACTUALTIMEZONEID are distinct keys, so the two values are stored separately.
	 */
	public final static String TIMEZONEID = "timezoneid";
	public final static String ACTUALTIMEZONEID = "actualtimezoneid";

}
