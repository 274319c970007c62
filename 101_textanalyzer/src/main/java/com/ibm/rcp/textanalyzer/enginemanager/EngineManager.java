package com.ibm.rcp.textanalyzer.enginemanager;

/**
 * This class provides access to analyzer engine extensions. <br>
 * For a given engine, a class implementing {@link EngineExtension} describes
 * the extension, between other informations, by its engine name, locale
 * property, interface, etc..., and provides the list of all
 * {@link EngineLocaleInfo}, one instance per locale value specified in the
 * extension .
 */
public interface EngineManager {

	/**
	 * Get an array of {@link EngineExtension} instances
	 * 
	 * @return the array of EngineExtension instances(may be 0-length)
	 */
	public EngineExtension[] getAllEngineExtensions();

	/**
	 * Get an array of {@link EngineExtension} instances for the
	 * {@code engineInterface}
	 * 
	 * @param engineInterface
	 *            the extension point interface name
	 * 
	 * @return the array of EngineExtension instances(may be 0-length)
	 */
	public EngineExtension[] getEngineExtensions(String engineInterface);

	/**
	 * Returns the default engine info available for the locale
	 * 
	 * @param locale
	 *            the locale value
	 * @param engineInterface
	 *            the extension point interface name
	 * 
	 * @return the locale info of the default engine for the locale
	 */
    public  EngineLocaleInfo getDefaultEngineLocaleInfo(String locale, String engineInterface); 

    /**
     * Returns the list of all {@link EngineLocaleInfo} available for a specific locale
     * 
     * @param locale
     *            the locale value
     * @param engineInterface
     *            the extension point interface name
     * 
     * @return an array of EngineLocaleInfo instances
     */
	public EngineLocaleInfo[] getEngineLocaleInfos(String locale, String engineInterface);

    /**
     * Returns an {@link EngineLocaleInfo} for a specific locale and engine name
     * 
     * @param locale
     *            the locale value
     * @param engineInterface
     *            the extension point interface name
     * @param engineName
     *            the name of the engine
     * 
     * @return an EngineLocaleInfo instance or null in case it is not found
     */
    public EngineLocaleInfo getEngineLocaleInfo(String locale, String engineInterface, String engineName);
			
    /**
     * Returns the array of all locales for which at least one engine defined for
     * the interface of the engine extension available
     * 
     * @param engineInterface
     *            the extension point interface name
     * 
     * @return the array of locales
     */
	public String[] getSupportedLocales(String engineInterface);

}
