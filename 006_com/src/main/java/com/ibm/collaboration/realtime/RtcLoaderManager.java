package com.ibm.collaboration.realtime;

/**
 * This class holds the loader and the configuration provider in use.
 * 
 */
public class RtcLoaderManager 
{

	/**
	 * Static state shared by every caller in this class loader. The most recent set call wins.
	 */
	static RtcLoader _loader = null;	
	static RtcConfigProvider _configProvider = null;
	
	
	/**
	 * Internal use only
	 * @param loader
	 */
    public static void setLoader(RtcLoader loader) {
    	_loader = loader;
    }
    
	/**
	 * Internal use only
	 * @return The loader.
	 */
    public static RtcLoader getLoader(){
    	return _loader;
    }
    
    /**
     * The config provider is set defined by <i>provider</i>.
     * @param provider  The configuration provider to use.
     */
    public static void setConfigProvider(RtcConfigProvider provider)
    {
    	_configProvider = provider;
    }   
    
    /**
     * Gets the config provider. Falls back to the loader if it is a config provider.
     * @return The config provider.
     */
    public static RtcConfigProvider getConfigProvider()
    {
    	RtcConfigProvider provider = _configProvider;
    	// A provider set through setConfigProvider takes precedence. The loader is used only when
    	// none was set and the loader itself implements RtcConfigProvider.
    	if ( ( null == provider ) && (null != _loader) && ( _loader instanceof RtcConfigProvider))
    	{
    		provider = (RtcConfigProvider) _loader;
    	}
    	
    	return provider;
    }
    
    /**
     * Gets a property. This requires that a RtcConfigProvider is installed.
     * @param name A property name.
     * @return The property specified by <i>name</i>, or null if this environment does not have a config provider.
     */
    public static String getProperty(String name)
    {
    	String value = null;
    	
    	RtcConfigProvider provider = getConfigProvider();
    	if ( null != provider )
    	{
    		value = provider.getProperty(name);
    	}
    	
    	return value;
     }    
    
    
    /**
     * Converts the configuration value to a boolean.
     * @param name A property name.
     * @param defaultValue The default value to return if the property is not set.
     * @return A boolean.
     */
    public static boolean getPropertyAsBoolean( String name, boolean defaultValue)
    {
		boolean value = defaultValue;
		String propValue = RtcLoaderManager.getProperty(name);
		// A null, empty or blank value keeps defaultValue. Otherwise Boolean.parseBoolean runs on
		// the untrimmed string: "TRUE" gives true, while "yes" and " true" give false.
		if ( (null != propValue) && (propValue.trim().length() > 0) )
		{
			value = Boolean.parseBoolean(propValue);
		}
    	
    	return value;
    }
}
