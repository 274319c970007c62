// Stands in for com.ibm.wps.app.cai.guid.TemplateID of the portal composite-application client
// API, which no registry serves: the id of an application template of the portal, its name in a
// template category.
package com.ibm.wps.app.cai.guid;

import java.io.Serializable;

public class TemplateID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String category;

	public TemplateID(String name, String category) {
		this.name = name;
		this.category = category;
	}

	public String getTemplateName() {
		return name;
	}

	public String getTemplateCategory() {
		return category;
	}

	public String toString() {
		return category + "/" + name; //$NON-NLS-1$
	}
}
