/*
 * Gets an HTML DOM document from a selection through adaptation and reads its URL, title, feed
 * links and forms. getAdapterObject tries a direct instance, then IAdaptable, then the platform
 * adapter manager. getHTMLDocument builds on it, and the URL and title helpers turn a missing
 * document or value into an empty string. Feed extraction collects link elements with an RSS or
 * Atom type, or an href containing "&output=rss". The public overload resolves relative hrefs
 * against a base URL.
 */
package com.ibm.rcp.toolbox.internal.util;

import com.ibm.rcp.toolbox.internal.Toolbox;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLLinkElement;

public class BrowserHelper {

	/**
	 * A url and title pair. The url can be changed so extractFeeds can store a resolved address.
	 */
	public static class Feed {

		private String url;
		private String title;

		public Feed(String url, String title) {
			this.url = url;
			this.title = title;
		}
		
		public String toString() {
			// Display text comes from the resource bundle, with url and title as its two
			// arguments.
			return Toolbox.getResourceString("browser.help.text", new String[] {url, title}); //$NON-NLS-1$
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
	 * Selections are matched on this class name string, so there is no compile-time tie to that
	 * class.
	 */
	private static final String BROWSER_SELECTION = "com.ibm.rcp.ui.internal.browser.BrowserControl$BrowserViewStructuredSelection"; //$NON-NLS-1$

	public static Object getAdapterObject(Object selection, Class clazz) {
		Object adapter = null;
		// A direct instance wins, then the object's own IAdaptable answer.
		if (clazz.isInstance(selection))
			adapter = selection;
		else if (selection instanceof IAdaptable)
			adapter = ((IAdaptable) selection).getAdapter(clazz);
		// The platform adapter manager is asked only when neither earlier step gives an adapter.
		if (null == adapter) {
			IAdapterManager faMan = null;
			faMan = Platform.getAdapterManager();
			if (null != faMan) {
				adapter = faMan.getAdapter(selection, clazz);
			}
		}
		return adapter;
	}

	public static String getUrlAsString(Object selection) {
		HTMLDocument doc = getHTMLDocument(selection);
		if (null == doc)
			return "";
		String temp = doc.getURL();
		if (null == temp)
			return "";
		else
			return temp;
	}

	public static String getTitle(Object selection) {
		HTMLDocument doc = getHTMLDocument(selection);
		if (null == doc)
			return ""; //$NON-NLS-1$
		String temp = doc.getTitle();
		if (null == temp)
			return ""; //$NON-NLS-1$
		else
			return temp;
	}

	/**
	 * @param selection
	 * @return HTMLDocument - the document adapted from the selection, or null
	 */
	public static HTMLDocument getHTMLDocument(Object selection) {
		return (HTMLDocument) getAdapterObject(selection, HTMLDocument.class);
	}

	/**
	 * @param selection
	 * @return boolean - true if the selection is a bona fide hard core BrowserControl
	 */
	public static boolean isBrowserSelection(Object selection) {
		if (null == selection)
			return false;
		if (selection instanceof IStructuredSelection) {
			Object bvss = ((IStructuredSelection) selection).getFirstElement();
			// Only the first element is checked. An empty selection gives null here and so returns
			// false.
			if (null != bvss && bvss.getClass().getName().equals(BROWSER_SELECTION))
				return true;
		}
		return false;
	}

	/**
	 * @param doc
	 * @return boolean
	 */
	public static boolean isFeed(HTMLDocument doc) {
		if (null == doc)
			return false;
		String url = doc.getURL();
		if (null == url)
			return false;
		// A URL containing "output=rss" or ending in ".rss" counts as a feed. Otherwise any
		// "channel" element in the document does.
		if (url.indexOf("output=rss") > -1)
			return true; //$NON-NLS-1$
		if (url.endsWith(".rss"))
			return true; //$NON-NLS-1$

		if (doc.getElementsByTagName("channel").getLength() > 0)
			return true; //$NON-NLS-1$		
		
		return false;
	}

	/**
	 * @param doc
	 * @return boolean, if in doubt, it's a yes!
	 */
	public static boolean isHTML(HTMLDocument doc) {
		if (null == doc)
			return false;
		// Any non-null document that is not a feed counts as HTML.
		if (isFeed(doc))
			return false;
		return true;
	}

	/**
	 * 
	 * @param base
	 * @param doc
	 * @return Feed[]
	 */
	public static Feed[] extractFeeds(String base, HTMLDocument doc) {
		Feed[] feeds = extractFeeds(doc);
		for (int i =0; i < feeds.length; i++) {
			String url = feeds[i].getUrl(); 
			if (url.indexOf("http://") != 0 && url.indexOf("https://") != 0) { //$NON-NLS-1$
				if (url.startsWith("/")) {
					try {
						URL temp = new URL(base);
						url = temp.getProtocol() + "://" + temp.getHost() + url;
					} catch (MalformedURLException mue) { }
				} else if (base.endsWith("/") && url.startsWith("/")) {
					url = base + url.substring(1, url.length());
				} else {
					try {
						url = new URL(new URL(base), url).toString();
					} catch (MalformedURLException mue) {
						url = base + url;
					}
				}
				// Only hrefs that were not absolute are rewritten in the returned array.
				feeds[i].setUrl(url);
			}
		}
		return feeds;
	}

	private static Feed[] extractFeeds(HTMLDocument doc) {
		if (null == doc)
			return new Feed[] {};
		List feeds = new LinkedList();
		NodeList nodes = doc.getElementsByTagName("link"); //$NON-NLS-1$
		if (null != nodes && nodes.getLength() > 0) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node instanceof HTMLLinkElement) {
					String type = ((HTMLLinkElement) node).getType();
					String url = ((HTMLLinkElement) node).getHref();
					String title = ((HTMLLinkElement) node).getTitle();
					// Records the size before the type check, so the "&output=rss" test adds a
					// link only when the type check did not already add it, which prevents a
					// duplicate.
					int count = feeds.size();
					if (null != type) {
						if (type.equalsIgnoreCase("application/rss+xml") || type.equalsIgnoreCase("application/atom+xml"))
							feeds.add(new Feed(url, title));
					}
					if (feeds.size() == count && url.indexOf("&output=rss") > -1) { //$NON-NLS-1$
						feeds.add(new Feed(url, title));
					}
				}
			}
		}
		return (Feed[]) feeds.toArray(new Feed[] {});
	}

	/**
	 * 
	 * @param doc
	 * @return HTMLFormElement[]
	 */
	public static HTMLFormElement[] extractForms(HTMLDocument doc) {
		// The document must not be null, because unlike extractFeeds there is no empty result for
		// a null document.
		List frags = new LinkedList();
		NodeList nodes = doc.getElementsByTagName("form"); //$NON-NLS-1$
		if (null != nodes && nodes.getLength() > 0) {
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node instanceof HTMLFormElement) {
					frags.add(node);
				}
			}
		}
		return (HTMLFormElement[]) frags.toArray(new HTMLFormElement[] {});
	}

}
