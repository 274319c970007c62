// Stands in for com.ibm.wps.app.cai.CompositeApplicationService of the portal
// composite-application client API, which no registry serves: the registry of the composite
// applications installed on this client. This stand-in keeps the GUID and URL of each application
// put into it in the file cai-applications.properties of the OSGi instance area (else of the
// working directory); the rest of an application is read from its XML at that URL.
package com.ibm.wps.app.cai;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.exceptions.CompositeApplicationException;
import com.ibm.wps.app.internal.util.NormalizeURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class CompositeApplicationService {

	// the program locks this service while it loads an application (and waits for the UI there),
	// so lookups take no lock of the service: the UI thread reads applications during a load
	private final Map<GUID, CompositeApplication> applications = new ConcurrentHashMap<GUID, CompositeApplication>();

	private final Properties urls = new Properties();

	private final File file;

	CompositeApplicationService() {
		File dir = new File(System.getProperty("user.dir")); //$NON-NLS-1$
		String area = System.getProperty("osgi.instance.area"); //$NON-NLS-1$
		if (area != null) {
			try {
				dir = new File(URI.create(area.replace(" ", "%20"))); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IllegalArgumentException e) {
				// not a file URL: keep the working directory
			}
		}
		file = new File(dir, "cai-applications.properties"); //$NON-NLS-1$
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				urls.load(in);
			} catch (IOException e) {
				// an unreadable registry starts empty
			}
		}
	}

	/**
	 * @return the installed application with this id, or null
	 */
	public CompositeApplication getApplication(GUID id) {
		CompositeApplication app = applications.get(id);
		if (app == null && urls.getProperty(id.toString()) != null) {
			try {
				app = new CompositeApplication(id, new URL(urls.getProperty(id.toString())));
				applications.put(id, app);
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return app;
	}

	/**
	 * @return the installed application at this URL, or null
	 * @throws CompositeApplicationException if the application cannot be looked up
	 */
	public CompositeApplication getApplication(URL url) throws CompositeApplicationException {
		String wanted = NormalizeURL.getNormalizedURL(url).toExternalForm();
		for (String id : urls.stringPropertyNames()) {
			if (urls.getProperty(id).equals(url.toExternalForm()) || urls.getProperty(id).equals(wanted)) {
				return getApplication(new GUID(id));
			}
		}
		return null;
	}

	/**
	 * @return the installed applications
	 */
	public Collection<CompositeApplication> getApplications() {
		List<CompositeApplication> result = new ArrayList<CompositeApplication>();
		for (String id : urls.stringPropertyNames()) {
			CompositeApplication app = getApplication(new GUID(id));
			if (app != null) {
				result.add(app);
			}
		}
		return result;
	}

	/**
	 * Installs (or replaces) an application.
	 */
	public void putApplication(CompositeApplication app) {
		applications.put(app.getId(), app);
		urls.setProperty(app.getId().toString(), app.getUrlAsString());
		store();
	}

	/**
	 * Uninstalls an application.
	 * 
	 * @throws CompositeApplicationException if the application is not installed
	 */
	public void removeApplication(GUID id) throws CompositeApplicationException {
		applications.remove(id);
		if (urls.remove(id.toString()) == null) {
			throw new CompositeApplicationException("The application " + id + " is not installed"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		store();
	}

	private void store() {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			urls.store(out, "Installed composite applications"); //$NON-NLS-1$
		} catch (IOException e) {
			// kept in memory for this session
		}
	}
}
