/*
 * Wraps a native XPCOM script channel on vtable slots 3 to 6. The execution policy and the async
 * flag are each read through a getter with an int out array and written through a setter taking a
 * plain int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIScriptChannel extends nsISupports {

	static final int LAST_METHOD_ID = 6;

	public static final String NS_ISCRIPTCHANNEL_IID_STRING = "33234b99-9588-4c7d-9da6-86b8b7cba565"; //$NON-NLS-1$

	public static final nsID NS_ISCRIPTCHANNEL_IID = new nsID(NS_ISCRIPTCHANNEL_IID_STRING);

	/**
	 * Policy values for SetExecutionPolicy; no constant with value 1 is defined here. The async
	 * flag is likewise a boolean carried as an int.
	 */
	public static final int NO_EXECUTION = 0;

	public static final int EXECUTE_NORMAL = 2;

	public nsIScriptChannel(int address) {
		super(address);
	}

	public int GetExecutionPolicy(int[] aExecutionPolicy) {
		return XPCOM.VtblCall(3, getAddress(), aExecutionPolicy);
	}

	public int SetExecutionPolicy(int aExecutionPolicy) {
		return XPCOM.VtblCall(4, getAddress(), aExecutionPolicy);
	}

	public int GetExecuteAsync(int[] aExecuteAsync) {
		return XPCOM.VtblCall(5, getAddress(), aExecuteAsync);
	}

	public int SetExecuteAsync(int aExecuteAsync) {
		return XPCOM.VtblCall(6, getAddress(), aExecuteAsync);
	}
}
