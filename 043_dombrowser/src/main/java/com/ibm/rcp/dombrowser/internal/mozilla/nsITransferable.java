/*
 * Wraps a native transferable object that carries data under named flavors. Flavor names go in as
 * byte arrays, and data comes back through int arrays for the data handle and its length. Setters
 * take the handle and length directly. Each method forwards the wrapped address and a slot from 3
 * to 17 to XPCOM.VtblCall and returns its status.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * @api2swt
 */
public class nsITransferable extends nsISupports {
	static final int LAST_METHOD_ID = 17;
	public static final String NS_ITRANSFERABLE_IID_STRING = "97e0c418-1c1e-4106-bad1-9fcb11dff2fe"; //$NON-NLS-1$
	public static final nsID NS_ITRANSFERABLE_IID = new nsID(NS_ITRANSFERABLE_IID_STRING);
	public static final int kFlavorHasDataProvider = 0;

public nsITransferable(int address) {
	super(address);
}

public int Init(int aContext) {
	return XPCOM.VtblCall(3, getAddress(), aContext);
}

public int FlavorsTransferableCanExport(int[] aDataFlavors) {
	return XPCOM.VtblCall(4, getAddress(), aDataFlavors);
}

/**
 * Reads data for one named flavor. The flavor goes in as bytes, and aData and aDataLen each
 * receive a value from the native side.
 */
public int GetTransferData(byte[] aDataFlavor, int[] aData, int[] aDataLen) {
	return XPCOM.VtblCall(5, getAddress(), aDataFlavor, aData, aDataLen);
}

/**
 * Unlike GetTransferData, aDataFlavor here is an int array that the call fills rather than an
 * input byte array, so the flavor comes back together with the data and its length.
 */
public int GetAnyTransferData(int[] aDataFlavor, int[] aData, int[] aDataLen) {
	return XPCOM.VtblCall(6, getAddress(), aDataFlavor, aData, aDataLen);
}

public int IsLargeDataSet(int[] aIsLargeDataSet) {
	return XPCOM.VtblCall(7, getAddress(), aIsLargeDataSet);
}

public int FlavorsTransferableCanImport(int[] aDataFlavors) {
	return XPCOM.VtblCall(8, getAddress(), aDataFlavors);
}

/**
 * Counterpart of GetTransferData: the data handle and length are passed in by value instead of
 * through arrays.
 */
public int SetTransferData(byte[] aDataFlavor, int aData, int aDataLen) {
	return XPCOM.VtblCall(9, getAddress(), aDataFlavor, aData, aDataLen);
}

/**
 * The flavor name is the same byte-array form that GetTransferData and SetTransferData use, so a
 * flavor is named the same way in every call.
 */
public int AddDataFlavor(byte[] aDataFlavor) {
	return XPCOM.VtblCall(10, getAddress(), aDataFlavor);
}

public int RemoveDataFlavor(byte[] aDataFlavor) {
	return XPCOM.VtblCall(11, getAddress(), aDataFlavor);
}

public int GetConverter(int[] aConverter) {
	return XPCOM.VtblCall(12, getAddress(), aConverter);
}

public int SetConverter(int aConverter) {
	return XPCOM.VtblCall(13, getAddress(), aConverter);
}

public int GetIsPrivateData(int[] aIsPrivateData) {
	return XPCOM.VtblCall(14, getAddress(), aIsPrivateData);
}

public int SetIsPrivateData(int aIsPrivateData) {
	return XPCOM.VtblCall(15, getAddress(), aIsPrivateData);
}

public int GetRequestingNode(int[] aNode) {
	return XPCOM.VtblCall(16, getAddress(), aNode);
}

public int SetRequestingNode(int aNode) {
	return XPCOM.VtblCall(17, getAddress(), aNode);
}

}
