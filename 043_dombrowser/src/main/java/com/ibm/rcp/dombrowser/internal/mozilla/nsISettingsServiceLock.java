package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISettingsServiceLock extends nsISupports {

	static final int LAST_METHOD_ID = 4;
	public static final String NS_ISETTINGSSERVICELOCK_IID_STRING = "d7a395a0-e292-11e1-834e-1761d57f5f99";
	public static final nsID NS_ISETTINGSSERVICELOCK_IID = new nsID(NS_ISETTINGSSERVICELOCK_IID_STRING);

public nsISettingsServiceLock(int /*long*/ address){
	super(address);
}

/**
 * Names and cookies travel as byte arrays, while values and callbacks travel as raw addresses. Set
 * and Get differ only in slot and arguments.
 */
public int Set(byte[] aName, int aValue, int aCallback, byte[] aCookie){
	return XPCOM.VtblCall(3, getAddress(), aName, aValue, aCallback, aCookie);
}
public int Get(byte[] aName, int aCallback){
	return XPCOM.VtblCall(4, getAddress(), aName, aCallback);
}

}
