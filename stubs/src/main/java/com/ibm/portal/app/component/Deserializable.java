// Stands in for com.ibm.portal.app.component.Deserializable of the portal component API, which
// no registry serves: a business component handler that creates its instance of an application
// from the object data of the business component in the application's XML.
package com.ibm.portal.app.component;

import java.io.IOException;
import java.util.Map;

public interface Deserializable {

	/** Property holding the GUID (a String) of the application. */
	public static final String APPLICATION_GUID = "com.ibm.portal.app.applicationGUID"; //$NON-NLS-1$

	/** Property holding the URL (a java.net.URL) of the application. */
	public static final String APPLICATION_URL = "com.ibm.portal.app.applicationURL"; //$NON-NLS-1$

	/**
	 * @param xml the object data of the business component (one XML element)
	 * @param properties APPLICATION_GUID and APPLICATION_URL
	 */
	public void deserializeApplicationInstance(String xml, Map properties) throws IOException;
}
