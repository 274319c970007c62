// Stands in for com.ibm.wps.app.catalog.CompositeApplicationCatalog of the portal
// composite-application client API, which no registry serves: the applications and categories a
// portal server offers.
package com.ibm.wps.app.catalog;

import com.ibm.wps.app.cai.guid.GUID;

import java.util.Collection;

public interface CompositeApplicationCatalog {

	/**
	 * @return the CompositeApplicationEntry objects of the catalog
	 */
	public Collection getApplications();

	/**
	 * @return the CompositeApplicationEntry objects of the category with this name
	 */
	public Collection getApplications(String categoryName);

	/**
	 * @return the entry with this id, or null
	 */
	public CompositeApplicationEntry getApplication(GUID id);

	public void removeEntry(GUID id);

	/**
	 * @return the CategoryEntry objects that have no parent
	 */
	public Collection getRootCategories();

	/**
	 * @return the category with this name at any depth, or null
	 */
	public CategoryEntry getCategoryByName(String name);

	/**
	 * @return the category with this id at any depth, or null
	 */
	public CategoryEntry getCategoryByGuid(GUID id);

	/**
	 * @return the CompositeApplicationEntry objects whose name, title or description (in the
	 *         default locale) contains the text, ignoring case
	 */
	public Collection searchApplications(String text);
}
