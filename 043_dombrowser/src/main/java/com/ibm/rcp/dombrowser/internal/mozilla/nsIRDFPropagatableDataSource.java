/*
 * Wraps a native data source that exposes one flag through a getter at slot 3 and a setter at slot
 * 4, both returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFPropagatableDataSource extends nsISupports {

	public static final String NS_IRDFPROPAGATABLEDATASOURCE_IID_STRING = "5a9b4770-9fcb-4307-a12e-4b6708e78b97"; //$NON-NLS-1$
	public static final nsID NS_IRDFPROPAGATABLEDATASOURCE_IID =
		new nsID(NS_IRDFPROPAGATABLEDATASOURCE_IID_STRING);
	
	static final int LAST_METHOD_ID = 4;

	public nsIRDFPropagatableDataSource(int address) {
		super(address);
	}

	/* getPropagateChanges */
	public int GetPropagateChanges(/*out*/ int /*long*/[] aPropagateChanges) {
		// The flag comes back in the one-element out array rather than as the return value.
		return XPCOM.VtblCall(3, getAddress(), aPropagateChanges);	
	}

	/* setPropagateChanges */
	public int SetPropagateChanges(/*in*/ int /*long*/ aPropagateChanges) {
		// The setter takes the flag directly as an int.
		return XPCOM.VtblCall(4, getAddress(), aPropagateChanges);	
	}	
}
