/*
 * Registers default values for the synchronization preferences and gives static helpers that read
 * them back. The runtime calls initializeDefaultPreferences, which writes every IPreferenceNames
 * key/default pair into the default-scope node named by QUALIFIER. setPreferencesLookupOrder makes
 * the instance scope win over the configuration scope, and both win over the defaults. The get,
 * getBoolean and getInt helpers pass a null context, so they follow that lookup order and fall
 * back to the defaults written here.
 */
package com.ibm.rcp.syncui.schedule;

import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * This class can be used to create and reinitialize the default values of sync preferences.
 */
public class SyncPreferenceManager extends AbstractPreferenceInitializer {

	/**
	 * Used only as the source class name in the logger's entering and exiting trace calls.
	 */
	private final static String CLASS_NAME = SyncPreferenceManager.class
			.getName();
	private final static String PKG = SyncPreferenceManager.class.getPackage()
			.getName();
	/**
	 * The logger is named after the package, not the class, so its level is set at package level.
	 */
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Ensure we always look at the instance scope before the default scope.
	 */
	public static void setPreferencesLookupOrder() {
		// Passing a null key makes the order apply to every key under QUALIFIER. Without this
		// call, the service's general default order applies instead.
		IPreferencesService service = Platform.getPreferencesService();
		// When no preferences service is available, the method returns without setting any order.
		if (service != null) {
			service.setDefaultLookupOrder(IPreferenceNames.QUALIFIER, null, new String [] {"instance", "configuration", "default"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}	
	}

	/**
	 * Gets the preference value for a specified key
	 * @param key - key of preference
	 * @return value of preference
	 */
	public static String get(String key){
		// The null context means the lookup order from setPreferencesLookupOrder is used. The
		// empty-string fallback is returned only when no scope holds the key.
		return  Platform.getPreferencesService().getString(IPreferenceNames.QUALIFIER, key, "", null);
	}
	
	/**
	 * defaultValue is returned only when no scope in the lookup order has the key. Once
	 * initializeDefaultPreferences has run, the default scope holds every IPreferenceNames key, so
	 * for those keys the value written there is found first.
	 */
	public static boolean getBoolean(String key, boolean defaultValue){
		return Platform.getPreferencesService().getBoolean(IPreferenceNames.QUALIFIER, key, defaultValue, null);
	}
	
	/**
	 * Keys written with putInt, such as the DAILYFROM, TO and REPEAT_EVERY keys, should be read
	 * here. The service returns defaultValue when no scope has the key.
	 */
	public static int getInt(String key, int defaultValue){
		return Platform.getPreferencesService().getInt(IPreferenceNames.QUALIFIER, key, defaultValue, null);
	}
	
	/**
	 * Implementation of this method is provided by an abstract superclass. The method
	 * is overridden and reimplemented here in order to populate it with running code.
	 * Currently this method only creates sync preferences with default values.
	 */
	public void initializeDefaultPreferences() {
		// Trace calls log at FINER level, so they appear only when the package logger allows that
		// level.
		logger.entering(CLASS_NAME, "initializeDefaultPreferences");

		// create default preference node
		IEclipsePreferences eclipsePreferences = new DefaultScope()
				.getNode(IPreferenceNames.QUALIFIER);

		// configure bundle-specific preferences
		eclipsePreferences
				.putBoolean(
						IPreferenceNames.SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE,
						IPreferenceNames.SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE_DEFAULT);
		// The three schedule numbers go in with putInt, so readers must use getInt rather than
		// getBoolean.
		eclipsePreferences.putInt(
				IPreferenceNames.SYNCHRONIZE_NORMAL_DAILYFROM,
				IPreferenceNames.SYNCHRONIZE_NORMAL_DAILYFROM_DEFAULT);
		eclipsePreferences.putInt(IPreferenceNames.SYNCHRONIZE_NORMAL_TO,
				IPreferenceNames.SYNCHRONIZE_NORMAL_TO_DEFAULT);
		eclipsePreferences.putInt(
				IPreferenceNames.SYNCHRONIZE_NORMAL_REPEAT_EVERY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_REPEAT_EVERY_DEFAULT);
		eclipsePreferences
				.putBoolean(IPreferenceNames.SYNCHRONIZE_NORMAL_SUNDAY,
						IPreferenceNames.SYNCHRONIZE_NORMAL_SUNDAY_DEFAULT);
		eclipsePreferences
				.putBoolean(IPreferenceNames.SYNCHRONIZE_NORMAL_MONDAY,
						IPreferenceNames.SYNCHRONIZE_NORMAL_MONDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_NORMAL_TUESDAY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_TUESDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_NORMAL_WEDNESDAY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_WEDNESDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_NORMAL_THURSDAY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_THURSDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_NORMAL_FRIDAY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_FRIDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_NORMAL_SATURDAY,
				IPreferenceNames.SYNCHRONIZE_NORMAL_SATURDAY_DEFAULT);
		// The high-priority block repeats the normal block key for key with its own defaults; a
		// new per-schedule key has to be added to both blocks.
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE,
				IPreferenceNames.SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE_DEFAULT);
		eclipsePreferences.putInt(IPreferenceNames.SYNCHRONIZE_HIGH_DAILYFROM,
				IPreferenceNames.SYNCHRONIZE_HIGH_DAILYFROM_DEFAULT);
		eclipsePreferences.putInt(IPreferenceNames.SYNCHRONIZE_HIGH_TO,
				IPreferenceNames.SYNCHRONIZE_HIGH_TO_DEFAULT);
		eclipsePreferences.putInt(
				IPreferenceNames.SYNCHRONIZE_HIGH_REPEAT_EVERY,
				IPreferenceNames.SYNCHRONIZE_HIGH_REPEAT_EVERY_DEFAULT);
		eclipsePreferences.putBoolean(IPreferenceNames.SYNCHRONIZE_HIGH_SUNDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_SUNDAY_DEFAULT);
		eclipsePreferences.putBoolean(IPreferenceNames.SYNCHRONIZE_HIGH_MONDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_MONDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_TUESDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_TUESDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_WEDNESDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_WEDNESDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_THURSDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_THURSDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_FRIDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_FRIDAY_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_HIGH_SATURDAY,
				IPreferenceNames.SYNCHRONIZE_HIGH_SATURDAY_DEFAULT);
		// Last come the seven other settings, each written with putBoolean.
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_OTHER_START_CLIENT,
				IPreferenceNames.SYNCHRONIZE_OTHER_START_CLIENT_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_OTHER_START_CLIENT_PROMPT,
				IPreferenceNames.SYNCHRONIZE_OTHER_START_CLIENT_PROMPT_DEFAULT);
		eclipsePreferences.putBoolean(
				IPreferenceNames.SYNCHRONIZE_OTHER_RECONNECT,
				IPreferenceNames.SYNCHRONIZE_OTHER_RECONNECT_DEFAULT);
		eclipsePreferences
				.putBoolean(
						IPreferenceNames.SYNCHRONIZE_OTHER_GO_OFFLINE,
						IPreferenceNames.SYNCHRONIZE_OTHER_GO_OFFLINE_DEFAULT);
		eclipsePreferences
				.putBoolean(
						IPreferenceNames.SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT,
						IPreferenceNames.SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT_DEFAULT);
		eclipsePreferences
				.putBoolean(
						IPreferenceNames.SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT,
						IPreferenceNames.SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_DEFAULT);
		eclipsePreferences
				.putBoolean(
						IPreferenceNames.SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT,
						IPreferenceNames.SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT_DEFAULT);
		
		// Values written into the default scope are not flushed here. They are lowest in the
		// lookup order, so any instance or configuration value for the same key overrides them.
		logger.exiting(CLASS_NAME, "initializeDefaultPreferences");
	}
}
