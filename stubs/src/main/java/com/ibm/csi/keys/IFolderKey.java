// Stand-in for com.ibm.csi.keys.IFolderKey of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.keys;

/**
 * Identifies an object of a document store; the unique id is its string form.
 */
public interface IFolderKey {

	String getUniqueId();
}
