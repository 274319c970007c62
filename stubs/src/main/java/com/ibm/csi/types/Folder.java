// Stand-in for com.ibm.csi.types.Folder of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;

/**
 * A folder or view of a document store, as an outline entry's source.
 */
public class Folder {

	private IFolderKey _folderKey;

	private IDocumentStoreKey _documentStoreKey;

	private FolderType _folderType;

	private String _name;

	private String _path;

	private String _url;

	private boolean _private;

	public IFolderKey getFolderKey() {
		return _folderKey;
	}

	public void setFolderKey(IFolderKey folderKey) {
		_folderKey = folderKey;
	}

	public IDocumentStoreKey getDocumentStoreKey() {
		return _documentStoreKey;
	}

	public void setDocumentStoreKey(IDocumentStoreKey documentStoreKey) {
		_documentStoreKey = documentStoreKey;
	}

	public FolderType getFolderType() {
		return _folderType;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * @return the folder's path in the outline, levels separated by backslashes
	 */
	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
	}

	public String getUrl() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}

	public boolean isPrivate() {
		return _private;
	}
}
