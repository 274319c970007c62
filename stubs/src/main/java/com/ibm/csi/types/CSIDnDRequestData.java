// Stand-in for com.ibm.csi.types.CSIDnDRequestData of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a drag-and-drop event raised on a folder or document store.
 */
public class CSIDnDRequestData {

	public static final String DNDPARAM_TRANSFER_TYPE = "transferType"; //$NON-NLS-1$

	public static final String DNDPARAM_SOURCE_IDS = "sourceIds"; //$NON-NLS-1$

	public static final String DNDPARAM_DEST_ID = "destId"; //$NON-NLS-1$

	public static final String DNDPARAM_DATE = "date"; //$NON-NLS-1$

	public static final String DNDPARAM_HTML = "html"; //$NON-NLS-1$

	public static final String DNDPARAM_FILE = "file"; //$NON-NLS-1$

	public static final String DND_DOCSUM_TRANSFER = "docSummaryTransfer"; //$NON-NLS-1$

	public static final String DND_HTML_TRANSFER = "htmlTransfer"; //$NON-NLS-1$

	public static final String DND_FILE_TRANSFER = "fileTransfer"; //$NON-NLS-1$

	private final Map _params = new HashMap();

	public void addParam(String name, Object value) {
		_params.put(name, value);
	}

	public Map getParams() {
		return _params;
	}
}
