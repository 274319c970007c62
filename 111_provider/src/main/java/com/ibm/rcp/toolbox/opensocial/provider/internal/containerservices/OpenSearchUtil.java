package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import com.google.common.collect.Multimap;
import com.ibm.rcp.search.ui.engines.WebLinkEngine;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OpenSearchUtil {

	private static final String OPENSEARCH_URL = "opensearch-url";
	private static final String TEXT_HTML = "text/html";

	private static final String TYPE = "type";
	private static final String TEMPLATE = "template";

	public static final String SHORT_NAME = "ShortName";
	public static final String CONTENT = "content";
	public static final String IMAGE = "Image";
	public static final String URL = "Url";

	private static final String OPEN_SEARCH_DESCRIPTION = "OpenSearchDescription";
	private static final String OPENSEARCH_DESCRIPTION = "opensearch-description";

	private static String engineClass = WebLinkEngine.class.getName();

	/**
	 * Parse the search extensions
	 * 
	 * @param module The OpenSocial module manifest
	 * @param wizard pde wizard
	 * @return true if no error
	 */
	public static boolean parseSearchExtensions(OpenSocialModule module, BaseBuilderWizard wizard) {

		Logger logger = Activator.getLogger();
		final String METHOD_NAME = "parseSearchExtensions"; //$NON-NLS-1$
		ContainerServicesFeature feature;
		ContainerServicesSearchDescription searchDescription;
		Multimap opensearchFeatureParam = module.getOpensearchFeatureParams();

		if (opensearchFeatureParam != null) {
			if (opensearchFeatureParam.containsKey(OPENSEARCH_DESCRIPTION)) {
				if (opensearchFeatureParam != null) {
					feature = new SearchFeature(opensearchFeatureParam);
					try {
						searchDescription = ((SearchFeature) feature).getSearchDescription();
						if (searchDescription != null) {
							JSONArray urlArray = searchDescription.getUrlArray();
							for (int idx = 0; idx < urlArray.length(); idx++) {
								String template = (String) urlArray.getJSONObject(idx).getString(TEMPLATE);
								if (urlArray.getJSONObject(idx).getString(TYPE).equals(TEXT_HTML)) {
									String cleanTemplate = cleanUp(template);
									buildSearchEngine(searchDescription.getTitle(), cleanTemplate, searchDescription.getImage(), module.getID(),
											wizard);
								}
							}
							return true;
						}
					} catch (JSONException e) {
						if (logger.isLoggable(Level.SEVERE)) {
							logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, "err.OpenSearchUtil.0"); //$NON-NLS-1$
							logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, e.getMessage(), e);
						}
						return false;
					}
				}
			} else if (opensearchFeatureParam.containsKey(OPENSEARCH_URL)) {
				Collection openSearchUrls = opensearchFeatureParam.get(OPENSEARCH_URL);
				try {
					JSONArray urlJSONArray = new JSONArray(openSearchUrls);
					for (int idx = 0; idx < urlJSONArray.length(); idx++) {
						Object obj = urlJSONArray.get(idx);
						if (obj instanceof JSONArray) { // Normally this element has de content in their internal element
							JSONArray jArray = (JSONArray) obj;
							for (int idxInternal = 0; idxInternal < jArray.length(); idxInternal++) {
								String urlOpenSearch = (String) jArray.get(idxInternal);
								try {
									addExternalDescriptions(module.getTitle(), module.getID(), urlOpenSearch, wizard);
								} catch (SAXException e) {
									if (logger.isLoggable(Level.SEVERE)) {
										logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, "err.OpenSearchUtil.2"); //$NON-NLS-1$
										logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, e.getMessage(), e);
									}
									return false;
								} catch (IOException e) {
									if (logger.isLoggable(Level.SEVERE)) {
										logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, "err.OpenSearchUtil.3"); //$NON-NLS-1$
										logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, e.getMessage(), e);
									}
									return false;
								}
							}
						}
					}
					return true;
				} catch (JSONException e) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, "err.OpenSearchUtil.4"); //$NON-NLS-1$
						logger.logp(Level.SEVERE, OpenSearchUtil.class.getName(), METHOD_NAME, e.getMessage(), e);
					}
					return false;
				}
			}
		}
		return true;
	}

	private static void buildSearchEngine(String title, String cleanTemplate, String image, String id, BaseBuilderWizard wizard) {
		StringBuffer buffer = new StringBuffer();
		String shortId = cleanTemplate.replaceAll("\\W", "."); //$NON-NLS-N$
		String extSuffix = shortId + "." + (int) Math.ceil(Math.random() * 999999d + 1d) + "";
		extSuffix = extSuffix.replaceAll("\\.+", ".");
		String extID = "com.ibm.rcp.search.engines.searchEngines." + extSuffix;

		buffer.append("<extension id=\"" + extID + "\" point=\"com.ibm.rcp.search.engines.searchEngines\">");
		buffer.append("<searchEngine ");
		buffer.append("data=\"" + XMLUtil.encodeXML(cleanTemplate) + "\" ");
		buffer.append("engine=\"" + XMLUtil.encodeXML(engineClass) + "\" ");

		boolean urlValid = true;
		String imageURL = null;

		try {
			final URL url = new URL(image);
			url.openStream().close();
			imageURL = image;
		} catch (MalformedURLException e) {
			urlValid = false;
		} catch (IOException e) {
			urlValid = false;
		}

		if (urlValid) {
			buffer.append("icon=\"" + XMLUtil.encodeXML(imageURL) + "\" ");
		}
		buffer.append("global=\"true\" "); //$NON-NLS-N$
		buffer.append("hasResults=\"false\" ");
		buffer.append("id=\"" + extID + "\" ");
		buffer.append("label=\"" + XMLUtil.encodeXML(title) + "\" ");
		buffer.append("secondaryId=\"" + id + "\" "); //$NON-NLS-N$
		buffer.append("type=\"web\" />"); //$NON-NLS-N$
		buffer.append("</extension>");
		wizard.addDynamicExtension("com.ibm.rcp.search.ui", extID, buffer.toString(), "com.ibm.rcp.search.engines.searchEngines");

		// search bar set
		StringBuffer searchBarSetBuffer = new StringBuffer();
		String searchPointId = "com.ibm.rcp.search.ui.searchBarSets." + extSuffix;
		searchBarSetBuffer.append("<extension id=\"" + searchPointId + "\" point=\"com.ibm.rcp.search.ui.searchBarSets\">");
		searchBarSetBuffer.append("<searchBarSet ");
		searchBarSetBuffer.append("id=\"" + extID + ".set\" ");
		searchBarSetBuffer.append("path=\"web\" ");
		searchBarSetBuffer.append("label=\"" + XMLUtil.encodeXML(title) + "\" ");
		searchBarSetBuffer.append("visible=\"true\">");
		searchBarSetBuffer.append("<searchBarItem ");
		searchBarSetBuffer.append("engineID=\"" + extID + "\" ");
		searchBarSetBuffer.append("id=\"" + extID + ".item\" />");
		searchBarSetBuffer.append("</searchBarSet>");
		searchBarSetBuffer.append("</extension>");

		wizard.addDynamicExtension("com.ibm.rcp.search.ui", searchPointId, searchBarSetBuffer.toString(), "com.ibm.rcp.search.ui.searchBarSets");
	}

	/**
	 * Clean up the XML result, avoiding the HTML tags, the spaces and the newlines
	 * 
	 * @param source The original text
	 * 
	 * @return the text cleaned up
	 */
	private static String cleanUp(String source) {
		String retObject = source;
		try {
			if (source == null) {
				return null;
			}
			retObject = source.replaceAll("\\<.*?\\>", "").trim();
			retObject = retObject.replaceAll("<br.*?>", " ").trim();
			retObject = retObject.replaceAll("&amp;", "&").trim();
			retObject = retObject.replaceAll("\n", " ").trim();
			retObject = retObject.replaceAll("\r", " ").trim();
			retObject = retObject.replaceAll("\t", " ").trim();
			retObject = retObject.replaceAll("\\u0000", " ").trim();
			retObject = retObject.replaceAll("\\u000b", " ").trim();
			retObject = retObject.replaceAll("\\u000c", " ").trim();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retObject;
	}

	private static void addExternalDescriptions(String title, String id, String urlString, BaseBuilderWizard wizard) throws SAXException,
			IOException {
		URL query_url = createURL(urlString);

		if (query_url == null) {
			throw new IOException(Messages.getString("err.OpenSearchUtil.10")); //$NON-NLS-N$
		}
		InputStream openSearchDescription = null;
		URL searchEngine = null;
		URL openSearchImage = null;

		try {
			if (openSearchDescription == null) {
				openSearchDescription = query_url.openStream();
			}
		} catch (Exception e) {
			throw new IOException(Messages.getString("err.OpenSearchUtil.9"));
		}

		if (openSearchDescription == null) {
			return;
		}

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the description comes from a remote host, so external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			InputSource source = new InputSource(openSearchDescription);
			Document doc = parser.parse(source);
			Element xmlDoc = doc.getDocumentElement();

			if (!xmlDoc.getTagName().equalsIgnoreCase(OPEN_SEARCH_DESCRIPTION)) {
				openSearchDescription.close();
				throw new SAXException(Messages.getString("err.OpenSearchUtil.8"));
			}

			final NodeList urlElements = xmlDoc.getElementsByTagName(URL);
			if (urlElements.getLength() <= 0) {
				openSearchDescription.close();
				throw new SAXException(Messages.getString("err.OpenSearchUtil.7"));
			}

			for (int idx = 0; idx < urlElements.getLength(); idx++) {
				if (((Element) urlElements.item(idx)).getAttribute(TYPE).equals(TEXT_HTML)) {
					searchEngine = createURL(((Element) urlElements.item(idx)).getAttribute(TEMPLATE));
				}
			}

			final NodeList imageElements = xmlDoc.getElementsByTagName(IMAGE);
			if (imageElements.getLength() > 0) {
				openSearchImage = createURL(imageElements.item(0).getTextContent());
			}
			openSearchDescription.close();

			if (searchEngine != null) {
				String image = "";
				if (openSearchImage != null) {
					image = openSearchImage.toString();
				}
				buildSearchEngine(title, searchEngine.toString(), image, id, wizard);

			} else {
				throw new IOException(Messages.getString("err.OpenSearchUtil.6"));
			}
		} catch (SAXException e) {
			throw new SAXException(e.getLocalizedMessage());
		} catch (Exception e) {
			throw new IOException(Messages.getString("err.OpenSearchUtil.5"));
		} finally {
			openSearchDescription.close();
		}
	}

	public static URL createURL(String urlString) {
		URL url = null;
		try {
			url = new URL(cleanUp(urlString));
		} catch (MalformedURLException e) {

			return null;
		}
		return url;
	}
}
