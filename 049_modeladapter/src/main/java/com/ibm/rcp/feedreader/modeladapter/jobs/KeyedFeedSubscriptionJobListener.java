package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IKey;

/**
 *  Base for job change listener that have keys to feeds subscriptions associated with them. 
 * 
 */
public class KeyedFeedSubscriptionJobListener extends FeedsJobListener
{
	private IKey[] _keys = null;
	
	/**
	 * Constructor.
	 * 
	 * @param keys An array of subscription keys.
	 */
	public KeyedFeedSubscriptionJobListener(IKey[] keys){
		// Keeps the caller's array itself, and getKeys hands back the same reference. Changes made
		// by either side are seen by both.
		_keys = keys;
	}
	
	/**
	 * Get the keys associated with this job change listsner.
	 */
	public IKey[] getKeys(){
		return _keys;
	}

}
