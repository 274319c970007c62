// Stands in for com.ibm.portal.app.component.CopyOfSynchronizable of the portal component API,
// which no registry serves: a business component handler that synchronizes a copy of its data
// and has no sync units of its own.
package com.ibm.portal.app.component;

public interface CopyOfSynchronizable {

	/**
	 * @param applicationId the GUID of the application
	 * @param componentId the GUID of the business component
	 */
	public void registerSubscription(String applicationId, String componentId) throws Exception;

	/**
	 * @param applicationId the GUID of the application, or null for any
	 * @param componentId the GUID of the business component
	 */
	public void deRegisterSubscription(String applicationId, String componentId) throws Exception;
}
