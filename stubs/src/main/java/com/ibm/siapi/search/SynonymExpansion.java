// Stand-in for com.ibm.siapi.search.SynonymExpansion of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * A synonym expansion proposed for a clause of a query.
 */
public interface SynonymExpansion extends java.io.Serializable {
}
