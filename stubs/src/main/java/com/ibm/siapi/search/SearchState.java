// Stand-in for com.ibm.siapi.search.SearchState of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * The opaque state of a search, kept between the pages of its results.
 */
public interface SearchState extends java.io.Serializable {
}
