// Stands in for com.ibm.wps.app.catalog.CategoryEntry of the portal composite-application client
// API, which no registry serves: a category of a catalog, holding child categories.
package com.ibm.wps.app.catalog;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.LocalizedDescription;

import java.util.Collection;

public interface CategoryEntry extends LocalizedDescription {

	public GUID getId();

	public String getName();

	/**
	 * @return the CategoryEntry children
	 */
	public Collection getChildCategories();

	/**
	 * @return the CompositeApplicationEntry objects of this category in its catalog
	 */
	public Collection getApplications();
}
