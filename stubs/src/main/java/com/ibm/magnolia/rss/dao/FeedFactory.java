// Stand-in for com.ibm.magnolia.rss.dao.FeedFactory of the maker's RSS library (com.ibm.magnolia.rss), which no
// registry serves; only the members this program calls. Reads RSS 0.9x/2.0, RSS 1.0 (RDF) and Atom with the JDK's
// DOM parser.
package com.ibm.magnolia.rss.dao;

import com.ibm.magnolia.rss.model.Feed;
import com.ibm.magnolia.rss.model.NewsItem;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a feed from its address.
 */
public final class FeedFactory {

	private static final String[] RFC822 = { "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z",
			"d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z", "EEE, d MMM yyyy HH:mm:ss" };

	private FeedFactory() {
	}

	/**
	 * Fetches and parses the feed at the address.
	 * 
	 * @param url the feed's address
	 * @param monitor progress monitor (may be null); a cancelled monitor stops the read
	 * @param reload read the feed anew; this stand-in keeps no cache, so every read is a fresh one
	 * @return the feed
	 * @throws Exception when the feed cannot be read or is neither RSS nor Atom
	 */
	public static Feed parseFeed(String url, IProgressMonitor monitor, boolean reload) throws Exception {
		if (monitor != null)
			monitor.beginTask(url, 2);
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setUseCaches(!reload);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document;
			try (InputStream in = connection.getInputStream()) {
				document = builder.parse(in, url);
			}
			checkCanceled(monitor, 1);
			Element root = document.getDocumentElement();
			String name = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
			Feed feed;
			if ("feed".equals(name))
				feed = readAtom(url, root);
			else if ("rss".equals(name) || "RDF".equals(name))
				feed = readRss(url, root);
			else
				throw new Exception("Not an RSS or Atom feed: " + url);
			checkCanceled(monitor, 1);
			return feed;
		} finally {
			if (monitor != null)
				monitor.done();
		}
	}

	private static void checkCanceled(IProgressMonitor monitor, int work) {
		if (monitor == null)
			return;
		if (monitor.isCanceled())
			throw new OperationCanceledException();
		monitor.worked(work);
	}

	private static Feed readRss(String url, Element root) {
		Element channel = child(root, "channel");
		if (channel == null)
			channel = root;
		// RSS 2.0 holds its items in the channel, RSS 1.0 (RDF) beside it.
		List<NewsItem> items = new ArrayList<NewsItem>();
		for (Element item : children(channel, "item"))
			items.add(readRssItem(item));
		if (channel != root)
			for (Element item : children(root, "item"))
				items.add(readRssItem(item));
		Date date = parseDate(text(channel, "pubDate"));
		if (date == null)
			date = parseDate(text(channel, "lastBuildDate"));
		if (date == null)
			date = parseDate(text(channel, "date"));
		String language = text(channel, "language");
		return new Feed(url, text(channel, "title"), text(channel, "link"), text(channel, "description"),
				language, date, items);
	}

	private static NewsItem readRssItem(Element item) {
		String authorName = text(item, "creator");
		String authorEmail = null;
		String author = text(item, "author");
		if (author != null) {
			// RSS 2.0 writes "email (Name)".
			int open = author.indexOf('(');
			int close = author.lastIndexOf(')');
			if (open >= 0 && close > open) {
				if (authorName == null)
					authorName = author.substring(open + 1, close).trim();
				authorEmail = author.substring(0, open).trim();
			}
			else if (author.indexOf('@') >= 0)
				authorEmail = author;
			else if (authorName == null)
				authorName = author;
		}
		Date date = parseDate(text(item, "pubDate"));
		if (date == null)
			date = parseDate(text(item, "date"));
		String category = text(item, "category");
		if (category == null)
			category = text(item, "subject");
		String description = text(item, "description");
		if (description == null)
			description = text(item, "encoded");
		return new NewsItem(text(item, "title"), text(item, "link"), description, category, authorName,
				authorEmail, date);
	}

	private static Feed readAtom(String url, Element feed) {
		List<NewsItem> items = new ArrayList<NewsItem>();
		for (Element entry : children(feed, "entry")) {
			Element author = child(entry, "author");
			Element category = child(entry, "category");
			String description = text(entry, "summary");
			if (description == null)
				description = text(entry, "content");
			Date date = parseDate(text(entry, "published"));
			if (date == null)
				date = parseDate(text(entry, "updated"));
			items.add(new NewsItem(text(entry, "title"), atomLink(entry), description,
					category == null ? null : category.getAttribute("term"),
					author == null ? null : text(author, "name"), author == null ? null : text(author, "email"),
					date));
		}
		String description = text(feed, "subtitle");
		if (description == null)
			description = text(feed, "tagline");
		return new Feed(url, text(feed, "title"), atomLink(feed), description,
				feed.getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"),
				parseDate(text(feed, "updated")), items);
	}

	private static String atomLink(Element element) {
		String href = null;
		for (Element link : children(element, "link")) {
			String rel = link.getAttribute("rel");
			if (rel.length() == 0 || "alternate".equals(rel))
				return link.getAttribute("href");
			if (href == null)
				href = link.getAttribute("href");
		}
		return href;
	}

	private static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element) {
				String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
				if (localName.equals(name))
					result.add((Element) node);
			}
		}
		return result;
	}

	private static Element child(Element parent, String localName) {
		List<Element> list = children(parent, localName);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		if (element == null)
			return null;
		String text = element.getTextContent().trim();
		return text.length() == 0 ? null : text;
	}

	private static Date parseDate(String value) {
		if (value == null)
			return null;
		try {
			return Date.from(OffsetDateTime.parse(value).toInstant());
		} catch (DateTimeParseException e) {
			// not ISO 8601 (Atom, Dublin Core): try RFC 822 (RSS)
		}
		for (String pattern : RFC822) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(value);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}
}
