// Stand-in for com.ibm.csi.types.CSIOpenContext of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * How a document store or folder is to be opened: sticky (kept open), local, for another user's
 * mail file, or for a named design element.
 */
public class CSIOpenContext extends CSIOpenStoreContext {

	private final boolean _sticky;

	private boolean _localDB;

	private String _userMailID;

	private String _dbDesignElemName;

	public CSIOpenContext() {
		this(false);
	}

	public CSIOpenContext(boolean sticky) {
		_sticky = sticky;
	}

	public void setLocalDB(boolean localDB) {
		_localDB = localDB;
	}

	public void setUserNotesMailID(String userMailID) {
		_userMailID = userMailID;
	}

	public void setDBDesignElemName(String dbDesignElemName) {
		_dbDesignElemName = dbDesignElemName;
	}
}
