package com.ibm.rcp.search.engines.xml;

import com.ibm.rcp.search.engines.results.SearchResult;

/**
 * Implemented by the user to identify the components
 * of an XML structure.
 * 
 * @see XMLSearchEngineDelegate
 */
public interface IXMLResultDriver 
{
	/** 
	 * The result driver identifies a result in the XML document  (RSS <item> is a good example).
	 * @return String
	 */
	public String getResultTag();

	/** 
	 * The result driver identifies a result in the document  (RSS <item> is a good example).
	 * It may also make calls into the document to populate the SearchResults object.
	 * @param result 
	 * @return SearchResult
	 */
	public SearchResult parseResult(XMLResult result);	
	
	/** 
	 * return the xml tag for the count total.
	 * special case if the count is attached to a tag/attribute itself
	 * @return String 
	 */
	public String getCountTag();
	
	/** 
	 * Should report the count of the results, read from the count tag.
	 * @param result 
	 * @return int
	 */
	public int parseCount(XMLResult result);
}
