// Stand-in for com.ibm.csi.runtime.types.IRuntimeOutline of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IOutlineKey;

/**
 * An open outline (navigator) of a document store; it is also the key of that outline.
 */
public interface IRuntimeOutline extends IOutlineKey {

	boolean isClosed();
}
