// Stand-in for com.ibm.csi.types.DataType of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Data type of a column value.
 */
public enum DataType {

	TEXT, NUMBER, DATETIME, NAMES;

	public String getName() {
		return name();
	}
}
