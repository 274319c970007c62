// Stand-in for com.ibm.siapi.search.ResultCategory of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * A taxonomy category that a result belongs to.
 */
public interface ResultCategory extends java.io.Serializable {
}
