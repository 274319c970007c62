// Stands in for com.ibm.wps.app.catalog.CloneableCatalog of the portal composite-application
// client API, which no registry serves: a catalog that can copy itself.
package com.ibm.wps.app.catalog;

public interface CloneableCatalog {

	/**
	 * @return a copy holding the same entries, unaffected by later changes of this catalog
	 */
	public CompositeApplicationCatalog cloneCatalog();
}
