package com.ibm.rcp.managedsettings.internal;

import com.ibm.rcp.managedsettings.internal.util.FileUtils;
import com.ibm.rcp.managedsettings.internal.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;

/**
 * Federator keeps track of which provider supplies each qualifier and which
 * setting group each qualifier belongs to. Provider weights (read from
 * Platform.getPreferencesService().getRootNode().node("ManagedSettings").node("com.ibm.rcp.managedsettings").<providerId>-weight )
 * decide which provider is allowed to supply a qualifier.
 */

public class Federator {

    /**
     * Weight keys have the form "<providerId>-weight".
     */
    private static final String WEIGHT = "weight";
    /**
     * This weight is used when a weight string does not parse. A lower weight wins a qualifier, so
     * this large value loses to any provider with a smaller weight.
     */
    private static final int BAD_WEIGHT=10000;


    /**
     * The instance is created on class load. Its constructor reads preferences and the state
     * files, so the platform and the storage location must already be available.
     */
    public final static Federator INSTANCE = new Federator();

    /**
     * Maps providerId to an Integer weight. It is filled by setDefaultProviderWeight and by
     * WeightSettingsListener.
     */
    private Map _weightMap = new HashMap();

    private WeightSettingsListener weightSettingsListener = new WeightSettingsListener();

    private IPath _dataPath = ManagedSettingsPlugin.getStorageLocation();
    
    // qualifier -> provider
    private File _qualifierProvidersFile =
        _dataPath.append("sjhaoasle.bin").toFile();
    /**
     * Maps qualifier to providerId. It is loaded in the constructor and written back to disk after
     * each change.
     */
    private Properties _qualifierProviders = null;

    // qualifier -> setting group;
    private Properties _qualifierToSettingGroupMap = null;
    private File _qualifierToSettingGroupMapFile =
        _dataPath.append("doidfjserp.bin").toFile();
    private File _debugQualifierToSettingGroupMapFile =
        _dataPath.append("qualiferSettingGroupMap.properties").toFile();
    private static final String CLAZZ_NAME = Federator.class.getName();
    private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");
    
	private IEclipsePreferences _preferences;
    
    /**
     * Constructor used to set up prefs listener and hash map.
     *
     */
    private Federator(){
    	// The listener watches this plug-in's managed node, where the "<providerId>-weight" keys
    	// live.
    	_preferences = (IEclipsePreferences)Platform.getPreferencesService().getRootNode().node("ManagedSettings").node(ManagedSettingsPlugin.PLUGIN_ID);
        _preferences.addPreferenceChangeListener(this.weightSettingsListener);
        
        _qualifierProviders = new Properties();
        FileUtils.loadStatePropsFile(
            _qualifierProviders,
            _qualifierProvidersFile);
        
        _qualifierToSettingGroupMap = new Properties();
        FileUtils.loadStatePropsFile(_qualifierToSettingGroupMap, _qualifierToSettingGroupMapFile);
    }
    
    boolean providerHasData(String providerId) {
        // Properties.contains() searches values, not keys. The result is true when the provider
        // supplies at least one qualifier.
        return _qualifierProviders.contains(providerId);
    }

    /**
     * The state counts as invalid only when UpdateJob reports data but the qualifier-to-provider
     * file is gone.
     */
    boolean isValid() {
        boolean valid = true;
        
        if (UpdateJob.INSTANCE.hasData()) {
            if (!_qualifierProvidersFile.exists()) {
                valid = false;
                
                if (_logger.isLoggable(Level.FINEST)) {
                    StringBuffer errorBuf = new StringBuffer();
                    errorBuf.append(_qualifierProvidersFile)
                        .append(" does not exist. ");
                    _logger.logp(Level.FINEST, Federator.CLAZZ_NAME, "isValid", errorBuf.toString());
                }
            }
        }
        
        return valid;
    }
    
    /**
     * Clears federator state files
     */
    void clearState(){
        _qualifierProviders.clear();
        _qualifierProvidersFile.delete();
        
        _qualifierToSettingGroupMap.clear();
        _qualifierToSettingGroupMapFile.delete();
        _debugQualifierToSettingGroupMapFile.delete();
    }
    
    void setDefaultProviderWeight(String providerId, String defaultWeight){
        
        String nodeName = "setDefaultProviderWeight";
        
        // The listener is detached while this method runs, so changes made here never reach
        // WeightSettingsListener, which would clear provider update times.
        this._preferences.removePreferenceChangeListener(this.weightSettingsListener);
        
        Integer weight = null;
        String weightString = null; // weight as a String 
        String weightFromStore = null;    // weight in fed store
        String k = providerId + "-" + WEIGHT;
        
        // An empty string means no weight is stored. A stored weight takes priority over the
        // default. For example, with nothing stored and a default of "50", the weight becomes 50
        // and is locked.
        weightFromStore = this._preferences.get(k, "");
        weightString = weightFromStore;
        
        // Check if there is a weight in the store. If not use default.
        if(weightFromStore.equals(""))
            weightString = defaultWeight;
        
        try
        {
        	// A null or non-numeric string throws NumberFormatException and yields BAD_WEIGHT.
        	weight = new Integer(weightString);
        } catch(NumberFormatException nfe){
            weight = new Integer(BAD_WEIGHT);
            String msg = NLS.bind(Messages.error_provider_bad_weight, new Object[]{weightString, providerId, weight});
            _logger.logp(Level.SEVERE, Federator.CLAZZ_NAME, nodeName, msg);
        }
        
        this._weightMap.put(providerId, weight);
        
        // No weight in the store: lock the default weight from changes made by a user.
        if (weightFromStore.equals(""))
                UpdateJob.INSTANCE.lockInternalSetting(k, weight.toString());
        
        this._preferences.addPreferenceChangeListener(this.weightSettingsListener);
    }

    /**
     * Records the provider and the setting group of a qualifier.
     * 
     * @param providerId 
     * @param qualifier
     * @param settingGroup (setting group)
     */
    void updateInfo(String providerId, String qualifier, String settingGroup)
    {
    	updateQualifierProvider(providerId, qualifier);
    	updateQualifierSettingGroup(settingGroup, qualifier);
    }
    
    boolean isProviderWinner(String providerId, String qualifier)
    {
        // Precondition: the qualifier has a recorded provider. Otherwise currentProviderId is
        // null.
        String currentProviderId = getQualifierProvider(qualifier);
        return currentProviderId.equals(providerId);
    }
    
    /**
     * Returns the Provider responsible for providing the specified qualifier.
     * A setting group name is also a qualifier.
     * 
     * @param qualifierName
     * @return The provider for a qualifier
     */
    public String getQualifierProvider(String qualifierName)
    {
       return _qualifierProviders.getProperty(qualifierName);
    }


    /** 
     * Used to update the map of qualifiers to their provider and file on disk
     * 
     * @param providerId Id of the ID of the provider.
     * @param qualifier Qualifier that the provider updates/providers
     */
    private String updateQualifierProvider(String providerId, String qualifier)
    {
        String methodName ="updateQualifierProvider";
        
        boolean isWriteToDiskNeeded = false;

        String providerForQualifier = _qualifierProviders.getProperty(qualifier);

        // The first provider to report a qualifier claims it without any weight check.
        if (providerForQualifier == null) {
            // qualifer does not have an original provider
            _qualifierProviders.setProperty(qualifier, providerId);
            isWriteToDiskNeeded = true; 
            providerForQualifier = providerId;
        } else if (!providerForQualifier.equals(providerId)){
           Integer wOrig;
           Integer wNew = (Integer)_weightMap.get(providerId);
           Integer wOld = (Integer)_weightMap.get(providerForQualifier);
           
           // When the current owner has no known weight, wOrig becomes wNew + 1 so the newcomer
           // wins. For example, wNew 10 gives wOrig 11. providerId must already have a weight in
           // _weightMap.
           if (wOld == null){
               wOrig = wNew + 1;
           } else {
               wOrig = wOld;
           }
           
           Object [] args = {qualifier, providerForQualifier, providerId};
           
            // Only a strictly lower weight takes over a qualifier. For example, 10 beats 20, while
            // on a tie of 10 and 10 the existing owner keeps it and a warning is logged.
            if ( (wNew).intValue() <  wOrig.intValue() )
            {
                providerForQualifier = providerId;
                // removeQualifier drops the old value and the setting group entry, and clears
                // update times, before the new owner is recorded.
                removeQualifier(qualifier);
                _qualifierProviders.setProperty(qualifier, providerForQualifier);
                isWriteToDiskNeeded = true;
                
                if (_logger.isLoggable(Level.FINE))
                {
                	_logger.logp(Level.FINE, CLAZZ_NAME, methodName, NLS.bind(Messages.info_provider_changed, args));
                }
            }
            else
            {
                _logger.logp(Level.WARNING, CLAZZ_NAME, methodName,
                        NLS.bind(Messages.warning_provider_duplicates, args));
            }
        }
        // The file is rewritten only when the map actually changed.
        if (isWriteToDiskNeeded) {
            FileUtils.writeStatePropsFile(
                _qualifierProviders,
                _qualifierProvidersFile);
        }

        return providerForQualifier;
    }

    void updateProviderSettingGroups(String providerId, Collection qualifiersProvided){

        List providersCurrentQualifiersNotProvided = new ArrayList();
  
        // Loops through all qualifiers finding the providers current qualifiers
        for(Iterator iter = _qualifierProviders.entrySet().iterator(); iter.hasNext();){
            Map.Entry e = (Map.Entry)iter.next();
            String qualifier = (String)e.getKey(); 
            // Only qualifiers with no entry in _qualifierToSettingGroupMap are collected as
            // candidates. By that map's rule, these are setting group names.
            boolean inLockedScope = _qualifierToSettingGroupMap.containsKey(qualifier);
            if (e.getValue().equals(providerId) && !inLockedScope) {
                providersCurrentQualifiersNotProvided.add(e.getKey());
            }
        }
        
        // A null collection counts as empty, so every candidate of this provider is removed below.
        if (qualifiersProvided == null)
        	qualifiersProvided = new ArrayList();
        
        // Removes qualifiers provided from this set to obtain
        // qualifiers not being provided
        for(Iterator iter = qualifiersProvided.iterator(); iter.hasNext();){
            String qualifier = (String)iter.next();
            providersCurrentQualifiersNotProvided.remove(qualifier);
            // Each provided qualifier also goes through the weight check in
            // updateQualifierProvider.
            updateQualifierProvider(providerId, qualifier);
        }
        
        // Removal is deferred to after the first loop. removeSettingGroup edits
        // _qualifierProviders, and editing it while iterating its entrySet would throw
        // ConcurrentModificationException.
        for(int iii=0;iii < providersCurrentQualifiersNotProvided.size();iii++){
            String qualifier = (String)providersCurrentQualifiersNotProvided.get(iii);
            removeSettingGroup(qualifier);
        }
    }

    /**
     * Update the qualifierToSettingGroupMap The qualifierToSettingGroupMap contains
     * all qualifiers other than setting groups. Setting groups themselves are
     * not contained in the qualifierToSettingGroup Map. The qualifiers added to this
     * Map designate which setting group they belong under.
     * 
     * @param settingGroupName
     * @param qualifier
     */
    private void updateQualifierSettingGroup(String settingGroupName, String qualifier){
        
        String methodName = "updateQualifierSettingGroup";
        
        // The first setting group recorded for a qualifier wins. A different group reported later
        // is only logged. A qualifier equal to its own group name is never stored.
        String originalSettingGroup = (String) _qualifierToSettingGroupMap.get(qualifier);
        if (originalSettingGroup == null) {
            if (!qualifier.equals(settingGroupName)) {
                _qualifierToSettingGroupMap.put(qualifier, settingGroupName);
                FileUtils.writeStatePropsFile(_qualifierToSettingGroupMap, _qualifierToSettingGroupMapFile);
            }
        } else if (!originalSettingGroup.equals(settingGroupName)) {
        	
        	Object [] args = new Object[] {qualifier, settingGroupName, originalSettingGroup};
            _logger.logp(Level.WARNING, CLAZZ_NAME, methodName,
                NLS.bind(
                    Messages.warning_qualifier_in_multiple_settinggroups, args));
        }
    }
    
    /**
     * Returns the qualifiers of a setting group (including the setting group
     * itself) that are provided by the given provider.
     * 
     * @param providerId
     * @param qualifierInSettingGroup
     * @return all unique qualifiers from the  qualifierToSettingGroupMap within 
     * a setting group or qualifier
     */
    List getAllQualifiersInSettingGroup(String providerId, String qualifierInSettingGroup) {
            List qualifiersInSettingGroup = new ArrayList();
            String qualifierInSettingGroupProvider = (String) _qualifierProviders
                    .get(qualifierInSettingGroup);
            // null if no provider is recorded for qualifierInSettingGroup
            if (qualifierInSettingGroupProvider != null) {
                // The setting group itself is included only when the same provider supplies it.
                if (qualifierInSettingGroupProvider.equals(providerId))
                    qualifiersInSettingGroup.add(qualifierInSettingGroup);
                for (Iterator iter = _qualifierToSettingGroupMap.entrySet()
                        .iterator(); iter.hasNext();) {
                    Map.Entry e = (Map.Entry) iter.next();
                    String qualifier = (String) e.getKey();
                    if (e.getValue().equals(qualifierInSettingGroup)) {
                        String qualifierProvider = (String) _qualifierProviders
                                .get(qualifier);
                        // Every qualifier in the group map is expected to have a recorded
                        // provider, since a null here throws.
                        if (qualifierProvider.equals(providerId)) {
                            qualifiersInSettingGroup.add(qualifier);
                        }
                    }
                }
        }
        
        return qualifiersInSettingGroup;
    }

    
    /**
     * Removes all relevant information pertaining to the removal of a setting group.
     * It also removes the qualifiers associated with the setting group including
     * their actual values (Values are removed from store and qualifier providers)
     * The information removed includes: qualifiers in the settings group
     * their providers, their associated setting group in the global store.
     * 
     * @param qualifier
     */
    private void removeSettingGroup(String qualifier) {
        // The provider must be read before removeQualifier deletes the mapping.
        String provider = getQualifierProvider(qualifier);
        
        Store.INSTANCE.removeSettingGroup(provider, qualifier);
        UpdateJob.INSTANCE.removeSettingGroup(qualifier);
        // The list is built before any removal, because removeQualifier edits the maps this method
        // reads.
        List qualifiersInSettingGroup = getAllQualifiersInSettingGroup(provider, qualifier);
        for(Iterator iter = qualifiersInSettingGroup.iterator(); iter.hasNext();){
            removeQualifier((String)iter.next());
        }
    }
    
    /**
     * Removes a qualifier from the federator and its value from the data store.
     * @param qualifier The qualifier to remove. 
     */
    void removeQualifier(String qualifier)
    {
        // Each call rewrites both state files. It also clears update times and modification dates
        // for all providers, so the next run fetches everything again.
        Store.INSTANCE.removeQualifier(qualifier);

        _qualifierToSettingGroupMap.remove(qualifier);
        FileUtils.writeStatePropsFile(_qualifierToSettingGroupMap, _qualifierToSettingGroupMapFile);
        
        _qualifierProviders.remove(qualifier);
        FileUtils.writeStatePropsFile(_qualifierProviders, _qualifierProvidersFile);
        
        UpdateJob.INSTANCE.clearProviderUpdateTimes();
        UpdateJob.INSTANCE.clearSettingGroupLastModDates();
    }

    /**
     * Listens for changes to provider weights and updates the weight map.
     *
     */
    
    public class WeightSettingsListener implements IEclipsePreferences.IPreferenceChangeListener
    {

        String _className = "WeightSettingListener";
        
        /**
         * Constructor
         */
        public WeightSettingsListener(){
        }
        

        /*
         * @see  IPreferenceChangeListener#preferenceChange(PreferencesChangeEvent)
         */
        public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event)
        {
            String methodName = "preferenceChange";
            String fullKey  = event.getKey();
            
            // Check consistency in node and update internal store
            if (fullKey.endsWith(WEIGHT)){
            	// Any key ending in "weight" matches. The suffix and its dash are stripped, so
            	// "p1-weight" (length 9) minus 6 + 1 gives "p1".
            	String shortKey = fullKey.substring(0,
						fullKey.length() - WEIGHT.length() - 1);
                String newValue = null;
                Integer newWeight = null;
                newValue = (String)event.getNewValue();
                
                if (_logger.isLoggable(Level.FINER))
                {
                	StringBuffer sb = new StringBuffer();
                	sb.append("Admin updated weight value for ")
                	.append(shortKey).append(" to")
                	.append(newValue);
                	_logger.logp(Level.FINER, WeightSettingsListener.class.getName(), "preferenceChange", sb.toString());	
                }
                
	            try {
					// A removed key gives a null value, which also throws NumberFormatException
					// and falls back to the old weight.
					newWeight = new Integer(newValue);
				} catch (NumberFormatException e) {
					// keep the existing weight of this provider
					newWeight = (Integer)_weightMap.get(shortKey);
					String msg = NLS.bind(Messages.error_provider_bad_weight, new Object[]{newValue, shortKey, newWeight});
					_logger.logp(Level.SEVERE, _className, methodName, msg);	
				}
                
                // The value is stored even after a parse failure. It is null if the provider had
                // no weight before.
                _weightMap.put(shortKey, newWeight);
                 
                // If the weight is updated clear the provider update times
                // so that the provider's data is grabbed all over again.
                UpdateJob.INSTANCE.clearProviderUpdateTimes();
            }
            
        }
    }
    

    
}
