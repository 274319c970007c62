// Stands in for com.ibm.wps.app.cai.impl.LocalizedDescription of the portal
// composite-application client API, which no registry serves: something with a title and a
// description per locale.
package com.ibm.wps.app.cai.impl;

import java.util.Locale;

public interface LocalizedDescription {

	/**
	 * @return the title in this locale, or null
	 */
	public String getTitle(Locale locale);

	/**
	 * @return the description in this locale, or null
	 */
	public String getDescription(Locale locale);
}
