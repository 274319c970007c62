package com.ibm.rcp.feedreader.extended.ui.model;

import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged;
import com.ibm.rcp.feedreader.modeladapter.model.FeedContentModel;

/**
 * Extended version of the FeedContentModel.
 * 
 */
public class ExtendableFeedContentModel extends FeedContentModel {

	/**
	 * Creates the model for the given model adapter.
	 */
	public ExtendableFeedContentModel(final IModelAdapter modeladapter) {

		super(modeladapter);
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.model.FeedContentModel#handleSelectionChanged(com.ibm.rcp.feedreader.modeladapter.interfaces.ISelectionChanged)
	 */
	@Override
	public void handleSelectionChanged(final ISelectionChanged event) {

		// This override only calls the base model. Any extra handling added here should keep this
		// call so the base model still processes the event.
		super.handleSelectionChanged(event);
	}

}
