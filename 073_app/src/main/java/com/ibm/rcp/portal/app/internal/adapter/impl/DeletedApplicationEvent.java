package com.ibm.rcp.portal.app.internal.adapter.impl;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

/**
 * This event is used to notify that an application was deleted.
 * 
 * 
 */
public class DeletedApplicationEvent extends CompositeApplicationEventImpl {

	/**
	 * Create a new <code>DeletedApplicationEvent</code> for a given application.
	 * 
	 * @param guid
	 * 					the application guid
	 * @param catalogUrl
	 * 					the catalog URL
	 */
	public DeletedApplicationEvent(GUID guid, URL catalogUrl) {
		// The fixed type string "ApplicationDeleted" is the only thing that sets this event apart
		// from its sibling events.
		super("ApplicationDeleted", guid, catalogUrl);
	}
}
