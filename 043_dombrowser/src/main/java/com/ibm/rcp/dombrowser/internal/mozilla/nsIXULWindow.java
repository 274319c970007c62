package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * <p>
 * <em>(non-API)</em>
 * </p>
 */
public class nsIXULWindow extends nsISupports {

	/** Field <code>NS_IXULWINDOW_IID_STRING</code>, value "d6d7a014-e28d-4c9d-8727-1cf6d870619b". */
	public static final String NS_IXULWINDOW_IID_STRING = "d6d7a014-e28d-4c9d-8727-1cf6d870619b"; //$NON-NLS-1$

	/** Field <code>NS_IXULWINDOW_IID</code>. */
	public static final nsID NS_IXULWINDOW_IID = new nsID(NS_IXULWINDOW_IID_STRING);

	/**
	 * This covers 23 slots, from GetDocShell at +1 to ApplyChromeFlags at +23. Every slot number
	 * below depends on this declaration order.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 23;

	/** Constant <code>lowestZ = 0</code>. */
	public static final int lowestZ = 0;

	/** Constant <code>loweredZ = 4</code>. */
	public static final int loweredZ = 4;

	/** Constant <code>normalZ = 5</code>. */
	public static final int normalZ = 5;

	/** Constant <code>raisedZ = 6</code>. */
	public static final int raisedZ = 6;

	/** Constant <code>highestZ = 9</code>. */
	public static final int highestZ = 9;

	/**
	 * Constructs a new instance of this class given its address in the XPCOM runtime.
	 * <p>
	 * <b>NOTE</b>: You appear to have called a generated constructor for a <code>nsIFoo</code> interface. This is probably a mistake. Most XPCOM calls return <code>nsIFoo</code>
	 * instances, but you should always use the existing <code>nsIFoo</code> instance that has already been allocated in the XPCOM runtime. Creating another <code>nsIFoo</code> instance for
	 * an address that is already in use returns a second Java instance that points to the same C++ instance. This is a source of hard-to-find bugs!
	 * </p>
	 * @param address the address in the XPCOM runtime of the XPCOM object that implements this interface.
	 */
	public nsIXULWindow(int /*long*/address) {
		super(address);
	}

	/**
	 * Method <code>GetDocShell</code>.
	 * @param aDocShell a aDocShell
	 * @return a result code
	 */
	public int GetDocShell(int[/*long*/] aDocShell) {
		// aDocShell must hold at least one element, because the native call writes an address into
		// it.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aDocShell);
	}

	/**
	 * Method <code>GetIntrinsicallySized</code>.
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int GetIntrinsicallySized(int[] aResult) {
		// The result comes back as an int in the first element, where zero means false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aResult);
	}

	/**
	 * Method <code>SetIntrinsicallySized</code>.
	 * @param aValue a aValue
	 * @return a result code
	 */
	public int SetIntrinsicallySized(int aValue) {
		// aValue is a flag carried as an int. Zero means false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aValue);
	}

	/**
	 * Method <code>GetPrimaryContentShell</code>.
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int GetPrimaryContentShell(int[/*long*/] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aResult);
	}

	/**
	 * Method <code>GetPrimaryTabParent</code>.
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int GetPrimaryTabParent(int[/*long*/] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aResult);
	}

	/**
	 * Method <code>TabParentAdded</code>.
	 * @param aTab a aTab
	 * @param aPrimary a aPrimary
	 * @return a result code
	 */
	public int TabParentAdded(int /*long*/aTab, int aPrimary) {
		// aTab is an address passed by value. aPrimary is a flag carried as an int.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aTab, aPrimary);
	}

	/**
	 * Method <code>TabParentRemoved</code>.
	 * @param aTab a aTab
	 * @return a result code
	 */
	public int TabParentRemoved(int /*long*/aTab) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), aTab);
	}

	/**
	 * Method <code>GetContentShellById</code>.
	 * @param id a id
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int GetContentShellById(char[] id, int[/*long*/] aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), id, aResult);
	}

	/**
	 * Method <code>AddChildWindow</code>.
	 * @param aChild a aChild
	 * @return a result code
	 */
	public int AddChildWindow(int /*long*/aChild) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), aChild);
	}

	/**
	 * Method <code>RemoveChildWindow</code>.
	 * @param aChild a aChild
	 * @return a result code
	 */
	public int RemoveChildWindow(int /*long*/aChild) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), aChild);
	}

	/**
	 * Method <code>Center</code>.
	 * @param aRelative a aRelative
	 * @param aScreen a aScreen
	 * @param aAlert a aAlert
	 * @return a result code
	 */
	public int Center(int /*long*/aRelative, int aScreen, int aAlert) {
		// aRelative is an address passed by value. The two int arguments follow it in this order,
		// and swapping them would still compile.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), aRelative, aScreen, aAlert);
	}

	/**
	 * Method <code>ShowModal</code>.
	 * @return a result code
	 */
	public int ShowModal() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress());
	}

	/**
	 * Method <code>GetZLevel</code>.
	 * @param zLevel a zLevel
	 * @return a result code
	 */
	public int GetZLevel(int[] zLevel) {
		// zLevel receives a value on the scale the constants mark: lowestZ (0) to highestZ (9),
		// with normalZ (5) between loweredZ (4) and raisedZ (6).
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), zLevel);
	}

	/**
	 * Method <code>SetZLevel</code>.
	 * @param zLevel a zLevel
	 * @return a result code
	 */
	public int SetZLevel(int zLevel) {
		// Pass a level on the same 0 to 9 scale that the constants above mark.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), zLevel);
	}

	/**
	 * Method <code>GetContextFlags</code>.
	 * @param aContextFlags a aContextFlags
	 * @return a result code
	 */
	public int GetContextFlags(int[/*long*/] aContextFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aContextFlags);
	}

	/**
	 * Method <code>SetContextFlags</code>.
	 * @param aContextFlags a aContextFlags
	 * @return a result code
	 */
	public int SetContextFlags(int /*long*/aContextFlags) {
		// The setter passes flags by value in an address-sized int, while GetContextFlags returns
		// them through a one-element array.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aContextFlags);
	}

	/**
	 * Method <code>GetChromeFlags</code>.
	 * @param aChromeFlags a aChromeFlags
	 * @return a result code
	 */
	public int GetChromeFlags(int[/*long*/] aChromeFlags) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aChromeFlags);
	}

	/**
	 * Method <code>SetChromeFlags</code>.
	 * @param aChromeFlags a aChromeFlags
	 * @return a result code
	 */
	public int SetChromeFlags(int /*long*/aChromeFlags) {
		// These are chrome flags, passed the same way as the context flags above but through their
		// own slot, +18.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aChromeFlags);
	}

	/**
	 * Method <code>AssumeChromeFlagsAreFrozen</code>.
	 * @return a result code
	 */
	public int AssumeChromeFlagsAreFrozen() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 19, getAddress());
	}

	/**
	 * Method <code>CreateNewWindow</code>.
	 * @param aChromeFlags a aChromeFlags
	 * @param aParentTab a aParentTab
	 * @param aResult a aResult
	 * @return a result code
	 */
	public int CreateNewWindow(int /*long*/aChromeFlags, int /*long*/aParentTab, int[/*long*/] aResult) {
		// aChromeFlags and aParentTab are inputs passed by value. aResult receives an address in
		// its first element.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 20, getAddress(), aChromeFlags, aParentTab, aResult);
	}

	/**
	 * Method <code>GetXULBrowserWindow</code>.
	 * @param aXULBrowserWindow a aXULBrowserWindow
	 * @return a result code
	 */
	public int GetXULBrowserWindow(int[/*long*/] aXULBrowserWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 21, getAddress(), aXULBrowserWindow);
	}

	/**
	 * Method <code>SetXULBrowserWindow</code>.
	 * @param aXULBrowserWindow a aXULBrowserWindow
	 * @return a result code
	 */
	public int SetXULBrowserWindow(int /*long*/aXULBrowserWindow) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 22, getAddress(), aXULBrowserWindow);
	}

	/**
	 * Method <code>ApplyChromeFlags</code>.
	 * @return a result code
	 */
	public int ApplyChromeFlags() {
		// This is the last slot, +23, matching LAST_METHOD_ID. A new method here raises both.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 23, getAddress());
	}

}
