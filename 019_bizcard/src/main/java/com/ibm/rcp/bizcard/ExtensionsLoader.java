/*
 * Loads business-card contributions from the Eclipse extension registry and keeps them for later
 * lookup. It uses three extension point IDs built from one base name. loadExtensions loads cards,
 * data sources, the menu and link utilities in that order, and each step fills its own field that
 * the getters then return. Data source entries are sorted by priority and also mapped from
 * provider to entry. The three filtered data-source lists are built lazily from dataSourceEntries
 * on first request and then reused.
 */
package com.ibm.rcp.bizcard;

import com.ibm.rcp.bizcard.api.IUtilities;
import com.ibm.rcp.bizcard.internal.BusinessCardEntry;
import com.ibm.rcp.bizcard.internal.BusinessCardFactory;
import com.ibm.rcp.bizcard.internal.BusinessCardMenu;
import com.ibm.rcp.bizcard.internal.CachedDataProvider;
import com.ibm.rcp.bizcard.internal.DataSourceEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ExtensionsLoader {
	
	private List dataSourceEntries = new ArrayList();
	private Map contentProvidersToDataSourceEntriesMap = new HashMap();
	private BusinessCardFactory businessCardFactory = null;
	private BusinessCardMenu businessCardMenu = null;
	private CachedDataProvider cachedDataProvider;
	
	String cardExtensionPointID = null;
	String dataExtensionPointID = null;
	String linkExtensionPointID = null;

	public ExtensionsLoader(String bizcardExtensionPointBaseName) {
		// For example, a base name of "a.b" gives "a.b.card", "a.b.data" and "a.b.linkUtilities".
		this.cardExtensionPointID = bizcardExtensionPointBaseName +".card";
		this.dataExtensionPointID = bizcardExtensionPointBaseName +".data";
		this.linkExtensionPointID = bizcardExtensionPointBaseName +".linkUtilities";
	}

	public void loadExtensions() {
		loadCardExtensions();
		loadDataExtensions();
		loadMenuExtensions();
		loadLinkExtensions();
	}
	
	private void loadLinkExtensions() {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(linkExtensionPointID);
        IExtension[] extensions = extensionPoint.getExtensions();
        // Only the first configuration element of the first extension is used. Its "class"
        // attribute is instantiated and kept only if it implements IUtilities, so any other result
        // leaves linkOpeningUtilities null.
        if (extensions.length > 0) {
			IConfigurationElement[] elements = extensions[0].getConfigurationElements();
			if (elements.length > 0) {
				Object datasource;
				try {
					datasource = elements[0]
							.createExecutableExtension("class");
					if (datasource instanceof IUtilities) {
						linkOpeningUtilities = (IUtilities) datasource;
					}
				} catch (CoreException e) {
					// A CoreException while creating the class is logged under the
					// "err.load.extension" key, and linkOpeningUtilities stays null.
					Activator.getLogger().log(Level.SEVERE, "err.load.extension", e);
				}
			}
		}
	}

	private void loadCardExtensions() {
		 List bizCardEntries = new ArrayList();

	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IExtensionPoint extensionPoint = 
	    	registry.getExtensionPoint(cardExtensionPointID);
	    IExtension[] extensions = extensionPoint.getExtensions();
	    for (int i = 0; i < extensions.length; i++) {
	    	IExtension extension = extensions[i];
	    	IConfigurationElement[] elements = extension.getConfigurationElements();
	    	for (int j = 0; j < elements.length; j++) {
	    		IConfigurationElement element = elements[j];
	    		addBusinessCardEntry(bizCardEntries, element);
			}
		}

		// The factory comes from the first entry that was built without error, in registry order.
		// The other entries are built but then dropped with the local list.
		if (bizCardEntries.size() > 0) {
			businessCardFactory = ((BusinessCardEntry) bizCardEntries.get(0)).getFactory();
		}
	}

	/**
	 * Any exception from building the entry is logged at SEVERE and that element is skipped, so
	 * one bad contribution does not stop the loop over the rest.
	 */
	private void addBusinessCardEntry(List bizCardEntries, IConfigurationElement element) {
		try {
			bizCardEntries.add(new BusinessCardEntry(element));
		}
		catch (Exception e) {
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, "err.load.extension", e);
			}
		}
	}

	private void loadDataExtensions() {

		 List bizCardEntries = new ArrayList();

	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IExtensionPoint extensionPoint = 
	    	registry.getExtensionPoint(dataExtensionPointID);
	    IExtension[] extensions = extensionPoint.getExtensions();
	    for (int i = 0; i < extensions.length; i++) {
	    	IExtension extension = extensions[i];
	    	IConfigurationElement[] elements = extension.getConfigurationElements();
	    	for (int j = 0; j < elements.length; j++) {
	    		IConfigurationElement element = elements[j];
	    		addDataSourceEntry(element);
			}
		}

	//Sort entries based on priority
		Collections.sort(dataSourceEntries);
		
		// Add local cache provider after main provider
		if ( Activator.getDefault().isCacheEnabled() ) {
			// The cache entry takes its priority from the last entry after sorting. It goes only
			// into the provider map, not into dataSourceEntries, so it never appears in the list
			// getters or the filtered lists.
			if (dataSourceEntries != null && dataSourceEntries.size() > 0) {
				
				// Take the priority from the last entry
				String lastPriority = ((DataSourceEntry) dataSourceEntries.get(dataSourceEntries.size()-1)).getPriority();
				cachedDataProvider = new CachedDataProvider();
				// The entry is named by the cache provider's class name.
				DataSourceEntry entry = new DataSourceEntry(cachedDataProvider.getClass().getName(), lastPriority, cachedDataProvider);
				contentProvidersToDataSourceEntriesMap.put(entry.getProvider(), entry);
				
			}
		}
		
		}
	
	/**
	 * Disabled flags and any priority override are read from Activator settings keyed by the entry
	 * name before the entry is stored. This lets the later sort see the overridden priority. A
	 * null override keeps the priority the entry was built with.
	 */
	private void addDataSourceEntry(IConfigurationElement element) {
		try { 
			DataSourceEntry entry = new DataSourceEntry(element);
			entry.setContentIsDisabled(Activator.getDefault().isContentDisabledForADataEntrySource(entry.getName()));
			entry.setResolvingIsDisabled(Activator.getDefault().isResolvingDisabledForADataEntrySource(entry.getName()));
			entry.setStatusIsDisabled(Activator.getDefault().isStatusDisabledForADataEntrySource(entry.getName()));
			
			String newPriorityValue = Activator.getDefault().changedPriority(entry.getName());
			if ( newPriorityValue != null) {
				entry.setPriority(newPriorityValue);		
			}
			
			dataSourceEntries.add(entry);
			// The map is keyed by provider. A provider object added twice keeps only the later
			// entry in the map, while the list holds both.
			contentProvidersToDataSourceEntriesMap.put(entry.getProvider(), entry);
		}
		catch (Exception e) {
			Logger logger = Activator.getLogger();
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, "err.load.extension", e);
			}
		}
	}
	
	private void loadMenuExtensions() {
		// The menu is created directly, with no registry lookup.
		businessCardMenu = new BusinessCardMenu();
	}

	
	public BusinessCardFactory getBusinessCardFactory() {
		return businessCardFactory;
	}

	public BusinessCardMenu getBusinessCardMenu() {
		return businessCardMenu;
	}

	/**
	 * This returns the live list, not a copy.
	 */
	public List getDataSourceEntries() {
		return dataSourceEntries;
	}
	
	public Map getContentProvidersToDataSourceEntriesMap() {
		return contentProvidersToDataSourceEntriesMap;
	}
	
	// Caching
	public CachedDataProvider getCacheDataProvider() {
		return cachedDataProvider;
	}
	
	
	// Utilities for opening links
	private IUtilities linkOpeningUtilities = null;
	public IUtilities getLinkOpeningUtilities()  {
		return linkOpeningUtilities;
	}
	
	// Lists that hold a subset of the data providers
	private List dataSourcesWithContentEnabled = null;
	public List getDataSourcesWithContentEnabled() {
		// The list is built once, so entries added or reordered after the first call are not
		// reflected. A call made before loadExtensions stores an empty list for good.
		if (dataSourcesWithContentEnabled == null) {
			dataSourcesWithContentEnabled = new ArrayList();
			Iterator iter = dataSourceEntries.iterator();
			while (iter.hasNext()) {
				DataSourceEntry entry = (DataSourceEntry) iter.next();
				if ( entry.isContentEnabled() ) {
					dataSourcesWithContentEnabled.add(entry);
				}
			}
		}
		return dataSourcesWithContentEnabled;
	}
	
	private List dataSourcesWithResolvingEnabled = null;
	/**
	 * Unlike the content and status lists, this one copies every entry of dataSourceEntries in
	 * sorted priority order. It is built once, on the first call.
	 */
	public List getDataSourcesWithResolvingEnabled() {
		if (dataSourcesWithResolvingEnabled == null) {
			dataSourcesWithResolvingEnabled = new ArrayList();
			Iterator iter = dataSourceEntries.iterator();
			while (iter.hasNext()) {
				DataSourceEntry entry = (DataSourceEntry) iter.next();
				// All entries are used for resolving, regardless of their resolving setting
				dataSourcesWithResolvingEnabled.add(entry);
			}
		}
		return dataSourcesWithResolvingEnabled;
	}
	
	private List dataSourcesWithStatusEnabled = null;
	/**
	 * This keeps entries whose isStatusEnabled is true, in sorted priority order, and caches them
	 * after the first call like the other two lists.
	 */
	public List getDataSourcesWithStatusEnabled() {
		if (dataSourcesWithStatusEnabled == null) {
			dataSourcesWithStatusEnabled = new ArrayList();
			Iterator iter = dataSourceEntries.iterator();
			while (iter.hasNext()) {
				DataSourceEntry entry = (DataSourceEntry) iter.next();
				if ( entry.isStatusEnabled() ) {
					dataSourcesWithStatusEnabled.add(entry);
				}
			}
		}
		return dataSourcesWithStatusEnabled;
	}

	

}
