/*
 * Reads attribute values out of two string formats: ';'-separated name:value pairs, through an
 * instance built from one such string or through the static getAttribute, and ','-separated
 * name=value flags, through getAttributeColumn. The $-wrapped name constants are only declared
 * here; no method in this class reads them.
 */
package com.ibm.rcp.csiviews.util;

public class DataColumnUtil {

	public static final String START_DATE = "$startdate$";

	public static final String DUE_DATE = "$duedate$";

	public static final String DELIVERED_DATE = "$delivereddate$";

	public static final String CREATED_DATE = "$createddate$";

	public static final String STATUS_UPDATE = "$statusupdate$";

	public static final String TEXT_MESSAGE_ONLY = "$textmessageonly$";

	public static final String DUE_STATE = "$duestate$";

	public static final String NOTICE_TYPE = "$noticetype$";

	public static final String INVITEE_NAME = "$inviteename$";

	public static final String ASSIGNER = "$Assigner$";

	public static final String FROM = "$from$";

	public static final String CURRENTUSER = "$currentuser$";

	public static final String ASSIGNED = "$Assigned$";

	public static final String COMPLETED = "$Completed$";

	public static final String CURRENT_STATE = "$TodoCurrentState$";

	public static final String VIEW_ICON = "$ViewIcon$";

	private static final String ATTRIBUTE_DELIMITER = ",";

	private static final String ATTRIBUTE_VALUE_DELIMITER = "=";

	private static final String ATTRIBUTE_PREFIX = "$";

	private String[] _attrVPairs; //attribute value pairs (separated by semicolon)

	public static final String VALUESEP = ":";

	public static final String MULTIVALUESEP = ",";

	public static final String ATTRSEP = ";";

	public DataColumnUtil(String attrValuePairs){
		// The input must be non-null, since split is called on it directly; an empty string gives
		// one empty pair, which matches nothing.
		_attrVPairs = attrValuePairs.split(ATTRSEP);
	}

	public String getAttribute(String attr){
		String v = "";

		for (int i=0; _attrVPairs != null&&  i<_attrVPairs.length; i++){
			String vPair = _attrVPairs[i];
			
			// This matches the name followed by ":". On "ab:2;a:1", getAttribute("a") returns "1",
			// as the static form does. No match gives
			// "".
			if (vPair.startsWith(attr+VALUESEP)){
				// The value is everything after the first ':', so the pair "a:1:2" yields "1:2".
				v = vPair.substring(vPair.indexOf(VALUESEP)+1);
				break;
			}
		}
		return v;
	}

	public static String getAttribute(String attr, String attrValuePair){
		String ret = "";
		// A null name or pair string returns "" instead of throwing.
		if (attrValuePair != null && attr != null){
			String[] vPairs = attrValuePair.split(ATTRSEP);
			String vPair;
			for (int i=0; i<vPairs.length; i++){
				vPair = vPairs[i];
				
				if (vPair.startsWith(attr+VALUESEP)){
					ret = vPair.substring(vPair.indexOf(VALUESEP)+1);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Get attribute column number.
	 */
	public static int getAttributeColumn(String multiValues,
			String attributeName) {
		if (attributeName == null) {
			return -1;
		}
		int attributeColumn = -1;
		// Each comma-separated entry is trimmed, and its position is the result: for "$a=false,
		// b=true" and name "b" the loop returns 1, and it returns -1 if no entry qualifies.
		String[] attributeValuePairs = multiValues.split(ATTRIBUTE_DELIMITER);
		if (attributeValuePairs != null) {
			// look for the attribute name
			for (int i = 0; i < attributeValuePairs.length; i++) {
				String attrValuePair = attributeValuePairs[i].trim();
				
				int index  = attrValuePair.indexOf(ATTRIBUTE_VALUE_DELIMITER);
				// index > 0 skips entries with no '=' or with '=' first, which would give an empty
				// name.
				if (index > 0) {
					String name = attrValuePair.substring(0,index);
					// Only one leading '$' is removed, so "$b" and "b" both match the name "b".
					if (name.startsWith(ATTRIBUTE_PREFIX)) {
						name = name.substring(1);
					}
					String value = null;
							
					if (attrValuePair.length() > index+1) {
						value = attrValuePair.substring(index +1);
					}
					if (name != null && value != null && value.trim().equals("true")) {
						// The entry name is trimmed but attributeName is compared exactly, and the
						// first match wins.
						if (attributeName.equals(name.trim())) {
							attributeColumn = i;
							break;
						}
					}
				}
			}
		}
		return attributeColumn;
	}

}
