// Stand-in for com.ibm.siapi.search.Searchable of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * Something that can be searched with a query.
 */
public interface Searchable {
}
