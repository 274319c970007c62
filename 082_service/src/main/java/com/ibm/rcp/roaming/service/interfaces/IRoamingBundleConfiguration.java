package com.ibm.rcp.roaming.service.interfaces;

import org.osgi.framework.Version;

/**
 * Bundle configuration information. For each bundle there will be 1
 * corresponding IRoamingBundleConfigurtation object.
 */

public interface IRoamingBundleConfiguration {

	/**
	 * Returns the bundle id that this configuration applies to
	 * 
	 * @return String describing the bundle
	 */
	public String getBundleID();

	/**
	 * Returns an array of compatible versions. These are only the versions that
	 * backup / restore will take place. Therefore if the current bundle version
	 * is not in this list then no backup / restore will happen for this bundles
	 * data.
	 * 
	 * @return Version array
	 */
	public Version[] getCompatibleVersions();
	
	/**
	 * Returns an array of versions that should be removed if there is no compatible 
	 * version found.
	 * @return array of versions to remove
	 */
	public Version[] getRemoveVersions();

	/**
	 * Returns true if preferences will be roamed otherwise false
	 * 
	 * @return boolean
	 */
	public boolean getRoamPreferences();

	/**
	 * Returns true if bundle data will be roamed otherwise false. Bundle data
	 * may not always be roamed if the data is large and this would preduce a
	 * significant delay. This method is also used to disable roaming for bundle
	 * that will roam their own data.
	 * 
	 * @return boolean
	 */
	public boolean getRoamBundleData();

	/**
	 * returns true if we will roam all preferences.
	 * 
	 * @return boolean
	 */
	public boolean getRoamAllPreferences();

	/**
	 * returns true if we will roam all data.
	 * 
	 * @return boolean
	 */
	public boolean getRoamAllBundleData();

	
	/**
	 * Flag read from the configuration of one bundle, the one named by getBundleID, since each
	 * bundle has exactly one configuration object. Unlike the neighbouring flags it has no
	 * contract on how it combines with getRoamBundleData or getRoamAllBundleData, so callers
	 * should not assume one implies the other.
	 */
	public boolean getEnableDataCollection();
	
	/**
	 * Returns a list of preference keys that needs to roam. These keys will be
	 * extracted a flat keys and will take the exact hierarchy of the
	 * configuration object
	 * 
	 * @return Sting array
	 */
	public String[] getPreferenceKeysToRoam();

	/**
	 * Returns a list of files to roam. Ant style wildcards can be used to
	 * pattern match the data file names. If the file can not be found or the
	 * data can not be accessed it won't be roamed.
	 * 
	 * @return String array
	 */
	public String[] getBundleDataFilesToRoam();
}
