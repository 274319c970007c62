/*
 * Keeps one process-wide index of the content types declared as "type" children of the
 * contentTypes extension point, by id and by category. Each type's enablement is stored in
 * instance-scope preferences. The constructor attaches a registry change listener, then loads the
 * current extensions. Added extensions pass through addContentTypes and removed ones through
 * removeContentTypes. Every enablement path writes the preference through setPreference, updates
 * the ContentType flag, then calls notifyEnablement. That method calls the enablement listeners
 * first and then the Runnable update listeners.
 */
package com.ibm.rcp.content;

import com.ibm.rcp.content.internal.ContentTypeDescriptor;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

public class ContentTypeRegistry {

	public static final String PLUGIN_ID = "com.ibm.rcp.content"; //$NON-NLS-1$
	public static final String CONTENT_TYPE_EXTENSION_ID = PLUGIN_ID + ".contentTypes"; //$NON-NLS-1$

	public static final String CONTENTS = "contents"; //$NON-NLS-1$
	/**
	 * Preference key is this prefix plus the type id, e.g. id "foo" gives "___enabled.foo"; an
	 * absent key reads as enabled.
	 */
	private static final String ENABLED_PREF_PRE = "___enabled."; //$NON-NLS-1$
	
	private static final String ELEMENT_TYPE = "type"; //$NON-NLS-1$
	
	/**
	 * Created on the first getDefault call and reused afterwards.
	 */
	private static ContentTypeRegistry instance;
	/**
	 * Maps a category name to an ArrayList of ContentType; a category's entry is dropped once its
	 * list becomes empty.
	 */
	private HashMap categoriesCTMap = new HashMap();
	private ArrayList<Runnable> listeners = new ArrayList<Runnable>(4);
	/**
	 * Keyed by exact id; a second type with the same id replaces the map entry while the earlier
	 * instance stays in its category list.
	 */
	private HashMap<String, ContentType> parsedContentTypes = new HashMap<String, ContentType>();
	/**
	 * Last type that loaded as enabled in addContentTypes; removal does not clear it.
	 */
	private ContentType lastAdded;
	
	private ArrayList<IContentEnablementListener> enablementListeners = new ArrayList<IContentEnablementListener>(4);

	private static IEclipsePreferences preferences = null;
	
	private static IEclipsePreferences getPreferences() {
		if (preferences == null) {
			preferences = new InstanceScope().getNode(PLUGIN_ID);
		}
		return preferences;
	}
	
	private ContentTypeRegistry() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] extensionPoints = null;

		// Attached before the initial read, so extension changes after construction reach
		// addContentTypes or removeContentTypes.
		reg.addRegistryChangeListener(new ContentTypeRegistryListener(), PLUGIN_ID);

		extensionPoints = reg.getConfigurationElementsFor(CONTENT_TYPE_EXTENSION_ID);
		buildRegistry(extensionPoints);
	}

	public static ContentTypeRegistry getDefault() {
		if (instance == null)
			instance = new ContentTypeRegistry();
		return instance;
	}

	

	void buildRegistry(IConfigurationElement[] els) {
		addContentTypes(els);
	}


	/**
	 * Each "type" child is wrapped in a ContentTypeDescriptor, filed under its category and id,
	 * and sorted into the enabled or disabled set by its stored preference.
	 */
	private synchronized void addContentTypes(IConfigurationElement[] els) {
		Set enabledSet = new HashSet();
		Set disabledSet = new HashSet();

		IPreferencesService ps = Platform.getPreferencesService();
		
		for (int i = 0; i < els.length; i++) {
			IConfigurationElement[] ctElems = els[i].getChildren(ELEMENT_TYPE);
			for (int j = 0; j < ctElems.length; j++) {
				ContentTypeDescriptor d = new ContentTypeDescriptor(ctElems[j]);
				
				String id = d.getContentType().getId();
				String category = d.getContentType().getCategory();
				ArrayList ctList = (ArrayList) categoriesCTMap.get(category);
				if (ctList == null) {
					ctList = new ArrayList();
					categoriesCTMap.put(category, ctList);
				}
				
				ContentType ct = d.getContentType();
				
				// Null scopes use the service's default lookup order; true is the fallback when
				// nothing is stored.
				if (ps.getBoolean(PLUGIN_ID, ENABLED_PREF_PRE + id, true, null)) {
					enabledSet.add(ct);
					lastAdded = ct;
				} else {
					disabledSet.add(ct);
				}
				
				ctList.add(ct);
				parsedContentTypes.put(d.getContentType().getId(), ct);
			} // for all ctypes
		} // for extensions

		// The initialization flag puts every loaded type into the notification sets, whatever its
		// current flag. It also writes each type's preference back explicitly.
		setEnabled((IContentType[]) enabledSet.toArray(new IContentType[enabledSet.size()]), (IContentType[]) disabledSet
				.toArray(new IContentType[disabledSet.size()]), true);
		
	}

	/**
	 * Descriptors are rebuilt from the removed elements, so ct is a fresh object; the registered
	 * instance is found by id only to take it out of its category list. Listeners receive the
	 * fresh objects, marked disabled.
	 */
	private synchronized void removeContentTypes(IConfigurationElement[] els) {
		HashSet removedSet = new HashSet();
		
		for (int i = 0; i < els.length; i++) {
			
			IConfigurationElement[] ctElems = els[i].getChildren(ELEMENT_TYPE);
			for (int j = 0; j < ctElems.length; j++) {
				ContentTypeDescriptor d = new ContentTypeDescriptor(ctElems[j]);
				ContentType ct = d.getContentType();
				
				IContentType found = parsedContentTypes.get(ct.getId());
				
				parsedContentTypes.remove(ct.getId());
				
				String category = ct.getCategory();
				ArrayList ctList = (ArrayList) categoriesCTMap.get(category);
				if (ctList != null) {
					ctList.remove(found);
					if (ctList.size() == 0) {
						categoriesCTMap.remove(category);
					}
				}
				ct.setEnabled(false);
				removedSet.add(ct);
			}
		}
		
		// Removal is reported as a disable with an empty enabled set.
		notifyEnablement(new HashSet(), removedSet);
	}
	
	
    /**
     * Set the enablement of a specific <code>IContentType</code>.
     * 
     * @param contentTypeId - the id of the <code>IContentType</code>.
     * @param enabled <code>true</code> if the content type is enabled.
     */
	public void setEnabled(String contentTypeId, boolean enabled) {
		// The preference is written even for an unknown id, but the method returns before
		// notifying because no ContentType was found.
		ContentType ct = setPreference(contentTypeId, enabled);
		
		if (ct == null) return;
		// notification
		if (ct.isEnabled() != enabled) {
    		ct.setEnabled(enabled);
    		Set enabledSet = new HashSet();
    		Set disabledSet = new HashSet();
    		
    		if (enabled) {
    			enabledSet.add(ct);
    		} else {
    			disabledSet.add(ct);
    		}
    		notifyEnablement(enabledSet, disabledSet);
		}
	}

    /**
     * Toggle the enablement of a set of content types. The method enables
     * the listed content types which were not active before and disables
     * previously enabled content types which are listed in disabledIds.
     * 
     * @param enabledIds -
     *            content types to be enabled.
     * @param disabledIds -
     *            content types to be disabled.
     */
	public void setEnabled(IContentType[] enabledIds,
			IContentType[] disabledIds) {
		setEnabled(enabledIds, disabledIds, false);
	}

	/**
	 * Outside initialization, a type already in the requested state gets its preference rewritten
	 * but is left out of the notification, e.g. enabling an enabled "a" reports empty sets.
	 */
	private void setEnabled(IContentType[] enabledIds,
			IContentType[] disabledIds, boolean isInitialization) {
		Set enabledSet = new HashSet();
		Set disabledSet = new HashSet();

		for (int i = 0; i < enabledIds.length; i++) {
			ContentType ct = setPreference(enabledIds[i].getId(), true);
			if (ct == null) continue;
			if (isInitialization || !ct.isEnabled()) {
				ct.setEnabled(true);
				enabledSet.add(ct);
			}
		}
		for (int i = 0; i < disabledIds.length; i++) {
			ContentType ct = setPreference(disabledIds[i].getId(), false);
			if (ct == null) continue;
			if (isInitialization || ct.isEnabled()) {
				ct.setEnabled(false);
				disabledSet.add(ct);
			}
		}

		notifyEnablement(enabledSet, disabledSet);
	}
    
    /**
     * Returns the registered type for the exact id, or null. A failed flush is ignored, so the new
     * value stays only in memory until a later flush succeeds.
     */
    private synchronized ContentType setPreference(String contentTypeId, boolean enable) {
		ContentType ct = parsedContentTypes.get(contentTypeId);
		
		IEclipsePreferences prefs = getPreferences();
		prefs.putBoolean(ENABLED_PREF_PRE + contentTypeId, enable);
		
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
		}
		
		return ct;
    }
    
    /**
     * Both sets are copied into fresh arrays for each listener; the Runnable update listeners run
     * after all enablement listeners.
     */
    private synchronized void notifyEnablement(Set enabledSet, Set disabledSet) {
		int cnt = enablementListeners.size();
		for (int i=0; i<cnt; i++) {
			enablementListeners.get(i).enablementChanged(
					(IContentType[]) enabledSet.toArray(new IContentType[enabledSet.size()]), 
					(IContentType[]) disabledSet.toArray(new IContentType[disabledSet.size()]));
		}
		notifyRegistryListeners();
    }
    
	public synchronized void addEnablementListener(
			IContentEnablementListener enablementListener) {
		enablementListeners.add(enablementListener);
	}

	public synchronized void removeEnablementListener(
			IContentEnablementListener enablementListener) {
		enablementListeners.remove(enablementListener);
	} 
    
    
    /**
     * Only the stored key is removed, so the next load treats the type as enabled; the in-memory
     * flag and listeners are untouched.
     */
    public void clearEnablementFromPrefStore(String contentTypeId) {
		IEclipsePreferences prefs = getPreferences();
		prefs.remove(ENABLED_PREF_PRE + contentTypeId);
		
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
		}

    }
    
    public ContentType getLastAdded() {
    	return lastAdded;
    }

	// get all parsed content types
	public synchronized ContentType[] getContentTypes()
	{
		return parsedContentTypes.values().toArray(new ContentType[0]);
	}
	
	// find content type by id, ignoring case
	public ContentType getContentType(String id) {
		// Linear scan over a snapshot; when two ids differ only by case, which one is returned
		// depends on HashMap order, and a null id matches nothing.
		ContentType arr[] = getContentTypes();
		for (int i = 0; i <arr.length; i++) {
			if (arr[i].getId().equalsIgnoreCase(id)) {
				return arr[i];
			}
		}
		return null;
	}
	
	public synchronized String [] getCategories() {
		Set mySet = categoriesCTMap.keySet();
		String [] categories = new String[mySet.size()];
		categories = (String[])mySet.toArray(categories);
		return categories;
	}

	public synchronized IContentType[] getContentTypesForCategory(String category) {
		List mySet = (List)categoriesCTMap.get(category);
		if (mySet == null) {
		  // unknown category
		  return new IContentType[0];
		}
		// Returns a new array, so callers cannot change the category list through it.
		return (IContentType[] ) mySet.toArray(new IContentType[mySet.size()]);
	}

	/**
	 * Handles deltas for the same extension point as CONTENT_TYPE_EXTENSION_ID; any kind other
	 * than ADDED is treated as a removal.
	 */
	class ContentTypeRegistryListener implements IRegistryChangeListener {

		private static final String CONTENT_TYPES = "contentTypes"; // $NON-NLS-1$

		public void registryChanged(IRegistryChangeEvent event) {
			IExtensionDelta[] deltas = event.getExtensionDeltas(PLUGIN_ID,
					CONTENT_TYPES);
			
			for (int i = 0; i < deltas.length; i++) {
				if (deltas[i].getKind() == IExtensionDelta.ADDED) {
					IConfigurationElement[] elems = deltas[i].getExtension()
							.getConfigurationElements();

					addContentTypes(elems);
				} else { // REMOVED
					IConfigurationElement[] elems = deltas[i].getExtension()
							.getConfigurationElements();

					removeContentTypes(elems);
				}
			}
			// Update listeners already ran inside each add or remove through notifyEnablement, so
			// after a delta they run once more here.
			notifyRegistryListeners();
		}

	}
	

	public interface RegistryChangedListener extends EventListener {
		public void ContentTypeRegistryChanged();
	}
	
	/**
	 * Calls the Runnables in registration order, using the list size read before the loop.
	 */
	public void notifyRegistryListeners() {
		int cnt = listeners.size();
		for (int i=0; i<cnt; i++) {
			listeners.get(i).run();
		}
	}
	
	public void addUpdateListener(Runnable l) {
		listeners.add(l);
	}
	
	public void removeUpdateListener(Runnable l) {
		listeners.remove(l);
	}
	
	
}
