/*
 * Answers dictionary queries by passing each one to the static lookups of RuntimeEngineTable. Only
 * the query by locale, interface and engine does its own work: it first confirms that the named
 * engine is registered for the interface, then filters that engine's dictionaries by locale.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryManager;
import com.ibm.rcp.textanalyzer.enginemanager.EngineLocaleInfo;

import java.util.LinkedList;
import java.util.List;

public class DictionaryManagerImpl implements DictionaryManager {

	public DictionaryInfo[] getDictionaryInfoByLocale(String locale) {
		return RuntimeEngineTable.getDictionariesByLocale(locale);
	}
	
	/**
	 * Any dictType other than 1 yields an empty array rather than null, so callers can iterate the
	 * result without a null check.
	 */
	public DictionaryInfo[] getDictionaryInfo(String locale, int dictType) {
		// type 1: spell checking dictionaries
		if (dictType == 1) {
			return RuntimeEngineTable
					.getSpellDictionariesForDefaultEngine(locale);
		}

		return new DictionaryInfo[0];
	}
	
	public DictionaryInfo[] getDictionaryInfoByEngine(String engine) {
		return RuntimeEngineTable.getDictionariesByEngine(engine);
	}

	public DictionaryInfo getDictionaryInfoByName(String dicName) {
		return RuntimeEngineTable.getDictionaryByName(dicName);
	}	

	public DictionaryInfo[] getDictionaryInfo(String locale, String engineInterface,
			String engineName) {
		
		EngineLocaleInfo[] engineLocaleInfos = RuntimeEngineTable.getEngineLocaleInfos(engineInterface);
		boolean foundEngine = false;
		// Engine names match ignoring case, and the loop stops at the first match. An engine not
		// registered for the interface returns an empty array before any dictionary lookup is
		// made.
		for(int i = 0; !foundEngine && i < engineLocaleInfos.length; i++) {
			if(engineLocaleInfos[i].getEngineName().equalsIgnoreCase(engineName)) {
				foundEngine = true;
				break;
			}
		}
		if(!foundEngine) {
			return new DictionaryInfo[0];
		}
		
		List<DictionaryInfo> matchingDictInfos = new LinkedList<DictionaryInfo>();
		DictionaryInfo[] allDictInfos = RuntimeEngineTable.getDictionariesByEngine(engineName);
		for(DictionaryInfo dictInfo : allDictInfos) {
			// Locale comparison ignores case, so a dictionary tagged "en_us" matches a request for
			// "en_US". Matches keep the order of the engine's dictionary array.
			if(dictInfo.getLocale().equalsIgnoreCase(locale)) {
				matchingDictInfos.add(dictInfo);
			}
		}
		return matchingDictInfos.toArray(new DictionaryInfo[matchingDictInfos.size()]);
	}
	
}
