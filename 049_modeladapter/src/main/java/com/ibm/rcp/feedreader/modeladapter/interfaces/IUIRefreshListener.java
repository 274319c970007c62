package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

/**
 * This interface defines methods used to notify the UI of model changes.
 * An instance of this interface is constructed by the target UI implementation.
 */
public interface IUIRefreshListener {
	
	/**
	 * Refresh the content table(s)
	 */
	public void refreshContentTables();
	
	/**
	 * Change the selected subscription's content state
	 * based on the isOfflineContentSelected flag. This
	 * will trigger the viewer content refresh.
	 * @param isAllSelected
	 * @param isOfflineContentSelected
	 */
	public void selectionChanged(boolean isAllSelected,
										boolean isOfflineContentSelected);

	/**
	 * Change the selected subscription's content state.
	 * This will trigger the viewer content refresh.
	 * @param selectedKeys
	 */
	public void selectionChanged(IFeedSubscriptionKey[] selectedKeys);
	
	/**
	 * Refresh the viewers contents based in the passed subscription keys.
	 * @param keys
	 */
	public void update(IFeedSubscriptionKey[] keys);
	
	/**
	 * Refresh the viewers contents based in the passed content items.
	 * @param items
	 */
	public void update(IFeedContentViewItem[] items);

	/**
	 * Set the status control's text with the passed text.
	 * @param statusText
	 */
	public void setStatusText(String statusText);
	
	/**
	 * Set the status text animation with the passed state.
	 * @param startAnimation
	 */
	public void setStatusAreaAnimation(boolean startAnimation);
	
	/**
	 * Display the app's steady state status message with the 
	 * associated NL string for the passed by name int key.
	 * @param key
	 */
	public void displaySteadyStateStatusMessage(int key);

	/**
	 * Update any states that relate to enabling of actions
	 */
	public void updateViewStates();	
}
