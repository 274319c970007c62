/*
 * Wraps a native purgeable data source with Mark at slot 3 and Sweep at slot 4, both forwarding to
 * XPCOM.VtblCall and returning its status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFPurgeableDataSource extends nsISupports {

	public static final String NS_IRDFPURGEABLEDATASOURCE_IID_STRING = "951700F0-FED0-11D2-BDD9-00104BDE6048"; //$NON-NLS-1$
	public static final nsID NS_IRDFPURGEABLEDATASOURCE_IID =
		new nsID(NS_IRDFPURGEABLEDATASOURCE_IID_STRING);
	
	static final int LAST_METHOD_ID = 4;
    
	public nsIRDFPurgeableDataSource(int address) {
		super(address);
	}
	
	/* mark */
	public int Mark(/*in */int /*long */ aSource, /*in */int /*long */ aProperty, /*in */int /*long */ aTarget, /*in es_boolean */int aTruthValue, /*out PRBool*/ int /*long*/[] aDidMark) {
		// aDidMark receives the out result, and aTruthValue is passed as a plain int next to the
		// three node handles.
		return XPCOM.VtblCall(3, getAddress(), aSource, aProperty, aTarget, aTruthValue, aDidMark);		
	}
	
	/* sweep */
	public int Sweep() {
		return XPCOM.VtblCall(4, getAddress());
	}

}
