// Stand-in for com.ibm.magnolia.rss.model.Feed of the maker's RSS library (com.ibm.magnolia.rss), which no
// registry serves; only the members this program calls.
package com.ibm.magnolia.rss.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A parsed feed: its channel data and its items, in document order.
 */
public class Feed {

	private final String url;
	private final String title;
	private final String link;
	private final String description;
	private final String language;
	private final Date publishDate;
	private final List<NewsItem> items;

	public Feed(String url, String title, String link, String description, String language, Date publishDate,
			List<NewsItem> items) {
		this.url = url;
		this.title = title;
		this.link = link;
		this.description = description;
		this.language = language;
		this.publishDate = publishDate;
		this.items = new ArrayList<NewsItem>(items);
	}

	/** The address the feed was read from. */
	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getLanguage() {
		return language;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public NewsItem[] getItems() {
		return items.toArray(new NewsItem[items.size()]);
	}
}
