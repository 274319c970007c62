// Stands in for com.ibm.portal.app.component.Lifecycle of the portal component API, which no
// registry serves: a business component handler that keeps an instance per application.
package com.ibm.portal.app.component;

public interface Lifecycle {

	/**
	 * Removes the instance of the business component with this GUID.
	 */
	public void removeInstance(String componentId) throws Exception;
}
