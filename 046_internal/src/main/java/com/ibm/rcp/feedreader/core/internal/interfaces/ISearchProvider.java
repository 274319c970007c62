package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Implements the domain specific search interface.
 */
public interface ISearchProvider
{
	/**
	 * Determines if the provider supports search.
	 *
	 * @return whether the provider supports user specific search 
	 */
	public boolean supportsSearch();
}
