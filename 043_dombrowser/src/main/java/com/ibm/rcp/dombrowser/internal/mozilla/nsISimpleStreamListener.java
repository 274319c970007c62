package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISimpleStreamListener extends nsIStreamListener {

	static final int LAST_METHOD_ID = 6;
	public static final String NS_ISIMPLESTREAMLISTENER_IID_STRING = "a9b84f6a-0824-4278-bae6-bfca0570a26e";
	public static final nsID NS_ISIMPLESTREAMLISTENER_IID = new nsID(NS_ISIMPLESTREAMLISTENER_IID_STRING);

public nsISimpleStreamListener(int /*long*/ address){
	super(address);
}

/**
 * This uses slot 6, directly after the slots taken by nsIStreamListener and its bases.
 */
public int Init(int aSink, int aObserver){
	return XPCOM.VtblCall(6, getAddress(), aSink, aObserver);
}

}
