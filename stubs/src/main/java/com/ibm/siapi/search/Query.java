// Stand-in for com.ibm.siapi.search.Query of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * The parameters of a search: its text and the range of results asked for.
 */
public interface Query extends java.io.Serializable {

	String getText();

	int getNumRequestedResults();
}
