/*
 * Drives a native RDF/XML sink through vtable slots 3 to 11. It covers getting and setting a
 * read-only flag, the load calls BeginLoad, Interrupt, Resume and EndLoad, namespace registration,
 * and adding and removing observers. Each method passes the stored address and its arguments to
 * XPCOM.VtblCall and returns the status code. GetReadOnly's flag comes back in aReadOnly[0].
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFXMLSink extends nsISupports {

	static final int LAST_METHOD_ID = 11;

	public static final String NS_IRDFXMLSINK_IID_STRING = "EB1A5D31-AB33-11D2-8EC6-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFXMLSINK_IID = new nsID(NS_IRDFXMLSINK_IID_STRING);

	public nsIRDFXMLSink(int address) {
		super(address);
	}

	public int GetReadOnly(int[] aReadOnly) {
		return XPCOM.VtblCall(3, getAddress(), aReadOnly);
	}

	public int SetReadOnly(int aReadOnly) {
		return XPCOM.VtblCall(4, getAddress(), aReadOnly);
	}

	public int BeginLoad() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int Interrupt() {
		return XPCOM.VtblCall(6, getAddress());
	}

	public int Resume() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int EndLoad() {
		return XPCOM.VtblCall(8, getAddress());
	}

	/**
	 * aPrefix precedes aURI here, the opposite order to the serializer's AddNameSpace; swapping
	 * them would pass each value in the other's place.
	 */
	public int AddNameSpace(int aPrefix, int aURI) {
		return XPCOM.VtblCall(9, getAddress(), aPrefix, aURI);
	}

	/**
	 * The observer goes over as a raw int pointer; RemoveXMLSinkObserver at slot 11 takes the same
	 * kind of value.
	 */
	public int AddXMLSinkObserver(int /* nsIRDFXMLSinkObserver */aObserver) {
		return XPCOM.VtblCall(10, getAddress(), aObserver);
	}

	public int RemoveXMLSinkObserver(int /* nsIRDFXMLSinkObserver */aObserver) {
		return XPCOM.VtblCall(11, getAddress(), aObserver);
	}
}
