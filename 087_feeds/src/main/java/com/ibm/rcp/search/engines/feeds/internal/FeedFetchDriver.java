/*
 * Builds request URLs for a feed from a template string that may contain the placeholder words
 * QUERY, COUNT, START and PAGE. The constructor scans the template once and records which
 * placeholders occur, both as bit flags and as a replacement list. getUrl then fills those
 * placeholders with values from a SearchQuery, working on a copy of the template each time.
 * getType and getPageSize classify the template by which paging placeholders it contains.
 */
package com.ibm.rcp.search.engines.feeds.internal;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.xml.IXMLFetchDriver;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FeedFetchDriver implements IXMLFetchDriver {

	private String url;

	private List replace;

	private int flags = 0;

	private int perPage = 0;

	private static final String TERM_searchTerms = "QUERY";

	private static final int FLAG_searchTerms = 0x01;

	private static final String TERM_count = "COUNT";

	private static final int FLAG_count = 0x02;

	private static final String TERM_startIndex = "START";

	private static final int FLAG_startIndex = 0x04;

	private static final String TERM_startPage = "PAGE";

	private static final int FLAG_startPage = 0x10;

	private static final int DEFAULT_PER_PAGE_MULTIPLE = 30;

	private static final int DEFAULT_PER_PAGE_SINGLE = 50;
	public FeedFetchDriver(String url2) {
		url = parse(url2);
	}

	public int getPageSize() {
		if (perPage > 0)
			return perPage;
		// Type 1 means COUNT with START, type 3 means COUNT with PAGE, and type 4 covers every
		// other template; type 4 gets 50 results per page and the others get 30.
		switch (getType()) {
			case 2:
				return DEFAULT_PER_PAGE_SINGLE;
			case 4:
				return DEFAULT_PER_PAGE_SINGLE;
			default:
				return DEFAULT_PER_PAGE_MULTIPLE;
		}
	}

	public int getType() {
		if ((flags & FLAG_count) != 0) {
			if ((flags & FLAG_startIndex) != 0)
				return 1;
			if ((flags & FLAG_startPage) != 0)
				return 3;
		}
		return 4;
	}

	public URL getUrl(SearchQuery query, int indexInPage) {
		URL u = null;
		String urlRet = null;
		String url2 = new String(url);
		// START is one-based: a first requested result of 0 yields START=1.
		int start = query.getFirstRequestedResult() + 1;
		int count = query.getNumRequestedResults();//page size
		String searchTerms = query.getText();
		// PAGE is one-based as well, so indexInPage 2 yields PAGE=3.
		int page = indexInPage + 1;
		try {
			searchTerms = URLEncoder.encode(searchTerms, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Substitute each placeholder found in the template
		for (java.util.Iterator iter = replace.iterator(); iter.hasNext();) {
			ReplaceItem item = (ReplaceItem) iter.next();
			String teil = "";
			switch (item.num()) {
				// Search terms go in last, so encoded user text that happens to contain a word
				// like COUNT or PAGE is not rewritten by the later substitutions.
				case FLAG_searchTerms :
					// the search terms are substituted after the other placeholders
					continue;
				case FLAG_count :
					teil = String.valueOf(count);
					break;
				case FLAG_startIndex :
					teil = String.valueOf(start);
					break;
				case FLAG_startPage :
					teil = String.valueOf(page);
					break;
			}
			// replaceAll treats the placeholder as a regex; the plain uppercase words match
			// literally, and every occurrence is replaced.
			url2 = url2.replaceAll(item.rep(), teil);
		}
		if ((flags & FLAG_searchTerms) != 0)
			url2 = url2.replaceAll(TERM_searchTerms, searchTerms);
		urlRet = url2;
		try {
			// A template that does not form a valid URL prints a stack trace and makes this method
			// return null.
			u = new URL(urlRet);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return u;
	}

	class ReplaceItem {
		int num;

		String rep;

		public ReplaceItem(int num, String rep) {
			this.num = num;
			this.rep = rep;
		}

		public int num() {
			return num;
		}

		public String rep() {
			return rep;
		}
	}

	/**
	 * Placeholders are recorded in a fixed order, QUERY, COUNT, START, PAGE; the template itself
	 * is returned unchanged.
	 */
	private String parse(String url) {
		replace = new ArrayList();
		if (url.indexOf(TERM_searchTerms) >= 0) {
			flags |= FLAG_searchTerms;
			replace.add(new ReplaceItem(FLAG_searchTerms, TERM_searchTerms));
		}
		if (url.indexOf(TERM_count) >= 0) {
			flags |= FLAG_count;
			replace.add(new ReplaceItem(FLAG_count, TERM_count));
		}
		if (url.indexOf(TERM_startIndex) >= 0) {
			flags |= FLAG_startIndex;
			replace.add(new ReplaceItem(FLAG_startIndex, TERM_startIndex));
		}
		if (url.indexOf(TERM_startPage) >= 0) {
			flags |= FLAG_startPage;
			replace.add(new ReplaceItem(FLAG_startPage, TERM_startPage));
		}
		return url;
	}

}
