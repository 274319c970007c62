/*
 * Persistence provider contract that adds one operation for discarding its cached feed
 * subscriptions.
 */
package com.ibm.rcp.feedreader.core.internal.interfaces;

public interface ICachedPersistenceProvider extends IPersistenceProvider {
	/**
	 * Clears the cached subscriptions.
	 */    
	public void clearSubscriptionCache(); 
}
