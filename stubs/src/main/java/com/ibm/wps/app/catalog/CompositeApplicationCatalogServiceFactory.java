// Stands in for com.ibm.wps.app.catalog.CompositeApplicationCatalogServiceFactory of the portal
// composite-application client API, which no registry serves: gives the catalog service of this
// client.
package com.ibm.wps.app.catalog;

import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl;

public class CompositeApplicationCatalogServiceFactory {

	private static CompositeApplicationCatalogService instance;

	public static synchronized CompositeApplicationCatalogService getServiceInstance() {
		if (instance == null) {
			instance = DefaultCompositeApplicationCatalogServiceImpl.getNewInstance();
		}
		return instance;
	}
}
