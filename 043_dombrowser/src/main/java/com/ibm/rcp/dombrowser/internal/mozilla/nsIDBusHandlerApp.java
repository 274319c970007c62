/*
 * Wraps a native XPCOM object pointer and exposes four D-Bus handler attributes (service,
 * objectPath, dBusInterface and method) as getter and setter pairs. Each method passes the stored
 * address and one argument to XPCOM.VtblCall at a fixed virtual-table slot and returns the int
 * that call yields.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDBusHandlerApp extends nsIHandlerApp {

	/**
	 * Highest slot this class uses. The accessors fill slots 9 through 16, which follow the slots
	 * inherited from nsIHandlerApp.
	 */
	static final int LAST_METHOD_ID = 16;

	public static final String NS_IDBUSHANDLERAPP_IID_STRING = "1ffc274b-4cbf-4bb5-a635-05ad2cbb6534"; //$NON-NLS-1$
	public static final nsID NS_IDBUSHANDLERAPP_IID = new nsID(NS_IDBUSHANDLERAPP_IID_STRING);

	public nsIDBusHandlerApp(int address) {
		super(address);
	}

	/* attribute AString service; */
	public int GetService(int service) {
		return XPCOM.VtblCall(9, getAddress(), service);
	}

	public int SetService(int service) {
		return XPCOM.VtblCall(10, getAddress(), service);
	}

	/* attribute AString objectPath; */
	public int GetObjectPath(int objectPath) {
		return XPCOM.VtblCall(11, getAddress(), objectPath);
	}

	public int SetObjectPath(int objectPath) {
		return XPCOM.VtblCall(12, getAddress(), objectPath);
	}

	/* attribute AString dBusInterface; */
	public int GetDBusInterface(int dBusInterface) {
		return XPCOM.VtblCall(13, getAddress(), dBusInterface);
	}

	public int SetDBusInterface(int dBusInterface) {
		return XPCOM.VtblCall(14, getAddress(), dBusInterface);
	}

	/* attribute AString method; */
	public int GetMethod(int method) {
		return XPCOM.VtblCall(15, getAddress(), method);
	}

	public int SetMethod(int method) {
		return XPCOM.VtblCall(16, getAddress(), method);
	}

}
