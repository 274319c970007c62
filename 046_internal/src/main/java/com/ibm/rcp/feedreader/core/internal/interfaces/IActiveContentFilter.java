package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Filters the active content from an HTML parsing.
 */
public interface IActiveContentFilter
{
	/**
	 * Filters the given html.
	 *
	 * @param htmlToFilter HTML to filter
	 * @param activeContentSettings settings for what to filter
	 * @return the filtered html
	 * 
	 * @exception IllegalArgumentException if the given html to filter is empty
	 */
	public String filterHTML (String htmlToFilter, IActiveContentSettings activeContentSettings);
}
