package com.ibm.workplace.osgi.services.ui;

/**
 * Service that lets views save mail documents as .eml files through the mail client.
 */
public interface IEMLCommunication {
	/**
	 * Saves the document (note id unid of database dbName) as an .eml file at path.
	 * @return 0 on success
	 */
	int saveAsEmlFile(String dbName, int unid, String path, Class caller, String runtimeId, String headlessDbId);

	/** Asks the user whether dragged mail should be saved as .eml files or as links. */
	void popupEmlOrUrlDialog(Class caller);
}
