/*
 * Keeps every regex descriptor from the regex extension point in a map keyed by descriptor id,
 * built when the single instance is first created and then kept in step with added or removed
 * extensions by a registry change listener. Each descriptor's enabled flag is read from instance
 * preferences at build time, and written back whenever it is set. getEnabledDescriptors also
 * requires the descriptor's content type to be enabled. Runnables registered as update listeners
 * run after each extension change and after each public setEnabled call.
 */
package com.ibm.rcp.annotation.regex;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class RegexRegistry {
	public static final String PLUGIN_ID = "com.ibm.rcp.annotation.regex";
	public static final String ANNOTATOR_ID = "com.ibm.rcp.annotation.regex.annotator";
	public static final String REGEX_EXTENSION_ID = "com.ibm.rcp.annotation.regex.regexTypes";
	
	
	/**
	 * Synchronized map; loops over its key or value views lock the map itself, as
	 * Collections.synchronizedMap requires. A later descriptor with the same id replaces the
	 * earlier one.
	 */
	private  Map<String,RegexDescriptor> regExSet;
	private ArrayList<Runnable> listeners;
	private static RegexRegistry instance;
	private static IEclipsePreferences preferences = null;
	// UTIL METHODS
	private static IEclipsePreferences getPreferences() {
		// The preference node for PLUGIN_ID is looked up once and reused by every later read or
		// write of enablement.
		if (preferences == null) {
			preferences = new InstanceScope().getNode(
					PLUGIN_ID);
		}
		return preferences;
	}
	
	/**
	 * This method called to the singleton instance of this manager.
	 * 
	 * @return singleton instance of this manager
	 */
	public static RegexRegistry getInstance() {
		if (instance == null) {
			instance = new RegexRegistry();
		}

		return instance;
	}
	
	/**
	 * RegexRegistry singleton constructor.  Registers listeners and reads contents from
	 * the regular expression extension point
	 *
	 */
	public RegexRegistry() {
		regExSet = Collections.synchronizedMap(new HashMap<String, RegexDescriptor>());
		listeners = new ArrayList<Runnable>(1);
		
		// Add Registry Listener
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Deltas for the PLUGIN_ID namespace reach RegExRegistryListener; descriptors from
		// extensions already present are loaded right after.
		registry.addRegistryChangeListener(new RegExRegistryListener(), PLUGIN_ID);
		
		// Process Existing Registry
		IConfigurationElement [] regex_elements = registry.
			getConfigurationElementsFor(REGEX_EXTENSION_ID);
		buildRegistry(regex_elements);
	}
	
	/**
	 * Builds the registry from the given configuration elements
	 * @param config
	 */
	private void buildRegistry(IConfigurationElement[] config) {
		for(int i=0; i<config.length; i++) {
			RegexDescriptor descriptor = new RegexDescriptor(config[i]);
			// Keyed by getId(), so two elements with one id leave only the last one processed.
			regExSet.put(descriptor.getId(), descriptor);
		}
		// Get stored enable info here
		persistEnabledItems();
	}
	
	/**
	 * Adds descriptors for the given configuration elements into the registry
	 * and stores them as enabled.
	 * @param config
	 */
	private void addRegEx(IConfigurationElement[] config) {
		for (int i=0; i<config.length; i++) {
			RegexDescriptor descriptor = new RegexDescriptor(config[i]);
			// This is always true, so each descriptor added through a registry change is enabled
			// and true is written to preferences, replacing any stored flag.
			boolean enabled = true;
			regExSet.put(descriptor.getId(), descriptor);
			if (enabled)
				setEnabledInternal(descriptor.getId(), true);
			else 
				descriptor.setEnabled(false);
		}
	}
	
	/**
	 * @param descriptor
	 * @return true if the descriptor's corresponding <code>IContentType</code>
	 * is enabled
	 */
	private boolean isContentTypeEnabled(RegexDescriptor descriptor)
	{
		// An unknown content type id gives null here, so its descriptors never count as enabled.
		IContentType contentType = ContentTypeRegistry.getDefault().getContentType(descriptor.getContentTypeId());
		if (contentType!=null)
			return contentType.isEnabled();
		return false;
	}
	
	private void removeRegEx(IConfigurationElement[] config) {
		for (int i=0; i<config.length; i++) {
			// A descriptor is built only to read the element's id; the map entry with that id is
			// removed.
			RegexDescriptor descriptor = new RegexDescriptor(config[i]);
			regExSet.remove(descriptor.getId());
		}
	}

	public RegexDescriptor[] getDescriptors() {
		RegexDescriptor[] res = new RegexDescriptor[regExSet.size()];
		regExSet.values().toArray(res);
		return res;
	}
	
	public RegexDescriptor[] getDescriptors(String contentTypeId) {
		ArrayList list = new ArrayList();
		
		Collection coll = regExSet.values();
		// Holds the map lock so other threads cannot change the map during iteration.
		synchronized (regExSet) {
			for (Iterator iter=coll.iterator(); iter.hasNext();) {
				RegexDescriptor item = (RegexDescriptor)iter.next();
				// Exact, case-sensitive comparison, unlike the equalsIgnoreCase match in
				// RegexAnnotator.
				if (item.getContentTypeId().equals(contentTypeId)) {
					list.add(item);
				}
			}
		}
		
		return (RegexDescriptor[])list.toArray(new RegexDescriptor[0]);
	}
	
	
	
	
	/** 
	 * Add a listener to be called when the registry is updated. 
	 * Only for internal use.
	 */
	public void addUpdateListener(Runnable r) {
		listeners.add(r);
	}
	
	/** 
	 * Remove a listener to be called when the registry is updated. 
	 * Only for internal use.
	 */
	public void removeUpdateListener(Runnable r) {
		listeners.remove(r);
	}
	
	// INSTANCE METHODS
	class RegExRegistryListener implements IRegistryChangeListener {
		private static final String REGEX_TYPES="regexTypes";
		
		public void registryChanged(IRegistryChangeEvent event) {
			// Only deltas for the regexTypes point in the PLUGIN_ID namespace, which is
			// REGEX_EXTENSION_ID, are handled.
			IExtensionDelta [] deltas = event.getExtensionDeltas(PLUGIN_ID, REGEX_TYPES);
			for (int i = 0; i < deltas.length; i++) {
				if (deltas[i].getKind() == IExtensionDelta.ADDED) {
					IConfigurationElement[] config = deltas[i].getExtension().getConfigurationElements();
					addRegEx(config);
					
				}
				else {
					// Any delta kind other than ADDED is handled as a removal.
					IConfigurationElement[] config = deltas[i].getExtension().getConfigurationElements();
					removeRegEx(config);
				}
			}
			// Listeners run once per event, after all deltas are applied.
			notifyRegistryListeners();
		}
	}

	/*
	 * Invoke all runnables registered to nofity whenever the
	 * registry is modified.
	 */
	private void notifyRegistryListeners() {
		// The size is read once, before the first listener runs.
		for (int i=0, n = listeners.size(); i<n; i++) {
			Runnable listener = listeners.get(i);
			listener.run();
		}	
	}

	private void persistEnabledItems() {
		IPreferencesService service = Platform.getPreferencesService();
		Collection coll = regExSet.keySet();
		synchronized (regExSet) {
			for (Iterator iter=coll.iterator(); iter.hasNext();) {
				String id = (String)iter.next();
				// Ids with no stored value default to enabled. Example: a new id absent from
				// preferences gets true.
				boolean isEnabled = service.getBoolean(PLUGIN_ID, id, true, null);
				regExSet.get(id).setEnabled(isEnabled);
			}
		}
	}


	public void setEnabled(String id, boolean enabled) {
		setEnabledInternal(id, enabled);
		notifyRegistryListeners();		
	}

	private void setEnabledInternal(String id, boolean enabled)
	{
		// The id must already be in the map; the flag changes in memory before it is persisted.
		regExSet.get(id).setEnabled(enabled);
		IEclipsePreferences pref = getPreferences();
		pref.putBoolean(id, enabled);
		try {
			// If flushing fails the exception is dropped, so the in-memory flag and the stored one
			// can differ.
			pref.flush();
		} catch (BackingStoreException e) {
			// Not currently handled.
		}
	}

	public void clearEnablementFromPrefStore(String id)
	{
		IEclipsePreferences pref = getPreferences();
		// With the key gone, the next registry build reads this id with the default of true.
		pref.remove(id);
		try {
			pref.flush();
		} catch (BackingStoreException e) {
			// Not currently handled.
		}
	}
	public  HashSet getEnabledItems() {
		HashSet res = new HashSet();
		
		Collection coll = regExSet.keySet();
		synchronized (regExSet) {
			
			for (Iterator iter=coll.iterator(); iter.hasNext();) {
				RegexDescriptor desc = regExSet.get(iter.next());
				// Both the descriptor's own flag and its content type's flag must be true.
				if (desc.isEnabled() && isContentTypeEnabled(desc) ) {
					res.add(desc);
				}
			}
		}
		
		
		return res;
	}
	
	public RegexDescriptor[] getEnabledDescriptors() {
		// Order follows HashSet iteration.
		return (RegexDescriptor[])getEnabledItems().toArray(new RegexDescriptor[0]);
	}
	
}
