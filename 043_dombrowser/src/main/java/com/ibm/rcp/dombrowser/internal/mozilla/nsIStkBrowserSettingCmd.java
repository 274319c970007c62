/*
 * Adds four getters on vtable slots 6 to 9 to the proactive-command wrapper, reading a URL, a
 * mode, a confirm text and confirm icon info from a native command.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStkBrowserSettingCmd extends nsIStkProactiveCmd {

	/**
	 * Slot 9 is the last one used here, so a subclass's first method of its own would go in slot
	 * 10.
	 */
	static final int LAST_METHOD_ID = 9;

	public static final String NS_ISTKBROWSERSETTINGCMD_IID_STRING = "b9bca548-695b-11e4-8c1f-cfb850f421ab";

	public static final nsID NS_ISTKBROWSERSETTINGCMD_IID = new nsID(
			NS_ISTKBROWSERSETTINGCMD_IID_STRING);

	public nsIStkBrowserSettingCmd(int /*long*/ address) {
    super(address);
  }

  public int GetUrl(int /*long*/ aPtr) {
    return XPCOM.VtblCall(6, getAddress(), aPtr);
  }
  
  public int GetMode(short[] aMode) {
    return XPCOM.VtblCall(7, getAddress(), aMode);
  }
  
  public int GetConfirmText(int /*long*/ retval) {
    return XPCOM.VtblCall(8, getAddress(), retval);
  }
  
  public int GetConfirmIconInfo(int /*long*/[] aInfo) {
    return XPCOM.VtblCall(9, getAddress(), aInfo);
  }
}
