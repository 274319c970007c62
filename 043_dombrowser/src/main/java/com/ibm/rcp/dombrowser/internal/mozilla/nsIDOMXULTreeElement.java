/*
 * Wraps a native tree object, forwarding seven calls at slots 3 to 9 to XPCOM.VtblCall with
 * getAddress() and returning the int result; only the view and editable properties have setters.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMXULTreeElement extends nsISupports {
	
	static final int LAST_METHOD_ID = 9;
	
	public static final String NS_IDOMXULTREEELEMENT_IID_STRING = "013b62af-1e2f-4b07-9091-d7c0fc4687e2"; //$NON-NLS-1$
	
	public static final nsID NS_IDOMXULTREEELEMENT_IID = new nsID(NS_IDOMXULTREEELEMENT_IID_STRING);

	public nsIDOMXULTreeElement(int /*long*/ address) {
		super(address);
	}
	
	public int GetColumns(int[] arg0) {
		return XPCOM.VtblCall(3, getAddress(), arg0);
	}

	public int GetView(int[] arg0) {
		return XPCOM.VtblCall(4, getAddress(), arg0);
	}
	
	public int SetView(int /*long*/ arg0) {
		return XPCOM.VtblCall(5, getAddress(), arg0);
	}

	public int GetBody(int[] arg0) {
		return XPCOM.VtblCall(6, getAddress(), arg0);
	}

	public int GetEditable(int[] arg0) {
		return XPCOM.VtblCall(7, getAddress(), arg0);
	}
	
	public int SetEditable(int /*long*/ arg0) {
		return XPCOM.VtblCall(8, getAddress(), arg0);
	}
	
	/**
	 * Shares its name with the text box wrapper's GetInputField but uses slot 9 here against 7
	 * there, since each table is numbered per class.
	 */
	public int GetInputField(int[] arg0) {
		return XPCOM.VtblCall(9, getAddress(), arg0);
	}

}
