// Stands in for com.ibm.wps.app.cai.CompositeApplication of the portal composite-application
// client API, which no registry serves: an installed composite application. This stand-in reads
// the titles and descriptions (and so the locales) and the category of the application-info
// element, and the business-component elements, of the application's XML (ibm-portal-composite
// format) at its URL, unless the CompositeApplicationParser hands it the parsed XML.
package com.ibm.wps.app.cai;

import com.ibm.portal.ListModel;
import com.ibm.portal.ModelException;
import com.ibm.portal.app.component.CopyOfSynchronizable;
import com.ibm.portal.app.component.Synchronizable;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.BusinessComponentImpl;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.io.InputStream;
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

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositeApplication implements CompositeApplicationEntry {

	private static final long serialVersionUID = 1L;

	private static final String AVAILABLE_OFFLINE = "com.ibm.portal.client.availableOffline"; //$NON-NLS-1$

	private final GUID id;

	private final URL url;

	/** language code (as in xml:lang) to text; null until the XML was read */
	private Map<String, String> titles;

	private Map<String, String> descriptions;

	/** why the XML could not be read, if it could not */
	private Exception failure;

	private GUID categoryId;

	private List<BusinessComponentImpl> components;

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private final Date loaded = new Date();

	public CompositeApplication(GUID id, URL url) {
		this.id = id;
		this.url = url;
	}

	public GUID getId() {
		return id;
	}

	public URL getUrl() {
		return url;
	}

	public URL getURL() {
		return url;
	}

	public String getUrlAsString() {
		return url.toExternalForm();
	}

	public String getTitle(Locale locale) {
		read();
		return lookup(titles, locale);
	}

	public String getDescription(Locale locale) {
		read();
		return lookup(descriptions, locale);
	}

	/**
	 * @return the locales the application has titles in
	 * @throws ModelException if the application's XML cannot be read
	 */
	public ListModel getLocales() {
		read();
		if (failure != null) {
			throw new ModelException("Cannot read the application at " + url, failure); //$NON-NLS-1$
		}
		final List<Locale> locales = new ArrayList<Locale>();
		for (String lang : titles.keySet()) {
			locales.add(Locale.forLanguageTag(lang.replace('_', '-')));
		}
		return new ListModel<Locale>() {
			public Iterator<Locale> iterator() {
				return locales.iterator();
			}
		};
	}

	private static String lookup(Map<String, String> texts, Locale locale) {
		String text = texts.get(locale.toString());
		if (text == null) {
			text = texts.get(locale.toLanguageTag());
		}
		if (text == null) {
			text = texts.get(locale.getLanguage());
		}
		return text;
	}

	private synchronized void read() {
		if (titles != null) {
			return;
		}
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			load(factory.newDocumentBuilder().parse(in));
		} catch (Exception e) {
			failure = e;
			load(null);
		}
	}

	/**
	 * Takes the texts, the category and the business components from the application's XML
	 * (parsed namespace aware).
	 * 
	 * @param doc the XML, or null when it cannot be read
	 */
	public synchronized void load(Document doc) {
		Map<String, String> t = new LinkedHashMap<String, String>();
		Map<String, String> d = new LinkedHashMap<String, String>();
		List<BusinessComponentImpl> bcs = new ArrayList<BusinessComponentImpl>();
		if (doc != null) {
			NodeList infos = doc.getElementsByTagNameNS("*", "application-info"); //$NON-NLS-1$ //$NON-NLS-2$
			if (infos.getLength() > 0) {
				String category = ((Element) infos.item(0)).getAttribute("category"); //$NON-NLS-1$
				categoryId = category.length() > 0 ? new GUID(category) : null;
				NodeList children = infos.item(0).getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					Node child = children.item(i);
					if (child.getNodeName().endsWith("title")) { //$NON-NLS-1$
						readNls((Element) child, t);
					} else if (child.getNodeName().endsWith("description")) { //$NON-NLS-1$
						readNls((Element) child, d);
					}
				}
			}
			NodeList elements = doc.getElementsByTagNameNS("*", "business-component"); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < elements.getLength(); i++) {
				Element bc = (Element) elements.item(i);
				if (bc.getAttribute("guid").length() > 0) { //$NON-NLS-1$
					bcs.add(new BusinessComponentImpl(new GUID(bc.getAttribute("guid")), bc.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
							bc.getAttribute("handlerRef"))); //$NON-NLS-1$
				}
			}
		}
		titles = t;
		descriptions = d;
		components = bcs;
	}

	/**
	 * @return the BusinessComponent objects of the application
	 * @throws CompositeApplicationException if the application's XML cannot be read
	 */
	public Collection getBusinessComponents() throws CompositeApplicationException {
		read();
		if (failure != null) {
			throw new CompositeApplicationException("Cannot read the application at " + url, failure); //$NON-NLS-1$
		}
		return new ArrayList<BusinessComponent>(components);
	}

	/**
	 * @return the business component with this GUID, or null
	 */
	public BusinessComponent getBusinessComponent(String id) {
		read();
		for (BusinessComponent bc : components) {
			if (bc.getId().toString().equals(id)) {
				return bc;
			}
		}
		return null;
	}

	/**
	 * @return the community (members and roles) of the application: kept on its portal server, not
	 *         in its XML, so null on this client
	 */
	public Community getCommunity() {
		return null;
	}

	public String getName() {
		String title = getTitle(Locale.getDefault());
		return title != null ? title : id.toString();
	}

	public GUID getCategoryId() {
		read();
		return categoryId;
	}

	public URL getBrowserURL() {
		return null;
	}

	/**
	 * @return when the application was loaded in this session
	 */
	public Date getLastModified() {
		return loaded;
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
		return false;
	}

	public boolean isPublic() {
		return false;
	}

	/**
	 * @return whether a business component of the application can be synchronized
	 */
	public boolean supportsOffline() {
		read();
		for (BusinessComponent bc : components) {
			Object handler = bc.getHandler();
			if (handler instanceof Synchronizable || handler instanceof CopyOfSynchronizable) {
				return true;
			}
		}
		return false;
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
		// the application does not change once loaded: a new version is a new object
	}

	public void removeChangeListener(CompositeApplicationChangeListener listener) {
	}

	private static void readNls(Element parent, Map<String, String> texts) {
		NodeList strings = parent.getChildNodes();
		for (int i = 0; i < strings.getLength(); i++) {
			if (strings.item(i) instanceof Element) {
				Element nls = (Element) strings.item(i);
				texts.put(nls.getAttribute("xml:lang"), nls.getTextContent().trim()); //$NON-NLS-1$
			}
		}
	}
}
