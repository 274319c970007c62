/*
 * Keeps four boolean spell-checking options in an Eclipse instance-scope preference node and
 * passes every change on to the live spell checker engine objects. The constructor finds the node
 * once. getBooleanPreference reads the key chosen by an option code. setBooleanPreference writes
 * and flushes that key, then calls fireAllLoadedEngineObjects, which walks the extensions from
 * RuntimeEngineTable. Failures in either accessor come back as TextAnalyzerException with code 7.
 */
package com.ibm.rcp.textanalyzer.internal;

import com.ibm.rcp.textanalyzer.TextAnalyzerException;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerEngine;
import com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.osgi.service.prefs.Preferences;

/** The SpellChecker Preference object.
 *  It defines global spell checking behaviors and fires all loaded engines
 */
public class SpellCheckerPrefenceImpl implements SpellCheckerPreference {

    // Preference key for ignoring words with numbers
    private static final String IGNORE_WITH_NUMBER = "IGNORE_WITH_NUMBER";
    
    // Preference key for ignoring words with uppercase
    private static final String IGNORE_WITH_UPPERCASE = "IGNORE_WITH_UPPERCASE";
    
    // Preference key for ignoring file names
    private static final String IGNORE_WITH_FILE = "IGNORE_WITH_FILE";

    // Preference key for ignoring URLs
    private static final String IGNORE_WITH_URL = "IGNORE_WITH_URL";

    
    /** Interface of preference store read/write */
    private Preferences pPref;
	
    public SpellCheckerPrefenceImpl () 
    {
    	// The node name is the package name with its last segment removed, so
    	// "com.ibm.rcp.textanalyzer.internal" becomes "com.ibm.rcp.textanalyzer".
    	String pluginID = SpellCheckerPrefenceImpl.class.getPackage().getName();
    	pluginID = pluginID.substring(0, pluginID.lastIndexOf('.'));
		IPreferencesService service = Platform.getPreferencesService();
		IEclipsePreferences root = service.getRootNode();
		// Resolves the path instance/<pluginID> under the root node, so values are stored per
		// workspace instance.
		pPref = root.node("instance").node(pluginID);
    }
    
	/* (non-Javadoc)
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference#getBooleanPreference(int)
     */
    public boolean getBooleanPreference(int PrefType) throws TextAnalyzerException {
	    // Codes 1, 2, 4 and 8 select a key, and a key that was never stored reads as true. Any
	    // other code hits the empty default and returns false.
	    boolean bRetV = false;
	    
	    try {
	        switch(PrefType) {
	        case 1 : 
	            bRetV =pPref.getBoolean(IGNORE_WITH_NUMBER, true);
	            break;
	        case 2 :
	            bRetV =pPref.getBoolean(IGNORE_WITH_UPPERCASE, true);
	            break;
	        case 4 :
	            bRetV =pPref.getBoolean(IGNORE_WITH_FILE, true);
	            break;
	        case 8 :
	            bRetV =pPref.getBoolean(IGNORE_WITH_URL, true);
	            break;
	        default:
	        }
	    } catch (Exception e) {
	        bRetV = false;            
	        throw new TextAnalyzerException((short) 7, 
	                TextAnalyzerLogger.error_Spell_Preference);            
	    }
	    return bRetV;
	}

	/* (non-Javadoc)
     * @see com.ibm.rcp.textanalyzer.spellchecker.SpellCheckerPreference#setBooleanPreference(int, boolean)
     */
    public void setBooleanPreference(int PrefType, boolean bValue) throws TextAnalyzerException {
	    try {
	        switch(PrefType) 
	        {	
	        case 1 : 
	        	 // The new value is compared with the stored one, using the same true default, so
	        	 // a flush happens only on a real change. For example, setting true on an empty
	        	 // store writes nothing.
	        	 if (pPref.getBoolean(IGNORE_WITH_NUMBER, true) != bValue)
	        	 {
	 	            pPref.putBoolean(IGNORE_WITH_NUMBER, bValue);
	 	            pPref.flush();
	        	 }
	            break;
	        case 2 :
	            if (pPref.getBoolean(IGNORE_WITH_UPPERCASE, true) != bValue)
	            {
	                pPref.putBoolean(IGNORE_WITH_UPPERCASE, bValue);
	                pPref.flush();
	            }
	            break;
	        case 4 :
	            if (pPref.getBoolean(IGNORE_WITH_FILE, true) != bValue)
	            {
	                pPref.putBoolean(IGNORE_WITH_FILE, bValue);
	                pPref.flush();
	            }
	            break;
	        case 8 :
	            if (pPref.getBoolean(IGNORE_WITH_URL, true) != bValue)
	            {
		            pPref.putBoolean(IGNORE_WITH_URL, bValue);
		            pPref.flush();
	            }
	            break;
	        // Unknown codes write nothing, but they still reach the engine broadcast below, just
	        // as unchanged values do.
	        default:
	        }
	        
	        // Loop all engines and find out the specified engine and set Booleanpreference
	        fireAllLoadedEngineObjects (PrefType, bValue);
	    } catch (Exception e) {          
	        throw new TextAnalyzerException((short) 7, 
	                TextAnalyzerLogger.error_Spell_Preference);            
	    }
	}
	
	/* 
	 * Internal function to loop all engines and find out and fire.
	 * @param PrefType boolean option code
	 * @param bValue boolean value
	 */
	void fireAllLoadedEngineObjects (int PrefType, boolean bValue) {
		// Returns at once when no extensions are registered. Null extensions and extensions with
		// no engine objects are skipped.
		EngineExtensionImpl[] retA = RuntimeEngineTable.getEngineExtensionList();
		if (retA == null || retA.length == 0) {
			return;
		}
		int j = 0;
		int cntObj = 0;
		for (j=0; j<retA.length; j++) {
			if (retA[j] == null) {
				continue;
			}
			SpellCheckerEngine[] allEngObject = retA[j].getSpellEngineObjects();
		    if (allEngObject == null || allEngObject.length == 0) {
		    	continue;
		    }
		    for (cntObj=0; cntObj<allEngObject.length; cntObj++) {
		    	// Each engine gets the same code and value. When called from setBooleanPreference,
		    	// an exception here stops the loop and is rethrown as TextAnalyzerException. The
		    	// stored preference is already flushed by then.
		    	allEngObject[cntObj].setBooleanPreference(PrefType, bValue);
		    }
		}
	}
}
