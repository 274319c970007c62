package com.ibm.rcp.feedreader.extended.ui.model;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.modeladapter.ContentViewState;
import com.ibm.rcp.feedreader.modeladapter.ModelAdapter;

/**
 * Extends the default ModelAdapter.
 * 
 */
public class ExtendableModelAdapter extends ModelAdapter {

	/**
	 * Content View state of the view object.
	 */
	private ContentViewState				_cvs							= null;

	/**
	 * Array of the subscriptions to display.
	 */
	private IFeedSubscriptionKey[]			_selectedSubscriptions			= null;

	/**
	 * Indicates all subscriptions have been selected.
	 */
	private boolean							_isAllFeedsSelected				= true;


	/**
	 * Invoked after the model has been initialized.
	 */
	public void initalize() {

	}

	/**
	 * <p>Called when the model should be destroyed, adapters should release 
	 * resources allocated by themselves or linked objects.</p>
	 */
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.ModelAdapter#getContentViewState()
	 */
	public ContentViewState getContentViewState() {

		// Returns null until setContentViewState is called. The state is held in this adapter's
		// own field.
		return _cvs;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.ModelAdapter#getIsAllSubscriptionsSelected()
	 */
	public boolean getIsAllSubscriptionsSelected() {

		// Starts as true, so a new adapter reports all subscriptions as selected until
		// setIsAllSubscriptionsSelected changes it.
		return _isAllFeedsSelected;
	}

	/**
	 * Creates the model adapter.
	 * 
	 * @param id the identifier with which to associate this instance
	 */
	public ExtendableModelAdapter(final String id) {

		super(id);
	}

	/**
	 * @return the saved selected subscriptions
	 */
	public IFeedSubscriptionKey[] getSelectedSubscriptions() {

		// Returns the exact array passed to saveSelectedSubscriptions, or null if nothing was
		// saved, so callers share that array with this adapter.
		return _selectedSubscriptions;
	}

	/**
	 * @param selected the subscriptions to remember as selected
	 */
	public void saveSelectedSubscriptions(final IFeedSubscriptionKey[] selected) {

		// Stores the reference, not a copy. Passing null clears the saved selection.
		_selectedSubscriptions = selected;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.ModelAdapter#setContentViewState(com.ibm.rcp.feedreader.modeladapter.ContentViewState)
	 */
	@Override
	public void setContentViewState(final ContentViewState value) {

		_cvs = value;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.ModelAdapter#setIsAllSubscriptionsSelected(boolean)
	 */
	@Override
	public void setIsAllSubscriptionsSelected(final boolean value) {

		_isAllFeedsSelected = value;
	}
}
