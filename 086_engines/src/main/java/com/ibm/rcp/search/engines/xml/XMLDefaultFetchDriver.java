package com.ibm.rcp.search.engines.xml;

import com.ibm.rcp.search.engines.data.SearchQuery;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A Default driver implementation for XML Search URLs.  handles query term substitution, range parameter substitution in a url-fashion.  (dynamic URLs).
<br>
<br>
Mappings:  Only first of each in String is used.<br>
	QUERY		-	search terms. <br>
	COUNT		-	number of results. <br>
	START		-	index to start results from (1-based). <br>
	PAGE		-	page to read from (1-based). (page to start reading from if results are starting before START). <br>
<br>
<br>
 * typical url template:<br>
 * http://search.example/search.cgi?mode=xml&amp;limit=10&amp;query=QUERY<br>
 * <br>
 * This implementation takes that String into the constructor and fetchers the URL from the <code>getUrl</code> method.<br>
 */
public class XMLDefaultFetchDriver implements IXMLFetchDriver 
{
	
	private String		url;
	private List		replace;
	/**
	 * Bit set of the placeholders found in the template, built by parse and read by getType.
	 */
	private int			flags = 0;
	private int			perPage = 0;

	//
	// MAPPINGS to replace in custom url sting, without spaces, could be ?QUERY=, or &QUERY
	//
	private static final String		TERM_searchTerms	= "QUERY";
	/**
	 * Each flag is a distinct bit so that several can be held in flags at once.
	 */
	private static final int		FLAG_searchTerms	= 1;
	private static final String		TERM_count			= "COUNT";
	private static final int		FLAG_count			= 2;
	private static final String		TERM_startIndex		= "START";
	private static final int		FLAG_startIndex		= 4;
	private static final String		TERM_startPage		= "PAGE";
	private static final int		FLAG_startPage		= 16;

	/**
	 * defaults.
	 */
	private static final int	DEFAULT_PER_PAGE_MULTIPLE	= 30;
	private static final int	DEFAULT_PER_PAGE_SINGLE		= 50;

	/**
	 * parses the url, parts to replace are stored with the url.  All replacements are identical.
	 * @param url 
	 */
	public XMLDefaultFetchDriver(final String url)
	{
		flags = 0;
		this.url = parse(url);
	}


	@Override
	public int getPageSize()
	{
		// A positive perPage overrides the type-based defaults below.
		if (perPage > 0)
			return perPage;
		
		// TYPE_PAGED_FIXED and TYPE_SINGLE use 50 per page; every other type uses 30.
		switch(getType())
		{
			case TYPE_PAGED_FIXED:
			case TYPE_SINGLE:
				return DEFAULT_PER_PAGE_SINGLE;
			default:
				return DEFAULT_PER_PAGE_MULTIPLE;
		}
	}


	@Override
	public int getType()
	{
		// if count not in method, only single fetches
		// no paging possible.
		if ((flags & FLAG_count) >0 )
		{
			// if start index is in method, the engine is addressed directly.
			if ((flags & FLAG_startIndex) >0 )
			{		
				// COUNT plus START means any range can be addressed directly. START takes
				// precedence over PAGE.
				return TYPE_DIRECT;
			}

			// else if just start-page given...
			// we need to do variable paging (each search will yield different paging results)
			if ((flags & FLAG_startPage) >0 )
			{		
				return TYPE_PAGED_VARIABLE;
			}
		}
		// Without COUNT, the number of results cannot be chosen, so one fetch is made and cut up
		// afterwards.
		return TYPE_SINGLE;
	}


	@Override
	public URL getUrl(final SearchQuery q, int page)
	{
		URL url2 = null;
		// Substitution works on a copy, so the stored template keeps its placeholders for later
		// calls.
		String urlString = new String(this.url);
		// The query's first result is 0-based and START is 1-based: first result 20 gives
		// START=21.
		int start = q.getFirstRequestedResult() + 1;
		int count = q.getNumRequestedResults();
		String query = q.getText();
		// Callers pass a 0-based page and PAGE is 1-based, so page 0 becomes PAGE=1.
		page++;

		try
		{
			// Encoding keeps spaces and '&' in the terms from splitting the URL. If encoding
			// fails, the raw text is used.
			query = URLEncoder.encode(query, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// ignore. default if not succesfull
		}

		// iterate over the list
		for(Object item : replace)
		{
			String replacement = "";
			ReplaceItem rep = (ReplaceItem)item;
			switch (rep.num())
			{
				case FLAG_searchTerms	:	continue;
				case FLAG_count			:	replacement = String.valueOf(count);
											break;
				case FLAG_startIndex	:	replacement = String.valueOf(start);
											break;
				case FLAG_startPage		:	replacement = String.valueOf(page);
											break;
			}
			
			// replaceAll replaces every occurrence of the placeholder, not only the first.
			urlString = urlString.replaceAll(rep.rep(), replacement);
		}

		// The search terms go in last, so placeholder names inside them stay as they are.
		if ((flags & FLAG_searchTerms) > 0)
			urlString = urlString.replaceAll(TERM_searchTerms, query);

		try
		{
			// A malformed result returns null; the delegate's direct and single searches check for
			// it.
			url2 = new URL(urlString);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		return url2;
	}

	/**
	 * takes a well formed XML url (with QUERY, COUNT, START, PAGE substitutions) and
	 * tears it apart for use by the getUrl method.
	 * @param urlString 
	 * @return String
	 */
	private String parse(final String urlString)
	{
		// Placeholders are recorded in a fixed order (QUERY, COUNT, START, PAGE); getUrl
		// substitutes QUERY after the others.
		replace = new ArrayList();

		if (urlString.indexOf(TERM_searchTerms) >= 0)
		{
			flags |= FLAG_searchTerms;
			replace.add(new ReplaceItem(FLAG_searchTerms, TERM_searchTerms));
		}
		if (urlString.indexOf(TERM_count) >= 0)
		{
			flags |= FLAG_count;
			replace.add(new ReplaceItem(FLAG_count, TERM_count));
		}
		if (urlString.indexOf(TERM_startIndex) >= 0)
		{
			flags |= FLAG_startIndex;
			replace.add(new ReplaceItem(FLAG_startIndex, TERM_startIndex));
		}
		if (urlString.indexOf(TERM_startPage) >= 0)
		{
			flags |= FLAG_startPage;
			replace.add(new ReplaceItem(FLAG_startPage, TERM_startPage));
		}

		return urlString;
	}

/**
 * Internal class for recording replacements.
 * this job is not highly tuned.
 */
class ReplaceItem
{
	int num;
	String rep;

	public ReplaceItem(final int num, final String rep)
	{
		this.num = num;
		this.rep = rep;
	}
	
	public int num()
	{
		return num;
	}
	
	public String rep()
	{
		return rep;
	}
	
}

}
