package com.ibm.rcp.feedreader.extended.ui.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentFilter;
import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings;
import com.ibm.rcp.internal.security.auth.acf.ActiveContentFilter;

/**
 * Extends the default ContentFilter.
 * 
 */
public class ExtendedUIContentFilter implements IActiveContentFilter {

	/**
	 * IBM RCP Active Content Filter.
	 */
	private ActiveContentFilter		_acf	= null;


	/**
	 * Constructor accepting an IBM RCP ActiveContentFilter.
	 * 
	 * @param acf Implementation for ActiveContentFilter
	 */
	public ExtendedUIContentFilter(final ActiveContentFilter acf) {

		_acf = acf;
	}

	/**
	 * Filters the supplied HTML with the wrapped ActiveContentFilter.
	 * 
	 * @param html HTML to be filtered.
	 * @param options Filtering options
	 * @return Filtered HTML, or null when no filter is available
	 */
	public String filterHTML(final String html, final IActiveContentSettings options) {

		// Zero adds no filter flags. Only the image setting adds bits here, and no other setting
		// in options is read.
		long filterOption = 0;
		String filteredHTML = null;
		// With no wrapped filter the result is null, not the unfiltered HTML. When a filter is
		// present, options must not be null.
		if (_acf != null) {
			// Set up the filter options
			if (options.getFilterImages()) {
				// Image filtering flags
				filterOption |= 0xa0L;
			}
			filteredHTML = _acf.filter(html, filterOption);
		}
		return filteredHTML;
	}

}
