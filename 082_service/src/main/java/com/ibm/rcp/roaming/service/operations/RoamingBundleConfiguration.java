package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.interfaces.IRoamingBundleConfiguration;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.Vector;

import org.osgi.framework.Version;

/**
 * Special configuration callback implementation that manages the roaming
 * configuration per plugin.
 * 
 * @see IRoamingBundleConfiguration
 * 
 */
public class RoamingBundleConfiguration implements IRoamingBundleConfiguration
{

    /**
     * Set only by the constructor; there is no setter. It may be null, in which case toString
     * leaves out the bundle id line.
     */
    protected String _bundleID = null;

    protected boolean _roamPreferences = false;

    protected boolean _roamBundleData = false;

    protected boolean _roamAllPreferences = false;

    protected boolean _roamAllBundleData = false;
    
    protected boolean _enableDataCollection = false;

    /**
     * Stored and returned by reference, with no copy, so later changes to the caller's array show
     * through the getters.
     */
    protected String[] _preferenceKeys = null;

    protected String[] _bundleDataFiles = null;
    
    /**
     * Raw version strings. They are parsed into Version objects again on every getRemoveVersions
     * call.
     */
    protected String[] _removeVersions = null;
    
    protected String[] _compatableVersions = null;

    private static final String CLASS_NAME = RoamingBundleConfiguration.class.getName();

    /**
     * Shared by all instances and created on the first getLogger call.
     */
    private static LoggingHelper _loggingHelper = null;

    /**
     * Lazily creates the logger for this package.
     */
    private LoggingHelper getLogger()
    {
        if ( _loggingHelper == null )
        {
            _loggingHelper = new LoggingHelper(RoamingBundleConfiguration.class.getPackage().getName());
        }
        return _loggingHelper;
    }

    /**
     * @param bundleID
     *            The bundle ID to create a configuration for.
     */
    public RoamingBundleConfiguration(String bundleID)
    {
        this._bundleID = bundleID;
    }

    /**
     * Returns the keys for the Bundle data files to roam.
     * 
     * @return Key to the bundle data files to roam, null if all is performed.
     */
    public String[] getBundleDataFilesToRoam()
    {
        return _bundleDataFiles;
    }

    /**
     * String with the bundle id we want to specify the configuration data for.
     * 
     */
    public String getBundleID()
    {
        return _bundleID;
    }

    /**
     * @return Array with the Preference keys to roam, null if all, leave empty
     *         if none.
     */
    public String[] getPreferenceKeysToRoam()
    {
        return _preferenceKeys;
    }

    /**
     * @return if the data for the bundles should be roamed
     */
    public boolean getRoamBundleData()
    {
        return _roamBundleData;
    }

    /**
     * @return Returns true if the preferences should be roamed for the bundle.
     */
    public boolean getRoamPreferences()
    {
        return _roamPreferences;
    }

    /**
     * @return Returns true if ALL preference keys should be roamed
     */
    public boolean getRoamAllPreferences()
    {
        return _roamAllPreferences;
    }

    /**
     * @return Returns true if ALL bundle data should be roamed.
     */
    public boolean getRoamAllBundleData()
    {
        return _roamAllBundleData;
    }

    /**
     * @return Returns true if data collection should be enabled for this bundle.
     */
    public boolean getEnableDataCollection()
    {
        return _enableDataCollection;
    }

    /**
     * Set the preference keys to roam
     * 
     * @param preferenceKeys
     */
    public void setPreferenceKeysToRoam(String[] preferenceKeys)
    {
        _preferenceKeys = preferenceKeys;
    }

    /**
     * @param dataKeys
     */
    public void setBundleDataFilesToRoam(String[] dataKeys)
    {
        _bundleDataFiles = dataKeys;
    }

    /**
     * @param roamData
     */
    public void setRoamBundleData(boolean roamData)
    {
        _roamBundleData = roamData;
    }

    /**
     * @param roamPreferences
     */
    public void setRoamPreferences(boolean roamPreferences)
    {
        _roamPreferences = roamPreferences;
    }

    /**
     * @param bundleData
     *            True to roam all bundle data.
     */
    public void setRoamAllBundleData(boolean bundleData)
    {
        _roamAllBundleData = bundleData;
    }

    /**
     * @param allPreferences
     *            True to roam all preferences.
     */
    public void setRoamAllPreferences(boolean allPreferences)
    {
        _roamAllPreferences = allPreferences;
    }
    
    /**
     * @param enable
     */
    public void setEnableDataCollection(boolean enable)
    {
        _enableDataCollection = enable;
    }

    // EXTENSION METHOD.
    public String[] getRuntimeBundleDataFilesToRoam()
    {
        return _bundleDataFiles;
    }

    // EXTENSION METHOD.
    public String[] getRuntimePreferenceKeysToRoam()
    {
        return _preferenceKeys;
    }

    // EXTENSION METHOD.
    public boolean getSupportsRuntimePluginDataRoaming()
    {
        // Always false, whatever the roam flags are set to.
        return false;
    }

    // EXTENSION METHOD.
    public boolean getSupportsRuntimePreferencesRoaming()
    {
        return false;
    }

    /**
     * @return String representation of the bundle configuration.
     */
    public String toString()
    {
        // Each list entry is followed by ", ", including the last one. For example, keys {"a","b"}
        // print as "a, b, ". If an exception occurs it is logged and the text built so far is
        // returned.
        StringBuffer buf = new StringBuffer();
        try
        {
            if ( _bundleID != null )
            {
                buf.append("\nBundle id = " + _bundleID);
            }
            buf.append("\nRoam preferences = " + _roamPreferences);
            buf.append("\nRoam bundle data = " + _roamBundleData);

            buf.append("\nRoam ALL preferences = " + _roamAllPreferences);
            buf.append("\nRoam ALL bundle data = " + _roamAllBundleData);
            
            buf.append("\nEnable Data Collection = " + _enableDataCollection);

            if ( _preferenceKeys != null )
            {
                buf.append("\nPreference keys = ");
                for (int i = 0; i < _preferenceKeys.length; i++)
                {
                    buf.append(_preferenceKeys[i] + ", ");
                }
            }

            if ( _bundleDataFiles != null )
            {
                buf.append("\nBundle data files = ");
                for (int i = 0; i < _bundleDataFiles.length; i++)
                {
                    buf.append(_bundleDataFiles[i] + ", ");
                }
            }

			// Versions are printed as the raw strings, not parsed, so malformed entries still
			// appear here.
			if ( _compatableVersions != null )
			{
				buf.append("\nBundle Compatable versions = ");
				for (int i = 0; i < _compatableVersions.length; i++)
				{
					buf.append(_compatableVersions[i] + ", ");
				}
			}
			
			if ( _removeVersions != null )
			{
				buf.append("\nBundle Remove versions = ");
				for (int i = 0; i < _removeVersions.length; i++)
				{
					buf.append(_removeVersions[i] + ", ");
				}
			}
        }catch( Exception ex ){
            getLogger().printStackTrace(CLASS_NAME, "toString", ex);
        }
        return buf.toString();
    }

	/**
	 * @param bundleVersions
	 *            The compatible version strings to set.
	 */
    public void setCompatibleVersions(String[] bundleVersions)
	{
       // Not validated here. Malformed strings only surface when getCompatibleVersions parses
       // them.
       this._compatableVersions = bundleVersions;
	}

	/**
	 * @param bundleVersions
	 *            The version strings to remove.
	 */
    public void setRemoveVersions(String[] bundleVersions)
	{
		this._removeVersions = bundleVersions;
	}

	/**
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingBundleConfiguration#getCompatibleVersions()
	 */
	public Version[] getCompatibleVersions() {
		Version[] returnValues = null;
		Vector versionVec = null;
		
		try
		{
			if ( this._compatableVersions != null )
			{
		
		        // Sized to the input, but the result can be shorter. Any string that fails to
		        // parse is logged and skipped.
		        versionVec = new Vector(this._compatableVersions.length);
		        for (int i = 0; i < this._compatableVersions.length; i++)
				{
					try
					{
						// Version rejects a string that is not a valid OSGi version. For example,
						// {"1.0", "bad", "2.1.3"} yields two versions, 1.0.0 and 2.1.3.
						Version version = new Version(this._compatableVersions[i]);
						versionVec.add(version);
					}catch( Exception ex ){
						getLogger().printStackTrace(CLASS_NAME, "getCompatibleVersions", ex);
					}
				}
		        
		        // The method never returns an empty array. It returns null both when no strings
		        // are set and when none of them parse.
		        if ( versionVec != null && versionVec.size() > 0 )
				{
		        	returnValues = new Version[versionVec.size()];
		        	versionVec.copyInto(returnValues);
				}
			}
		}catch( Exception ex ){
			getLogger().printStackTrace(CLASS_NAME, "getCompatibleVersions", ex);
		}
		
		return returnValues;
	}

	/**
	 * @see com.ibm.rcp.roaming.service.interfaces.IRoamingBundleConfiguration#getRemoveVersions()
	 */
	public Version[] getRemoveVersions() {
		Version[] returnValues = null;
		Vector versionVec = null;
		
		try
		{
			if ( this._removeVersions != null )
			{
		
		        // Same rules as getCompatibleVersions: bad entries are skipped, and null is
		        // returned if nothing parses.
		        versionVec = new Vector(this._removeVersions.length);
				for (int i = 0; i < this._removeVersions.length; i++)
				{
					try
					{
						Version version = new Version(this._removeVersions[i]);
						versionVec.add(version);
					}catch( Exception ex ){
						getLogger().printStackTrace(CLASS_NAME, "getRemoveVersions", ex);
					}
				}
				
				if ( versionVec != null && versionVec.size() > 0 )
				{
					returnValues = new Version[versionVec.size()];
					versionVec.copyInto(returnValues);
				}
			}
		}catch( Exception ex ){
			getLogger().printStackTrace(CLASS_NAME, "getRemoveVersions", ex);
		}
		
		return returnValues;
	}
}
