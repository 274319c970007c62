/*
 * Works out a landmark string for a browser document from an expression. An empty or null
 * expression and "$URL" give the document URL, "$URI" gives it as a URI, "$LOCALNAME" and "$TITLE"
 * give those document properties, and "$META-<name>" gives a meta tag's content. The DOM is read
 * on the browser's display thread, which writes the field value that doBuildLandmark then returns.
 */
package com.ibm.rcp.composite.container.browser.lifecycle;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;

@SuppressWarnings("restriction")
public class BrowserLandmarkIdentifier extends LandmarkIdentifier {
	private String expression = null;
	private String value;
	public BrowserLandmarkIdentifier(String expression) {
		super();
		this.expression = expression;
	}

	protected String doBuildLandmark(final Object containerObj, final Object contextObj) {
		// Reset on each call, so a failed cast, an unknown expression or no matching meta tag
		// gives null rather than a previous result.
		value = null;
		try {
			BrowserAppContainer container = (BrowserAppContainer)containerObj;
			if (container == null)
				return null;

			final WebBrowser webBrowser = container.getWebBrowser(contextObj);
			
			if (webBrowser == null || webBrowser.isDisposed())
				return null;
			// A non-null context must be the document itself; any other type throws
			// ClassCastException, which is caught below and yields null.
			HTMLDocument d = (HTMLDocument)contextObj;
			if (contextObj == null)
				d = webBrowser.getDocument();
			if (d == null)
				return null;
			
			// store in a final so we can use it in the Runnable
			final HTMLDocument doc = d;

			// syncExec blocks until run finishes, so value is already set when it is returned
			// below.
			webBrowser.getDisplay().syncExec(new Runnable() {
				public void run() {
					if (expression == null || expression.length() == 0) {
						value = doc.getURL();
					} else if (expression.equals("$URL")) {
						value = doc.getURL();
					} else if (expression.equals("$URI")) {
						try {
							URL url = new URL(doc.getURL());
							value = url.toURI().toString();
						
						} catch (URISyntaxException e) {
							
						} catch(MalformedURLException ex) {
							
						}
					} else if (expression.equals("$LOCALNAME")) {
						value = doc.getLocalName();
					} else if (expression.equals("$TITLE")) {
						value = doc.getTitle();
					} else if (expression.startsWith("$META-")) {
						// For "$META-description" this gives "description"; names compare ignoring
						// case, and with several matching tags the last one wins.
						String content = expression.substring("$META-".length(), expression.length());
						NodeList nl = doc.getElementsByTagName("meta");
						for (int i = 0; i < nl.getLength(); i++) {
							Element element = (Element)nl.item(i);
							if (element.getAttribute("name").equalsIgnoreCase(content)) {
								value = element.getAttribute("content");
							}
						}
					} 
				}
			});
		} catch (ClassCastException e) {
		}

		return value;
	}
}
