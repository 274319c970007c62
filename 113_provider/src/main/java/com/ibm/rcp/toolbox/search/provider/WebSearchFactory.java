package com.ibm.rcp.toolbox.search.provider;

import com.ibm.rcp.toolbox.search.provider.types.OpenSearchDescription;
import com.ibm.rcp.toolbox.search.provider.types.ParameterDescription;
import com.ibm.rcp.toolbox.search.provider.types.SearchDescription;
import com.ibm.rcp.toolbox.search.provider.wizard.OpenSearchDescriptionPage;
import com.ibm.rcp.toolbox.search.provider.wizard.ParameterDescriptionPage;
import com.ibm.rcp.toolbox.search.provider.wizard.SearchBuilderWizard;
import com.ibm.rcp.toolbox.search.provider.wizard.SearchDescriptionPage;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

/**
 * Factory for accessing web search providers
 * 
 * 
 */
public class WebSearchFactory {
	/**
	 * No search
	 */
	public static final int TYPE_NONE = 0;

	public static final int TYPE_OPENURL = 1;

	public static final int TYPE_OPENXML = 2;

	/**
	 * Parameter search
	 */
	public static final int TYPE_PARAMETER = 3;

	private static final String KEY_OPENURL = "application/opensearchdescription+xml"; //$NON-NLS-1$

	/**
	 * Determines if this document can be searched against
	 * 
	 * @param document
	 *            the document. 
	 * @return true if the document is searchable.
	 */
	public static boolean hasType(HTMLDocument document) {
		// The parameter check runs for any document. Link discovery is limited to http pages by
		// getLinks.
		if (ParameterDescription.hasParameter(document)) {
			return true;
		}
		
		List list = getLinks(document);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the link elements whose type matches KEY_OPENURL, ignoring case, in document order.
	 * The list is empty for a null document, an unparseable URL, or an unsupported protocol; for
	 * example, an https page gives an empty list.
	 */
	private static List getLinks(HTMLDocument document) {
		List list = new ArrayList();
		if (document == null) {
			return list;
		}
		try {
			URL url = new URL(document.getURL());
			if (!isSupported(url.getProtocol())) {
				return list;
			}
		} catch (Exception e) {
			return list;
		}
		NodeList nodelist = document.getElementsByTagName("link"); //$NON-NLS-1$
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element element = (Element) nodelist.item(i);
			Attr type = (Attr) element.getAttributes().getNamedItem("type"); //$NON-NLS-1$
			if (type != null) {
				String value = type.getValue();

				if (value != null
						&& value.equalsIgnoreCase(KEY_OPENURL)) {
					list.add(list.size(), element);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the first search description available for the HTML document
	 * 
	 * @param document
	 *            the document
	 * @return the Search description or null if none are available.
	 */
	public static SearchDescription getFirstDescription(HTMLDocument document) {
		// Because of the list order, "first" prefers an OpenSearch link over a parameter
		// description.
		List descs = getSearchDescriptions(document);
		if (descs.size() == 0) {
			return null;
		}
		return (SearchDescription) (descs.get(0));
	}

	/**
	 * Returns the first wizard available for the HTML document
	 * 
	 * @param document
	 *            the document
	 * @return the search wizard available or null if none are available.
	 */
	public static SearchBuilderWizard getFirstWizard(HTMLDocument document) {
		SearchDescription desc = getFirstDescription(document);
		if (desc == null) {
			return null;
		}
		return getWizard(desc);
	}

	/**
	 * Returns a wizard
	 * 
	 * @param description
	 *            the description descriptor
	 * @return the wizard
	 */
	public static SearchBuilderWizard getWizard(SearchDescription description) {
		// Only OpenSearch and parameter descriptions map to a page. Any other description type
		// gives a null wizard.
		SearchDescriptionPage page = null;
		if (description instanceof OpenSearchDescription) {
			page = new OpenSearchDescriptionPage(
					(OpenSearchDescription) description);
		} else if (description instanceof ParameterDescription) {
			page = new ParameterDescriptionPage(
					(ParameterDescription) description);
		}
		if (page == null) {
			return null;
		}
		SearchBuilderWizard wizard = new SearchBuilderWizard(page);
		wizard.setUrl(description.getURL());
		wizard.setWidgetTitle(description.getTitle());
		return wizard;
	}

	/**
	 * Returns zero or more search descriptions from the HTML Document
	 * 
	 * @param document
	 *            the document
	 * @return a list of search description descriptors
	 */
	public static List getSearchDescriptions(HTMLDocument document) {
		List list = new ArrayList();

		List links = getLinks(document);
		for (Iterator iter = links.iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
	
			Attr type = (Attr) element.getAttributes().getNamedItem("type"); //$NON-NLS-1$
			// getLinks only returns elements with a matching type attribute, so the value here is
			// non-null.
			if (type.getValue().equalsIgnoreCase(KEY_OPENURL)) {
				OpenSearchDescription description = OpenSearchDescription
						.parse(document, element);
				// Links that fail to parse into a description are skipped.
				if (description != null) {
					list.add(description);
				}
			}
		}
		if (ParameterDescription.hasParameter(document)) {
			ParameterDescription description = ParameterDescription
					.parse(document);
			if (description != null) {
				list.add(description);
			}
		}
		return list;
	}
	
	/**
	 * The match ignores case, so "HTTP" is accepted while "https" and "file" are rejected.
	 */
	private static final String [] supportedProtocols = { "http" };

	private static boolean isSupported(String s) {
		for ( int i= 0; i < supportedProtocols.length; i++ ) {
			if ( supportedProtocols[i].equalsIgnoreCase(s) ) {
				return true;
			}
		}
		return false;
	}
}
