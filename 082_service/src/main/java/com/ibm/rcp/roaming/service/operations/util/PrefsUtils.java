package com.ibm.rcp.roaming.service.operations.util;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * A utility class for dealing with the Roaming service preference store.
 * Note for Roaming we utilize InstanceScope (i.e. user/workspace specific settings),
 * falling back to DefaultScope for values that are not set.
 *
 */
public class PrefsUtils {

	private static final String CLASS_NAME = PrefsUtils.class.getName();

	/** The preference bundle identifier for the roaming service */
	public static final String ROAMING_SERVICE_BUNDLE_ID = "com.ibm.rcp.roaming.service"; //$NON-NLS-1$

	/**
	 * Created on the first call to getLogger.
	 */
	private static LoggingHelper _loggingHelper = null;

	private static LoggingHelper getLogger() {
		if (_loggingHelper==null) {
			_loggingHelper = new LoggingHelper( PrefsUtils.class.getPackage().getName() );
		}
		return _loggingHelper;
	}

	/**
	 * Returns the Roaming Service preference store.
	 * 
	 * @return the Roaming Service preference store, or null if the node could not be obtained.
	 */
	public static IEclipsePreferences getRoamingPreferencesNode() {    	
		// Stays null if getNode throws; the caller then receives null.
		IEclipsePreferences prefs = null;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingPreferencesNode"); //$NON-NLS-1$
			prefs = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID);

			boolean instanceScopeExist = true;

			// The default-scope node replaces the instance node only when keys() returns null; an
			// instance node with an empty key array is still returned.
			if (prefs.keys() == null) {
				instanceScopeExist = false;
			}
			if (!instanceScopeExist)
				prefs = new DefaultScope().getNode(ROAMING_SERVICE_BUNDLE_ID);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getRoamingPreferencesNode", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingPreferencesNode"); //$NON-NLS-1$
		}       	       	
		return prefs;       	
	}    

	/**
	 * Returns the Roaming Service preference store value of given key as a boolean.
	 * 
	 * @param key the key to retrieve the preference store value from.
	 * @param defaultOrValue The default to return if there is no previous value to read. 
	 * 
	 * @return the boolean Roaming Service preference store value for the given key
	 */
	public static boolean getRoamingPreferenceBoolean(String key, boolean defaultOrValue) {    	      	
		// Returned when reading throws, so an error yields false even when defaultOrValue is true.
		boolean value = false;
		try{	    
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingPreferenceBoolean"); //$NON-NLS-1$
			// Read as a raw string so an instance value can be told apart from an absent one.
			String preferenceValue = new InstanceScope().getNode(PrefsUtils.ROAMING_SERVICE_BUNDLE_ID).get(key, null);

			if(preferenceValue == null){
				value = new DefaultScope().getNode(PrefsUtils.ROAMING_SERVICE_BUNDLE_ID).
				getBoolean(key, defaultOrValue);
			}else{
				// An instance value always wins over the default scope. Any text other than "true"
				// in any case reads as false: "TRUE" gives true, "yes" gives false.
				value  = Boolean.valueOf(preferenceValue);
			}    			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getRoamingPreferenceBoolean", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingPreferenceBoolean"); //$NON-NLS-1$
		}   	
		return value;    	
	}	

	/**
	 * Sets the Roaming Service boolean preference store value for the chosen key.
	 * 
	 * @param key the key to set the preference store value with.
	 * @param value the boolean value to write to the preference store.
	 */
	public static void setRoamingPreferenceBoolean(String key, boolean value) {    	
		try{
			getLogger().logTraceEnter(CLASS_NAME, "setRoamingPreferenceBoolean"); //$NON-NLS-1$
			IEclipsePreferences node = new InstanceScope().getNode(PrefsUtils.ROAMING_SERVICE_BUNDLE_ID);
			node.putBoolean(key, value);
			// flush writes the node to its backing store; a failure is only logged and the caller
			// is not told.
			node.flush();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "setRoamingPreferenceBoolean", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "setRoamingPreferenceBoolean");   //$NON-NLS-1$
		}
	}

	/**
	 * Returns the Roaming Service preference store value of given key as a String.
	 * 
	 * @param key the key to retrieve the preference store value from.
	 * @param defaultValue the default to return if there is no previous value to read. 
	 * 
	 * @return the String Roaming Service preference store value for the given key
	 */
	public static String getRoamingPreferenceString(String key, String defaultValue) {        	
		String value = null;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingPreferenceString"); //$NON-NLS-1$
			value = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID).get(key, null);
			// An empty instance value counts as unset and falls through to the default scope,
			// unlike the boolean and int getters, which accept any non-null instance value.
			if((value == null) || (value.length() == 0)){
				value = new DefaultScope().getNode(ROAMING_SERVICE_BUNDLE_ID).
				get(key, defaultValue);
			}        	
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getRoamingPreferenceString", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingPreferenceString");   //$NON-NLS-1$
		}       	       	
		return value;    	
	}

	/**
	 * Sets the Roaming Service string preference store value for the chosen key.
	 * 
	 * @param key the key to set the preference store value with.
	 * @param value the String value to write to the preference store.
	 */
	public static void setRoamingPreferenceString(String key, String value) {    	
		try{
			getLogger().logTraceEnter(CLASS_NAME, "setRoamingPreferenceString"); //$NON-NLS-1$
			IEclipsePreferences node = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID);
			node.put(key, value);
			node.flush();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "setRoamingPreferenceString", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "setRoamingPreferenceString");   //$NON-NLS-1$
		}         	
	}    
	
	/**
	 * Clear the preferences node for the Roaming Service. 
	 */
	public static void clearRoamingPreferencesNode() { 
		try {
			getLogger().logTraceEnter(CLASS_NAME, "clearRoamingPreferencesNode"); //$NON-NLS-1$
			IEclipsePreferences node = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID);
			// Only the instance scope is cleared; default-scope values become visible again
			// through the getters.
			node.clear();
			node.flush();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "clearRoamingPreferencesNode", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "clearRoamingPreferencesNode");   //$NON-NLS-1$
		}
	} 

	
	/**
	 * Whether the user has been set as roaming user yet
	 * @return true if the IS_ROAMING_USER preference has a value in either scope
	 */
	public static boolean isRoamingUserPrefSet() {		
		boolean isSet = false;    	
		String value = null;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "getRoamingPreferenceString"); //$NON-NLS-1$
			// Any stored value counts, including "false" or an empty string, so this reports
			// whether the key exists, not what it says.
			value = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID).get("IS_ROAMING_USER", null); //$NON-NLS-1$
			if((value == null)){
				value = new DefaultScope().getNode(ROAMING_SERVICE_BUNDLE_ID).
				get("IS_ROAMING_USER", null); //$NON-NLS-1$
			}        	
			if (value == null) {
				isSet = false;
			} else {
				isSet = true;
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getRoamingPreferenceString", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getRoamingPreferenceString");   //$NON-NLS-1$
		}       	       	
		return isSet;

	}	

	/**
	 * Is user a roaming user?
	 * @return boolean
	 */
	public static boolean isRoamingUser() {
		boolean isRoamingUser = PrefsUtils.getRoamingPreferenceBoolean("IS_ROAMING_USER", false); //$NON-NLS-1$
		if(getLogger().isLoggable(Level.FINEST)) {
			if (isRoamingUser) {
				getLogger().logFinest(CLASS_NAME, "isRoamingUser", "user is a Roaming user", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				getLogger().logFinest(CLASS_NAME, "isRoamingUser", "user is a NOT a Roaming user", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return isRoamingUser;
	}
	
	/**
	 * 
	 * @return Is roaming enabled?
	 */
	public static boolean isRoamingEnabled() {
		// An absent key reads as false, so roaming is enabled unless ROAMING_DISABLED is true.
		boolean isRoamingDisabled = PrefsUtils.getRoamingPreferenceBoolean("ROAMING_DISABLED", false); //$NON-NLS-1$
		if(getLogger().isLoggable(Level.FINEST)) {
			if (!isRoamingDisabled) {
				getLogger().logFinest(CLASS_NAME, "isRoamingEnabled", "Roaming is enabled", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				getLogger().logFinest(CLASS_NAME, "isRoamingEnabled", "Roaming is disabled", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return !isRoamingDisabled; //inverse of setting
	}	
	
	/**
	 * @return whether the TEST_FS_UPGRADE preference requests a user initiated feature server upgrade
	 */
	public static boolean isFSUpgradeByUser(){
		boolean retVal = PrefsUtils.getRoamingPreferenceBoolean("TEST_FS_UPGRADE", false); //$NON-NLS-1$
		if(getLogger().isLoggable(Level.FINEST)) {
			if (retVal) {
				getLogger().logFinest(CLASS_NAME, "isFSUpgradeByUser", "User initiated FS upgrade is ON", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				getLogger().logFinest(CLASS_NAME, "isFSUpgradeByUser", "User initiated FS upgrade is OFF", null);	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return retVal;
	}
	
	/**
	 * Returns true unless the NO_REPL_ON_SHUTDOWN preference is set.
	 * 
	 * @return whether Roaming should perform replication on shutdown 
	 */
	public static boolean isReplicateOnShutdown() {
		// An absent key reads as false, so replication on shutdown stays on.
		boolean isNoReplOnShutdown = PrefsUtils.getRoamingPreferenceBoolean("NO_REPL_ON_SHUTDOWN", false); //$NON-NLS-1$
		boolean isReplOnShutdown = !isNoReplOnShutdown; //inverse of setting
		if(getLogger().isLoggable(Level.FINEST)) {
			if (isReplOnShutdown) {
				getLogger().logFinest(CLASS_NAME, "isReplicateOnShutdown", "Replication on shutdown is ON", null, null);	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else {
				getLogger().logFinest(CLASS_NAME, "isReplicateOnShutdown", "Replication on shutdown is OFF", null, null);	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}		
		return isReplOnShutdown; 
	}	
	
	/**
	 * Clears the NO_REPL_ON_SHUTDOWN preference so that replication on shutdown is on again
	 */
	public static void resetReplicateOnShutdown()  {
		// Writes an explicit false into the instance scope rather than removing the key, so a true
		// in the default scope no longer applies.
		PrefsUtils.setRoamingPreferenceBoolean("NO_REPL_ON_SHUTDOWN", false); //$NON-NLS-1$
	}	

	/**
	 * Returns the Roaming Service preference store value of given key as an int.
	 * 
	 * @param key the key to retrieve the preference store value from.
	 * @param defaultValue the default to return if there is no previous value to read. 
	 * 
	 * @return the int Roaming Service preference store value for the given key
	 */
	public static int getRoamingPreferenceInt(String key, int defaultValue) {    	      	
		// Returned if the read throws. A non-numeric instance value such as "abc" makes
		// Integer.valueOf throw NumberFormatException, so the result is defaultValue.
		int value = defaultValue;
		try{	    
			getLogger().logTraceEnter(CLASS_NAME, "setRoamingPreferenceInt"); //$NON-NLS-1$
			String preferenceValue = new InstanceScope().getNode(PrefsUtils.ROAMING_SERVICE_BUNDLE_ID).get(key, null);

			if(preferenceValue == null){
				value = new DefaultScope().getNode(PrefsUtils.ROAMING_SERVICE_BUNDLE_ID).
				getInt(key, defaultValue);
			}else{
				// The instance value is parsed as is: "12" gives 12, while " 12" throws and yields
				// defaultValue.
				value  = Integer.valueOf(preferenceValue);
			}    			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "setRoamingPreferenceInt", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "setRoamingPreferenceInt"); //$NON-NLS-1$
		}   	
		return value;  
	}    	

	/**
	 * Sets the Roaming Service int preference store value for the chosen key.
	 * 
	 * @param key the key to set the preference store value with.
	 * @param value the int value to write to the preference store.
	 */
	public static void setRoamingPreferenceInt(String key, int value) {    	
		try{
			getLogger().logTraceEnter(CLASS_NAME, "setRoamingPreferenceInt"); //$NON-NLS-1$
			IEclipsePreferences node = new InstanceScope().getNode(ROAMING_SERVICE_BUNDLE_ID);
			node.putInt(key, value);
			node.flush();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "setRoamingPreferenceInt", e);  //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "setRoamingPreferenceInt");   //$NON-NLS-1$
		}
	}
}
