// Stand-in for com.ibm.csi.types.DocumentStoreProperties of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Properties of an open document store: its title, database file, owner and kind.
 */
public class DocumentStoreProperties {

	private final String _title;

	private final String _database;

	private final String _ownerName;

	private final String _altOwnerName;

	private final boolean _altNameEnabled;

	private final boolean _archive;

	public DocumentStoreProperties(String title, String database, String ownerName, String altOwnerName,
			boolean altNameEnabled, boolean archive) {
		_title = title;
		_database = database;
		_ownerName = ownerName;
		_altOwnerName = altOwnerName;
		_altNameEnabled = altNameEnabled;
		_archive = archive;
	}

	public String getTitle() {
		return _title;
	}

	/**
	 * @return the file name of the store's database
	 */
	public String getDatabase() {
		return _database;
	}

	public String getOwnerName() {
		return _ownerName;
	}

	public String getAltOwnerName() {
		return _altOwnerName;
	}

	public boolean isAltNameEnabled() {
		return _altNameEnabled;
	}

	public boolean isArchive() {
		return _archive;
	}
}
