// Stand-in for com.ibm.csi.types.CSIOpenStoreContext of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * How a document store is to be opened.
 */
public class CSIOpenStoreContext {
}
