package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * nsIBrowserBoxObject
 */
public class nsIBrowserBoxObject extends nsIContainerBoxObject {
	/**
	 * Native: NS_IBROWSERBOXOBJECT_IID_STRING
	 */
	public static final String NS_IBROWSERBOXOBJECT_IID_STRING = "db436f2f-c656-4754-b0fa-99bc353bd63f"; //$NON-NLS-1$
	/**
	 * Native: NS_IBROWSERBOXOBJECT_IID
	 */
	public static final nsID NS_IBROWSERBOXOBJECT_IID = new nsID(NS_IBROWSERBOXOBJECT_IID_STRING);
	/**
	 * This class calls no vtable slots of its own, and every method it has comes from
	 * nsIContainerBoxObject.
	 */
	static final int LAST_METHOD_ID = 2;

	/**
	 * @param address the XPCOM address of the object
	 */
	public nsIBrowserBoxObject(int address) {
		super(address);
	}
}
