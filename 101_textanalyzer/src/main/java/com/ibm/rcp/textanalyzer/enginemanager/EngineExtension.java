package com.ibm.rcp.textanalyzer.enginemanager;

/**
 * Common interface which provide information about engine extensions. 
 */
public interface EngineExtension {

	/**
	 * The parameter value for platform is <i>all</i>.
	 * 
	 */
	public final static String ALL_PLATFORMS = "all";

	/**
	 * Get the engine name in the extension
	 * @return the engine name
	 */
	public String getEngineName();
	
	/**
	 * Get name of the executable extension interface. 
	 * @return the interface name
	 */
	public String getInterfaceName();
	
	/**
	 * Get the engine class name
	 * @return the engine class name
	 */
	public String getEngineClass();

	/**
	 * Get the locales
	 * @return the locales
	 */
	public String[] getLocales();

	/**
	 * Get the platform value. The special value {@link #ALL_PLATFORMS} means that the extension is
	 * independent on platforms. 
	 * @return the platform value
	 */
	public String getPlatform();

	/**
	 * Get the provider string
	 * @return the provider string
	 */
	public String getProvider();

	/**
	 * Returns if the third-party
	 * @return the third-party
	 */
	boolean isThirdParty();
	
	
	/**
	 * Returns <code>true</code> if the engine requires support engines; <code>false</code> otherwise.<br>
	 * @return true if requires support engines; false otherwise.
	 */
	boolean isSupportDictionaryRequired();
	/**
	 * Returns <code>true</code> if the engine supports user dictionaries; <code>false</code> otherwise.<br>
	 * @return true if supports user dictionaries; false otherwise.
	 */
	boolean isUserDictionariesSupported();

    /**
     * Get all engine instances that belong to this engine extension.
     * @return an array of engine instances
     */
    public Object[] getEngineInstances();
    
    /**
     * Remove an engine instance.
     * @param engineInstance the engine instance to be removed
     * @return true - if the engine instance was in use for the extension 
     */
    
    public boolean removeEngineInstance(Object engineInstance);
	
}
