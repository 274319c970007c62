// Stand-in for com.ibm.csi.IFreeBusyDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

/**
 * Free-time lookups of a document-store provider.
 */
public interface IFreeBusyDelegate {
}
