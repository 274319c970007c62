package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;

import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * To store an engine instance information.
 * <p>
 * It contains three information of an engine instance:
 * engine name, locale and dictionaryInfoList.
 * 
 */

public class SpellEngineInfo {
	
	/** The engine name */
	public String engineName;
	
	/** The engine's locale */
	public String locale;
	
	/** The engine's dictionary information list */
	public List dictionaryInfoList;
	
	/** Which extension it belongs to */
	public EngineExtensionInfo engineExtensionInfo = null;
	
	/* Defaulted Constructor */
	public SpellEngineInfo() {
	}
	
	/* Create an Engine Object */
	public SpellCheckerEngine createSpellEngine () throws TextAnalyzerException {
		// Without an owning extension no engine can be built, and null is returned.
		if (engineExtensionInfo != null) {
			try {
				// Each call makes a new instance from the extension's class attribute and
				// registers it so later preference changes reach it.
				SpellCheckerEngine newObj = (SpellCheckerEngine)engineExtensionInfo.constructElement.createExecutableExtension("class");
				engineExtensionInfo.addSpellEngineObject(newObj);
				return newObj;
			} catch (CoreException e) {
				// Creation failures become code 7 errors carrying the engine name.
				throw new TextAnalyzerException((short) 7, TextAnalyzerLogger.error_Create_Engine,  new String[]{engineName});
			}
		}
		return null;
	}
	
}
