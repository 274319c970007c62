// Stand-in for com.ibm.csi.runtime.types.RuntimeFolderEditContext of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

/**
 * Parameter of a folder event that asks whether the folder may be edited.
 */
public class RuntimeFolderEditContext {
}
