/*
 * Wraps a native XMLHttpRequest object that lives at a raw address. Each method forwards to
 * XPCOM.VtblCall with a fixed vtable slot, the address from getAddress() and its own arguments,
 * then returns that call's int unchanged. Slots 0 to 2 belong to nsISupports (QueryInterface,
 * AddRef, Release), so the calls here fill slots 3 to 30, and LAST_METHOD_ID records 30. Nothing
 * is checked or cached on the Java side, so each call must match its native slot in both argument
 * order and type.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXMLHttpRequest extends nsISupports {
	static final int LAST_METHOD_ID = 30;
	
	public static final String NS_IXMLHTTPREQUEST_IID_STRING =  "6f54214c-7175-498d-9d2d-0429e38c2869"; //$NON-NLS-1$
	/**
	 * Built once, when the class loads, from the string above, so every caller shares this one
	 * nsID.
	 */
	public static final nsID   NS_IXMLHTTPREQUEST_IID = new nsID(NS_IXMLHTTPREQUEST_IID_STRING); 
	
	/**
	 * Ready-state values 0 to 4, in the order a request moves through them; compare the short that
	 * GetReadyState yields against these.
	 */
	public static final short UNSENT           = 0;
	public static final short OPENED           = 1;
	public static final short HEADERS_RECEIVED = 2;
	public static final short LOADING          = 3;
	public static final short DONE             = 4;

	public nsIXMLHttpRequest(int /*long*/ address) {
		super(address);
	}
	
	/** 3. method */
	public int GetChannel(int[] arg0) {
		// Getters of this shape hand a one-element int array to VtblCall; GetResponseXML,
		// GetResponse, GetStatus and GetUpload do the same.
		return XPCOM.VtblCall(3, getAddress(), arg0);
	}
	
	/** 4. method */
	public int GetResponseXML(int[] arg0) {
		return XPCOM.VtblCall(4, getAddress(), arg0);
	}
	
	/** 5. method */
	public int GetResponseText(int /*long*/ arg0) {
		// Takes a plain int rather than an array, so no Java array comes back here; GetStatusText,
		// GetAllResponseHeaders and the response-type pair have the same shape.
		return XPCOM.VtblCall(5, getAddress(), arg0);
	}
	
	/** 6. method */
	public int GetResponseType(int /*long*/ arg0) {
		return XPCOM.VtblCall(6, getAddress(), arg0);
	}
	
	/** 7. method */
	public int SetResponseType(int /*long*/ arg0) {
		return XPCOM.VtblCall(7, getAddress(), arg0);
	}
	
	/** 8. method */
	public int GetResponse(int[] arg0) {
		return XPCOM.VtblCall(8, getAddress(), arg0);
	}
	
	/** 9. method */
	public int GetStatus(int[] arg0) {
		return XPCOM.VtblCall(9, getAddress(), arg0);
	}
	
	/** 10. method */
	public int GetStatusText(int /*long*/ arg0) {
		return XPCOM.VtblCall(10, getAddress(), arg0);
	}
	
	/** 11. method */
	public int Abort() {
		// Abort is the only call here that passes nothing besides the object address.
		return XPCOM.VtblCall(11, getAddress());
	}
	
	/** 12. method */
	public int GetAllResponseHeaders(int/*long*/ arg0) {
		return XPCOM.VtblCall(12, getAddress(), arg0);
	}
	
	/** 13. method */
	public int GetResponseHeader(int /*long*/ arg0, int /*long*/ arg1) {
		return XPCOM.VtblCall(13, getAddress(), arg0, arg1);
	}
	
	/** 14. method */
	public int Open(int /*long*/ arg0, int /*long*/ arg1, int /*long*/ arg2, int /*long*/ arg3, int /*long*/ arg4) {
		// The five arguments travel in the order declared. VtblCall is picked by argument count
		// and type, so changing this list selects a different overload.
		return XPCOM.VtblCall(14, getAddress(), arg0, arg1, arg2, arg3, arg4);
	}
	
	/** 15. method */
	public int Send(int /*long*/ arg0) {
		return XPCOM.VtblCall(15, getAddress(), arg0);
	}
	
	/** 16. method */
	public int SetRequestHeader(int /*long*/ arg0, int /*long*/ arg1) {
		return XPCOM.VtblCall(16, getAddress(), arg0, arg1);
	}
	
	/** 17. method */
	public int GetTimeout(int[] arg0) {
		return XPCOM.VtblCall(17, getAddress(), arg0);
	}
	
	/** 18. method */
	public int SetTimeout(int /*long*/ arg0) {
		return XPCOM.VtblCall(18, getAddress(), arg0);
	}
	
	/** 19. method */
	public int GetReadyState(short[] arg0) {
		// This is the only short[] slot here, and it matches the 16-bit ready-state constants
		// above; a value of 4 read back equals DONE.
		return XPCOM.VtblCall(19, getAddress(), arg0);
	}
	
	/** 20. method */
	public int OverrideMimeType(int /*long*/ arg0) {
		return XPCOM.VtblCall(20, getAddress(), arg0);
	}
	
	/** 21. method */
	public int GetMozBackgroundRequest(int[] arg0) {
		return XPCOM.VtblCall(21, getAddress(), arg0);
	}
	
	/** 22. method */
	public int SetMozBackgroundRequest(int /*long*/ arg0) {
		return XPCOM.VtblCall(22, getAddress(), arg0);
	}
	
	/** 23. method */
	public int GetWithCredentials(int[] arg0) {
		return XPCOM.VtblCall(23, getAddress(), arg0);
	}
	
	/** 24. method */
	public int SetWithCredentials(int /*long*/ arg0) {
		return XPCOM.VtblCall(24, getAddress(), arg0);
	}
	
	/** 25. method */
	public int Init(int /*long*/ principal, int /*long*/ triggeringPrincipal, int /*long*/ scriptContext, int /*long*/ ownerGlobal, int /*long*/ baseURI) {
		// Same five-argument shape as Open, but at slot 25.
		return XPCOM.VtblCall(25, getAddress(), principal, triggeringPrincipal, scriptContext, ownerGlobal, baseURI);
	}
	
	/** 26. method */
	public int GetUpload(int[] arg0) {
		return XPCOM.VtblCall(26, getAddress(), arg0);
	}
	
	/** 27. method */
	public int GetOnreadystatechange(int[] arg0) {
		return XPCOM.VtblCall(27, getAddress(), arg0);
	}
	
	/** 28. method */
	public int SetOnreadystatechange(int /*long*/ arg0) {
		return XPCOM.VtblCall(28, getAddress(), arg0);
	}
	
	/** 29. method */
	public int GetMozAnon(int[] arg0) {
		return XPCOM.VtblCall(29, getAddress(), arg0);
	}

	/** 30. method */
	public int GetMozSystem(int[] arg0) {
		// Slot 30 is the highest here and equals LAST_METHOD_ID; a call appended after it would
		// take slot 31, and LAST_METHOD_ID would have to rise with it.
		return XPCOM.VtblCall(30, getAddress(), arg0);
	}
}
