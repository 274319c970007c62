// Stands in for com.ibm.wps.app.parsers.CatalogParser of the portal composite-application client
// API, which no registry serves: fills the catalog of a server from its catalog and category
// documents. The stand-in reads these forms (elements matched by local name, any namespace):
//   <application guid url [name category browserUrl owner ownerName templateId lastModified
//                public manager offline]> <title>, <description> </application>
//   <category guid name> <title>, <description>, child <category> elements </category>
// where a title or description holds nls-string elements with xml:lang, or plain text.
// lastModified is in milliseconds since 1970 or ISO 8601 form.
package com.ibm.wps.app.parsers;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogService;
import com.ibm.wps.app.catalog.CompositeApplicationCatalogServiceFactory;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl.Catalog;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl.Category;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl.Entry;
import com.ibm.wps.app.catalog.impl.DefaultCompositeApplicationCatalogServiceImpl.Texts;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CatalogParser {

	/**
	 * Replaces the applications of the catalog of the server of url with those of the document.
	 * 
	 * @param catalogService the service holding the catalog, null for the client's
	 * @throws CompositeApplicationException when the document cannot be read (the cause tells
	 *             why)
	 */
	public static void parseCatalogXML(InputSource source, URL url, CompositeApplicationCatalogService catalogService,
			IProgressMonitor monitor) throws CompositeApplicationException {
		Document doc = parse(source, monitor);
		List<Entry> entries = new ArrayList<Entry>();
		NodeList apps = doc.getElementsByTagNameNS("*", "application"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < apps.getLength(); i++) {
			Element app = (Element) apps.item(i);
			String guid = app.getAttribute("guid"); //$NON-NLS-1$
			String appUrl = app.getAttribute("url"); //$NON-NLS-1$
			if (guid.length() == 0 || appUrl.length() == 0) {
				continue;
			}
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("name", attribute(app, "name")); //$NON-NLS-1$ //$NON-NLS-2$
			if (app.getAttribute("category").length() > 0) { //$NON-NLS-1$
				properties.put("categoryId", new GUID(app.getAttribute("category"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			properties.put("ownerId", attribute(app, "owner")); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("ownerName", attribute(app, "ownerName")); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("templateId", attribute(app, "templateId")); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("public", Boolean.valueOf(app.getAttribute("public"))); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("manager", Boolean.valueOf(app.getAttribute("manager"))); //$NON-NLS-1$ //$NON-NLS-2$
			properties.put("offline", Boolean.valueOf(app.getAttribute("offline"))); //$NON-NLS-1$ //$NON-NLS-2$
			String modified = app.getAttribute("lastModified"); //$NON-NLS-1$
			try {
				if (modified.length() > 0) {
					properties.put("lastModified", modified.matches("\\d+") ? new Date(Long.parseLong(modified)) //$NON-NLS-1$ //$NON-NLS-2$
							: Date.from(Instant.parse(modified)));
				}
				if (app.getAttribute("browserUrl").length() > 0) { //$NON-NLS-1$
					properties.put("browserUrl", new URL(url, app.getAttribute("browserUrl"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				Entry entry = new Entry(new GUID(guid), new URL(url, appUrl), properties);
				readTexts(app, entry.titles, entry.descriptions);
				entries.add(entry);
			} catch (MalformedURLException e) {
				throw new CompositeApplicationException(e);
			} catch (RuntimeException e) {
				throw new CompositeApplicationException("Bad lastModified " + modified + " of " + guid, e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		catalog(url, catalogService).setApplications(entries);
	}

	/**
	 * Replaces the categories of the catalog of the server of url with those of the document.
	 * 
	 * @param catalogService the service holding the catalog, null for the client's
	 * @throws CompositeApplicationException when the document cannot be read (the cause tells
	 *             why)
	 */
	public static void parseCategoriesXML(InputSource source, URL url, CompositeApplicationCatalogService catalogService,
			IProgressMonitor monitor) throws CompositeApplicationException {
		Document doc = parse(source, monitor);
		List<Category> roots = new ArrayList<Category>();
		readCategories(doc.getDocumentElement(), null, roots);
		catalog(url, catalogService).setRootCategories(roots);
	}

	private static void readCategories(Element parent, Category parentCategory, List<Category> roots) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if ("category".equals(e.getLocalName()) && e.getAttribute("guid").length() > 0) { //$NON-NLS-1$ //$NON-NLS-2$
				Category category = new Category(new GUID(e.getAttribute("guid")), e.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
				readTexts(e, category.titles, category.descriptions);
				if (parentCategory == null) {
					roots.add(category);
				} else {
					parentCategory.addChild(category);
				}
				readCategories(e, category, roots);
			} else if (parentCategory == null) {
				readCategories(e, null, roots);
			}
		}
	}

	private static Catalog catalog(URL url, CompositeApplicationCatalogService catalogService) {
		if (catalogService == null) {
			catalogService = CompositeApplicationCatalogServiceFactory.getServiceInstance();
		}
		return ((DefaultCompositeApplicationCatalogServiceImpl) catalogService).getOrCreateCatalog(url);
	}

	private static String attribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static void readTexts(Element parent, Texts titles, Texts descriptions) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ("title".equals(n.getLocalName()) || "description".equals(n.getLocalName()))) { //$NON-NLS-1$ //$NON-NLS-2$
				Texts texts = "title".equals(n.getLocalName()) ? titles : descriptions; //$NON-NLS-1$
				NodeList strings = ((Element) n).getElementsByTagNameNS("*", "nls-string"); //$NON-NLS-1$ //$NON-NLS-2$
				if (strings.getLength() == 0) {
					texts.put(((Element) n).getAttribute("xml:lang"), n.getTextContent().trim()); //$NON-NLS-1$
				}
				for (int i = 0; i < strings.getLength(); i++) {
					texts.put(((Element) strings.item(i)).getAttribute("xml:lang"), strings.item(i).getTextContent().trim()); //$NON-NLS-1$
				}
			}
		}
	}

	static Document parse(InputSource source, IProgressMonitor monitor) throws CompositeApplicationException {
		if (monitor != null && monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new CompositeApplicationException(e);
		}
	}
}
