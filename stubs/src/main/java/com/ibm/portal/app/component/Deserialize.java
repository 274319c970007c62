// Stands in for com.ibm.portal.app.component.Deserialize of the portal component API, which no
// registry serves: a business component handler that is handed the object data of its business
// component when the application is loaded.
package com.ibm.portal.app.component;

import com.ibm.wps.app.cai.CompositeApplication;

public interface Deserialize {

	/**
	 * @param xml the object data of the business component (one XML element)
	 * @param componentId the GUID of the business component
	 * @param app the application
	 */
	public void deserialize(String xml, String componentId, CompositeApplication app);
}
