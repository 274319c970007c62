// Stand-in for com.ibm.siapi.common.CollectionInfo of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.common;

/**
 * Describes a searchable collection.
 */
public interface CollectionInfo extends java.io.Serializable {
}
