// Stands in for com.ibm.portal.app.component.Synchronizable of the portal component API, which
// no registry serves: a business component handler whose data of an application instance is
// synchronized (made available offline) through sync units.
package com.ibm.portal.app.component;

public interface Synchronizable {

	/**
	 * Subscribes the component instance to synchronization.
	 * 
	 * @param applicationId the GUID of the application
	 * @param componentId the GUID of the business component
	 * @param enabled whether the subscription is enabled
	 * @return the URIs of the sync units of the subscription
	 */
	public String[] registerSubscription(String applicationId, String componentId, Boolean enabled) throws Exception;

	/**
	 * @param applicationId the GUID of the application, or null for any
	 * @param componentId the GUID of the business component
	 */
	public void deRegisterSubscription(String applicationId, String componentId) throws Exception;

	/**
	 * @param componentId the GUID of the business component
	 * @return what the component tells of its subscription
	 */
	public SubscriptionData getSubscriptionData(String componentId);
}
