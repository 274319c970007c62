// Stands in for com.ibm.portal.app.component.SubscriptionData of the portal component API, which
// no registry serves: what a synchronizable business component tells of one of its subscriptions.
package com.ibm.portal.app.component;

public interface SubscriptionData {

	/**
	 * @return the estimated size of the data, in bytes
	 */
	public long getSize();

	/**
	 * @return whether the subscription is registered unless the user deselects it
	 */
	public boolean getDefaultToRegister();

	/**
	 * @return whether the subscription is enabled when it is registered
	 */
	public boolean getDefaultToEnable();

	/**
	 * @return whether the user may change the subscription
	 */
	public boolean getAllowUserControl();

	/**
	 * @return whether the subscription is not shown to the user
	 */
	public boolean isHidden();
}
