package com.ibm.rcp.textanalyzer.enginemanager;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;

import java.util.List;

/**
 * A data structure which contains locale information for an EngineExtension. <br>
 * It describes a specific locale value supported by an extension and all its related information. <br>
 * <br>
 * Clients can get an Engine Object out of this Info using the createEngine method.  
 */
public interface EngineLocaleInfo {

	/**
	 * Returns an instance of the engine
	 * @throws TextAnalyzerException 
	 * @return the engine object
	 */
	public Object createEngine() throws TextAnalyzerException;
	
	/**
	 * Returns the engine extension information
	 * 
	 * @return the engine extension information
	 */
	public EngineExtension getEngineExtension();
	
	/**
	 * Returns the extension name
	 * 
	 * @return the extension name
	 */
	public String getEngineName();

	/**
	 * Returns the locale string value.
	 * @return the locale string value
	 */
	public String getLocale();
	
	/**
	 * Adds a dictionary information
	 * 
	 * @param dictInfo
	 *            the dictionary information to be added
	 */
	public void addDictionaryInfo(DictionaryInfo dictInfo);
	
	/**
	 * Returns the list of all dictionary information for this locale
	 * 
	 * @return the list of data dictionary information
	 */
	public List getDictionaryInfoList();

}
