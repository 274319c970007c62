package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Defines a category of parsing rule.
 * Each category of parsing rule is defined for the API core
 * to have enough information to find and parse a feed.
 */
public interface IFeedParsingProvider
{
	/**
	 * Return whether the rule supports parsing of a particular
	 * feed type e.g. RSS or ATOM. In most situations you can return
	 * true, at which point you are implementing e.g. the ATOM interface
	 * to support ATOM, or Javadoc for an RSS rule parser interface to
	 * implement the RSS interface. This is provided to allow 'ATOM-RSS'
	 * mid-level interface rules, which may or may not implement
	 * this function.
	 *
	 * @return Whether the rule supports feed parsing.
	 */
	public boolean supportsParsing();
}
