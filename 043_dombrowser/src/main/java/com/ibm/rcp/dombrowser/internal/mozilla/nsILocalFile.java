/*
 * Adds no methods to nsIFile and supplies only its own interface ID, with LAST_METHOD_ID 68
 * marking where a subclass's slots begin.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsILocalFile extends nsIFile {

	static final int LAST_METHOD_ID = 68;	
	public static final nsID NS_ILOCALFILE_IID = new nsID(
			"7ba8c6ba-2ce2-48b1-bd60-4c32aac35f9c"); //$NON-NLS-1$
	public static final String NS_ILOCALFILE_IID_STRING = "7ba8c6ba-2ce2-48b1-bd60-4c32aac35f9c"; //$NON-NLS-1$

	public nsILocalFile(long address) {
		super(address);
	}
	
}
