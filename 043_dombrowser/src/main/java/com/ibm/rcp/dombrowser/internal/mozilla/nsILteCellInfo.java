package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Slots here are absolute numbers starting at 7, not offsets from the parent's LAST_METHOD_ID.
 * They therefore do not move if the parent's slot count changes.
 */
public class nsILteCellInfo extends nsICellInfo {
	public static final String NS_ILTECELLINFO_IID_STRING = "e7b3e826-bb85-49b2-a2f1-70af46c47733";
	public static final nsID NS_ILTECELLINFO_IID = new nsID(NS_ILTECELLINFO_IID_STRING);
	/**
	 * This equals the last slot used below, 17, so a subclass can count on from it.
	 */
	static final int LAST_METHOD_ID = 17;
	
	public nsILteCellInfo(int address) {
		super(address);
	}
	
	// attribute unsigned long mcc;
	public int GetMcc(int[] aMcc) {
		// Each getter writes its value into element 0 of the given array and returns the call
		// status.
		return XPCOM.VtblCall(7, getAddress(), aMcc);
	}
	
	// attribute unsigned long mnc;
	public int GetMnc(int[] aMnc) {
		return XPCOM.VtblCall(8, getAddress(), aMnc);
	}
	
	// attribute unsigned long cid;
	public int GetCid(int[] aCid) {
		return XPCOM.VtblCall(9, getAddress(), aCid);
	}
	
	// attribute unsigned long pcid;
	public int GetPcid(int[] aPcid) {
		return XPCOM.VtblCall(10, getAddress(), aPcid);
	}
	
	// attribute unsigned long tac;
	public int GetTac(int[] aTac) {
		return XPCOM.VtblCall(11, getAddress(), aTac);
	}
	
	// attribute unsigned long signalStrength;
	public int GetSignalStrength(int[] aSignalStrength) {
		return XPCOM.VtblCall(12, getAddress(), aSignalStrength);
	}
	
	// attribute unsigned long rsrp;
	public int GetRsrp(int[] aRsrp) {
		return XPCOM.VtblCall(13, getAddress(), aRsrp);
	}
	
	// attribute unsigned long rsrq;
	public int GetRsrq(int[] aRsrq) {
		return XPCOM.VtblCall(14, getAddress(), aRsrq);
	}
	
	// attribute unsigned long rssnr;
	public int GetRssnr(int[] aRssnr) {
		return XPCOM.VtblCall(15, getAddress(), aRssnr);
	}
	
	// attribute unsigned long cqi;
	public int GetCqi(int[] aCqi) {
		return XPCOM.VtblCall(16, getAddress(), aCqi);
	}
	
	//	attribute unsigned long timingAdvance;
	public int GetTimingAdvance(int[] aTimingAdvance) {
		return XPCOM.VtblCall(17, getAddress(), aTimingAdvance);
	}
}
