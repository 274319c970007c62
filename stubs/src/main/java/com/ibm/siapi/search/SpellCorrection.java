// Stand-in for com.ibm.siapi.search.SpellCorrection of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * A spelling correction proposed for a word of a query.
 */
public interface SpellCorrection extends java.io.Serializable {
}
