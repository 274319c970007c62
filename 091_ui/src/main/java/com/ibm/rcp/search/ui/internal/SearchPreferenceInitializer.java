/*
 * Sets default values in the plugin's preference store and chooses the default web search item.
 * initWeb(String) marks as default the item of type "web" whose id is the service name plus
 * ".item", and reports whether one matched. initWeb() falls back to getInitialWebDefault, which
 * prefers a web item whose set path is 4 and otherwise takes the first web item. It also sets the
 * auto flag to true.
 */
package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.ui.internal.bar.SearchBarItem;
import com.ibm.rcp.search.ui.internal.preferences.SearchPreferencePage;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Initializes the preference store for the Search engines
 */
public class SearchPreferenceInitializer extends AbstractPreferenceInitializer {
	/**
	 * Create a new preference initializer
	 */
	public SearchPreferenceInitializer() {
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		// set some default values
		final IPreferenceStore preferenceStore = SearchPlugin.getDefault().getPreferenceStore();
		preferenceStore.setDefault("SEARCH_WINDOW_NAVIGATION_PREFERENCE","default"); //$NON-NLS-1$ //$NON-NLS-2$
		preferenceStore.setDefault("SEARCH_WINDOW_RESULTS_PREFERENCE","newTab"); //$NON-NLS-1$ //$NON-NLS-2$
		preferenceStore.setDefault("SEARCH_HISTORY_ENABLE_PREFERENCE",true); //$NON-NLS-1$
		preferenceStore.setDefault("SEARCH_BAR_SYNC_PREFERENCE",true); //$NON-NLS-1$
		preferenceStore.setDefault("com.ibm.rcp.search.ui.forcehistoryset",false); //$NON-NLS-1$
	}
	/**
	 * Scans items in list order and returns null when no item has type "web". Once a first web
	 * item is picked, a later web item replaces it only if its set path is 4, and that match ends
	 * the scan.
	 */
	public static SearchBarItem getInitialWebDefault() {
		SearchBarItem defaultaction = null;
		List services = SearchBarItem.getItems();
		Iterator iservices = services.iterator();
		while(iservices.hasNext()) {
			SearchBarItem positem = (SearchBarItem)iservices.next();
			if (positem.getType() != null && positem.getType().equals("web")) { //$NON-NLS-1$
				if (defaultaction == null) {
					defaultaction = positem;
					if (positem.getSet().getPath() == 4) {
						defaultaction = positem;
						break;
					}
				} else {
					if (positem.getSet().getPath() == 4) {
						defaultaction = positem;
						break;
					}
				}
			}
		}
		return defaultaction; 
	}
	public static boolean initWeb(final String servicename) {
		boolean success = false;
		List services = SearchBarItem.getItems();
		Iterator iservices = services.iterator();
		while(iservices.hasNext()) {
			SearchBarItem positem = (SearchBarItem)iservices.next();
			if (positem.getType() != null && positem.getType().equals("web")) { //$NON-NLS-1$
				// Matching is by exact id, so service name "x" selects only the item with id
				// "x.item"; the first match wins and stops the loop.
				if (positem.getId().equals(servicename + ".item")) { //$NON-NLS-1$
					SearchPreferencePage.setDefaultItem(positem,SearchPlugin.getDefault().getPreferenceStore());
					success = true;
					break;
				}
			}
		}
		return success;
	}
	public static void initWeb() {
		SearchPreferencePage.setDefaultItem(getInitialWebDefault(),SearchPlugin.getDefault().getPreferenceStore());
		// With the auto flag true, the next plugin start takes the web default from managed
		// settings again rather than from the stored item and set.
		SearchPlugin.getDefault().getPreferenceStore().setValue("com.ibm.rcp.search.ui.web.auto", true); //$NON-NLS-1$
	}
}
