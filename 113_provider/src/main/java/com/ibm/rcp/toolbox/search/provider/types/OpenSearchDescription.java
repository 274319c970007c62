package com.ibm.rcp.toolbox.search.provider.types;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

/**
 * The OpenSearch description a page links to (&lt;link type="application/opensearchdescription+xml"
 * href="..."&gt;). The description document is read on first use for its text/html Url template
 * and its Image.
 */
public class OpenSearchDescription extends SearchDescription {
	private static final String TEXT_HTML = "text/html"; //$NON-NLS-1$

	private final URL descriptionURL;
	private boolean read;
	private URL templateURL;
	private URL imageURL;

	private OpenSearchDescription(String title, URL descriptionURL, String pageUrl) {
		super(title, descriptionURL.toString(), pageUrl);
		this.descriptionURL = descriptionURL;
	}

	/**
	 * @return the description the link names, titled by the link's title (else the page's), or
	 *         null when its href is no URL
	 */
	public static OpenSearchDescription parse(HTMLDocument document, Element link) {
		try {
			URL href = new URL(new URL(document.getURL()), link.getAttribute("href")); //$NON-NLS-1$
			String title = link.getAttribute("title"); //$NON-NLS-1$
			if (title == null || title.length() == 0) {
				title = document.getTitle();
			}
			return new OpenSearchDescription(title, href, document.getURL());
		} catch (Exception e) {
			return null;
		}
	}

	/** The search URL template (with {searchTerms}), or null when the description has none. */
	public URL getTemplateURL() {
		read();
		return templateURL;
	}

	/** The image of the description, or null. */
	public URL getImageURL() {
		read();
		return imageURL;
	}

	private synchronized void read() {
		if (read) {
			return;
		}
		try {
			InputStream in = descriptionURL.openStream();
			Element root;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// the description comes from a remote host, so external entities are not resolved
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			} finally {
				in.close();
			}
			NodeList urls = root.getElementsByTagName("Url"); //$NON-NLS-1$
			for (int i = 0; i < urls.getLength() && templateURL == null; i++) {
				Element url = (Element) urls.item(i);
				if (TEXT_HTML.equalsIgnoreCase(url.getAttribute("type"))) { //$NON-NLS-1$
					templateURL = new URL(descriptionURL, url.getAttribute("template")); //$NON-NLS-1$
				}
			}
			NodeList images = root.getElementsByTagName("Image"); //$NON-NLS-1$
			if (images.getLength() > 0) {
				imageURL = new URL(descriptionURL, images.item(0).getTextContent().trim());
			}
			read = true;
		} catch (Exception e) {
			// an unreadable description gives no template, which the wizard reports
		}
	}
}
