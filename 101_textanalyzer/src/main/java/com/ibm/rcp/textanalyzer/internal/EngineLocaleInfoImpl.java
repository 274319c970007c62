/*
 * Pairs one engine extension with one locale and carries the dictionaries attached to that
 * pairing. createEngine builds the extension's "class" attribute through its configuration element
 * and registers the new object with the extension, so the extension's getEngineInstances sees the
 * engines created here. createSpellEngine narrows that result to a spell checker.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.dictionarymanager.DictionaryInfo;
import com.ibm.rcp.textanalyzer.enginemanager.EngineExtension;
import com.ibm.rcp.textanalyzer.enginemanager.EngineLocaleInfo;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

public class EngineLocaleInfoImpl implements EngineLocaleInfo {

	private String locale;

	/**
	 * Created lazily by addDictionaryInfo, so getDictionaryInfoList returns null until the first
	 * dictionary is added. Duplicate entries are not filtered.
	 */
	private List<DictionaryInfo> dictionaryInfoList;
	
	private EngineExtensionImpl engineExtensionInfo = null;

	/**
	 * Leaves both extension and locale null. Until setEngineExtensionInfo is called, createEngine
	 * and getEngineName both return null.
	 */
	public EngineLocaleInfoImpl() {
	}

	public EngineLocaleInfoImpl(EngineExtensionImpl engineExtensionInfo, String locale) {
		this.engineExtensionInfo = engineExtensionInfo;
		this.locale = locale;
	}

	/**
	 * Returns an instance of the spell engine
	 * @throws TextAnalyzerException if the engine could not be created
	 * @return the engine object, or null if the created engine is not a spell engine
	 */	
	public SpellCheckerEngine createSpellEngine() throws TextAnalyzerException {
		Object newObj = createEngine();
		// An engine of another type is still created and registered with the extension, even
		// though null is returned here.
		if (newObj instanceof SpellCheckerEngine) {
		   	return (SpellCheckerEngine)newObj;	
		}		
		return null;
	}
	

	public Object createEngine() throws TextAnalyzerException {
		// Without an extension there is nothing to build, so null is returned rather than an
		// exception.
		if (engineExtensionInfo != null) {
			try {
				Object newObj = engineExtensionInfo.getConstructElement().createExecutableExtension("class");  //$NON-NLS-1$
				// Registration happens only after creation succeeds, and the extension's list
				// ignores an object it already holds.
				engineExtensionInfo.addEngineInstance(newObj);
				return newObj;
			} catch (CoreException e) {
				String engineName = engineExtensionInfo != null ? engineExtensionInfo.getEngineName() : "name unknown"; //$NON-NLS-1$
				// A CoreException from creating the engine is rethrown as a TextAnalyzerException,
				// with the engine name as its message argument.
				throw new TextAnalyzerException((short) 7,
						TextAnalyzerLogger.error_Create_Engine, new String[] {engineName});
			}
		}
		return null;
	}

	public void addDictionaryInfo(DictionaryInfo dictInfo) {
		if (dictionaryInfoList == null) {
			dictionaryInfoList = new LinkedList<DictionaryInfo>();
		}
		dictionaryInfoList.add(dictInfo);
	}

	public List<DictionaryInfo> getDictionaryInfoList() {
		return dictionaryInfoList;
	}


	public EngineExtension getEngineExtension() {
		return engineExtensionInfo;
	}
	
	/**
	 * Returns the engineExtensionInfo.
	 * @return EngineExtensionImpl
	 */
	public EngineExtensionImpl getEngineExtensionInfo() {
		return engineExtensionInfo;
	}

	/**
	 * Sets the engineExtensionInfo.
	 * @param engineExtensionInfo The engineExtensionInfo to set
	 */
	public void setEngineExtensionInfo(EngineExtensionImpl engineExtensionInfo) {
		this.engineExtensionInfo = engineExtensionInfo;
	}
	
	/**
	 * @return the name of the engine
	 */
	public String getEngineName() {
		if (engineExtensionInfo != null) {
			return engineExtensionInfo.getEngineName();
		} else
			return null;
	}
	
	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

}
