/*
 * Holds one subscription entry as mutable fields: the bcid string, an enabled flag and its
 * subscription data, with no behaviour of its own.
 */
package com.ibm.rcp.portal.app.internal.adapter;

import com.ibm.portal.app.component.SubscriptionData;

/**
 * Represents a subscription entry
 * 
 *
 */
public class BusinessComponentSubscription {

	public String bcid;
	public boolean enabled;
	SubscriptionData subscriptionData;
}
