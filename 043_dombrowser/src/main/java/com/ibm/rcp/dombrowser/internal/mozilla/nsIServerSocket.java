package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIServerSocket extends nsISupports {

	static final int LAST_METHOD_ID = 10;
	public static final String NS_ISERVERSOCKET_IID_STRING = "7a9c39cb-a13f-4eef-9bdf-a74301628742";
	public static final nsID NS_ISERVERSOCKET_IID = new nsID(NS_ISERVERSOCKET_IID_STRING);


	/* Init Flags */
	public static final int LoopbackOnly = 0x01;
	public static final int KeepWhenOffline = 0x02;

public nsIServerSocket(int /*long*/ address){
	super(address);
}

public int Init(int port, int backlog, int flag){
	return XPCOM.VtblCall(3, getAddress(), port, backlog, flag);
}
/**
 * The flag comes before backlog here, the reverse of Init, and arguments must stay in this order
 * to match what the native slot reads.
 */
public int InitSpecialConnection(int port, int flag, int backlog){
	return XPCOM.VtblCall(4, getAddress(), port, flag, backlog);
}
public int InitWithAddress(int addr, int backlog){
	return XPCOM.VtblCall(5, getAddress(), addr, backlog);
}
public int InitWithFilename(int aPath, int aPermissions, int aBacklog){
	return XPCOM.VtblCall(6, getAddress(), aPath, aPermissions, aBacklog);
}
public int Close(){
	return XPCOM.VtblCall(7, getAddress());
}
public int AsyncListen(int aListener){
	return XPCOM.VtblCall(8, getAddress(), aListener);
}
public int GetPort(int[] retval){
	return XPCOM.VtblCall(9, getAddress(), retval);
}
public int GetAddress(int[] retval){
	return XPCOM.VtblCall(10, getAddress(), retval);
}

}
