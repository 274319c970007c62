package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

/**
 * This interface represents a SelectionChanged and carries the selected
 * subscription keys and selected value for offline content flag.
 */
public interface ISelectionChanged {
	
	/**
	 * Return the selected keys
	 */
	public IFeedSubscriptionKey[] getKeys();
	
	/**
	 * Set the selected keys
	 * @param keys
	 */
	public void setKeys(IFeedSubscriptionKey[] keys);

	/**
	 * Flag to indicate if offline content is selected
	 */
	public boolean useOfflineContent();

	/**
	 * Set if all subscriptions are selected
	 * @param allSelected
	 */
	public void setAllSelected(boolean allSelected);
	
	/**
	 * Return the IFeedSubscriptionKey[] array
	 */
	public IFeedSubscriptionKey[] getSubscriptionKeys();

	/**
	 * Return the flag indicating if all subscriptions are selected
	 */
	public boolean getAllSelected();
}
