package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.enginemanager.EngineExtension;
import com.ibm.rcp.textanalyzer.enginemanager.EngineLocaleInfo;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Holds the runtime table mechanisms of installed proper engines, 
 * and dictionaries.
 */
public class RuntimeEngineTable
{
	// Local constants
    private static String pkgName = RuntimeEngineTable.class.getPackage().getName();
    private static String clazzName = RuntimeEngineTable.class.getName();
	
    // Extension point ids and element names.
    private static final String ENGINE_EXTENSION= "com.ibm.rcp.textanalyzer.Engines";
    private static final String DICTIONARY_EXTENSION= "com.ibm.rcp.textanalyzer.Dictionaries";
    private static final String ENGINE_ATTRIBUTE = "engine";
    private static final String DICTIONARY_ATTRIBUTE = "dictionary";
    /**
     * Dictionaries are read from both this extension point and DICTIONARY_EXTENSION.
     */
    private static final String XTAF2_DICTIONARY_EXT = "com.ibm.rcp.textanalyzer2.Dictionaries";
    
    // -----------------------------------------------------------------------
    // Engine table related tables and tools
    // -----------------------------------------------------------------------    
    // Cache of the supported locales, indexed by interface name.
    private static Map<String, List<String>> localeMap = null;
    
    // List of all the registered dictionaries.
    private static List<DictionaryInfo> allDictionaryList = null;
    
    // List of all supported extensions.
    private static List<EngineExtension> allEngineExtensionList = null;
    
    // Map of all supported extensions, indexed by interface name.
    private static Map<String, List<EngineExtension>> engineExtensionMap = null;
    
    // Table of all supported engines, partitioned by interface name and locale.
    private static Map<String, Map<String, List<EngineLocaleInfo>>> engineLocaleInfoMap = null;
    
    // Note: Neither allDictionaryList nor the engineInfoList lists are sorted.    
        
	/**
	 * Constructor cannot be instantiated by using outside the class.
	 */
	private RuntimeEngineTable()
	{		
	}
    
	// -----------------------------------------------------------------------
	// Engine table access methods
	// -----------------------------------------------------------------------
	
    /**
     * Retrieves the list of all available installed engines
     * 
     * @return The list of all available installed engines
     */
    public static EngineExtensionImpl[] getEngineExtensionList()
    {
    	if (allEngineExtensionList == null)
    	{
            // Let's initialize the engine table 	
			constructRuntimeEngineTable();
    	}
    	
    	// See if we were successful.
    	if (allEngineExtensionList != null)
    	{
    		// Copying into an EngineExtensionImpl[] requires every element to be that type. Only
    		// EngineExtensionImpl instances are added to this list during construction.
    		return allEngineExtensionList.toArray(new EngineExtensionImpl[allEngineExtensionList.size()]);
    	}
    	
    	// Failure: return an empty array.
    	return new EngineExtensionImpl[0]; 
    }
    
    /**
     * Retrieves the list of all available installed engines 
     * implementing the provided interface.
     * 
     * @param interfaceName
     * @return The list of all available installed engines
     */
    public static EngineExtensionImpl[] getEngineExtensionList(String interfaceName)
    {
    	// Only this map is tested, but construction fills every table in the same pass.
    	if (engineExtensionMap == null)
    	{
            // Let's initialize the engine map 	
			constructRuntimeEngineTable();    		
    	}
    	
    	// See if we were successful.
    	List<EngineExtension> engines = engineExtensionMap.get(interfaceName);
    	// An unknown interface gives an empty array, not null.
    	if (engines != null)
    	{
    		return engines.toArray(new EngineExtensionImpl[engines.size()]);
    	}
    	
    	// Failure: return an empty array.
    	return new EngineExtensionImpl[0]; 
    }    
      
    /**
     * Obtain the list of all supported EngineLocaleInfo installed
     * for the specified interface.
     * 
     * @param interfaceName Name of the interface.
     * @return Array of supported engine and locale implementations.
     */
    public static EngineLocaleInfo[] getEngineLocaleInfos(String interfaceName)
    {
    	if (engineLocaleInfoMap == null)
    	{
            // Let's initialize the engine map 	
			constructRuntimeEngineTable();
    	}
    	    	
    	// See if we were successful.
    	Map<String, List<EngineLocaleInfo>> localeSubMap = engineLocaleInfoMap.get(interfaceName);
    	if (localeSubMap != null)
    	{
    		// Gather all the engines across all the locales...
    		List<EngineLocaleInfo> allEngineLocaleInfos = new ArrayList<EngineLocaleInfo>();    		
    		// Locale order comes from HashMap iteration and is not fixed between runs.
    		for (List<EngineLocaleInfo> engineInfoList : localeSubMap.values())
    		{
    			// Add them all to the same list.
    			allEngineLocaleInfos.addAll(engineInfoList);
    		}
    		
        	// Send back the result.
    		return allEngineLocaleInfos.toArray(new EngineLocaleInfo[allEngineLocaleInfos.size()]);
    	}
    	
    	// Failure: return an empty array.
    	return new EngineLocaleInfo[0];     	
    }    

    /**
     * Obtain the list of all supported EngineLocaleInfo installed
     * for the specified interface and locale combination.
     * 
     * @param locale Locale for which to obtain the list.
     * @param interfaceName Name of the interface.
     * @return Array of supported engine and locale implementations.
     */
    public static EngineLocaleInfo[] getEngineLocaleInfos(String locale, String interfaceName)
    {
    	if (engineLocaleInfoMap == null)
    	{
            // Let's initialize the engine map 	
			constructRuntimeEngineTable();
    	}
    	    	
    	// See if we were successful.
    	Map<String, List<EngineLocaleInfo>> localeSubMap = engineLocaleInfoMap.get(interfaceName);
    	if (localeSubMap != null)
    	{
    		// Try simple fetch first.
    		List<EngineLocaleInfo> infos = localeSubMap.get(locale);
    		if (infos == null)
    		{
    			// Start looking progressively broader matches.
    			String fbLocale = locale;
    			// The locale is narrowed one hyphen segment at a time, for example "zh-Hant-TW"
    			// then "zh-Hant" then "zh". The loop stops at the first key present, even if its
    			// list was emptied by cleanRuntimeTables, so an emptied "en-US" hides a populated
    			// "en".
    			while ((infos == null) && (null != (fbLocale = getFallbackLocale(fbLocale)))) {
    				infos = localeSubMap.get(fbLocale);
    			}
    		}
    		
    		// Did we find anything?
    		if (null != infos) {
    			// Send back the result.
        		return infos.toArray(new EngineLocaleInfo[infos.size()]);    			
    		}
    	}
    	
    	// Failure: return an empty array.
    	return new EngineLocaleInfo[0];     	
    }

    /**
     * Obtain the EngineLocaleInfoImpl that best represents the default engine:
     * if a third-party engine exists for an extension point/locale
     * that will be the default supported engine, else the first engine
     * returned will be the default.
     * @param locale
     * @param interfaceName
     * @return The default engine.
     */
    public static EngineLocaleInfoImpl getDefaultEngineLocaleInfo(String locale, String interfaceName)
    {
    	if (engineLocaleInfoMap == null)
    	{
            // Let's initialize the engine map 	
			constructRuntimeEngineTable();
    	}

    	// Get all the installed engines for that locale
		EngineLocaleInfo[] engineLocaleInfos = getEngineLocaleInfos(locale, interfaceName);    	
    	
		// Did we find anything?
		if ((null == engineLocaleInfos) || (engineLocaleInfos.length == 0))
		{
			// Failure: return null.
			return null;
		}
		
		// Determine which engine to return.
		EngineLocaleInfoImpl bestEngine = null;
		// The result is the first third-party engine if any, otherwise the first engine. For
		// example, [A, B(third-party), C(third-party)] gives B, and [A, C] gives A. Order follows
		// the per-locale list, which is registration order.
		boolean foundBestEngine = false;
		
		// Make one pass over the collection, remembering the first
		// supported engine, but keep looking for the first third-party
		// engine: that is the one we'll pick, and once found we'll
		// stop looping and take it.
		for (int idx = 0; (!foundBestEngine && (idx < engineLocaleInfos.length)); idx++)
		{
			// The cast holds because the construction code only ever inserts EngineLocaleInfoImpl
			// instances into the locale tables.
			EngineLocaleInfoImpl nextEngine = (EngineLocaleInfoImpl)engineLocaleInfos[idx];
			if (nextEngine.getEngineExtension().isThirdParty()) {
				// Found our engine: it is the first third-party engine.
				foundBestEngine = true;
				bestEngine = nextEngine;
			} else if (null == bestEngine) {
				// Keep the first engine around until we find the best one.
				bestEngine = nextEngine;
			}
		}
		
		return bestEngine;
    }

    /**
     * Obtain the list of all supported locales for spell checking.
     * @return An array of all spell-checking supported locales.
     */
    public static String[] getSpellingSupportedLocales()
    {
    	// Keys are the fully qualified interface name, matched exactly, so an engine must declare
    	// this class name to be found.
    	return getSupportedLocales(SpellCheckerEngine.class.getName());
    }
    
    /**
     * Obtain the list of all supported locales for the specified interface name.
     * @return An array of all supported locales for the specified interface name.
     */
    public static String[] getSupportedLocales(String interfaceName)
    {
    	if (engineLocaleInfoMap == null)
    	{
            // Let's initialize the engine map 	
			constructRuntimeEngineTable();
    	}

    	// Make sure our map is constructed already.
    	if (localeMap == null)
    	{
    		// Results are cached per interface for the life of the class, since the engine tables
    		// are built only once.
    		localeMap = new HashMap<String, List<String>>();
    	}
    	
    	// See if we already have the list handy.
    	List<String> locales = localeMap.get(interfaceName);
    	if (locales != null)
    	{
    		// Send it back.
    		return locales.toArray(new String[locales.size()]);
    	}
    	else
    	{
    		// Construct the list.
    		locales = new LinkedList<String>();
    		
    		// Process all locales...
    		Map<String, List<EngineLocaleInfo>> localeSubMap = engineLocaleInfoMap.get(interfaceName);
    		// When the interface is unknown, nothing is cached and the empty result is recomputed
    		// on each call.
    		if (localeSubMap != null)
    		{
    			// ...and only add the ones for which we have active engines...
    			for (String locale : localeSubMap.keySet()) {
    				List<EngineLocaleInfo> enginesForLocale = localeSubMap.get(locale);
    				// Lists can be empty here after cleaning. A locale is only reported when at
    				// least one engine survived for it.
    				if (enginesForLocale.size() > 0)
    				{
    					// NOTE: List pruned during construction, size means at least one active engine
	    	    		locales.add(locale);
	    	    	}
    			}
    			
    			// Let's keep a copy around for our next client!
    			localeMap.put(interfaceName, locales);
    		}
    	}
    	
    	// Send back the list.
    	return locales.toArray(new String[locales.size()]);
    }
     
    /**
     * Retrieves all the dictionaries in given language.
     * 
     * @param locale The locale.
     * @return The list of all dictionaries matching the criteria.
     */
    public static DictionaryInfo[] getDictionariesByLocale(String locale)
    {
    	// check the argument.
    	if ((locale == null) || (locale.length() <= 0))
    	{
    		// Bad argument.
    		return new DictionaryInfo[0];
    	}
    	
    	if (allDictionaryList == null)
    	{
            // Let's initialize the engine table 	
			constructRuntimeEngineTable();
    	}
    	
    	// sanity check.
    	if (allDictionaryList == null)
    	{
    		return new DictionaryInfo[0];
    	}

    	// We have the dictionary list already, now plow through the
    	// list selecting the ones interesting us: we need to make a
    	// separate list to send back:
    	List<DictionaryInfo> dictionaryInfoList = new LinkedList<DictionaryInfo>();
    	
    	// Pull 'em in...
    	for (DictionaryInfo dictionary : allDictionaryList)
    	{
    		// The argument is the receiver, so a dictionary with no locale simply fails to match.
    		// The match is exact apart from case, with no fallback, unlike the engine lookup.
    		if (locale.equalsIgnoreCase(dictionary.getLocale()))
    		{
        		dictionaryInfoList.add(dictionary);    			
    		}
    	}
    	
    	// Better send what we found...
    	return dictionaryInfoList.toArray(new DictionaryInfo[dictionaryInfoList.size()]);
    }

    /**
     * Retrieves all the dictionaries associated with the given engine name.
     * 
     * @param engineName EngineName.
     * @return The list of all dictionaries matching the criteria.
     */
    public static DictionaryInfo[] getDictionariesByEngine(String engineName)
    {
    	// check the argument.
    	if ((engineName == null) || (engineName.length() <= 0))
    	{
    		// Bad argument.
    		return new DictionaryInfo[0];
    	}
    	
    	if (allDictionaryList == null)
    	{
            // Let's initialize the engine table 	
			constructRuntimeEngineTable();
    	}
    	
    	// sanity check.
    	if (allDictionaryList == null)
    	{
    		return new DictionaryInfo[0];
    	}

    	// We have the dictionary list already, now plow through the
    	// list selecting the ones interesting us: we need to make a
    	// separate list to send back:
    	List<DictionaryInfo> dictionaryInfoList = new LinkedList<DictionaryInfo>();
    	
    	// Pull 'em in...
    	for (DictionaryInfo dictionary : allDictionaryList)
    	{
    		// The argument is the receiver, so a dictionary with no engine name simply fails to
    		// match. Comparison ignores case.
    		if (engineName.equalsIgnoreCase(dictionary.getEngineName()))
    		{
        		dictionaryInfoList.add(dictionary);    			
    		}
    	}
    	
    	// Better send what we found...
    	return dictionaryInfoList.toArray(new DictionaryInfo[dictionaryInfoList.size()]);
    }

    /**
     * Retrieves all the dictionaries available for the default spell checking engine
     * installed for the specified language.
     * 
     * @param locale The locale.
     * @return The list of all dictionaries matching the criteria.
     */
    public static DictionaryInfo[] getSpellDictionariesForDefaultEngine(String locale)
    {
		// Only dictionaries attached to the chosen default engine entry are returned, not those of
		// other engines for the locale.
		EngineLocaleInfoImpl spellEngineInfo = getDefaultEngineLocaleInfo(locale, SpellCheckerEngine.class.getName());
		if (null == spellEngineInfo) {
			// Return an empty array.
			return new DictionaryInfo[0];
		}

		// Proceed... 
		List<DictionaryInfo> dictionaryInfoList = spellEngineInfo.getDictionaryInfoList();
		// Null means no dictionary was attached to this engine entry during construction.
		if (null == dictionaryInfoList) {
			// Return an empty array.
			return new DictionaryInfo[0];						
		}
		
		// All done, send it up the chain.
		return dictionaryInfoList.toArray(new DictionaryInfo[dictionaryInfoList.size()]);
    }

    /**
     * Retrieves the dictionary if the given dictionary name matchs <code>dicName</code>;
     * otherwise, returns <code>null</code>.
     * 
     * @param  dicName The name of the dictionary.
     * @return The dictionary if the given dictionary name matchs 
     * <code>dicName</code>; otherwise, <code>null</code>. 
     */
    public static DictionaryInfo getDictionaryByName(String dicName)
    {
    	// check the argument.
    	if ((dicName == null) || (dicName.length() <= 0))
    	{
    		// Bad argument.
    		return null;
    	}
    	
    	if (allDictionaryList == null)
    	{
            // Let's initialize the engine table 	
			constructRuntimeEngineTable();
    	}
    	
    	// sanity check.
    	if (allDictionaryList == null)
    	{
    		return null;
    	}    	
    	
    	for (DictionaryInfo dictionary : allDictionaryList)
    	{
    		// The first match in registration order wins, ignoring case, so a duplicate name later
    		// in the list is never returned.
    		if (dictionary.getDictionaryName().equalsIgnoreCase(dicName))
    		{
    			return dictionary;
    		}
    	}
    	
    	// Failure.
    	return null;
    }

   
    // -----------------------------------------------------------------------
    // Engine table construction methods
    // -----------------------------------------------------------------------
    /**
     * Retrieves/constructs the runtime engine table
     */
    private static void constructRuntimeEngineTable()
    {
		// The order matters. Dictionaries are attached to engine entries, so engines must be
		// tabled first. Cleaning needs the dictionaries attached, so it runs last. On an
		// exception, whatever tables were built so far are kept and the error is only logged.
		try
		{
			// organize the extensions from XML definitions into proper tables.
			engineExtensionMap = new HashMap<String, List<EngineExtension>>();
			allEngineExtensionList = null;
			allDictionaryList = null;
			// Only the two maps are created up front. The two lists are created on first insert
			// and stay null when nothing is registered, so the lazy null checks in the getters
			// will run construction again on the next call.
			engineLocaleInfoMap = new HashMap<String, Map<String,List<EngineLocaleInfo>>>();
			getSupportedEngines();
						
			// then add dictionaries to proper tables.
			getDictionaryMap();
						
			// now clean the tables by removing entries that need a dictionary but have none.
			cleanRuntimeTables();
		}
		catch(Exception ex)
		{
			TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, "constructRuntimeEngineTable",
					TextAnalyzerLogger.error_Construct_RuntimeEngineTable, ex);
		}
    }
    
    /**
     * Retrieves the all supported engines.
     */
    private static void getSupportedEngines()
    {
    	// Retrieving installed extensions.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint engineExtPt = registry.getExtensionPoint(ENGINE_EXTENSION);
		if (engineExtPt != null)
		{
			IExtension[] extensions = engineExtPt.getExtensions();
			
			// loop through each extension to retrieve individual engines.
			for (int i=0; i<extensions.length; i++)
			{
				// Process this engine extension.
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();

				// retrieve each engine.
				EngineExtensionImpl extensionInfo = null;
				for (int j=0; j<configElements.length; j++)
				{
                    // Element names are matched case-insensitively. Any other element in the
                    // extension is ignored.
                    if (ENGINE_ATTRIBUTE.equalsIgnoreCase(configElements[j].getName()))
                    {
                    	// A null result means the element could not be turned into an engine, and
                    	// it is skipped.
                    	extensionInfo = EngineExtensionImpl.createEngineExtensionInfo(configElements[j]);
                    	
                    	// Add the info to the list of all the supported engines.
                    	if (extensionInfo != null)
                    	{
                    		// Add it to the complete list...
                    		if (allEngineExtensionList == null)
                    		{
                    			allEngineExtensionList = new LinkedList<EngineExtension>();
                    		}
                    		allEngineExtensionList.add(extensionInfo);
                    		
                    		// ...per interface...
                    		// See if the interface is specified or not.
                    		if (extensionInfo.getInterfaceName() != null)
                    		{
                    			// See if there are any other engines for this interface or not.
                    			List<EngineExtension> engineList = getListFromMap(engineExtensionMap, extensionInfo.getInterfaceName());
                    			
                    			// Update the per-Interface list.
                    			engineList.add(extensionInfo);
                    			
                    			// ...and per-interface-and-locale...
                    			// See if the locale is specified or not.
                    			if (extensionInfo.getLocaleString() != null)
                    			{
                        			// See if there are any other engines for this locale for this interface or not.
                                	Map<String, List<EngineLocaleInfo>> localeSubMap = getSubMap(engineLocaleInfoMap, extensionInfo.getInterfaceName());

                                	// parse the locale string into an array of locales
    	                            String[] engineLocales = extensionInfo.getLocales();	                            
    	                            // One EngineLocaleInfoImpl is made per listed locale, trimmed
    	                            // so " fr" and "fr" share a key. Engines without an interface
    	                            // appear only in the full list, and those without a locale
    	                            // string appear in no locale table.
    	                            for (int localeIdx = 0; localeIdx < engineLocales.length; localeIdx++)
    	                            {
    	                            	String locale = engineLocales[localeIdx].trim();

    	                            	// Add it to the list for the locale...
                                		List<EngineLocaleInfo> engineInfoList = getListFromMap(localeSubMap, locale);
                                		
                                		// A separate entry per locale means dictionaries attach
                                		// per locale, not to the engine as a whole.
                                		EngineLocaleInfoImpl nInfo = new EngineLocaleInfoImpl(extensionInfo, locale);
                                		
                                		engineInfoList.add(nInfo);    			
    	                            }
                    			}
                    		}
                    	}                    	
                    }
				}
			}			
		}
    }

    /**
     * Include a map that included all the dictionaries in the system.
     */
    private static void getDictionaryMap()
    {
    	IExtensionRegistry registry = Platform.getExtensionRegistry();
    	IExtension[] extensions = new IExtension[0];
    	
    	// read the standard dictionaries
    	IExtensionPoint dicExtPt = registry.getExtensionPoint(DICTIONARY_EXTENSION);
        if (dicExtPt != null)
        {
        	extensions = dicExtPt.getExtensions();
        }
        
        // add any xtaf2 dictionaries
        dicExtPt = registry.getExtensionPoint(XTAF2_DICTIONARY_EXT);
        if (dicExtPt != null)
        {
        	IExtension[] xtaf2Extensions = dicExtPt.getExtensions();
        	if (xtaf2Extensions.length > 0)
        	{
        		// The standard dictionaries come first and the xtaf2 ones are appended. For
        		// example, 3 + 2 extensions give 5, with xtaf2 at indexes 3 and 4. This order
        		// decides which entry getDictionaryByName returns for a duplicate name.
        		int len1 = extensions.length;
        		int len2 = xtaf2Extensions.length;
        		IExtension [] allExtensions = new IExtension[len1+len2];
        		System.arraycopy(extensions, 0, allExtensions, 0, len1);
        		System.arraycopy(xtaf2Extensions, 0, allExtensions, len1, len2);
        		extensions = allExtensions;
        	}
        }
        
		// loop through each extension to retrieve specific dictionaries.
		for (int i=0; i<extensions.length; i++)
		{
			// Get the configuration elements.
			IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
			// The contributor name is used to find the bundle, so filePath is resolved relative to
			// the bundle that declared the dictionary.
			String bundleName = extensions[i].getContributor().getName();

			// retrieve information from each dictionary.
			for (int j=0; j<configElements.length; j++)
			{
                if (DICTIONARY_ATTRIBUTE.equalsIgnoreCase(configElements[j].getName()))
                {
                	// retrieve information from each dictionary.
                	DictionaryInfo dictionaryInfo = new DictionaryInfo();

                    dictionaryInfo.setProvider(configElements[j].getAttribute("provider"));
                    dictionaryInfo.setDescription(configElements[j].getAttribute("description"));
                    dictionaryInfo.setVersionInfo(configElements[j].getAttribute("version_info"));
                    dictionaryInfo.setLanguage(TextAnalyzerCommon.getLanguageDescription(configElements[j].getAttribute("language")));
                    dictionaryInfo.setDictType(1);
                    dictionaryInfo.setDictionaryName(configElements[j].getAttribute("dict_name"));
                    dictionaryInfo.setEngineName(configElements[j].getAttribute("engine"));
                    dictionaryInfo.setLocale(configElements[j].getAttribute("locale"));

                    String relativeFilePath = configElements[j].getAttribute("filePath");
                    String sDictionaryPath;

                    // Locate the dictionary file inside the contributing bundle.
                    Bundle bdl = Platform.getBundle(bundleName);
                    // Returns null when the bundle has no such entry. The raw relative path is
                    // then kept, and the miss is logged only at FINEST.
                    URL dictionaryURL = FileLocator.find(bdl, new Path(relativeFilePath), null);
                	if (dictionaryURL == null) 
                	{
                    	sDictionaryPath = relativeFilePath;
                    	TextAnalyzerLogger.log(Level.FINEST, pkgName, clazzName, "getDictionaryMap", 
                    			 TextAnalyzerLogger.warning_Can_Not_Find_Dictionary, 
                    			 new String[] { dictionaryInfo.getDictionaryName() } );  
                	}
                	else
                	{
                    	try
                    	{
                            // This converts the bundle entry to a file: URL, extracting it to
                            // local storage when the bundle is not a plain directory.
                            dictionaryURL = FileLocator.toFileURL(dictionaryURL);

                            // Transform the resolved URL into a local file path.
                            URI fileURI = new URI(dictionaryURL.getProtocol(), dictionaryURL.getPath(), null);
                            File tempFile = null;
                            
                            // File(URI) rejects a URI with an authority component. A UNC share
                            // reached on Windows is therefore rebuilt as a "\\\\host" path string
                            // instead.
                            if (fileURI.getAuthority() != null && File.separatorChar == '\\'){
                                    //  Handle URI with UNC path
                                    tempFile = new File("\\\\"
                                            + fileURI.getAuthority()
                                            + '/' + fileURI.getPath());
                            } else {
                                    tempFile = new File(fileURI);
                            }
                            
                            sDictionaryPath = tempFile.getAbsolutePath();
                    	}
                    	catch (Exception ex)
                    	{
                    		// A failed path conversion still registers the dictionary, with the
                    		// unresolved relative path and a SEVERE log.
                    		sDictionaryPath = relativeFilePath;
                        	TextAnalyzerLogger.log(Level.SEVERE, pkgName, clazzName, "getDictionaryMap", 
                                TextAnalyzerLogger.error_Find_Dictionary_Path, ex);
                    	}
                	}
                    
                    // Set the path information for this dictionary.
                    dictionaryInfo.setFilePath(sDictionaryPath);                    	
                    
                    // Let's add this to our global list of dictionaries.
                    putDicIntoAllDictList(dictionaryInfo);
                    
                    // Let's attempt to add the new dictionary to an engine info.
                    addDictToEngineInfo(dictionaryInfo);
                }
			}
		}
    }

    /**
     * Add the dictionary to the first matching engine info for the matching engine
     * supporting the specified locale
     * 
     * @param dictInfo DictionaryInfo to add to an existing engine.
     * @return True if the DictionaryInfo was added to an existing engine, false otherwise. 
     */
    private static boolean addDictToEngineInfo(DictionaryInfo dictInfo)
    {
    	String dictEngineName = dictInfo.getEngineName();
    	String dictLocale = dictInfo.getLocale();
    	if (allEngineExtensionList == null)
    	{
    		return false;
    	}
    	
    	// Only the first matching engine and locale entry receives the dictionary, in registration
    	// order. Other engines with the same name never see it.
    	for (Iterator<EngineExtension> extIter = allEngineExtensionList.iterator(); extIter.hasNext();)
    	{
    		EngineExtensionImpl extInfo = (EngineExtensionImpl)extIter.next();
    		
    		// See if the name matches.
    		if (extInfo.getEngineName().equals(dictInfo.getEngineName()))
    		{
        		// engineLocaleInfoMap is already assigned when dictionaries are loaded, so this
        		// lookup does not re-enter constructRuntimeEngineTable. It also applies the locale
        		// fallback, so a dictionary for "en-GB" attaches to an engine registered only for
        		// "en".
        		EngineLocaleInfo[] engineLocaleInfos = getEngineLocaleInfos(dictLocale, extInfo.getInterfaceName());
        		
                for (int idx = 0; idx < engineLocaleInfos.length; idx++)
                {
                	EngineLocaleInfoImpl engineInfo = (EngineLocaleInfoImpl)engineLocaleInfos[idx];
                	
                	// See if the name matches as well.
                	if (engineInfo.getEngineName().equals(dictEngineName))
                	{
                    	// Add the new dictionary to the list.
                		engineInfo.addDictionaryInfo(dictInfo);
    	            	
    	            	// Found it: return.
    	            	return true;
                	}
                }
    		}
    	}
    	
    	// No engine entry matched the dictionary's engine and locale.
    	return false;    	
    }
    
    /**
     * Adds the new dictionary info to the given language list.
     * @param newDic The new dictionary info to be added to the language list.
     */
    private static void putDicIntoAllDictList(DictionaryInfo newDic)
    {
    	// The list stays null until the first dictionary is registered. The getters treat null as
    	// a reason to build again, then return empty.
    	if (allDictionaryList == null)
    	{
    		allDictionaryList =  new LinkedList<DictionaryInfo>();
    	}
    	
    	allDictionaryList.add(newDic);
    }

    /**
     * The method removes entries from the per locale tables of 
     * all entries that require a dictionary but don't have at
     * least a valid dictionary pointer... 
     */
    private static void cleanRuntimeTables()
    {
    	// Now run through all our per-interface/locale table and trim it.
    	for (Map<String,List<EngineLocaleInfo>> localeSubMap : engineLocaleInfoMap.values())
    	{
        	// Cleaning removes entries but leaves emptied lists and keys in place. That is why
        	// getSupportedLocales checks the size, and why a locale lookup can return an empty
        	// array.
        	for (List<EngineLocaleInfo> engineInfoList : localeSubMap.values())
        	{
                Iterator<EngineLocaleInfo> engineIter = engineInfoList.iterator();
                
                while (engineIter.hasNext())
                {
                    EngineLocaleInfoImpl specEngine = (EngineLocaleInfoImpl)engineIter.next();

                    // Now see: if the dictionary list is unavailable and this engine needs one...
                    if ((specEngine.getDictionaryInfoList() == null) && 
                    		specEngine.getEngineExtensionInfo().isSupportDictionaryRequired())
                    {
                    	// Removal must go through the iterator to avoid a
                    	// ConcurrentModificationException while walking the list. Engines that do
                    	// not require a dictionary are kept even with none attached.
                    	engineIter.remove();
                    }               	
                }                
        	}    		
    	}    	
    }

    // -----------------------------------------------------------------------
    // Local tools
    // -----------------------------------------------------------------------          
    
    /**
     * Returns a locale that is likely to be a fallback for the given locale.
     * 
     * @param locale Locale for which to obtain a fallback.
     * @return A reasonably probable fallback locale.
     */
    static String getFallbackLocale(String locale)
    {
    	// Let's look for a dash: the simplest (and most likely) approach
    	// to fallback is to drop the country/region/script code. 
    	int lastHyphenIdx = (locale == null) ? -1 : locale.lastIndexOf('-');
    	
    	// Simply construct the new locale based on the location of the hyphen.
        if (lastHyphenIdx > 0) {
        	// A null locale gives null. Only hyphens count, so "en_US" gives null, and a
        	// leading hyphen ("-US") also gives null because the index must be above zero.
        	return locale.substring(0, lastHyphenIdx);
        }

        // Failure...
        return null;
    }    
    
    /**
     * Returns the per-key associated list object, if it exists, 
     * or creates it and links it dynamically if necessary.
     *  
     * @param map Map holding the lists.
     * @param key Key of the list.
     * @return The list associated with the key.
     */
    private static <T> List<T> getListFromMap(Map<String, List<T>> map, String key)
    {
    	// See if the key already existed...
    	List<T> extList = map.get(key);
    	// The list stored in the map is returned, so the caller's additions are visible through
    	// the map.
    	if (extList == null)
    	{
    		// Create the list for this key.
    		extList = new LinkedList<T>();
    		
    		// Update the map.
    		map.put(key, extList);
    	}
    	     			
    	// Now send it back.
    	return extList;    	
    }
    
    /**
     * Returns the per-key associated table, if it exists, or creates it
     * and links it dynamically if necessary.
     *  
     * @param map Map holding the tables.
     * @param key Key of the table.
     * @return The table associated with the key.
     */
    private static <K, V> Map<K,V> getSubMap(Map<String, Map<K,V>> map, String key)
    {
    	// See if the interface already existed...
    	Map<K, V> localeMap = map.get(key);
    	// The same map instance is returned as stored, so entries added by the caller land in the
    	// shared table.
    	if (localeMap == null)
    	{
    		// Create a new per-locale map for this interface.
    		localeMap = new HashMap<K,V>();
    		map.put(key, localeMap);
    	}
    	
    	// Now send it back.
    	return localeMap;    	    	
    }
    
}
