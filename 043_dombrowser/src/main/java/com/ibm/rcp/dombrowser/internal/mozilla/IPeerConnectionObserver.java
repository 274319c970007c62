/*
 * Only the interface ID and the address constructor; there are no methods beyond nsISupports,
 * which is why the offset is +0.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class IPeerConnectionObserver extends nsISupports {


static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 0; //$NON-NLS-1$

public static final String IPEERCONNECTIONOBSERVER_IID_STRING = "d7dfe148-0416-446b-a128-66a7c71ae8d3"; //$NON-NLS-1$
public static final nsID IPEERCONNECTIONOBSERVER_IID = new nsID(IPEERCONNECTIONOBSERVER_IID_STRING);

public IPeerConnectionObserver(int /*long*/ address) {
	super(address);
}

}
