package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged;

/**
 * This class represents a SelectionChanged and carries the selected
 * subscription keys and selected value for offline content flag.
 */
public class SelectionChanged implements ISelectionChanged {
	
	//The selected keys
	private IFeedSubscriptionKey[] _keys = null;
	//Flag to indicate if all subscriptions are selected or not
	private boolean _allSelected = false;
	//Flag to indicate if offline content is selected
	private boolean _useOfflineContent = false;
	
	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#getKeys()
	 */
	public IFeedSubscriptionKey[] getKeys() {
		return _keys;
	}
	
	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#setKeys(IFeedSubscriptionKey[])
	 */
	public void setKeys(IFeedSubscriptionKey[] keys) {
		_keys = keys;
	}
	
	
	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#useOfflineContent()
	 */
	public boolean useOfflineContent() {
		// This flag has no setter and is fixed at construction.
		return _useOfflineContent;
	}

	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#setAllSelected(boolean)
	 */
	public void setAllSelected(boolean allSelected) {
		// Does not clear the keys, so a key array and a true flag can be held together.
		_allSelected = allSelected;
	}

	/**
	 * Constructor
	 * @param allSelected
	 * @param useOfflineContent
	 */
	public SelectionChanged(boolean allSelected, boolean useOfflineContent) {
		// Keys stay null with this constructor, so getKeys and getSubscriptionKeys return null
		// until setKeys is called.
		_allSelected = allSelected;
		_useOfflineContent = useOfflineContent;
	}

	/**
	 * Constructor
	 * @param keys
	 * @param useOfflineContent
	 */
	public SelectionChanged(IFeedSubscriptionKey[] keys, boolean useOfflineContent) {
		// The array is kept by reference, and the all-selected flag stays false until
		// setAllSelected is called.
		_keys = keys;
		_useOfflineContent = useOfflineContent;
	}

	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#getSubscriptionKeys()
	 */
	public IFeedSubscriptionKey[] getSubscriptionKeys() {
		// Returns the same array as getKeys; both read one field.
		return _keys;
	}

	/**
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged#getAllSelected()
	 */
	public boolean getAllSelected() {
		return _allSelected;
	}
}
