/*
 * Proxy for a native image observer whose single method, at slot 3, delivers one notification of
 * the kind given by aType, together with a rectangle address in aData.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class imgINotificationObserver extends nsISupports {
	
	static final int LAST_METHOD_ID = 3;

	public final static String IMGINOTIFICATIONOBSERVER_IID_STRING = "03da5641-a333-454a-a859-036d0bb683b7"; //$NON-NLS-1$
	public final static nsID IMGINOTIFICATIONOBSERVER_IID = new nsID(IMGINOTIFICATIONOBSERVER_IID_STRING);
	
	/**
	 * Notification kinds for aType, numbered 1 to 9. They are plain codes, not bits:
	 * FRAME_COMPLETE (3) equals SIZE_AVAILABLE | FRAME_UPDATE, so compare them with == rather than
	 * masking.
	 */
	public final static int SIZE_AVAILABLE = 0x0001;
	public final static int FRAME_UPDATE = 0x0002;
	public final static int FRAME_COMPLETE = 0x0003;
	public final static int LOAD_COMPLETE = 0x0004;
	public final static int DECODE_COMPLETE = 0x0005;
	public final static int DISCARD = 0x0006;
	public final static int UNLOCKED_DRAW = 0x0007;
	public final static int IS_ANIMATED = 0x0008;
	public final static int HAS_TRANSPARENCY = 0x0009;
	
	public imgINotificationObserver(int /*long*/ address) {
		super(address);
	}
	
	public int Notify(int /*imgIRequest * */ aRequest, int /*int32_t*/ aType, int /*const nsIntRect**/ aData) {
		return XPCOM.VtblCall(3, getAddress(), aRequest, aType, aData);
	}

}
