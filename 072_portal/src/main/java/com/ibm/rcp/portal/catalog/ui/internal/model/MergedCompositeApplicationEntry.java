/*
 * Presents a catalog entry and a pended entry as one CompositeApplicationEntry. Queries and writes
 * go to the primary entry, which is the catalog entry when set, else the pended entry, else a
 * shared placeholder that answers null or false and ignores writes; name and title fall back to
 * the pended entry when the primary gives null. Change listeners are recorded in a list and
 * attached to each held entry, and the setters move them from a replaced entry to its successor so
 * registrations follow the slots.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.portal.ListModel;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationChangeListener;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class MergedCompositeApplicationEntry  implements CompositeApplicationEntry {

	/**
	 * Only the slot named by fromCatalog is filled; no listeners need attaching because the
	 * listener list is still empty when the constructor runs.
	 */
	public MergedCompositeApplicationEntry(CompositeApplicationEntry toMerge, boolean fromCatalog) {
		if (fromCatalog) {
			catalogEntry = toMerge;
		} else {
			pendedEntry = toMerge;
		}
	}
	/**
	 * Moves every recorded change listener from the old catalog entry to the new one; passing the
	 * same reference returns early so listeners are not detached and re-added, and passing null
	 * clears the slot so the pended entry becomes primary.
	 */
	public void setCatalogEntry(CompositeApplicationEntry	catalogEntry) {
		if (this.catalogEntry == catalogEntry)
			return;
		if (this.catalogEntry != null)
			removeListeners(this.catalogEntry);
		if (catalogEntry != null)
			addListeners(catalogEntry);
		this.catalogEntry = catalogEntry;
	}
	
	/**
	 * Uses only the catalog entry, never the pended one: returns null when it is absent or is not
	 * a CompositeApplication.
	 */
	public CompositeApplication getCompositeApplication() {
		// return catalogEntry as a compositeapplication
		try {
			return (CompositeApplication) catalogEntry;
		} catch (ClassCastException ex) {
			return null;
		}
	}
	/**
	 * Same listener hand-over as setCatalogEntry, for the pended slot; the catalog slot is
	 * untouched.
	 */
	public void setPendedEntry(CompositeApplicationEntry	pendedEntry) {
		if (this.pendedEntry == pendedEntry)
			return;
		if (this.pendedEntry != null)
			removeListeners(this.pendedEntry);
		if (pendedEntry != null)
			addListeners(pendedEntry);
		this.pendedEntry = pendedEntry;
	}

	public boolean hasCatalogEntry() {
		if (catalogEntry != null) {
			return true;
		}
		return false;
	}

	public boolean hasPendedEntry() {
		if (pendedEntry != null) {
			return true;
		}
		return false;
	}

	/**
	 * Replays the recorded listeners onto an entry; items that are not change listeners are
	 * skipped by catching the cast failure.
	 */
	private  void addListeners(CompositeApplicationEntry toAddHere) {
		if (toAddHere == null)
			return;
		for (Iterator iter = listeners.iterator();  iter.hasNext();  ) {
			// skip anything in the list that is not a change listener
			try {
				CompositeApplicationChangeListener listener = (CompositeApplicationChangeListener) iter.next();
				toAddHere.addChangeListener(listener);
			} catch (ClassCastException cc) {
				// no-op
			}
		}
	}

	private  void removeListeners(CompositeApplicationEntry toRemoveFrom) {
		if (toRemoveFrom == null)
			return;
		for (Iterator iter = listeners.iterator();  iter.hasNext();  ) {
			// skip anything in the list that is not a change listener
			try {
				CompositeApplicationChangeListener listener = (CompositeApplicationChangeListener) iter.next();			
				toRemoveFrom.removeChangeListener(listener);
			} catch (ClassCastException cc) {
				// no-op
			}
		}
	}

	/**
	 * With both entries set the catalog entry wins; with only a pended entry it is returned; with
	 * neither, the shared placeholder, which answers null or false to every query.
	 */
	public CompositeApplicationEntry getPrimaryEntry() {
		// prefer the catalog entry, then the pended one
		if (catalogEntry != null)
			return catalogEntry;
		if (pendedEntry != null)
				return pendedEntry;

		 // neither present: return the dummy object
		return DUMMY_COMP_APP_ENTRY;
	}
	
	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#addChangeListener(com.ibm.wps.app.cai.CompositeApplicationChangeListener)
	 */
	public void addChangeListener(CompositeApplicationChangeListener listener) {
		// Recording the listener first lets later setters attach it to replacement entries. The
		// Vector keeps duplicates, so adding a listener twice records it twice.
		listeners.add(listener);
		if (catalogEntry != null)
			catalogEntry.addChangeListener(listener);
		if (pendedEntry != null)
			pendedEntry.addChangeListener(listener);
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#clientEnabled()
	 */
	public boolean clientEnabled() {
		// Returns false when neither entry is present, as the placeholder reports.
		return getPrimaryEntry().clientEnabled();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String name) {
		// Delegation like this reads only the primary entry; a pended entry's attributes are
		// hidden while a catalog entry exists.
		return getPrimaryEntry().getAttribute(name);
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getAttributes()
	 */
	public Map getAttributes() {
		return getPrimaryEntry().getAttributes();
	}

	/*
	 * Alias for getBrowserURL().
	 */
	public URL getBrowserUrl() {
		// Routed through getBrowserURL so both spellings answer from the same entry.
		return getBrowserURL();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getBrowserURL()
	 */
	public URL getBrowserURL() {
		return getPrimaryEntry().getBrowserURL();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getCategoryId()
	 */
	public GUID getCategoryId() {
		return getPrimaryEntry().getCategoryId();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getId()
	 */
	public GUID getId() {
		return getPrimaryEntry().getId();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getLastModified()
	 */
	public Date getLastModified() {
		return getPrimaryEntry().getLastModified();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getName()
	 */
	public String getName() {
		// Falls back to the pended name when the primary gives null: a catalog entry with a null
		// name and a pended entry named "Sales" yields "Sales".
		String retVal = getPrimaryEntry().getName();
		if (retVal == null  &&  pendedEntry != null)
			retVal = pendedEntry.getName();
		return retVal;
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getOwnerId()
	 */
	public String getOwnerId() {
		return getPrimaryEntry().getOwnerId();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getOwnerName()
	 */
	public String getOwnerName() {
		return getPrimaryEntry().getOwnerName();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getTemplateId()
	 */
	public String getTemplateId() {
		return getPrimaryEntry().getTemplateId();
	}

	/*
	 * Alias for getURL().
	 */
	public URL getUrl() {
		return getURL();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getURL()
	 */
	public URL getURL() {
		return getPrimaryEntry().getURL();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#getUrlAsString()
	 */
	public String getUrlAsString() {
		return getPrimaryEntry().getUrlAsString();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#isAvailableOffline()
	 */
	public boolean isAvailableOffline() {
		return getPrimaryEntry().isAvailableOffline();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#isManager()
	 */
	public boolean isManager() {
		return getPrimaryEntry().isManager();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#isPublic()
	 */
	public boolean isPublic() {
		return getPrimaryEntry().isPublic();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#markNotOfflineAvailable()
	 */
	public void markNotOfflineAvailable() {
		// Marks only the primary entry; when both exist the pended entry's offline state is not
		// changed.
		getPrimaryEntry().markNotOfflineAvailable();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#markOfflineAvailable()
	 */
	public void markOfflineAvailable() {
		getPrimaryEntry().markOfflineAvailable();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#markOfflineRequested()
	 */
	public void markOfflineRequested() {
		getPrimaryEntry().markOfflineRequested();
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#removeChangeListener(com.ibm.wps.app.cai.CompositeApplicationChangeListener)
	 */
	public void removeChangeListener(
			CompositeApplicationChangeListener listener) {
		// Detaches from both entries before dropping the record; Vector.remove drops only the
		// first occurrence of a listener added twice.
		if (catalogEntry != null)
			catalogEntry.removeChangeListener(listener);
		if (pendedEntry != null)
			pendedEntry.removeChangeListener(listener);
		listeners.remove(listener);
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String name, Object value) {
		// Writes reach only the primary entry; with neither entry present the placeholder discards
		// the value.
		getPrimaryEntry().setAttribute(name, value);
	}

	/*
	 * @see com.ibm.wps.app.catalog.CompositeApplicationEntry#supportsOffline()
	 */
	public boolean supportsOffline() {
		return getPrimaryEntry().supportsOffline();
	}

	/*
	 * @see com.ibm.wps.app.catalog.AbstractCatalogEntry#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale locale) {
		return getPrimaryEntry().getDescription(locale);
	}

	/*
	 * @see com.ibm.wps.app.catalog.AbstractCatalogEntry#getLocales()
	 */
	public ListModel getLocales() {
		return getPrimaryEntry().getLocales();
	}

	/*
	 * @see com.ibm.wps.app.catalog.AbstractCatalogEntry#getTitle(java.util.Locale)
	 */
	public String getTitle(Locale locale) {
		// Same null fallback to the pended entry as getName, per locale.
		String retVal = getPrimaryEntry().getTitle(locale);
		if (retVal == null  &&  pendedEntry != null)
			retVal = pendedEntry.getTitle(locale);
		return retVal;
	}

	/**
	 * Detaches recorded listeners from both entries when the wrapper is collected, then clears the
	 * slots.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		
		removeListeners(catalogEntry);
		catalogEntry = null;
		removeListeners(pendedEntry);
		pendedEntry = null;

	}

	/**
	 * Either slot may be null; getPrimaryEntry prefers catalogEntry.
	 */
	private CompositeApplicationEntry catalogEntry = null;
	private CompositeApplicationEntry pendedEntry = null;
	
	// aggregate all added listeners here, that way can be moved if needed.
	private Vector listeners = new Vector();

	// placeholder entry used when neither a catalog nor a pended entry is present
	private static final CompositeApplicationEntry DUMMY_COMP_APP_ENTRY = 
		new CompositeApplicationEntry() {
		
			// Listener calls on the placeholder are ignored; the wrapper's own addChangeListener
			// never reaches it, since it checks each slot for null.
			public void addChangeListener(CompositeApplicationChangeListener listener) {
			}
		
			public boolean clientEnabled() {
				return false;
			}
		
			public Object getAttribute(String key) {
				return null;
			}
		
			public Map getAttributes() {
				return null;
			}
		
			public URL getBrowserUrl() {
				return null;
			}
		
			public URL getBrowserURL() {
				return null;
			}
		
			public GUID getCategoryId() {
				return null;
			}
		
			// A wrapper holding neither entry therefore reports a null id.
			public GUID getId() {
				return null;
			}
		
			public Date getLastModified() {
				return null;
			}
		
			public String getName() {
				return null;
			}
		
			public String getOwnerId() {
				return null;
			}
		
			public String getOwnerName() {
				return null;
			}
		
			public String getTemplateId() {
				return null;
			}
		
			public URL getUrl() {
				return null;
			}
		
			public URL getURL() {
				return null;
			}
		
			public String getUrlAsString() {
				return null;
			}
		
			public boolean isAvailableOffline() {
				return false;
			}
		
			public boolean isManager() {
				return false;
			}
		
			public boolean isPublic() {
				return false;
			}
		
			public void markNotOfflineAvailable() {
			}
		
			public void markOfflineAvailable() {
			}
		
			public void markOfflineRequested() {
			}
		
			public void removeChangeListener(
					CompositeApplicationChangeListener listener) {
			}
		
			public void setAttribute(String key, Object value) {
			}
		
			public boolean supportsOffline() {
				return false;
			}
	
			public String getDescription(Locale locale) {
				return null;
			}
	
			public ListModel getLocales() {
				return null;
			}
	
			public String getTitle(Locale locale) {
				return null;
			}
	};
	
	/**
	 * Class of the primary entry, then "=>", then its own text; with neither slot set the
	 * placeholder's anonymous class name appears.
	 */
	public String toString() {
		final CompositeApplicationEntry primaryEntry = getPrimaryEntry();
		StringBuffer retVal = new StringBuffer(primaryEntry.getClass().toString());
		retVal.append("=>");
		retVal.append(primaryEntry.toString());
		
		return retVal.toString();
	}
	
	/**
	 * Only pended entries can ask the loader for a restart; without one this does nothing.
	 */
	public void promptForRestart() {
		if (pendedEntry == null)
			return;
		CaXmlLoader.getInstance().promptForRestart(pendedEntry);
	}
}
