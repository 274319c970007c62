// Stand-in for com.ibm.csi.INameLookupDelegate of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

/**
 * Name lookups of a document-store provider.
 */
public interface INameLookupDelegate {

	/** Looks the keys up in the directories of server (remote) or the local ones, returning the requested items. */
	com.ibm.csi.types.NameLookup NAMELookup(String server, boolean remote, java.util.List keys, java.util.List items,
			boolean exhaustive) throws com.ibm.csi.types.ServiceException;
}
