/*
 * Calls the callbacks of a native RDF/XML sink observer. Four load notifications (slots 3 to 6)
 * each pass the sink's pointer, and OnError uses slot 7; all return the native status code. The
 * four notification names match the sink's BeginLoad, Interrupt, Resume and EndLoad one for one.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIRDFXMLSinkObserver extends nsISupports {

	static final int LAST_METHOD_ID = 7;

	public static final String NS_IRDFXMLSINKOBSERVER_IID_STRING = "EB1A5D30-AB33-11D2-8EC6-00805F29F370"; //$NON-NLS-1$
	public static final nsID NS_IRDFXMLSINKOBSERVER_IID = new nsID(NS_IRDFXMLSINKOBSERVER_IID_STRING);

	public nsIRDFXMLSinkObserver(int address) {
		super(address);
	}

	public int OnBeginLoad(int aSink) {
		return XPCOM.VtblCall(3, getAddress(), aSink);
	}

	public int OnInterrupt(int aSink) {
		return XPCOM.VtblCall(4, getAddress(), aSink);
	}

	public int OnResume(int aSink) {
		return XPCOM.VtblCall(5, getAddress(), aSink);
	}

	public int OnEndLoad(int aSink) {
		return XPCOM.VtblCall(6, getAddress(), aSink);
	}

	/**
	 * aSourceURL is a char array, so the URL travels as 16-bit code units, while the message is
	 * passed as an int pointer.
	 */
	public int OnError(int aErrorMsg, int aSourceLineNumber, char[] aSourceURL) {
		return XPCOM.VtblCall(7, getAddress(), aErrorMsg, aSourceLineNumber, aSourceURL);
	}
}
