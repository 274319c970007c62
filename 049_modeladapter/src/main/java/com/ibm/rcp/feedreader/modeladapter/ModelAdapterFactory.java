package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapterFactory;

import java.util.HashMap;

/**
 * Used to provide access to an instance model adapter that can be queried and populated with subscription data. 
 * 
 */

public class ModelAdapterFactory implements IModelAdapterFactory {

	private static final String CLASS_NAME = ModelAdapterFactory.class.getName();

	/**
	 * Created on first use by getLogger. It uses the package name, the same name ModelAdapter
	 * uses.
	 */
	private static LoggingHelper _loggingHelper = null;
	
	/**
	 * Static, so adapters cached through one factory instance are returned by every other. Keys
	 * are adapter instance IDs, and a null ID is a valid HashMap key.
	 */
	private static HashMap _modelAdapterInstances= new HashMap(10);

	/**
	 * Get the logger
	 * @return LoggingHelper the logger 
	 */
	private static LoggingHelper getLogger()
	{
			if (_loggingHelper == null)
			{
				_loggingHelper = new LoggingHelper(ModelAdapterFactory.class.getPackage().getName());
			}
		
		return _loggingHelper;
	}

	/**
	 * Returns a IModelAdapter instance using the preffered configuration to configure the 
	 * model adapter.  Should there be a model adapter instance
	 * that has already been created with the identity passed in, then that instance will be returned and the 
	 * preferred configuration parameter will be ignored.<br>
	 * @param adapterInstanceID identity for the model adapter.
	 * @param preferredConfiguration configuration that should be used by the IModelAdapter
	 * @return IModelAdapter, or null if the configuration could not be applied
	 */
	public synchronized IModelAdapter getModelAdapter ( String adapterInstanceID, IPreferredConfiguration preferredConfiguration )
	{
		IModelAdapter _adapterInstance = null;
		try
		{
			synchronized (_modelAdapterInstances) {
			if ( getAdapterInstances().containsKey( adapterInstanceID) )
			{
				_adapterInstance = (IModelAdapter) getAdapterInstances().get(adapterInstanceID);
			}
			else
			{
				// Created through newModelAdapter so a subclass can supply its own adapter type.
				// It is cached only if the configuration is accepted and initialize returns
				// normally. A rejected configuration yields null and caches nothing, so a later
				// call with the same ID tries again.
				_adapterInstance = newModelAdapter( adapterInstanceID );
				if ( _adapterInstance.getFeedReaderMain().initConfiguration(preferredConfiguration) )
				{
					_adapterInstance.initialize();
					getAdapterInstances().put(adapterInstanceID, _adapterInstance);
				}
				else
				{
					_adapterInstance = null;
				}
			}
			}
		}
		catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getModelAdapter", e);
			_adapterInstance = null;
	
		}	
		
		return 	_adapterInstance;
		
	}
	
	/**
	 * Creates a new IModelAdapter instance using the supplied identity.
	 * @param adapterInstanceID identity for the model adapter
	 * @return the new IModelAdapter
	 */
	protected IModelAdapter newModelAdapter (String adapterInstanceID)
	{
		IModelAdapter _adapterInstance = null;
		_adapterInstance = new ModelAdapter(adapterInstanceID);
		return _adapterInstance;
	}
	private HashMap getAdapterInstances() {
		return _modelAdapterInstances;
	}

	/**
	 * Applies no configuration and bypasses newModelAdapter. Both overloads share one cache, so
	 * whichever runs first for an ID fixes that adapter's setup.
	 */
	synchronized public IModelAdapter getModelAdapter ( String adapterInstanceID  )
	{
		IModelAdapter _adapterInstance = null;
		try
		{
			synchronized (_modelAdapterInstances) {
			if ( getAdapterInstances().containsKey( adapterInstanceID) )
			{
				_adapterInstance = (IModelAdapter) getAdapterInstances().get(adapterInstanceID);
			}
			else
			{
				_adapterInstance = new ModelAdapter(adapterInstanceID);
				_adapterInstance.initialize();
				getAdapterInstances().put(adapterInstanceID, _adapterInstance);
			}
			}
		}
		catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getModelAdapter", e);
	
		}	
		
		return 	_adapterInstance;
		
	}
}
