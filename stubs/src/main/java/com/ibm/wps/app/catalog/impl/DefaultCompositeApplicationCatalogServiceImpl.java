// Stands in for com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl of
// the portal composite-application client API, which no registry serves: keeps the catalogs in
// memory, one per server (protocol, host and port of the catalog and category URLs), as the
// CatalogParser fills them. Its nested classes are the catalog, its entries and its categories.
package com.ibm.wps.app.catalog.impl;

import com.ibm.portal.ListModel;
import com.ibm.wps.app.cai.CompositeApplicationChangeListener;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CategoryEntry;
import com.ibm.wps.app.catalog.CloneableCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalog;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultCompositeApplicationCatalogServiceImpl implements CompositeApplicationCatalogService {

	private final Map<String, Catalog> catalogs = new HashMap<String, Catalog>();

	/**
	 * @return a new, empty catalog service
	 */
	public static CompositeApplicationCatalogService getNewInstance() {
		return new DefaultCompositeApplicationCatalogServiceImpl();
	}

	private static String key(URL url) {
		URL normal = NormalizeURL.getNormalizedURL(url);
		return normal.getProtocol() + "://" + normal.getAuthority(); //$NON-NLS-1$
	}

	public synchronized CompositeApplicationCatalog getCatalog(URL url) {
		return catalogs.get(key(url));
	}

	/**
	 * @return the catalog of the server of this URL, created empty when there is none
	 */
	public synchronized Catalog getOrCreateCatalog(URL url) {
		Catalog catalog = catalogs.get(key(url));
		if (catalog == null) {
			catalog = new Catalog();
			catalogs.put(key(url), catalog);
		}
		return catalog;
	}

	public synchronized CompositeApplicationEntry getApplicationByGUID(GUID id) {
		for (Catalog catalog : catalogs.values()) {
			CompositeApplicationEntry entry = catalog.getApplication(id);
			if (entry != null) {
				return entry;
			}
		}
		return null;
	}

	public synchronized GUID getGuidFromApplicationUrl(URL url) {
		String wanted = NormalizeURL.getNormalizedURL(url).toExternalForm();
		for (Catalog catalog : catalogs.values()) {
			for (Object o : catalog.getApplications()) {
				Entry entry = (Entry) o;
				if (entry.getURL() != null
						&& NormalizeURL.getNormalizedURL(entry.getURL()).toExternalForm().equals(wanted)) {
					return entry.getId();
				}
			}
		}
		return null;
	}

	/** The applications and categories of one server. */
	public static class Catalog implements CompositeApplicationCatalog, CloneableCatalog {

		private Map<GUID, CompositeApplicationEntry> applications = new LinkedHashMap<GUID, CompositeApplicationEntry>();

		private List<CategoryEntry> rootCategories = new ArrayList<CategoryEntry>();

		public synchronized Collection getApplications() {
			return new ArrayList<CompositeApplicationEntry>(applications.values());
		}

		public synchronized Collection getApplications(String categoryName) {
			Category category = findCategory(rootCategories, categoryName);
			List<CompositeApplicationEntry> result = new ArrayList<CompositeApplicationEntry>();
			if (category != null) {
				for (CompositeApplicationEntry entry : applications.values()) {
					if (category.getId().equals(entry.getCategoryId())) {
						result.add(entry);
					}
				}
			}
			return result;
		}

		private static Category findCategory(Collection categories, String name) {
			for (Iterator it = categories.iterator(); it.hasNext();) {
				Category category = (Category) it.next();
				if (category.getName().equals(name)) {
					return category;
				}
				Category found = findCategory(category.getChildCategories(), name);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		public synchronized CompositeApplicationEntry getApplication(GUID id) {
			return applications.get(id);
		}

		public synchronized CategoryEntry getCategoryByName(String name) {
			return findCategory(rootCategories, name);
		}

		public synchronized CategoryEntry getCategoryByGuid(GUID id) {
			return findCategory(rootCategories, id);
		}

		private static Category findCategory(Collection categories, GUID id) {
			for (Iterator it = categories.iterator(); it.hasNext();) {
				Category category = (Category) it.next();
				Category found = category.getId().equals(id) ? category : findCategory(category.getChildCategories(), id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		public synchronized Collection searchApplications(String text) {
			String wanted = text.toLowerCase();
			List<CompositeApplicationEntry> result = new ArrayList<CompositeApplicationEntry>();
			for (CompositeApplicationEntry entry : applications.values()) {
				String[] texts = { entry.getName(), entry.getTitle(Locale.getDefault()), entry.getDescription(Locale.getDefault()) };
				for (int i = 0; i < texts.length; i++) {
					if (texts[i] != null && texts[i].toLowerCase().indexOf(wanted) >= 0) {
						result.add(entry);
						break;
					}
				}
			}
			return result;
		}

		public synchronized void removeEntry(GUID id) {
			applications.remove(id);
		}

		public synchronized Collection getRootCategories() {
			return new ArrayList<CategoryEntry>(rootCategories);
		}

		/**
		 * Replaces the applications of the catalog.
		 */
		public synchronized void setApplications(Collection<? extends CompositeApplicationEntry> entries) {
			applications = new LinkedHashMap<GUID, CompositeApplicationEntry>();
			for (CompositeApplicationEntry entry : entries) {
				applications.put(entry.getId(), entry);
			}
		}

		/**
		 * Replaces the categories of the catalog.
		 */
		public synchronized void setRootCategories(Collection<? extends CategoryEntry> categories) {
			rootCategories = new ArrayList<CategoryEntry>(categories);
			attach(rootCategories);
		}

		/** lets the categories find their applications in this catalog */
		private void attach(Collection categories) {
			for (Iterator it = categories.iterator(); it.hasNext();) {
				Category category = (Category) it.next();
				category.catalog = this;
				attach(category.getChildCategories());
			}
		}

		public synchronized CompositeApplicationCatalog cloneCatalog() {
			Catalog copy = new Catalog();
			copy.applications = new LinkedHashMap<GUID, CompositeApplicationEntry>(applications);
			copy.rootCategories = new ArrayList<CategoryEntry>(rootCategories);
			return copy;
		}
	}

	/** Texts per language (xml:lang), as a catalog document gives them. */
	public static class Texts {

		private final Map<String, String> texts = new LinkedHashMap<String, String>();

		public void put(String lang, String text) {
			texts.put(lang == null ? "" : lang, text); //$NON-NLS-1$
		}

		String get(Locale locale) {
			String text = texts.get(locale.toString());
			if (text == null) {
				text = texts.get(locale.getLanguage());
			}
			return text != null ? text : texts.get(""); //$NON-NLS-1$
		}

		ListModel<Locale> getLocales() {
			final List<Locale> locales = new ArrayList<Locale>();
			for (String lang : texts.keySet()) {
				if (lang.length() > 0) {
					locales.add(Locale.forLanguageTag(lang.replace('_', '-')));
				}
			}
			return new ListModel<Locale>() {
				public Iterator<Locale> iterator() {
					return locales.iterator();
				}
			};
		}
	}

	/** A category of a catalog. */
	public static class Category implements CategoryEntry {

		private final GUID id;

		private final String name;

		public final Texts titles = new Texts();

		public final Texts descriptions = new Texts();

		private final List<CategoryEntry> children = new ArrayList<CategoryEntry>();

		/** the catalog the category is in, once it is set in one */
		private Catalog catalog;

		public Category(GUID id, String name) {
			this.id = id;
			this.name = name;
		}

		public GUID getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTitle(Locale locale) {
			return titles.get(locale);
		}

		public String getDescription(Locale locale) {
			return descriptions.get(locale);
		}

		public Collection getChildCategories() {
			return children;
		}

		public void addChild(Category child) {
			children.add(child);
		}

		public Collection getApplications() {
			return catalog == null ? new ArrayList<CompositeApplicationEntry>() : catalog.getApplications(name);
		}
	}

	/** An application of a catalog. */
	public static class Entry implements CompositeApplicationEntry {

		private static final long serialVersionUID = 1L;

		private static final String AVAILABLE_OFFLINE = "com.ibm.portal.client.availableOffline"; //$NON-NLS-1$

		private final GUID id;

		private final URL url;

		public final Texts titles = new Texts();

		public final Texts descriptions = new Texts();

		/** name, categoryId, browserUrl, ownerId, ownerName, templateId, lastModified, public, manager, offline */
		private final Map<String, Object> properties;

		private final Map<String, Object> attributes = new HashMap<String, Object>();

		private final transient List<CompositeApplicationChangeListener> listeners = new CopyOnWriteArrayList<CompositeApplicationChangeListener>();

		public Entry(GUID id, URL url, Map<String, Object> properties) {
			this.id = id;
			this.url = url;
			this.properties = properties;
		}

		public GUID getId() {
			return id;
		}

		public String getName() {
			String name = (String) properties.get("name"); //$NON-NLS-1$
			return name != null ? name : getTitle(Locale.getDefault());
		}

		public String getTitle(Locale locale) {
			String title = titles.get(locale);
			return title != null ? title : id.toString();
		}

		public String getDescription(Locale locale) {
			return descriptions.get(locale);
		}

		public ListModel getLocales() {
			return titles.getLocales();
		}

		public GUID getCategoryId() {
			return (GUID) properties.get("categoryId"); //$NON-NLS-1$
		}

		public URL getURL() {
			return url;
		}

		public URL getUrl() {
			return url;
		}

		public String getUrlAsString() {
			return url.toExternalForm();
		}

		public URL getBrowserURL() {
			return (URL) properties.get("browserUrl"); //$NON-NLS-1$
		}

		public Date getLastModified() {
			return (Date) properties.get("lastModified"); //$NON-NLS-1$
		}

		public String getOwnerId() {
			return (String) properties.get("ownerId"); //$NON-NLS-1$
		}

		public String getOwnerName() {
			return (String) properties.get("ownerName"); //$NON-NLS-1$
		}

		public String getTemplateId() {
			return (String) properties.get("templateId"); //$NON-NLS-1$
		}

		public synchronized Object getAttribute(String name) {
			return attributes.get(name);
		}

		public synchronized void setAttribute(String name, Object value) {
			attributes.put(name, value);
		}

		public synchronized Map getAttributes() {
			return new HashMap<String, Object>(attributes);
		}

		public boolean clientEnabled() {
			return true;
		}

		public boolean isManager() {
			return Boolean.TRUE.equals(properties.get("manager")); //$NON-NLS-1$
		}

		public boolean isPublic() {
			return Boolean.TRUE.equals(properties.get("public")); //$NON-NLS-1$
		}

		public boolean supportsOffline() {
			return Boolean.TRUE.equals(properties.get("offline")); //$NON-NLS-1$
		}

		public boolean isAvailableOffline() {
			return Boolean.TRUE.equals(getAttribute(AVAILABLE_OFFLINE));
		}

		public void markOfflineRequested() {
			setAttribute(AVAILABLE_OFFLINE, "requested"); //$NON-NLS-1$
		}

		public void markOfflineAvailable() {
			setAttribute(AVAILABLE_OFFLINE, Boolean.TRUE);
		}

		public void markNotOfflineAvailable() {
			setAttribute(AVAILABLE_OFFLINE, Boolean.FALSE);
		}

		public void addChangeListener(CompositeApplicationChangeListener listener) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		public void removeChangeListener(CompositeApplicationChangeListener listener) {
			listeners.remove(listener);
		}

		public String toString() {
			return id + " " + url; //$NON-NLS-1$
		}
	}
}
