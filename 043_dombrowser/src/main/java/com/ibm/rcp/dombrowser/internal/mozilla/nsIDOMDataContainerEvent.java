/*
 * Extends nsIDOMEvent with keyed data on slots 29 and 30. GetData reads the value for a key handle
 * into an array and SetData stores one, both through XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMDataContainerEvent extends nsIDOMEvent {

	static final int LAST_METHOD_ID = 30;

	public static final String NS_IDOMDATACONTAINEREVENT_IID_STRING = "31ceb43e-5f49-43bf-9a18-3b60a535c814"; //$NON-NLS-1$
	public static final nsID NS_IDOMDATACONTAINEREVENT_IID = new nsID(NS_IDOMDATACONTAINEREVENT_IID_STRING);

	public nsIDOMDataContainerEvent(int /*long*/ address) {
		super(address);
	}

	public int GetData(int /*long*/ key, int /*long*/[] aData) {
		return XPCOM.VtblCall(29, getAddress(), key, aData);
	}

	public int SetData(int /*long*/ key, int /*long*/ aData) {
		return XPCOM.VtblCall(30, getAddress(), key, aData);
	}
}
