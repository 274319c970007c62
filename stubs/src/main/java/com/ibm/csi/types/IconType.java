// Stand-in for com.ibm.csi.types.IconType of the document-store client API (com.ibm.csi), which no
// registry serves; only the members this program calls.
package com.ibm.csi.types;

/**
 * Which icon of an entry: the one shown open (id 0), closed (id 1), or the plain one.
 */
public enum IconType {

	OPEN, CLOSE, NONE;

	public int getId() {
		return ordinal();
	}

	public String getName() {
		return name();
	}
}
