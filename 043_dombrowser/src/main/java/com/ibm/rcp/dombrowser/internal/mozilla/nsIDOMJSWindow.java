/*
 * Wraps a native script-window interface and forwards to vtable slots 3 to 12 through
 * XPCOM.VtblCall. The calls cover clearing timers, capturing and releasing events, opening windows
 * and dialogs, and looking up frames or content.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMJSWindow extends nsISupports
{
	static final int LAST_METHOD_ID = 12;

	public nsIDOMJSWindow(int address) {
		super(address);
	}

	public int Dump(int str) {
		return XPCOM.VtblCall(3, getAddress(), str);
	}

	public int ClearTimeout(int timeoutID) {
		return XPCOM.VtblCall(4, getAddress(), timeoutID);
	}

	/**
	 * Takes the same kind of id as ClearTimeout but goes to its own slot 5.
	 */
	public int ClearInterval(int timeoutID) {
		return XPCOM.VtblCall(5, getAddress(), timeoutID);
	}

	public int SetResizable(int resizable) {
		return XPCOM.VtblCall(6, getAddress(), resizable);
	}

	public int CaptureEvents() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int ReleaseEvents() {
		return XPCOM.VtblCall(8, getAddress());
	}

	/**
	 * Url, name and options go in as plain ints and the opened window comes back through _retval;
	 * OpenDialog uses the same argument shape at slot 10.
	 */
	public int Open(int url, int name, int options, int[] _retval) {
		return XPCOM.VtblCall(9, getAddress(), url, name, options, _retval);
	}

	public int OpenDialog(int url, int name, int options, int[] _retval) {
		return XPCOM.VtblCall(10, getAddress(), url, name, options, _retval);
	}

	public int GetFrames(int[] aFrames) {
		return XPCOM.VtblCall(11, getAddress(), aFrames);
	}

	public int GetContent(int[] aContent) {
		return XPCOM.VtblCall(12, getAddress(), aContent);
	}

	public static final String NS_IDOMJSWINDOW_IID_STRING = "e0f739e3-47e2-4007-af30-181939e97a51";
	public static final nsID NS_IDOMJSWINDOW_IID = 
		new nsID(NS_IDOMJSWINDOW_IID_STRING);
}
