package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Methods use slots 3 to 17 in native declaration order.
 */
public class nsIOfflineCacheUpdate extends nsISupports {

	static final int LAST_METHOD_ID = 17;

	public static final String NS_IOFFLINECACHEUPDATE_IID_STRING = "e9029838-3553-4192-a00b-f0f11073a6eb";
	public static final nsID NS_IOFFLINECACHEUPDATE_IID = new nsID(NS_IOFFLINECACHEUPDATE_IID_STRING);
	
	public nsIOfflineCacheUpdate(int /*long*/ address){
		super(address);
	}

	/* readonly attribute unsigned short status; */
	public int /*long*/ GetStatus(short[] aStatus) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 14, getAddress(), aStatus);
	}

	/* readonly attribute boolean partial; */
	public int /*long*/ GetPartial(int[] aPartial) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 13, getAddress(), aPartial);
	}

	/* readonly attribute boolean isUpgrade; */
	public int /*long*/ GetIsUpgrade(int[] aIsUpgrade) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 12, getAddress(), aIsUpgrade);
	}

	/* readonly attribute ACString updateDomain; */
	public int /*long*/ GetUpdateDomain(int /*long*/ aUpdateDomain) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 11, getAddress(), aUpdateDomain);
	}

	/* readonly attribute nsIURI manifestURI; */
	public int /*long*/ GetManifestURI(int /*long*/ [] aManifestURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 10, getAddress(), aManifestURI);
	}

	/* [must_use] readonly attribute boolean succeeded; */
	public int /*long*/ GetSucceeded(int [] aSucceeded) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 9, getAddress(), aSucceeded);
	}

	/* void init(in nsIURI aManifestURI, in nsIURI aDocumentURI, in nsIPrincipal aLoadingPrincipal, in nsIDOMWindow aWindow, in nsILoadGroup aLoadGroup, in nsIInterfaceRequestor aCustomProfileDir, in nsIFile aProfileDir); */
	public int /*long*/ Init(int /*long*/ aManifestURI, int /*long*/ aDocumentURI, int /*long*/ aLoadingPrincipal, int /*long*/ aWindow, int /*long*/ aLoadGroup, int /*long*/ aCustomProfileDir, int /*long*/ aProfileDir) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 8, getAddress(), aManifestURI, aDocumentURI, aLoadingPrincipal, aWindow, aLoadGroup, aCustomProfileDir, aProfileDir);
	}

	/* void initPartial(in nsIURI aManifestURI, in ACString aClientID, in nsIURI aDocumentURI, in nsIPrincipal aLoadingPrincipal); */
	public int /*long*/ InitPartial(int /*long*/ aManifestURI, int /*long*/ aClientID, int /*long*/ aDocumentURI, int /*long*/ aLoadingPrincipal) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 7, getAddress(), aManifestURI, aClientID, aDocumentURI, aLoadingPrincipal);
	}

	/* void initForUpdateCheck(in nsIURI aManifestURI, in nsIURI aDocumentURI, in nsIPrincipal aLoadingPrincipal, in nsIDOMWindow aWindow, in nsILoadGroup aLoadGroup); */
	public int /*long*/ InitForUpdateCheck(int /*long*/ aManifestURI, int /*long*/ aDocumentURI, int /*long*/ aLoadingPrincipal, int /*long*/ aWindow, int /*long*/ aLoadGroup) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 6, getAddress(), aManifestURI, aDocumentURI, aLoadingPrincipal, aWindow, aLoadGroup);
	}

	/* void addDynamicURI(in nsIURI aURI); */
	public int /*long*/ AddDynamicURI(int /*long*/ aURI) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 5, getAddress(), aURI);
	}

	/* void schedule(); */
	public int /*long*/ Schedule() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 4, getAddress());
	}

	/* void addObserver(in nsIOfflineCacheUpdateObserver aObserver, in boolean aHoldWeak); */
	public int /*long*/ AddObserver(int /*long*/ aObserver, int /*long*/ aHoldWeak) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 3, getAddress(), aObserver, aHoldWeak);
	}

	/* void removeObserver(in nsIOfflineCacheUpdateObserver aObserver); */
	public int /*long*/ RemoveObserver(int /*long*/ aObserver) {
		return XPCOM.VtblCall(LAST_METHOD_ID - 2, getAddress(), aObserver);
	}

	/* void cancel(); */
	public int /*long*/ Cancel() {
		return XPCOM.VtblCall(LAST_METHOD_ID - 1, getAddress());
	}

	/* readonly attribute unsigned long long byteProgress; */
	public int /*long*/ GetByteProgress(long[] aByteProgress) {
		return XPCOM.VtblCall(LAST_METHOD_ID, getAddress(), aByteProgress);
	}

}
