package com.ibm.rcp.portal.app.internal.adapter.impl;

import java.net.URL;

/**
 * This event is used to notify that catalog refresh.
 * 
 * 
 */
public class RefreshCatalogEvent extends CompositeApplicationEventImpl {

	/**
	 * Create a new <code>RefreshCatalogEvent</code> for a given catalog URL.
	 * 
	 * @param catalogUrl
	 * 					the catalog URL
	 */
	public RefreshCatalogEvent(URL catalogUrl) {
		// This is a catalog-wide event, so no application GUID is passed.
		super("CatalogRefresh", null, catalogUrl);

	}
}
