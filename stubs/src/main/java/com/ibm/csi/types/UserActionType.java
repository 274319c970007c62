// Stand-in for com.ibm.csi.types.UserActionType of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Kind of a user action.
 */
public enum UserActionType {

	BUTTON, CHECKBOX, MENUSEPARATOR;

	public String getName() {
		return name();
	}
}
