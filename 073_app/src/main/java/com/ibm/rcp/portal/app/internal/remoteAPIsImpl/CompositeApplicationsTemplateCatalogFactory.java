package com.ibm.rcp.portal.app.internal.remoteAPIsImpl;

import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.HashMap;

/**
 * 
 *
 * Creates Composite Application Template Catalogs and caches them per URL.
 */

public class CompositeApplicationsTemplateCatalogFactory {
	/**
	 * Keyed by the URL's external form. Entries live for the life of the class and are never
	 * removed, so each URL connects at most once while its catalog stays cached.
	 */
	private	static	HashMap	templateCatalogs = new HashMap();

	/**
	 * Returns the catalog for the given URL, creating and caching it on first use.
	 */

	public static CompositeApplicationsTemplateCatalog getCompositeApplicationtemplateCatalog(URL templateUrl)
		throws CompositeApplicationException {
			
			// Using the string form means two URL objects with the same text share one catalog. A
			// null templateUrl throws NullPointerException.
			synchronized (templateCatalogs) {
			CompositeApplicationsTemplateCatalog catalog = (CompositeApplicationsTemplateCatalog)templateCatalogs.get(templateUrl.toExternalForm());
			if (catalog == null) {
				// If the constructor throws, nothing is stored, so the next call for that URL
				// tries again.
				catalog = new CompositeApplicationsTemplateCatalogImpl(templateUrl);
				templateCatalogs.put(templateUrl.toExternalForm(), catalog);
			}
			return catalog;
			}
	}
}
