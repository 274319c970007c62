package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISessionStartup extends nsISupports {

	static final int LAST_METHOD_ID = 9;
	public static final String NS_ISESSIONSTARTUP_IID_STRING = "934697e4-3807-47f8-b6c9-6caa8d83ccd1";
	public static final nsID NS_ISESSIONSTARTUP_IID = new nsID(NS_ISESSIONSTARTUP_IID_STRING);


	/* Session types */
	public static final int NO_SESSION = 0;

	/**
	 * The codes run one after another from NO_SESSION at 0, so each session type has its own
	 * distinct value.
	 */
	public static final int RECOVER_SESSION = 1;

	public static final int RESUME_SESSION = 2;

	public static final int DEFER_SESSION = 3;

public nsISessionStartup(int /*long*/ address){
	super(address);
}

public int GetOnceInitialized(int[] _retval){
	return XPCOM.VtblCall(3, getAddress(), _retval);
}
public int GetState(int[] _retval){
	return XPCOM.VtblCall(4, getAddress(), _retval);
}
public int DoRestore(int[] _retval){
	return XPCOM.VtblCall(5, getAddress(), _retval);
}
public int IsAutomaticRestoreEnabled(int[] _retval){
	return XPCOM.VtblCall(6, getAddress(), _retval);
}
public int GetWillOverrideHomepage(int[] _retval){
	return XPCOM.VtblCall(7, getAddress(), _retval);
}
public int GetSessionType(int[] _retval){
	return XPCOM.VtblCall(8, getAddress(), _retval);
}
public int GetPreviousSessionCrashed(int[] _retval){
	return XPCOM.VtblCall(9, getAddress(), _retval);
}

}
