// Stands in for com.ibm.wps.app.catalog.TemplateEntry of the portal composite-application client
// API, which no registry serves: an application template of a portal's template catalog.
package com.ibm.wps.app.catalog;

import com.ibm.portal.ListModel;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.cai.impl.LocalizedDescription;

import java.util.Locale;

public interface TemplateEntry extends LocalizedDescription {

	public TemplateID getTemplateId();

	public String getName();

	/**
	 * @return the name of the template's category
	 */
	public String getCategoryAlias();

	/**
	 * @return the id of the template's category, or null if the catalog gives only its name
	 */
	public GUID getCategoryId();

	/**
	 * @return the locales the template has descriptions in
	 */
	public ListModel getLocales();

	public String getDescription(Locale locale);

	/**
	 * @return the description not bound to a locale
	 */
	public String getDescription();
}
