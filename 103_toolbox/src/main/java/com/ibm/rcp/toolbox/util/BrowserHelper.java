/*
 * Helpers that get an HTMLDocument from any object and read or inspect it. An object is resolved
 * through a direct type check, then its own IAdaptable adapter, then the platform adapter manager.
 * The document can then yield its URL and title, its concatenated text, a feed test, its declared
 * feed links and its forms. extractFeeds(String, HTMLDocument) collects links through the private
 * overload and then rewrites each URL into absolute form against the fallback URL. The print
 * methods write DOM structure to standard output, and no state is shared apart from the selection
 * class-name constant.
 */
package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLLinkElement;

/**
 * This class is a utility class providing helper functions for browser
 * documents.
 */
public class BrowserHelper {

	/**
	 * Pairs a link's href with its title; url is mutable so extractFeeds can replace it with an
	 * absolute form after the Feed is built.
	 */
	public static class Feed {
		private String url;
		private String title;

		public Feed(String url, String title) {
			this.url = url;
			this.title = title;
		}

		/**
		 * Formats through the "browser.help.text" resource string, passing url then title as
		 * arguments.
		 */
		public String toString() {
			return Toolbox.getResourceString("browser.help.text", new String[]{url, title});
		}

		public String getUrl() {
			return url;
		}

		public String getTitle() {
			return title;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Tries the object itself, then its own getAdapter; the platform adapter manager is consulted
	 * only when both give null, and null is returned if nothing adapts.
	 */
	public static Object getAdapterObject(Object object, Class adapterClass) {
		Object result = null;
		if (adapterClass.isInstance(object))
			result = object;
		else if (object instanceof IAdaptable)
			result = ((IAdaptable) object).getAdapter(adapterClass);

		if (result == null) {
			IAdapterManager manager = Platform.getAdapterManager();
			if (manager != null)
				result = manager.getAdapter(object, adapterClass);
		}

		return result;
	}

	/**
	 * Never returns null: a missing document or a missing URL both give an empty string.
	 */
	public static String getUrlAsString(Object object) {
		HTMLDocument doc = getHTMLDocument(object);
		if (doc == null)
			return "";

		String url = doc.getURL();
		if (url == null)
			return "";

		return url;
	}

	public static String getTitle(Object object) {
		HTMLDocument doc = getHTMLDocument(object);
		if (doc == null)
			return "";

		String title = doc.getTitle();
		if (title == null)
			return "";

		return title;
	}

	/**
	 * Null when the object cannot be adapted to an HTMLDocument by any route in getAdapterObject.
	 */
	public static HTMLDocument getHTMLDocument(Object object) {
		return (HTMLDocument) getAdapterObject(object, HTMLDocument.class);
	}

	private static final String BROWSER_SELECTION = "com.ibm.rcp.ui.internal.browser.launcher.APPBrowserView$BrowserViewStructuredSelection"; //$NON-NLS-1$
	/**
	 * Only the first element of an IStructuredSelection is examined, and its class name must equal
	 * the constant exactly, so subclasses or other selection types give false.
	 */
	public static boolean isBrowserSelection(Object selection) {
		if (selection == null) {
			return false;
		}

		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj == null) {
				return false;
			}

			if (obj.getClass().getName().equals(BROWSER_SELECTION))
				return true;
		}

		return false;
	}

	/**
	 * Each top-level child is handed to the recursive overload, which appends text found beneath
	 * it.
	 */
	public static String extractText(HTMLDocument doc) {
		StringBuffer strBuff = new StringBuffer();
		NodeList childrenList = doc.getChildNodes();
		for (int i = 0; i < childrenList.getLength(); i++) {
			extractText(childrenList.item(i), strBuff);
		}
		return strBuff.toString();
	}

	/**
	 * Depth-first, document order; every text node's value is followed by one space, so text nodes
	 * "a" and "b" yield "a b ".
	 */
	public static void extractText(Node node, StringBuffer strBuff) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node crrNode = children.item(i);
			if (crrNode == null)
				continue;
			if (crrNode.getNodeType() == Node.TEXT_NODE) {
				strBuff.append(crrNode.getNodeValue());
				strBuff.append(" ");
			}
			extractText(crrNode, strBuff);
		}
	}

	/**
	 * Builds a string of level spaces; zero or a negative level gives an empty string.
	 */
	private static String indent(int level) {
		String result = "";
		for (int i = 0; i < level; i++) {
			result += " ";
		}
		return result;
	}

	/**
	 * Prints the string form of each attribute node to standard output, skipping null entries.
	 */
	public static void printAttributes(Node node) {
		NamedNodeMap map = node.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			Node crrNode = map.item(i);
			if (crrNode != null) {
				System.out.println(crrNode);
			}
		}
	}

	/**
	 * Top-level children are printed with no indent; their descendants start at level 1.
	 */
	public static void printChildren(Element node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node2 = children.item(i);
			System.out.println(node2.getNodeName());
			printChildren(node2, 1);
		}
	}

	public static void printChildren(Node node, int level) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child == null) {
				continue;
			}
			// The indent plus one more space precedes the name, so level 1 prints two leading
			// spaces.
			System.out.println(indent(level) + " " + child.getNodeName());

			if (child.getNodeType() == Node.TEXT_NODE) {
				System.out.println(child.getNodeValue());
			}

			printChildren(child, level + 1);
		}
	}

	public static boolean isFeed (HTMLDocument doc) {
		if (doc == null)
			return false;
		String url = doc.getURL();
		if (url == null)
			return false;
		if (url.indexOf("output=rss") > -1)
			return true;
		if (url.endsWith(".rss"))
			return true;
		NodeList childrenList = doc.getElementsByTagName("channel");
		if (childrenList.getLength() > 0)
			return true;
		return false;
	}

	/**
	 * Any non-null document that is not a feed counts as HTML.
	 */
	public static boolean isHTML (HTMLDocument doc) {
		if (doc == null) {
			return false;
		}

		if (isFeed(doc)) {
			return false;
		}

		NodeList l = doc.getElementsByTagName("html"); //$NON-NLS-1$
		l.getLength();

		return true;
	}

	public static Feed[] extractFeeds (String fallbackUrl, HTMLDocument doc) {
		Feed[] feeds = extractFeeds(doc);
		for (int i=0; i<feeds.length; i++) {
			String url = feeds[i].getUrl();
			if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
				;
			} else if (url.length() > 0 && url.charAt(0)=='/') {
				// adjust the URL to be absolute
				try {
					URL fullUrl = new URL(fallbackUrl);
					url = fullUrl.getProtocol() + "://" + fullUrl.getHost() + url;
				} catch (MalformedURLException e) {
				}
			} else {
				// adjust the URL to be absolute
				try {
					url = new URL(new URL(fallbackUrl), url).toString();
				} catch (MalformedURLException e) {
					url = fallbackUrl + url;
				}
			}
			feeds[i].setUrl(url);
		}
		return feeds;
	}

	/**
	 * Keeps link elements whose type is RSS or Atom, compared ignoring case, or whose href
	 * contains "&output=rss"; a null document gives an empty array.
	 */
	private static Feed[] extractFeeds (HTMLDocument doc) {
		if (doc==null) {
			return new Feed[0];
		}

		List feeds = new LinkedList();

		NodeList l = doc.getElementsByTagName("link"); //$NON-NLS-1$

		if (l!=null && l.getLength()>0) {
			for (int i=0; i<l.getLength(); i++) {
				Node n = l.item(i);
				if (n instanceof HTMLLinkElement) {
					String type = ((HTMLLinkElement)n).getType();
					String href = ((HTMLLinkElement)n).getHref();
					String title = ((HTMLLinkElement)n).getTitle();
					if (type != null && (type.equalsIgnoreCase("application/rss+xml") || type.equalsIgnoreCase("application/atom+xml"))) {
						// A link that passes this test is not checked again by the next one.
						feeds.add(new Feed(href, title));
					} else if (href.indexOf("&output=rss") > -1) {
						feeds.add(new Feed(href, title));					
					}
				}
			}

		}
		return (Feed[]) feeds.toArray(new Feed[0]);
	}

	public static void printFeeds (Feed[] feeds) {
		for (int i=0; i<feeds.length; i++) {
			// One line per feed: title, a space, then URL.
			System.out.println(feeds[i].getTitle() + " " + feeds[i].getUrl());
		}
	}

	/**
	 * Only nodes implementing HTMLFormElement are kept, in the order getElementsByTagName returns
	 * them.
	 */
	public static HTMLFormElement[] extractForms (HTMLDocument doc) {
		List forms = new LinkedList();

		NodeList l = doc.getElementsByTagName("form"); //$NON-NLS-1$

		if (l!=null && l.getLength()>0) {
			for (int i=0; i<l.getLength(); i++) {
				Node n = l.item(i);
				if (n instanceof HTMLFormElement) {
					forms.add(n);
				}
			}
		}
		return (HTMLFormElement[]) forms.toArray(new HTMLFormElement[0]);
	}
}
