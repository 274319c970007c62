package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * To store an engine extension point data.
 * <p>
 * It contains three information of an engine extension:
 * Extension name, platform and interface implementation class name
 * And Internal Usage information: Configuration Element and spellObjectList.
 * 
 */

public class EngineExtensionInfo {
	
	/** The engine name */
	public String engineName;
	
	/** The extension's locale string */
	public String localeString;
	
	/** Whether the extension is provided by a third party */
	public boolean thirdParty;
	
	/** The extension's run class */
	public String runClass;
	
	/** The extension's platform */
	public String platform;
	
	/** The extension's provider */
	public String provider;
	
	/** The extension's interface implementation */
	public String interfaceImpl;
	
	// Configuration Element.
	public IConfigurationElement constructElement = null;

	// SpellCheckerEngine linked list.
	private List spellEngineObjectList = null;
	
	/* Defaulted Constructor */
	public EngineExtensionInfo() {
	}
	
	/* 
	 * Adding the SpellCheckerEngine into Linked list.
	 * @param spellEngineObject
	 */
	public void addSpellEngineObject (SpellCheckerEngine spellEngineObject) {
		// The list is created lazily on the first add, so it stays null until an engine is
		// registered.
		if (spellEngineObjectList == null) {
			spellEngineObjectList = new LinkedList();
		}
		// Skips an engine already present by equals(), so adding it twice keeps one entry.
		if (!spellEngineObjectList.contains(spellEngineObject)) {
			spellEngineObjectList.add(spellEngineObject);
		}
		return;
	}
	
	/* 
	 * Removing the SpellCheckerEngine from Linked list.
	 * @param spellEngineObject
	 */
	public void removeSpellEngineObjectList (SpellCheckerEngine spellEngineObject) {
		// No engine was ever added, so there is nothing to remove.
		if (spellEngineObjectList == null) {
			return;
		}
		// Removes the first matching entry; add never stores duplicates, so one removal clears it.
		if (spellEngineObjectList.contains(spellEngineObject)) {
			spellEngineObjectList.remove(spellEngineObject);
		}
		return;
	}	
	
	/* 
	 * Retrieving all SpellCheckerEngine objects.
	 * @return All SpellEngineObjects
	 */
	public SpellCheckerEngine[] getSpellEngineObjects () {
		// Returns an empty array instead of null when nothing was added, so callers can loop
		// directly.
		if (spellEngineObjectList == null) {
			return new SpellCheckerEngine[0];
		}
		int i = 0;
		int len = spellEngineObjectList.size();
		// The array is a new copy; later adds or removes do not change what the caller holds.
		SpellCheckerEngine[] allObjects = new SpellCheckerEngine[len];
		for (i=0; i<len; i++) {
			allObjects[i] = (SpellCheckerEngine)spellEngineObjectList.get(i);
		}
		return allObjects;
	}
}
