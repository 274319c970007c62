/*
 * Stores five boolean spell-checking options in the Eclipse instance preference store, one node
 * per application ID, and keeps the engines registered by SpellCheckerImpl. Changing a value
 * writes and flushes it only when it differs from the stored one, then pushes the new value to
 * every registered engine.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.service.prefs.Preferences;

public class SpellCheckerPreferenceImpl implements SpellCheckerPreference {
	// preference keys.
	private static final String IGNORE_WITH_NUMBER = "IGNORE_WITH_NUMBER";
	private static final String IGNORE_WITH_UPPERCASE = "IGNORE_WITH_UPPERCASE";
	private static final String IGNORE_WITH_FILE = "IGNORE_WITH_FILE";
	private static final String IGNORE_WITH_URL = "IGNORE_WITH_URL";
	private static final String IGNORE_REPEATED_WORDS = "IGNORE_REPEATED_WORDS";
	
	/**
	 * Cache of preference objects by application ID, created on first use of getInstance.
	 */
	private static Map<String, SpellCheckerPreference> appPref;
	
	public static SpellCheckerPreference getInstance(String applicationID) {
		if (appPref == null)
			appPref = new HashMap<String, SpellCheckerPreference>();
			
		// The first call for an ID creates its instance and stores it, so later calls with that ID
		// get the same object.
		SpellCheckerPreference pref = appPref.size() > 0 ? appPref.get(applicationID) : null;
		if (pref == null) {
			pref = new SpellCheckerPreferenceImpl(applicationID);
			appPref.put(applicationID, pref);
		}
		return pref;
	}
	
	private Preferences pPref;

	private List<SpellCheckerEngine> engines;

	public SpellCheckerPreferenceImpl() {
		// The package name minus its last segment gives the node name:
		// "com.ibm.rcp.textanalyzer.internal" becomes "com.ibm.rcp.textanalyzer".
		String pluginID = SpellCheckerPreferenceImpl.class.getPackage().getName();
		pluginID = pluginID.substring(0, pluginID.lastIndexOf('.'));

		IPreferencesService service = Platform.getPreferencesService();
		IEclipsePreferences root = service.getRootNode();
		pPref = root.node("instance").node(pluginID);
	}

	private SpellCheckerPreferenceImpl(String applicationID) {
		this();
		// Per-application preferences live in a child node named after the ID, below the shared
		// node.
		pPref = pPref.node(applicationID);
	}

	public boolean getBooleanPreference(int PrefType)
			throws TextAnalyzerException {
		boolean bRetV = false;
		try {
			// An unknown type returns false; defaults are true for types 1, 2, 4 and 8 and false
			// for 16.
			switch (PrefType) {
			case 1:
				bRetV = pPref.getBoolean(IGNORE_WITH_NUMBER, true);
				break;
			case 2:
				bRetV = pPref.getBoolean(IGNORE_WITH_UPPERCASE, true);
				break;
			case 4:
				bRetV = pPref.getBoolean(IGNORE_WITH_FILE, true);
				break;
			case 8:
				bRetV = pPref.getBoolean(IGNORE_WITH_URL, true);
				break;
			case 16:
				bRetV = pPref.getBoolean(IGNORE_REPEATED_WORDS, false);
				break;
			}
			return bRetV;
		} catch (Exception e) {
			bRetV = false;
			throw new TextAnalyzerException(
					(short) 7,
					TextAnalyzerLogger.error_Spell_Preference);
		}
	}

	public void setBooleanPreference(int PrefType, boolean bValue)
			throws TextAnalyzerException {
		try {
			switch (PrefType) {
			case 1:
				// The same defaults as in getBooleanPreference apply, so storing the default value
				// for an unset key writes nothing.
				if (pPref.getBoolean(IGNORE_WITH_NUMBER, true) != bValue) {
					pPref.putBoolean(IGNORE_WITH_NUMBER, bValue);
					pPref.flush();
				}
				break;
			case 2:
				if (pPref.getBoolean(IGNORE_WITH_UPPERCASE, true) != bValue) {
					pPref.putBoolean(IGNORE_WITH_UPPERCASE, bValue);
					pPref.flush();
				}
				break;
			case 4:
				if (pPref.getBoolean(IGNORE_WITH_FILE, true) != bValue) {
					pPref.putBoolean(IGNORE_WITH_FILE, bValue);
					pPref.flush();
				}
				break;
			case 8:
				if (pPref.getBoolean(IGNORE_WITH_URL, true) != bValue) {
					pPref.putBoolean(IGNORE_WITH_URL, bValue);
					pPref.flush();
				}
				break;
			case 16:
				if (pPref.getBoolean(IGNORE_REPEATED_WORDS, false) != bValue) {
					pPref.putBoolean(IGNORE_REPEATED_WORDS, bValue);
					pPref.flush();
				}
				break;
			}

			// Registered engines get the value even when the stored one was unchanged or the type
			// is not one of the five.
			fireAllLoadedEngineObjects(PrefType, bValue);
		} catch (Exception e) {
			throw new TextAnalyzerException(
					(short) 7,
					TextAnalyzerLogger.error_Spell_Preference);
		}
	}

	void fireAllLoadedEngineObjects(int PrefType, boolean bValue) {
		// pushes the setting to all registered engine instances,
		// so that those instances get updated preference settings.
		if (engines == null || engines.size() <= 0)
			return;

		for (SpellCheckerEngine engine : engines) {
			engine.setBooleanPreference(PrefType, bValue);
		}
	}
	
	/**
	 * The same engine added twice is kept twice; removeEngineInstance removes one entry per call.
	 */
	void addEngineInstance(SpellCheckerEngine engine) {
		if(engines == null)
			engines = new LinkedList<SpellCheckerEngine>();
		engines.add(engine);
	}

	void removeEngineInstance(SpellCheckerEngine engine) {
		if(engines != null)
			engines.remove(engine);
	}
}
