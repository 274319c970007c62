// Stand-in for com.ibm.siapi.search.FieldInfo of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.search;

/**
 * Describes a field that a searchable can return.
 */
public interface FieldInfo extends java.io.Serializable {
}
