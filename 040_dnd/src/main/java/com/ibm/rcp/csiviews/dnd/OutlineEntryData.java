package com.ibm.rcp.csiviews.dnd;

/**
 * A folder outline entry as plain strings, the form in which OutlineEntryTransfer carries it: the
 * folder's key, name and path, and the name of the entry's OutlineEntryType.
 */
public class OutlineEntryData {

	private final String folderKey;

	private final String folderName;

	private final String folderPath;

	private final String outlineEntryType;

	public OutlineEntryData(String folderKey, String folderName, String folderPath, String outlineEntryType) {
		this.folderKey = folderKey;
		this.folderName = folderName;
		this.folderPath = folderPath;
		this.outlineEntryType = outlineEntryType;
	}

	public String getFolderKey() {
		return folderKey;
	}

	public String getFolderName() {
		return folderName;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public String getOutlineEntryType() {
		return outlineEntryType;
	}
}
