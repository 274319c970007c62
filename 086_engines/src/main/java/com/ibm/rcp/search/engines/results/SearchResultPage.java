package com.ibm.rcp.search.engines.results;

import com.ibm.siapi.SiapiMessage;
import com.ibm.siapi.search.Result;
import com.ibm.siapi.search.ResultSet;
import com.ibm.siapi.search.SearchState;
import com.ibm.siapi.search.SpellCorrection;
import com.ibm.siapi.search.SynonymExpansion;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Minimal implementation of the ResultSet
 *
 */
public class SearchResultPage implements ResultSet
{
	private static final long serialVersionUID = -5071921072787646249L;
	private List _results = null;
	/**
	 * -1 means the count was never set; it stays -1 unless setResultCounts is called.
	 */
	private int _availResultsCount = -1;
	private int _estimatedResultCount = -1;
	private boolean _truncated = false;

	private Properties _prop = new Properties();

	public static final int DEFAULT_SIZE = 30;

	
	/**
	 * constructor
	 */
	public SearchResultPage(){
		// Starts with room for DEFAULT_SIZE (30) results; the list still grows past that.
		_results = new ArrayList(DEFAULT_SIZE);
	}


	/**
	 * add a result to the page
	 * @param result
	 */
	public void add(Result result)
	{
		_results.add(result);
	}
	

	/**
	 * add a page of results
	 * @param page
	 */
	public void add(SearchResultPage page)
	{
		// A null page is ignored. Only the result references are appended; the other page's counts
		// and properties are not merged.
		if (page != null) 
			_results.addAll(page._results);
	}


	/**
	 * get the size
	 * @return
	 */
	public int size()
	{
		return _results.size();
	}


	/**
	 * set the result count
	 * and estimated result count
	 * @param availResultCount
	 * @param estimatedResultCount
	 */
	public void setResultCounts(int availResultCount, int estimatedResultCount)
	{
		_availResultsCount = availResultCount;
		_estimatedResultCount = estimatedResultCount;
	}

	/**
	 * @return Result[]
	 * @see com.ibm.siapi.search.ResultSet#getResults()
	 */
	public Result[] getResults()
	{
		// Returns a new array each call, so changes to the array do not affect this page.
		return (Result[])_results.toArray(new Result[_results.size()]);
	}


	/**
	 * @return int
	 * @see com.ibm.siapi.search.ResultSet#getAvailableNumberOfResults()
	 */
	public int getAvailableNumberOfResults()
	{
		return _availResultsCount;
	}


	/**
	 * @return int
	 * @see com.ibm.siapi.search.ResultSet#getEstimatedNumberOfResults()
	 */
	@Override
	public int getEstimatedNumberOfResults()
	{
		return _estimatedResultCount;
	}

	/**
	 * @return Properties
	 */
	public Properties getProperties()
	{
		// Returns the live Properties object, so changes made through it show up in this page.
		return _prop;
	}
	
	/**
	 * @return String
	 *
	 */
	public String getProperty(String key)
	{
		return _prop.getProperty(key);
	}
	
	/**
	 * @param key
	 * @param value 
	 */
	public void setProperty(String key, String value)
	{
		_prop.setProperty(key, value);
	}

	
	/**
	 * get a sub-page of search results
	 * @param start
	 * @param limit
	 * @return SearchResultPage
	 */
	public SearchResultPage subPage(int start, int limit)
	{
		// end is computed before start is clamped, so subPage(-2, 5) keeps items 0..2, not 0..4.
		int end = start + limit;
		int sz = _results.size();

		if (start < 0)
			start = 0;
		
		// A start past the end yields null; a start equal to size() yields an empty page.
		if (sz < start)
			return null;
		
		// With 10 results, subPage(8, 5) keeps only items 8 and 9.
		if (sz < end)
			end = sz;

		SearchResultPage p = new SearchResultPage();
		// Copied into a new list so the sub-page does not share this page's backing list.
		p._results = new ArrayList(_results.subList(start, end));
		// The sub-page reports the whole set's counts, not its own size.
		p.setResultCounts(getAvailableNumberOfResults(), getEstimatedNumberOfResults());
		return p;
	}
	
	/**
	 * @return SearchState, always null
	 *
	 */
	public SearchState getSearchState()
	{
		return null;
	}

	/**
	 * Messages are discarded, and getMessages always returns a new empty list.
	 */
	public void addMessage(SiapiMessage arg0){}

	public void addMessages(List arg0){}

	/** 
	 * @return an empty list
	 */
	public List getMessages(){
			return new ArrayList();
	}

	public void clearMessages(){}

	/** 
	 * returns predefined results.
	 */
	public Result[] getPredefinedResults()
	{
		return new Result[0];
	}

	/** 
	 * @param truncated
	 */
	public void setIsTruncatedEvaluation(boolean truncated){
		_truncated = truncated;
	}
	 
	/**
	 *@return boolean
	 */
	public boolean isEvaluationTruncated(){
		 return _truncated;
	}
	 
	 public int hasUnconstrainedResults() {
		 return 0;
	}

	   public long getQueryEvaluationTime() {
		 return 0;
	}

	/**
	* @return SpellCorrection
	*
	*/
	public SpellCorrection[] getSpellCorrections() {
		return new SpellCorrection[0];
	}

public SynonymExpansion[] getSynonymExpansions()
{
	return new SynonymExpansion[0];
}
	
}
