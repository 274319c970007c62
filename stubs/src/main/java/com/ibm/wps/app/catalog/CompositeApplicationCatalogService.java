// Stands in for com.ibm.wps.app.catalog.CompositeApplicationCatalogService of the portal
// composite-application client API, which no registry serves: the catalogs loaded on this
// client, one per portal server.
package com.ibm.wps.app.catalog;

import com.ibm.wps.app.cai.guid.GUID;

import java.net.URL;

public interface CompositeApplicationCatalogService {

	/**
	 * @param url a catalog or category URL of a server
	 * @return the catalog of that server, or null when none was loaded
	 */
	public CompositeApplicationCatalog getCatalog(URL url);

	/**
	 * @return the entry with this id in any catalog, or null
	 */
	public CompositeApplicationEntry getApplicationByGUID(GUID id);

	/**
	 * @return the id of the catalog entry with this application URL, or null
	 */
	public GUID getGuidFromApplicationUrl(URL url);

	/**
	 * @return the catalog of the server of this URL, created empty when there is none
	 */
	public CompositeApplicationCatalog getOrCreateCatalog(URL url);
}
