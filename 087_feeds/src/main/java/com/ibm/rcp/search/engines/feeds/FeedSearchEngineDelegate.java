package com.ibm.rcp.search.engines.feeds;

import com.ibm.magnolia.rss.dao.FeedFactory;
import com.ibm.magnolia.rss.model.NewsItem;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.feeds.internal.FeedFetchDriver;
import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.search.engines.xml.IXMLFetchDriver;
import com.ibm.rcp.search.engines.xml.IXMLResultDriver;
import com.ibm.rcp.search.engines.xml.XMLSearchEngineDelegate;

import java.net.URL;
import java.util.Date;

import org.eclipse.core.runtime.NullProgressMonitor;

public class FeedSearchEngineDelegate extends XMLSearchEngineDelegate {

	String url3;

	public SearchLocation[] getLocations() {
		return null;
	}

	public SearchSortOption[] getSortOptions() {
		return null;
	}

	public void setData(String data) {
		this.url3 = data;
	}

	public String getData() {
		return url3;
	}

	// Fetch drivers shared by feed URL template
	private static java.util.Map map = new java.util.HashMap();

	private IXMLFetchDriver driver;

	protected IXMLFetchDriver getFetchDriver() {

		if (this instanceof IXMLFetchDriver)
			return (IXMLFetchDriver) this;

		if (driver == null) {
			String data = getData();
			if (data != null) {
				driver = (FeedFetchDriver) map.get(data);
				if (driver == null) {
					driver = new FeedFetchDriver(data);
					map.put(data, driver);
				}

			}
		}
		return driver;
	}

	protected final IXMLResultDriver getResultDriver() {
		return null;
	}

	private static String filterHtml(String html) {
		if (html == null)
			return null;
		String sResult = html;
		try {
			sResult = sResult.replaceAll("<br.*?>", " ").trim();
			sResult = sResult.replaceAll("\\<.*?\\>", "").trim();
			sResult = sResult.replaceAll("&amp;", "&").trim();
			sResult = sResult.replaceAll("\n", " ").trim();
			sResult = sResult.replaceAll("\r", " ").trim();
			sResult = sResult.replaceAll("\t", " ").trim();
			sResult = sResult.replaceAll("\\u0000", " ").trim();
			sResult = sResult.replaceAll("\\u000b", " ").trim();
			sResult = sResult.replaceAll("\\u000c", " ").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResult;
	}

	protected SearchResultPage parse(URL page, IXMLFetchDriver driver) {
		SearchResultPage results = new SearchResultPage();
		try {
			NewsItem[] items = FeedFactory.parseFeed(page.toString(), new NullProgressMonitor(), true).getItems();

			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					String webTitle = filterHtml(items[i].getLink());
					String title = filterHtml(items[i].getTitle());
					String snippet = filterHtml(items[i].getDescription());
					String source = items[i].getAuthorName();
					if (source == null)
						source = items[i].getAuthorEmail();
					if (source != null)
						source = filterHtml(source);
					Date publicationDate = items[i].getPublishDate();
					SearchResult result = null;
					result = new SearchResult(null, title, snippet, webTitle, publicationDate, source);
					results.add(result);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
}
