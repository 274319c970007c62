package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Read-only result binding. Every getter writes its value into caller-supplied storage.
 */
public class nsISearchParseSubmissionResult extends nsISupports {
	
	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_ISEARCHPARSESUBMISSIONRESULT_IID_STRING = "0dc93e51-a7bf-4a16-862d-4b3469ff6206"; //$NON-NLS-1$
	public static final nsID NS_ISEARCHPARSESUBMISSIONRESULT_IID = 	new nsID(NS_ISEARCHPARSESUBMISSIONRESULT_IID_STRING);

	public nsISearchParseSubmissionResult(int /*long*/ address) {
		super(address);
	}
	
	/* readonly attribute nsISearchEngine engine; */
	public int GetEngine(int /*long*/[] aEngine) {
		// The engine pointer is written into aEngine[0].
		return XPCOM.VtblCall(3, getAddress(), aEngine);
	}
	
	/* readonly attribute ACString terms; */
	public int GetTerms(int /*long*/ aTerms) {
		// aTerms is the address of a caller-owned native string.
		return XPCOM.VtblCall(4, getAddress(), aTerms);
	}
	
	/* readonly attribute uint32_t termsOffset; */
	public int GetTermsOffset(int /*long*/[] aTermsOffset) {
		// The offset and the length are unsigned 32-bit values written into element 0.
		return XPCOM.VtblCall(5, getAddress(), aTermsOffset);
	}
	
	/* readonly attribute uint32_t termsLength; */
	public int GetTermsLength(int /*long*/[] aTermsLength) {
		return XPCOM.VtblCall(6, getAddress(), aTermsLength);
	}
	
	
}
