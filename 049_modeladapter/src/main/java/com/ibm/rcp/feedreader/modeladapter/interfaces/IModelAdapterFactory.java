package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;

/**
 * IModelAdapterFactory specifies methods implemented by the ModelAdapterFactory class.
 * Implementations of this interface create and return implementations of the IModelAdapter.
 */
public interface IModelAdapterFactory {
	
	/**
	 * Returns a model adapter implementation for the passed
	 * instance ID. This method will use default persistence
	 * settings for its model.
	 * @param instanceID
	 * @return IModelAdapter
	 */
	public IModelAdapter getModelAdapter(String instanceID);
	
	/**
	 * Returns a model adapter implementation for the passed
	 * instance ID and associated IPreferredConfiguration.
	 * @param instanceID
	 * @param peferredConfiguration
	 * @return IModelAdapter
	 */
	public IModelAdapter getModelAdapter(String instanceID, IPreferredConfiguration peferredConfiguration);
}
