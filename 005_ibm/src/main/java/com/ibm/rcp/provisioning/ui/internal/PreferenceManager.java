package com.ibm.rcp.provisioning.ui.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;

/**
 * 
 * Class used to create/access preferences within the Provisioning UI domain.
 *
 */
public class PreferenceManager extends AbstractPreferenceInitializer {
    
    /**
     * Preferences live under one node. Reads search instance, then configuration, then default
     * scope.
     */
    private static final String CLAZZ_NAME = PreferenceManager.class.getName();
    
    private static final String PKG = PreferenceManager.class.getPackage().getName();
    
    private static Logger _logger = Logger.getLogger(PKG);
       
    private static final String PREFERENCES_ROOT = "com.ibm.rcp.provisioning.ui"; //$NON-NLS-1$ 
    
    public static final String ALERT_DURATION = "alertDuration"; //$NON-NLS-1$
    public static final int DEFAULT_ALERT_DURATION = 10;
    
    public static final String RESTART_NO_WAIT = "restartNoWait"; //$NON-NLS-1$
    public static final boolean DEFAULT_RESTART_NO_WAIT = false;
    
    /**
     * This API will set the lookup order to search instance and configuration 
     * (in that order) first.
     */
    public static void setPreferencesLookupOrder() {
	    IPreferencesService preferencesService = Platform.getPreferencesService();
	    if (preferencesService != null) {
	    	// Instance values override configuration values, which override the defaults set in
	    	// initializeDefaultPreferences. If no preferences service is available, nothing is
	    	// changed.
	    	preferencesService.setDefaultLookupOrder(PREFERENCES_ROOT, null, new String[] {
	    			InstanceScope.SCOPE,
	    			ConfigurationScope.SCOPE,
	    			DefaultScope.SCOPE });
	    }
    }
    
    /* Sets default preferences for Provisioning UI */
    public void initializeDefaultPreferences() {
    	// These defaults sit at the bottom of the lookup order, so any instance or configuration
    	// value for the same key wins.
    	IEclipsePreferences node = new DefaultScope().getNode(PREFERENCES_ROOT);
    	node.putInt(ALERT_DURATION, DEFAULT_ALERT_DURATION);
    	node.putBoolean(RESTART_NO_WAIT, DEFAULT_RESTART_NO_WAIT);
    }
        
    /**
     * Gets a string preference identified by an key.
     * @param key the key to be searched.
     * @return the first occurrence of a key found by traversing down the lookup order.
     */
	public static String getPreference(String key) {
		// Returns an empty string when no scope holds the key. Unlike the other getters, the
		// caller cannot pass a default.
		return Platform.getPreferencesService().getString(PREFERENCES_ROOT, key, "", null); //$NON-NLS-1$
	}
	
	/**
	 * Gets a boolean preference identified by a key.
	 * @param key the key to be searched.
	 * @return the first occurrence of a key found by traversing down the lookup order.
	 */
	public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
		return Platform.getPreferencesService().getBoolean(PREFERENCES_ROOT, key, defaultValue, null);
	}
	
	/**
	 * Sets the string preference identified by a key.
	 * @param key the key to set.
	 * @param value the preference value.
	 */
	public static void setPreference( String key, String value ) {
	    // Writes go only to instance scope, which is searched first, so a set value overrides
	    // configuration and default values.
	    IEclipsePreferences iep = new InstanceScope().getNode( PREFERENCES_ROOT );
        if (value == null) {
           // Preference nodes reject null values, so null is stored as an empty string.
           value = ""; //$NON-NLS-1$
        }
        iep.put( key, value );
        try {
        	// A failure to persist is logged, not thrown. The caller cannot tell that the value
        	// was not saved to the backing store.
        	iep.flush();
        	iep.sync();
		} catch (BackingStoreException e) {
			String msg = NLS.bind(ProvisioningUIMessages.prefs_save_error, new Object[] {value, PREFERENCES_ROOT, key});			
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "setPreference", msg, e); //$NON-NLS-1$
		}
    }
	
	/**
	 * Sets the boolean preference identified by a key.
	 * @param key the key to set.
	 * @param value the preference value.
	 */
	public static void setPreference( String key, boolean value )
	{
		IEclipsePreferences iep = new InstanceScope().getNode( PREFERENCES_ROOT );
		iep.putBoolean( key, value );
		try {
			iep.flush();
			iep.sync();
		} catch (BackingStoreException e) {
			String msg = NLS.bind(ProvisioningUIMessages.prefs_save_error, new Object[] {String.valueOf(value), PREFERENCES_ROOT, key});			
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "setPreference", msg, e); //$NON-NLS-1$
		}
	}	
    
    /**
     * Removes the instance preference identified by a key.
     * @param key the key to remove.
     */
    public static void removePreference( String key )
    {
        IEclipsePreferences iep = new InstanceScope().getNode( PREFERENCES_ROOT );
        // Once the instance value is removed, any configuration or default value for the key shows
        // through again.
        iep.remove( key );
        try {
			iep.flush();
			iep.sync();
		} catch (BackingStoreException e) {
			String msg = NLS.bind(ProvisioningUIMessages.prefs_remove_error, new Object[] {PREFERENCES_ROOT, key});			
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "removePreference", msg, e); //$NON-NLS-1$
		}
    }
    
    /**
     * Gets an integer preference identified by a key.
     * @param key the key to be searched.
     * @return the first occurrence of a key found by traversing down the lookup order.
     */
    public static int getPreferenceInt(String key, int defVal) {
		// defVal is used only when no scope, including the default scope, holds the key.
		return Platform.getPreferencesService().getInt(PREFERENCES_ROOT, key, defVal, null);
	}
}
