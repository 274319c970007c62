/*
 * Forwards Serialize to vtable slot 3 of a native RDF/XML source, handing it the pointer of the
 * output stream and returning the native status code.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFXMLSource extends nsISupports {

	static final int LAST_METHOD_ID = 3;

	public static final String NS_IRDFXMLSOURCE_IID_STRING = "4DA56F10-99FE-11d2-8EBB-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFXMLSOURCE_IID = new nsID(NS_IRDFXMLSOURCE_IID_STRING);

	public nsIRDFXMLSource(int address) {
		super(address);
	}

	public int Serialize(int aStream) {
		return XPCOM.VtblCall(3, getAddress(), aStream);
	}
}
