package com.ibm.rcp.aaf.adaptor;

/**
 * Where a component of the composite application palette comes from.
 */
public enum ServerType {

	/** A component of this client, such as a widget of My Widgets. */
	LOCAL
}
