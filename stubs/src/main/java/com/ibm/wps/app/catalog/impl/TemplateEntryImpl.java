// Stands in for com.ibm.wps.app.catalog.impl.TemplateEntryImpl of the portal
// composite-application client API, which no registry serves: an application template of a
// portal's template catalog.
package com.ibm.wps.app.catalog.impl;

import com.ibm.portal.ListModel;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.catalog.TemplateEntry;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * The template catalog gives one name and description, not bound to a locale.
 */
public class TemplateEntryImpl implements TemplateEntry {

	private final String id;

	private String name;

	private String categoryAlias;

	/** yyyy-MM-dd'T'HH:mm:ss'Z' */
	private String lastModified;

	private String ownerName;

	private String ownerId;

	private String description;

	public TemplateEntryImpl(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategoryAlias(String categoryAlias) {
		this.categoryAlias = categoryAlias;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TemplateID getTemplateId() {
		return new TemplateID(id);
	}

	public String getName() {
		return name;
	}

	public String getCategoryAlias() {
		return categoryAlias;
	}

	public GUID getCategoryId() {
		return null;
	}

	public ListModel getLocales() {
		return new ListModel<Locale>() {
			public Iterator<Locale> iterator() {
				return Collections.<Locale> emptyList().iterator();
			}
		};
	}

	public String getTitle(Locale locale) {
		return name;
	}

	public String getDescription(Locale locale) {
		return description;
	}

	public String getDescription() {
		return description;
	}

	public String toString() {
		return categoryAlias + "/" + name + " (" + id + ", " + ownerName + " " + ownerId + ", " + lastModified + "): " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				+ description;
	}
}
