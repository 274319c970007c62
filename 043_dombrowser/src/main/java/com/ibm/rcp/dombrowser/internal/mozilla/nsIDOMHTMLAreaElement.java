package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLAreaElement extends nsISupports {

	/**
	 * Equals the highest slot below, ToString at 33. Slots 3 to 32 hold fifteen getter and setter
	 * pairs.
	 */
	static final int LAST_METHOD_ID = 33;
	/**
	 * QueryInterface uses this identifier. It must match the native declaration for the area
	 * interface exactly.
	 */
	public static final String NS_IDOMHTMLAREAELEMENT_IID_STRING = "40c78026-36dc-40ca-9221-de73267e9e99"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLAREAELEMENT_IID = new nsID(
			NS_IDOMHTMLAREAELEMENT_IID_STRING);

	public nsIDOMHTMLAreaElement(long address) {
		super(address);
	}

	/**
	* @param aAlt nsAString
	*/
	public int GetAlt(int aAlt) {
		// Slots start at 3 after the three nsISupports entries. The getter writes into the
		// caller's nsAString and returns only an nsresult.
		return XPCOM.VtblCall(3, getAddress(), aAlt);
	}

	/**
	* @param aAlt nsAString
	*/
	public int SetAlt(int aAlt) {
		return XPCOM.VtblCall(4, getAddress(), aAlt);
	}

	/**
	* @param aCoords nsAString
	*/
	public int GetCoords(int aCoords) {
		return XPCOM.VtblCall(5, getAddress(), aCoords);
	}

	/**
	* @param aCoords nsAString
	*/
	public int SetCoords(int aCoords) {
		return XPCOM.VtblCall(6, getAddress(), aCoords);
	}

	/**
	* @param aShape nsAString
	*/
	public int GetShape(int aShape) {
		return XPCOM.VtblCall(7, getAddress(), aShape);
	}

	/**
	* @param aShape nsAString
	*/
	public int SetShape(int aShape) {
		return XPCOM.VtblCall(8, getAddress(), aShape);
	}

	/**
	* @param aHref nsAString
	*/
	public int GetHref(int aHref) {
		return XPCOM.VtblCall(9, getAddress(), aHref);
	}

	/**
	* @param aHref nsAString
	*/
	public int SetHref(int aHref) {
		return XPCOM.VtblCall(10, getAddress(), aHref);
	}

	/**
	* @param aTarget nsAString
	*/
	public int GetTarget(int aTarget) {
		return XPCOM.VtblCall(11, getAddress(), aTarget);
	}

	/**
	* @param aTarget nsAString
	*/
	public int SetTarget(int aTarget) {
		return XPCOM.VtblCall(12, getAddress(), aTarget);
	}

	/**
	* @param aPing nsAString
	*/
	public int GetPing(int aPing) {
		return XPCOM.VtblCall(13, getAddress(), aPing);
	}

	/**
	* @param aPing nsAString
	*/
	public int SetPing(int aPing) {
		return XPCOM.VtblCall(14, getAddress(), aPing);
	}

	/**
	* @param aDownload nsAString
	*/
	public int GetDownload(int aDownload) {
		return XPCOM.VtblCall(15, getAddress(), aDownload);
	}

	/**
	* @param aDownload nsAString
	*/
	public int SetDownload(int aDownload) {
		return XPCOM.VtblCall(16, getAddress(), aDownload);
	}

	/**
	* @param aProtocol nsAString
	*/
	public int GetProtocol(int aProtocol) {
		return XPCOM.VtblCall(17, getAddress(), aProtocol);
	}

	/**
	* @param aProtocol nsAString
	*/
	public int SetProtocol(int aProtocol) {
		return XPCOM.VtblCall(18, getAddress(), aProtocol);
	}

	/**
	* @param aHost nsAString
	*/
	public int GetHost(int aHost) {
		return XPCOM.VtblCall(19, getAddress(), aHost);
	}

	/**
	* @param aHost nsAString
	*/
	public int SetHost(int aHost) {
		return XPCOM.VtblCall(20, getAddress(), aHost);
	}

	/**
	* @param aHostname nsAString
	*/
	public int GetHostname(int aHostname) {
		return XPCOM.VtblCall(21, getAddress(), aHostname);
	}

	/**
	* @param aHostname nsAString
	*/
	public int SetHostname(int aHostname) {
		return XPCOM.VtblCall(22, getAddress(), aHostname);
	}

	/**
	* @param aPort nsAString
	*/
	public int GetPort(int aPort) {
		return XPCOM.VtblCall(23, getAddress(), aPort);
	}

	/**
	* @param aPort nsAString
	*/
	public int SetPort(int aPort) {
		return XPCOM.VtblCall(24, getAddress(), aPort);
	}

	/**
	* @param aPathname nsAString
	*/
	public int GetPathname(int aPathname) {
		return XPCOM.VtblCall(25, getAddress(), aPathname);
	}

	/**
	* @param aPathname nsAString
	*/
	public int SetPathname(int aPathname) {
		return XPCOM.VtblCall(26, getAddress(), aPathname);
	}

	/**
	* @param aSearch nsAString
	*/
	public int GetSearch(int aSearch) {
		return XPCOM.VtblCall(27, getAddress(), aSearch);
	}

	/**
	* @param aSearch nsAString
	*/
	public int SetSearch(int aSearch) {
		return XPCOM.VtblCall(28, getAddress(), aSearch);
	}

	/**
	* @param aHash nsAString
	*/
	public int GetHash(int aHash) {
		return XPCOM.VtblCall(29, getAddress(), aHash);
	}

	/**
	* @param aHash nsAString
	*/
	public int SetHash(int aHash) {
		return XPCOM.VtblCall(30, getAddress(), aHash);
	}

	/**
	 * NoHref is a flag. It comes back as an int written through the array, not through a string.
	 */
	public int GetNoHref(int[] aNoHref) {
		return XPCOM.VtblCall(31, getAddress(), aNoHref);
	}

	/**
	 * The flag is passed by value as an int.
	 */
	public int SetNoHref(int aNoHref) {
		return XPCOM.VtblCall(32, getAddress(), aNoHref);
	}

	/**
	* @param aStringifier nsAString
	*/
	public int ToString(int aStringifier) {
		// This is the last slot, the one LAST_METHOD_ID records. The text is written into the
		// caller's nsAString, as with the getters.
		return XPCOM.VtblCall(33, getAddress(), aStringifier);
	}

}
