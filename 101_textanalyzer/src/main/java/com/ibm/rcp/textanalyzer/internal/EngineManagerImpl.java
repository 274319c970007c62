/*
 * Implements the engine manager by passing each query to the static RuntimeEngineTable. Only the
 * lookup of a single engine by name is worked out here, as a case-insensitive linear scan over the
 * engine infos for the locale and interface.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.enginemanager.EngineExtension;
import com.ibm.rcp.textanalyzer.enginemanager.EngineLocaleInfo;
import com.ibm.rcp.textanalyzer.enginemanager.EngineManager;

public class EngineManagerImpl implements EngineManager {

	public EngineExtension[] getAllEngineExtensions() {
		return RuntimeEngineTable.getEngineExtensionList();
	}

	public EngineExtension[] getEngineExtensions(String engineInterface) {
		return RuntimeEngineTable.getEngineExtensionList(engineInterface);
	}

	public EngineLocaleInfo getDefaultEngineLocaleInfo(String locale,
			String engineInterface) {
		return RuntimeEngineTable.getDefaultEngineLocaleInfo(locale, engineInterface);
	}

	public EngineLocaleInfo[] getEngineLocaleInfos(String locale,
			String engineInterface) {
		return RuntimeEngineTable.getEngineLocaleInfos(locale, engineInterface);
	}

	public EngineLocaleInfo getEngineLocaleInfo(String locale,
			String engineInterface, String engineName) {
		// The first info whose engine name equals engineName, ignoring case, is returned. If two
		// engines differ only in case, the earlier one in the table's array wins. No match gives
		// null.
		EngineLocaleInfo[] engineLocaleInfos = RuntimeEngineTable.getEngineLocaleInfos(locale, engineInterface);
		for(EngineLocaleInfo engineInfo : engineLocaleInfos) {
			if(engineInfo.getEngineName().equalsIgnoreCase(engineName)) {
				return engineInfo;
			}
		}
		return null;
	}

	public String[] getSupportedLocales(String engineInterface) {
		return RuntimeEngineTable.getSupportedLocales(engineInterface);
	}

}
