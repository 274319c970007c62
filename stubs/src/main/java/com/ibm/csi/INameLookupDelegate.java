// Stand-in for com.ibm.csi.INameLookupDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

/**
 * Name lookups of a document-store provider.
 */
public interface INameLookupDelegate {
}
