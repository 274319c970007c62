/*
 * Exposes a native search-service object to Java through nineteen thin forwarding methods. Each
 * one passes getAddress() and its arguments to XPCOM.VtblCall with a slot index one to nineteen
 * past nsISupports.LAST_METHOD_ID and returns the native result code unchanged. Results such as
 * engines, counts or flags come back through the array arguments the caller supplies. The class
 * declares no instance fields, so the only state is the address held by the superclass.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIBrowserSearchService extends nsISupports {
	static final public String NS_IBROWSERSEARCHSERVICE_IID_STRING = "150ef720-bbe2-4169-b9f3-ef7ec0654ced"; //$NON-NLS-1$
	static final public nsID NS_IBROWSERSEARCHSERVICE_IID = new nsID(NS_IBROWSERSEARCHSERVICE_IID_STRING);
	
	/**
	 * Counts the nineteen slots this interface adds; ParseSubmissionURL uses it directly as its
	 * own slot index.
	 */
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 19;

	public nsIBrowserSearchService(int /*long*/ address) {
		super(address);
	}

	/**
	 * Slot +1; obs is the handle of an observer object, passed through as is.
	 */
	public int /*long*/ Init(int /*long*/ obs) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), obs);
	}

	public int /*long*/ GetIsInitialized(int /*long*/[] initialized) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), initialized);
	}

	public int /*long*/ ResetToOriginalDefaultEngine() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress());
	}

	/**
	 * All five parameters are native handles passed straight through in the order the slot
	 * expects; since they share one Java type, swapping two of them is not caught at compile time.
	 */
	public int /*long*/ AddEngine(int /*long*/ engineURL, int /*long*/ dataType, int /*long*/ iconURL, int /*long*/ confirm, int /*long*/ sanitizeName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), engineURL, dataType, iconURL, confirm, sanitizeName);
	}

	public int /*long*/ AddEngineWithDetails(int /*long*/ name, int /*long*/ iconURL, int /*long*/ alias, int /*long*/ description, int /*long*/ method, int /*long*/ engineURL, int /*long*/ sanitizeName) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), name, iconURL, alias, description, method, engineURL, sanitizeName);
	}

	public int /*long*/ RestoreDefaultEngines() {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress());
	}

	public int /*long*/ GetEngineByAlias(int /*long*/ alias, int /*long*/[] engine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 7, getAddress(), alias, engine);
	}

	public int /*long*/ GetEngineByName(int /*long*/ name, int /*long*/[] engine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 8, getAddress(), name, engine);
	}

	/**
	 * Both the engine list and its count come back through the arrays; GetVisibleEngines and
	 * GetDefaultEngines at slots +10 and +11 follow the same shape.
	 */
	public int /*long*/ GetEngines(int /*long*/[] engines, int /*long*/[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 9, getAddress(), engines, count);
	}

	public int /*long*/ GetVisibleEngines(int /*long*/[] engines, int /*long*/[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 10, getAddress(), engines, count);
	}

	public int /*long*/ GetDefaultEngines(int /*long*/[] engines, int /*long*/[] count) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 11, getAddress(), engines, count);
	}

	public int /*long*/ MoveEngine(int /*long*/ engine, int /*long*/ newIndex) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 12, getAddress(), engine, newIndex);
	}

	public int /*long*/ RemoveEngine(int /*long*/ engine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 13, getAddress(), engine);
	}

	public int /*long*/ GetDefaultEngine(int /*long*/[] aDefaultEngine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 14, getAddress(), aDefaultEngine);
	}

	public int /*long*/ SetDefaultEngine(int /*long*/ aDefaultEngine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 15, getAddress(), aDefaultEngine);
	}

	public int /*long*/ GetCurrentEngine(int /*long*/[] aCurrentEngine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 16, getAddress(), aCurrentEngine);
	}

	public int /*long*/ SetCurrentEngine(int /*long*/ aCurrentEngine) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 17, getAddress(), aCurrentEngine);
	}

	public int /*long*/ GetDefaultEngineInfo(int /*long*/[] aDefaultEngineInfo) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 18, getAddress(), aDefaultEngineInfo);
	}

	/**
	 * Slot +19, equal to LAST_METHOD_ID; the parsed result comes back through retval.
	 */
	public int /*long*/ ParseSubmissionURL(int /*long*/ uriString, int /*long*/[] retval) {
		return XPCOM.VtblCall(nsIBrowserSearchService.LAST_METHOD_ID, getAddress(), uriString, retval);
	}
}
