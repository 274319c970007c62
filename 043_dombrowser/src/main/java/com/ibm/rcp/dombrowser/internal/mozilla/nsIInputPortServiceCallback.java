/*
 * Wraps a native callback that reports the outcome of an input-port lookup. NotifyError takes one
 * of the INPUTPORT_ERROR codes and NotifySuccess takes the ports value, each sent through its own
 * fixed vtable slot.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIInputPortServiceCallback extends nsISupports {
	public static final String NS_IINPUTPORTSERVICECALLBACK_IID_STRING = "c2a47757-25f6-4bc8-bd27-c23af2d87381";
	public static final nsID NS_IINPUTPORTSERVICECALLBACK_IID = new nsID(NS_IINPUTPORTSERVICECALLBACK_IID_STRING);

	/* No error */
	public static final short INPUTPORT_ERROR_OK = 0;
	/* Internal failure */
	public static final short INPUTPORT_ERROR_FAILURE = 1;
	/* Invalid argument */
	public static final short INPUTPORT_ERROR_INVALID_ARG = 2;
	/* Operation not supported. */
	public static final short INPUTPORT_ERROR_NOT_SUPPORTED = 3;

	public nsIInputPortServiceCallback(int address) {
		super(address);
	}

	/**
	 * The result goes to the native side as a short and is expected to be one of the codes
	 * declared above.
	 */
	public int NotifyError(short result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int NotifySuccess(int ports) {
		return XPCOM.VtblCall(4, getAddress(), ports);
	}

	static final int LAST_METHOD_ID = 4;
}
