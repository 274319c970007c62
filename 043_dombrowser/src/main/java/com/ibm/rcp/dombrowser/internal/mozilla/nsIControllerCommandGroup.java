/*
 * Proxy for a native grouping of command names. Slots 3 to 5 add, remove or test a command in a
 * named group, and slots 6 and 7 return enumerators; each result comes back through element 0 of a
 * _retval array.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Internal interface, not public API.
 */
public class nsIControllerCommandGroup extends nsISupports {
	static final int LAST_METHOD_ID = 7;

	public static final String NS_ICONTROLLERCOMMANDGROUP_IID_STRING =
		"9F82C404-1C7B-11D5-A73C-ECA43CA836FC";

	public static final nsID NS_ICONTROLLERCOMMANDGROUP_IID =
		new nsID(NS_ICONTROLLERCOMMANDGROUP_IID_STRING);
		
	public nsIControllerCommandGroup (int /*long*/ address) {
		super (address);
	}
	public int AddCommandToGroup(byte[] aCommand, byte[] aGroup) {
		return XPCOM.VtblCall(3, getAddress(), aCommand, aGroup);
	}
	public int RemoveCommandFromGroup(byte[] aCommand, byte[] aGroup) {
		return XPCOM.VtblCall(4, getAddress(), aCommand, aGroup);
	}
	/**
	 * The membership answer arrives in _retval[0]; read it only after checking the returned
	 * status.
	 */
	public int IsCommandInGroup(byte[] aCommand, byte[] aGroup, int /*long*/[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aCommand, aGroup, _retval);
	}
	public int GetGroupsEnumerator(int /*long*/[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
	public int GetEnumeratorForGroup(byte[] group, int /*long*/[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), group, _retval);
	}
}
