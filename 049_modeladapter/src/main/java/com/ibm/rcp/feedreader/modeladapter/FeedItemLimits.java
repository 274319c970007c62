/*
 * Holds a minimum and a maximum feed item count, stored exactly as passed to the constructor and
 * handed back unchanged by the two IFeedItemLimits getters.
 */
package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemLimits;

public class FeedItemLimits implements IFeedItemLimits {
	
	private		int		_min		= 0;  //default settings
	private		int		_max		= 0;
	
	
	public FeedItemLimits (int min, int max) {
		_min = min;
		_max = max;
	}
	
	/*
	 * @see IFeedItemLimits#getMaxFeedItemLimit()
	 */
	public int getMaxFeedItemLimit() {
		return _max;
	}

	/*
	 * @see IFeedItemLimits#getMinFeedItemLimit()
	 */
	public int getMinFeedItemLimit() {
		return _min;
	}

}
