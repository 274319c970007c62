// Stands in for com.ibm.portal.app.component.SubscriptionData of the portal component API, which
// no registry serves: what a synchronizable business component tells of one of its subscriptions.
package com.ibm.portal.app.component;

public interface SubscriptionData {
}
