package com.ibm.rcp.feedreader.extended.ui.model;

import com.ibm.rcp.feedreader.modeladapter.ModelAdapterFactory;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

/**
 * This class overrides the default Model Adapter class.
 * 
 */
public class ExtendableModelAdapterFactory extends ModelAdapterFactory {

	/**
	 * Creates the extended model adapter.
	 * 
	 * @param id the identifier of the new adapter
	 * @return a new ExtendableModelAdapter
	 */
	protected IModelAdapter newModelAdapter(final String id) {

		// Every adapter this factory creates is an ExtendableModelAdapter, so callers may cast to
		// it to reach the saved-selection methods.
		IModelAdapter intf = null;
		
		// This model adapter has been enhanced to support methods to save and get selected subscriptions
		// using a private storage area.
		
		intf = new ExtendableModelAdapter(id);
		return intf;
	}

}
