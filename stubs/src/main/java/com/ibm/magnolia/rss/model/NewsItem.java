// Stand-in for com.ibm.magnolia.rss.model.NewsItem of the maker's RSS library (com.ibm.magnolia.rss), which no
// registry serves; only the members this program calls.
package com.ibm.magnolia.rss.model;

import java.util.Date;

/**
 * One item (RSS) or entry (Atom) of a feed.
 */
public class NewsItem {

	private final String title;
	private final String link;
	private final String description;
	private final String category;
	private final String authorName;
	private final String authorEmail;
	private final Date publishDate;

	public NewsItem(String title, String link, String description, String category, String authorName,
			String authorEmail, Date publishDate) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.category = category;
		this.authorName = authorName;
		this.authorEmail = authorEmail;
		this.publishDate = publishDate;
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

	public String getCategory() {
		return category;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorEmail() {
		return authorEmail;
	}

	public Date getPublishDate() {
		return publishDate;
	}
}
