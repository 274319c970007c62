package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProgressEventSink extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_IPROGRESSEVENTSINK_IID_STRING = "87d55fba-cb7e-4f38-84c1-5c6c2b2a55e9"; //$NON-NLS-1$
	public static final nsID NS_IPROGRESSEVENTSINK_IID =
		new nsID(NS_IPROGRESSEVENTSINK_IID_STRING);

	public nsIProgressEventSink (int address) {
		super(address);
	}

	/**
	* Progress reports from an asynchronous operation.
	*
	* @param request  identifies the asynchronous request.
	* @param ctxt     the context passed to the request at its initiation.
	* @param progress A value designating how much has been read at the time
	*                 of the call.
	* @param progressMax A value designating the total amount to be read.
	*/
	public int OnProgress(int request, int ctxt, long progress, long progressMax) {
		// progress and progressMax are 64-bit longs, so amounts beyond the int range are not
		// truncated.
		return XPCOM.VtblCall(3, getAddress(), request, ctxt, progress, progressMax);
	}

	/**
	 * The request is reporting status.
	 *
	 * @param request   identifies the asynchronous request.
	 * @param ctxt      the context passed to the request at
	 *                  its initiation.
	 * @param status    the status of the current request.
	 * @param statusArg the argument to the status code.
	 */
	public int OnStatus(int request, int ctxt, int status, char[] statusArg) {
		// statusArg is UTF-16. status is passed through unchanged.
		return XPCOM.VtblCall(4, getAddress(), request, ctxt, status, statusArg);
	}
}
