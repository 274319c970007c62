/*
 * Bundle activator for the catalog UI. On start it listens for registry changes in its own
 * namespace and caches the configuration elements of every extension to its "catalog" point, keyed
 * by simple ID. It then copies any -CatalogUrl or -CategoryUrl launch arguments into preferences,
 * which getCatalogUrl and getCategoryUrl later read. Static helpers for images, help contexts,
 * titles and modification dates all go through the static plugin instance, which exists only
 * between construction and stop.
 */
package com.ibm.rcp.portal.catalog.ui.internal;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.internal.reporting.ApplicationReporterImpl;
import com.ibm.rcp.portal.app.internal.service.ApplicationReporter;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogServiceFactory;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CatalogPlugin extends AbstractUIPlugin implements
		IRegistryChangeListener {

	/**
	 * The package name serves as the extension namespace, the logger name and the plugin ID in
	 * Status results.
	 */
	public static final String PLUGIN_ID = CatalogPlugin.class.getPackage()
			.getName();

	private static final String CATALOG_EXTPT_ID = "catalog";

	/** Logger */
	private static Logger logger = Logger.getLogger(PLUGIN_ID);
	
	/**
	 * Set by the constructor and cleared in stop. Static helpers such as getImage or
	 * getAppLocalizedTitle dereference getDefault(), so outside that window they fail with a
	 * NullPointerException.
	 */
	private static CatalogPlugin plugin;

	private ApplicationReporter ar = null;

	/**
	 * Maps an extension's simple identifier to its configuration elements. init fills it and
	 * registryChanged keeps it current.
	 */
	private HashMap extensions = new HashMap();

	private final static String CATALOG_URL_PREFERENCE = "CatalogUrl";
	private final static String CATEGORY_URL_PREFERENCE = "CategoryUrl";

	private static final String CLASSNAME = CatalogPlugin.class.getName();
	
	public static final String LOCAL_PORTAL_SITE_TAG = "LOCAL_PORTAL_SITE";

	public static final String APPLICATION_INFO_ID = "application-info";

	public static final String LOCKED_ID = "locked";

	public static final String GUID_TAG = "guid";

	public CatalogPlugin() {
		super();
		plugin = this;
	}

	/**
	 * The listener is registered before the initial scan, so an extension added meanwhile still
	 * arrives as a delta. A duplicate ADDED delta only overwrites the same key.
	 */
	public void start(BundleContext context) throws Exception {
		logger.entering(CLASSNAME, "start");
		super.start(context);
		IExtensionRegistry extentionRegistry = Platform.getExtensionRegistry();

		extentionRegistry.addRegistryChangeListener(this, PLUGIN_ID);
		this.init(extentionRegistry);

		// Get -CatalogUrl, -CategoryUrl command line parameters, if any
		// If present, set catalog and category preference values
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST,
					"CatalogPlugin.start: get command line params ");
		// Flags match case-insensitively and need a following argument. For example, "-catalogurl
		// catalog.xml" stores the file URL of catalog.xml as both the default and the current
		// preference value.
		String[] args = Platform.getCommandLineArgs();
		for (int i = 0; i < args.length; i++) {
			if ("-CatalogUrl".compareToIgnoreCase(args[i]) == 0
					&& (i + 1) < args.length) {
				String urlParm;
				try {
					urlParm = makeFileColonUrl(args[i + 1]).toExternalForm();
					this.getPluginPreferences().setDefault(
							CATALOG_URL_PREFERENCE, urlParm);
					this.getPluginPreferences().setValue(
							CATALOG_URL_PREFERENCE, urlParm);
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST,
								"command line params catalog url=" + urlParm);
				} catch (MalformedURLException e) {
					// A bad value is only logged. The preference keeps its earlier value and the
					// loop goes on.
					logger.log(Level.SEVERE, e.toString());
				}
			} else if ("-CategoryUrl".compareToIgnoreCase(args[i]) == 0
					&& (i + 1) < args.length) {
				String urlParm;
				try {
					urlParm = makeFileColonUrl(args[i + 1]).toExternalForm();
					this.getPluginPreferences().setDefault(
							CATEGORY_URL_PREFERENCE, urlParm);
					this.getPluginPreferences().setValue(
							CATEGORY_URL_PREFERENCE, urlParm);
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST,
								"command line params category url=" + urlParm);
				} catch (MalformedURLException e) {
					logger.log(Level.SEVERE, e.toString());
				}
			}
		}
		
	}

	/**
	 * Tries the string as a URL of any protocol first. If that fails, it is taken as a file path,
	 * and File.toURL makes a relative path absolute against the working directory, e.g.
	 * "data/cat.xml" becomes file:/<cwd>/data/cat.xml.
	 */
	private URL makeFileColonUrl(String fileName) throws MalformedURLException {
		URL url = null;

		try {
			url = new URL(fileName); // Could be URL of any protocol
		} catch (MalformedURLException e) {
			url = (new File(fileName)).toURL(); // It's supposed to be path
		}

		return url;
	}

	/**
	 * The listener is removed before the bundle stops, so no registry event reaches a stopped
	 * plugin. getDefault() returns null afterwards.
	 */
	public void stop(BundleContext context) throws Exception {
		Platform.getExtensionRegistry().removeRegistryChangeListener(this);
		super.stop(context);
		plugin = null;
	}

	public static CatalogPlugin getDefault() {
		return plugin;
	}

	private void init(IExtensionRegistry reg) {
		IExtensionPoint point = reg.getExtensionPoint(PLUGIN_ID,
				CATALOG_EXTPT_ID);
		// Without the extension point, the map simply stays empty.
		if (point == null)
			return;
		IExtension[] values = point.getExtensions();
		for (int i = 0; i < values.length; i++) {
			processExtensions(values[i]);
		}
	}

	private void processExtensions(IExtension extension) {
		IConfigurationElement[] elements = extension.getConfigurationElements();
		String id = extension.getSimpleIdentifier();
		extensions.put(id, elements);
	}

	/**
	 * Only deltas for this plugin's "catalog" point are read. ADDED re-reads the extension's
	 * elements, REMOVED drops its key, and other kinds are ignored.
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		IExtensionDelta[] deltas = event.getExtensionDeltas(PLUGIN_ID,
				CATALOG_EXTPT_ID);
		for (int i = 0; i < deltas.length; i++) {
			if (deltas[i].getKind() == IExtensionDelta.ADDED) {
				processExtensions(deltas[i].getExtension());
			} else if (deltas[i].getKind() == IExtensionDelta.REMOVED) {
				extensions.remove(deltas[i].getExtension().getSimpleIdentifier());
			}
		}
	}

	/**
	 * Resolves "icons/<fileName>" against the bundle's root entry, e.g. "app.gif" gives <bundle
	 * root>/icons/app.gif. A malformed URL leaves the missing-image descriptor as the result.
	 */
	public static ImageDescriptor getImageDescriptor(String fileName) {
		String iconPath = "icons/";
		ImageDescriptor imageDescriptor = ImageDescriptor
				.getMissingImageDescriptor();
		try {
			String urlString = getDefault().getBundle().getEntry("/")
					.toExternalForm().trim();
			URL baseurl = new URL(urlString);
			imageDescriptor = ImageDescriptor
					.createFromURL(new URL(baseurl, iconPath + fileName));
		} catch (MalformedURLException e) {
			// fall back to the missing image descriptor
		}
		return imageDescriptor;
	}

	public static Image getImage(String fileName) {
		// The image registry caches one Image per file name and owns it, so callers share it and
		// must not dispose it.
		Image image = getDefault().getImageRegistry().get(fileName);
		if (image == null) {
			image = getImageDescriptor(fileName).createImage();
			getDefault().getImageRegistry().put(fileName, image);
		}
		return image;
	}

	/**
	 * This and the next three service accessors ask their factories on every call. Nothing is
	 * cached here.
	 */
	public CompositeApplicationService getCompositeApplicationService() {
		return CompositeApplicationServiceFactory.getServiceInstance();
	}

	public CompositeApplicationAdapterService getCompositeApplicationAdapterService() {
		return CompositeApplicationAdapterServiceFactory.getServiceInstance();
	}

	public CompositeApplicationCatalogService getCompositeApplicationCatalogService() {
		return CompositeApplicationCatalogServiceFactory.getServiceInstance();
	}

	public CompositeApplicationUIService getCompositeApplicationUIService() {
		return CompositeApplicationUIInternalServiceFactory.getService();
	}

	/**
	 * Lazily takes the shared reporter instance. Callers still check for null before using it.
	 */
	public ApplicationReporter getReporter() {
		if (ar == null)
			ar = ApplicationReporterImpl.INSTANCE;
		return ar;
	}

	public String getCatalogUrl() {
		return this.getPluginPreferences().getString(CATALOG_URL_PREFERENCE);
	}

	public String getCategoryUrl() {
		return this.getPluginPreferences().getString(CATEGORY_URL_PREFERENCE);
	}

	/**
	 * Needs a running workbench. contextID is typically a CatalogHelpContexts constant such as
	 * NEWAPP.
	 */
	public static void addHelpContext(Control control, String contextID) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getHelpSystem().setHelp(control, contextID);
	}

	/**
	 * Convenience method for getting an application's title in a certain locale
	 * ({@code locale}).
	 * 
	 * @param entry
	 * @param locale
	 * @return an application's localized title
	 */
	public static String getAppLocalizedTitle(CompositeApplicationEntry entry,
			Locale locale) {

		// Entries that are pending and not part of the catalog
		// take their title from the merged entry
		if (entry instanceof MergedCompositeApplicationEntry) {
			MergedCompositeApplicationEntry mergedEntry = ((MergedCompositeApplicationEntry) entry);
			// A merged entry that exists only as pending has no catalog data to look up, so its
			// own title is used.
			if (!mergedEntry.hasCatalogEntry() && mergedEntry.hasPendedEntry()) {
				return mergedEntry.getTitle(locale);
			}
		}

		String title = "";
		// Non-http(s) URLs, such as file: URLs, are treated as local, and their name comes from
		// the reporter by entry ID.
		String protocol = entry.getURL().getProtocol();

		// Get the name for local applications
		if (!protocol.equalsIgnoreCase("http")
				&& !protocol.equalsIgnoreCase("https")) {
			ApplicationReporter reporter = CatalogPlugin.getDefault().getReporter();
			if (reporter != null) {
				title = reporter.getName(entry.getId().toString());
			}
		}

		/*
		 * If no name was found, e.g. for remote applications, fall back to
		 * the localized title
		 */
		if (title == null || title.length() == 0) {
			// The fallback title is trimmed, so surrounding whitespace in the descriptor never
			// reaches the UI.
			title = DisplayLocalizedDescriptor
					.getLocalizedTitle(entry, locale).trim();
		}

		return title;
	}

	/**
	 * Prefers the entry's own date and asks the reporter only when it is null. The result can
	 * still be null.
	 */
	public static Date getAppLastModified(CompositeApplicationEntry entry) {

		Date last_modified = entry.getLastModified();
		if (last_modified == null) {
			ApplicationReporter reporter = CatalogPlugin.getDefault().getReporter();
			if (reporter != null) {
				last_modified = reporter.getLastModified(entry.getId().toString());
			}
		}

		return last_modified;
	}
}
