package com.ibm.rcp.portal.app.internal.adapter.impl;

import java.net.URL;

/**
 * This event is used to notify that catalog updated.
 * 
 * 
 */
public class UpdatedCatalogEvent extends CompositeApplicationEventImpl {

	/**
	 * Create a new <code>UpdatedCatalogEvent</code> for a given catalog URL.
	 * 
	 * @param catalogUrl
	 * 					the catalog URL
	 */
	public UpdatedCatalogEvent(URL catalogUrl) {
		// This is a catalog-wide event, so no application GUID is passed.
		super("CatalogUpdated", null, catalogUrl);

	}
}
