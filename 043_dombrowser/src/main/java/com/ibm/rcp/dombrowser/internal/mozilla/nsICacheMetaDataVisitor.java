/*
 * Passes a metadata key and value as byte arrays, together with a result int array, to the single
 * native method at slot 3 through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsICacheMetaDataVisitor extends nsISupports {
		
	static final int LAST_METHOD_ID = 3;

	public static final String NS_ICACHEMETADATAVISITOR_IID_STRING = "22f9a49c-3cf8-4c23-8006-54efb11ac562"; //$NON-NLS-1$
	public static final nsID NS_ICACHEMETADATAVISITOR_IID = new nsID(NS_ICACHEMETADATAVISITOR_IID_STRING);

	public nsICacheMetaDataVisitor(int address) {
		super(address);
	}

	/**
	 * Both byte arrays go to VtblCall as given, with no encoding or termination added here.
	 */
	public int VisitMetaDataElement(byte[] key, byte[] value, int[] result) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), key, value, result);
	}
	
}
