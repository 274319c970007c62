// Stand-in for com.ibm.siapi.search.ResultSet of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * One page of the results of a search, with the counts for the whole search.
 */
public interface ResultSet extends java.io.Serializable {

	int getEstimatedNumberOfResults();
}
