// Stands in for com.ibm.wps.app.cai.guid.TemplateID of the portal composite-application client
// API, which no registry serves: the id of an application template of the portal, in the form
// "category/name" that the portal uses.
package com.ibm.wps.app.cai.guid;

import java.io.Serializable;

public class TemplateID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	/**
	 * @param id "category/name"; without a category part the name alone
	 */
	public TemplateID(String id) {
		this.id = id;
	}

	public String getTemplateID() {
		return id;
	}

	public String getTemplateName() {
		return id.substring(id.indexOf('/') + 1);
	}

	/**
	 * @return the category, or null when the id has none
	 */
	public String getTemplateCategory() {
		return id.indexOf('/') < 0 ? null : id.substring(0, id.indexOf('/'));
	}

	public String toString() {
		return id;
	}
}
