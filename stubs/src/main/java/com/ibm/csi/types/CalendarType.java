// Stand-in for com.ibm.csi.types.CalendarType of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Secondary calendar systems a calendar design may show.
 */
public enum CalendarType {

	HEBREW, HIJRI, JAPANESE_SIX_DAY;

	public String getName() {
		return name();
	}
}
