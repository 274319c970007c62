/*
 * Wraps a native in-memory data source. Unlike nsIRDFCompositeDataSource, it extends nsISupports
 * directly, so its one method sits at slot 3.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFInMemoryDataSource extends nsISupports {

	public static final String NS_IRDFINMEMORYDATASOURCE_IID_STRING = "17C4E0AA-1DD2-11B2-8029-BF6F668DE500"; //$NON-NLS-1$
	public static final nsID NS_IRDFINMEMORYDATASOURCE_IID = new nsID(NS_IRDFINMEMORYDATASOURCE_IID_STRING);

	static final int LAST_METHOD_ID = 3;
	
	public nsIRDFInMemoryDataSource(int address) {
		super(address);
	}
	
	/* EnsureFastContainment */
	public int EnsureFastContainment(int property) {
		// The property handle is passed as a plain int.
		return XPCOM.VtblCall(3, getAddress(), property);
	}
}
