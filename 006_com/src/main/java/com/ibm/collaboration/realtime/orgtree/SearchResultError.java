package com.ibm.collaboration.realtime.orgtree;

/**
 * This class is just a utility class for representing an error in creating an OrgNode from the SearchResult.
 * The callers can decide whether to tolerate this error, report it, log it etc.
 */
public class SearchResultError {
	/**
	 * Both fields are set only in the constructor and have no setters, so an instance never
	 * changes after it is created.
	 */
	private String resultDn;
	private String errorMsg;	
	
	/**
	 * Constructs the <code>SearchResultError</code> for the specific resultDn and error-message.
	 * @param resultDn DN of search result from which OrgNode can't be created
	 * @param errorMsg error in creating an OrgNode from search result.
	 */
	public SearchResultError(String resultDn, String errorMsg) {
		// Neither argument is checked. A null passes through unchanged and the getters return it
		// as null.
		this.resultDn = resultDn;
		this.errorMsg = errorMsg;	
	}
	
	/**
	 * Gets the DN of search result for which the error in creating the OrgNode occurred.
	 * @return the DN of the corresponding search result. 
	 */
	public String getSearchResultDn() {
		return resultDn;
	}
	
	/**
	 * Gets the error message of the error in creating the OrgNode
	 * @return the error-message
	 */
	public String getErrorMessage() {
		return errorMsg;
	}
}
