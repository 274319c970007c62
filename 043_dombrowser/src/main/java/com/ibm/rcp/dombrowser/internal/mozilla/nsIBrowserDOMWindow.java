package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBrowserDOMWindow
 */
public class nsIBrowserDOMWindow extends nsISupports {
	/**
	 * Native: NS_IBROWSERDOMWINDOW_IID_STRING
	 */
	public static final String NS_IBROWSERDOMWINDOW_IID_STRING = "31da1ce2-aec4-4c26-ac66-d622935c3bf4"; //$NON-NLS-1$
	/**
	 * Native: NS_IBROWSERDOMWINDOW_IID
	 */
	public static final nsID NS_IBROWSERDOMWINDOW_IID = new nsID(NS_IBROWSERDOMWINDOW_IID_STRING);
	/**
	 * Native: OPEN_DEFAULTWINDOW
	 * <br> Method Constant
	 */
	public static final short OPEN_DEFAULTWINDOW = 0;
	/**
	 * Native: OPEN_CURRENTWINDOW
	 * <br> Method Constant
	 */
	public static final short OPEN_CURRENTWINDOW = 1;
	/**
	 * Native: OPEN_NEWWINDOW
	 * <br> Method Constant
	 */
	public static final short OPEN_NEWWINDOW = 2;
	/**
	 * Native: OPEN_NEWTAB
	 * <br> Method Constant
	 */
	public static final short OPEN_NEWTAB = 3;
	/**
	 * Native: OPEN_SWITCHTAB
	 * <br> Method Constant
	 */
	public static final short OPEN_SWITCHTAB = 4;
	/**
	 * Native: OPEN_EXTERNAL
	 * <br> Method Constant
	 */
	public static final short OPEN_EXTERNAL = 1;
	/**
	 * Native: OPEN_NEW
	 * <br> Method Constant
	 */
	public static final short OPEN_NEW = 2;
	/**
	 * Highest vtable slot called here. OpenURI through CanClose use slots 3 to 6.
	 */
	static final int LAST_METHOD_ID = 6;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBrowserDOMWindow(int address) {
		super(address);
	}

	/**
	 * Native: OpenURI
	 * <br> Method id: 3
	 *
	 * @param  aURI  (nsIURI *)
	 * @param  aOpener  (nsIDOMWindow *)
	 * @param  aWhere  (int16_t)
	 * @param  aContext  (int16_t)
	 * @param  _retval [out] (nsIDOMWindow **)
	 * @return  (nsresult)
	 */
	public int OpenURI(int aURI, int aOpener, short aWhere, short aContext, int[] _retval) {
		// OPEN_EXTERNAL and OPEN_NEW repeat the values 1 and 2 of OPEN_CURRENTWINDOW and
		// OPEN_NEWWINDOW. Both aWhere and aContext are shorts, so passing a constant from one set
		// in place of the other is not caught.
		return XPCOM.VtblCall(3, getAddress(), aURI, aOpener, aWhere, aContext, _retval);
	}

	/**
	 * Native: OpenURIInFrame
	 * <br> Method id: 4
	 *
	 * @param  aURI  (nsIURI *)
	 * @param  aOpener  (nsIDOMWindow *)
	 * @param  aWhere  (int16_t)
	 * @param  aContext  (int16_t)
	 * @param  _retval [out] (nsIDOMWindow **)
	 * @return  (nsresult)
	 */
	public int OpenURIInFrame(int aURI, int aOpener, short aWhere, short aContext, int[] _retval) {
		// This takes the same argument order as OpenURI but calls slot 4.
		return XPCOM.VtblCall(4, getAddress(), aURI, aOpener, aWhere, aContext, _retval);
	}

	/**
	 * Native: IsTabContentWindow
	 * <br> Method id: 5
	 *
	 * @param  aWindow  (nsIDOMWindow*)
	 * @param  _retval [out]  (PRBool*)
	 * @return  (nsresult)
	 */
	public int IsTabContentWindow(int aWindow, int[] _retval) {
		return XPCOM.VtblCall(5, getAddress(), aWindow, _retval);
	}

	/**
	 * Native: CanClose
	 * <br> Method id: 6
	 *
	 * @param  _retval [out]  (PRBool*)
	 * @return  (nsresult)
	 */
	public int CanClose(int[] _retval) {
		// The flag is written to _retval[0].
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}
}
