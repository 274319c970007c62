package com.ibm.workplace.osgi.services.ui;

public interface IEMLCommunication {

	/**
	 * Writes the document with the note id from the database to the file as a MIME (.eml) message.
	 */
	public void saveAsEmlFile(String database, int noteId, String filePath, Class requester, String runtimeId,
			String headlessDbId);

	/**
	 * Asks the user whether a dragged document goes out as an .eml file or as a link.
	 */
	public void popupEmlOrUrlDialog(Class requester);
}
