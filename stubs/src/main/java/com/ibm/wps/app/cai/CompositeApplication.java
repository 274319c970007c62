// Stands in for com.ibm.wps.app.cai.CompositeApplication of the portal composite-application
// client API, which no registry serves: an installed composite application. This stand-in reads
// the titles and descriptions (and so the locales) of the application-info element of the
// application's XML (ibm-portal-composite format) at its URL.
package com.ibm.wps.app.cai;

import com.ibm.portal.ListModel;
import com.ibm.portal.ModelException;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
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

public class CompositeApplication {

	private final GUID id;

	private final URL url;

	/** language code (as in xml:lang) to text; null until the XML was read */
	private Map<String, String> titles;

	private Map<String, String> descriptions;

	/** why the XML could not be read, if it could not */
	private Exception failure;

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
		Map<String, String> t = new LinkedHashMap<String, String>();
		Map<String, String> d = new LinkedHashMap<String, String>();
		try (InputStream in = url.openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList infos = doc.getElementsByTagName("application-info"); //$NON-NLS-1$
			if (infos.getLength() > 0) {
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
		} catch (Exception e) {
			failure = e;
		} finally {
			titles = t;
			descriptions = d;
		}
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
