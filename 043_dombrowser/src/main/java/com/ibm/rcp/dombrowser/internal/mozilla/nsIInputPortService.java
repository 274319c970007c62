package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Service for accessing input ports.
 * <p>
 * <b>IDL:</b>
 * 
 * <pre>
 * interface nsIInputPortService : nsISupports  {
 * 	  attribute nsIInputPortListener inputPortListener;
 * 	  void getInputPorts(in nsIInputPortServiceCallback callback);
 * };
 * </pre>
 * 
 */
public class nsIInputPortService extends nsISupports {
	public static final String NS_IINPUTPORTSERVICE_IID_STRING = "6214dae0-840e-11e4-b4a9-0800200c9a66";
	public static final nsID NS_IINPUTPORTSERVICE_IID = new nsID(NS_IINPUTPORTSERVICE_IID_STRING);
	
	public nsIInputPortService(int address) {
		super(address);
	}

	/* attribute nsIInputPortListener inputPortListener; */
	public int GetInputPortListener(int[] listener) {
		return XPCOM.VtblCall(3, getAddress(), listener);
	}

	/**
	 * Slots 3 and 4 follow the attribute's getter-then-setter order in the IDL. Swapping them
	 * would call the wrong native method.
	 */
	public int SetInputPortListener(int listener) {
		return XPCOM.VtblCall(4, getAddress(), listener);
	}

	/* void getInputPorts(in nsIInputPortServiceCallback callback); */
	public int GetInputPorts(int callback) {
		return XPCOM.VtblCall(5, getAddress(), callback);
	}

	static final int LAST_METHOD_ID = 5;
}
