package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISerializationHelper extends nsISupports {

	/**
	 * Slot numbers must match the native vtable order. Swapping the two calls would silently
	 * invoke the wrong native method.
	 */
	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISERIALIZATIONHELPER_IID_STRING = "31654c0f-35f3-44c6-b31e-37a11516e6bc";
	public static final nsID NS_ISERIALIZATIONHELPER_IID = new nsID(NS_ISERIALIZATIONHELPER_IID_STRING);

public nsISerializationHelper(int /*long*/ address){
	super(address);
}

public int SerializeToString(int serializable, int _retval){
	return XPCOM.VtblCall(3, getAddress(), serializable, _retval);
}
public int DeserializeObject(int serializedData, int[] _retval){
	return XPCOM.VtblCall(4, getAddress(), serializedData, _retval);
}

}
