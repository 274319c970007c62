/*
 * Wraps a native data source on top of the nsIRDFDataSource wrapper, adding a base-source getter
 * and setter that are numbered after the parent's slots.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFInferDataSource extends nsIRDFDataSource{

	public static final String NS_IRDFINFERDATASOURCE_IID_STRING = "2b04860f-4017-40f6-8a57-784a1e35077a"; //$NON-NLS-1$
	public static final nsID NS_IRDFINFERDATASOURCE_IID = new nsID(NS_IRDFINFERDATASOURCE_IID_STRING);

	/**
	 * 24 + 2 = 26, so GetBaseDataSource uses slot 25 and SetBaseDataSource uses slot 26.
	 */
	static final int LAST_METHOD_ID = nsIRDFDataSource.LAST_METHOD_ID + 2;

	public nsIRDFInferDataSource(int address) {
		super(address);
	}
	
	/* getBaseDataSource */
	public int GetBaseDataSource(int /*long*/[] aBaseDataSource) {
		return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 1, getAddress(), aBaseDataSource);	
	}
	
	/* setBaseDataSource */
	public int SetBaseDataSource(int /*long*/ aBaseDataSource) {
		return XPCOM.VtblCall(nsIRDFDataSource.LAST_METHOD_ID + 2, getAddress(), aBaseDataSource);	
	}		
}
