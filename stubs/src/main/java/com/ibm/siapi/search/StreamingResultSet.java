// Stand-in for com.ibm.siapi.search.StreamingResultSet of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * Results of a search delivered as a stream.
 */
public interface StreamingResultSet extends java.io.Serializable {
}
