/*
 * Gives a native event-target object its own interface ID but declares no calls. Its
 * LAST_METHOD_ID of 15 leaves the slot numbering of nsIDOMEventTarget unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXMLHttpRequestEventTarget extends nsIDOMEventTarget {
	static final int LAST_METHOD_ID = 15;

	public static final String NS_IXMLHTTPREQUESTEVENTTARGET_IID_STRING = "88e7d2a0-2e5b-4f65-9624-a61e607a9948"; //$NON-NLS-1$
	public static final nsID NS_IXMLHTTPREQUESTEVENTTARGET_IID = new nsID(NS_IXMLHTTPREQUESTEVENTTARGET_IID_STRING);
	
	public nsIXMLHttpRequestEventTarget(/*long*/int address) {
		super(address);
	}

}
