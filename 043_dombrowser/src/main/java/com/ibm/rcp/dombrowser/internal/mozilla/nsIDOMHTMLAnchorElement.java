package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLAnchorElement extends nsISupports {

	/**
	 * Equals the highest slot called below. Each method passes its own slot index to VtblCall. A
	 * wrong index calls a different native method with the same arguments, so the numbers must
	 * follow the native vtable order exactly.
	 */
	static final int LAST_METHOD_ID = 43;
	/**
	 * QueryInterface uses this identifier to obtain the interface. It must match the native
	 * declaration exactly, or the lookup fails.
	 */
	public static final String NS_IDOMHTMLANCHORELEMENT_IID_STRING = "339c01c8-2d41-4626-b231-eec63f0241b6"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLANCHORELEMENT_IID = new nsID(
			NS_IDOMHTMLANCHORELEMENT_IID_STRING);

	/**
	 * The address is the native interface pointer that every call below reaches through
	 * getAddress().
	 */
	public nsIDOMHTMLAnchorElement(long address) {
		super(address);
	}

	/**
	* @param aHref nsAString
	*/
	public int GetHref(int aHref) {
		// Slots start at 3 because the first three entries belong to nsISupports. The caller
		// passes the address of an nsAString it already holds, and the getter writes the href into
		// it. The returned int is an nsresult status, not the text.
		return XPCOM.VtblCall(3, getAddress(), aHref);
	}

	/**
	* @param aHref nsAString
	*/
	public int SetHref(int aHref) {
		// The setter reads from the passed nsAString. Here each attribute's getter and setter take
		// adjacent slots, getter first: href is 3 and 4, target is 5 and 6.
		return XPCOM.VtblCall(4, getAddress(), aHref);
	}

	/**
	* @param aTarget nsAString
	*/
	public int GetTarget(int aTarget) {
		return XPCOM.VtblCall(5, getAddress(), aTarget);
	}

	/**
	* @param aTarget nsAString
	*/
	public int SetTarget(int aTarget) {
		return XPCOM.VtblCall(6, getAddress(), aTarget);
	}

	/**
	* @param aPing nsAString
	*/
	public int GetPing(int aPing) {
		return XPCOM.VtblCall(7, getAddress(), aPing);
	}

	/**
	* @param aPing nsAString
	*/
	public int SetPing(int aPing) {
		return XPCOM.VtblCall(8, getAddress(), aPing);
	}

	/**
	* @param aDownload nsAString
	*/
	public int GetDownload(int aDownload) {
		return XPCOM.VtblCall(9, getAddress(), aDownload);
	}

	/**
	* @param aDownload nsAString
	*/
	public int SetDownload(int aDownload) {
		return XPCOM.VtblCall(10, getAddress(), aDownload);
	}

	/**
	* @param aRel nsAString
	*/
	public int GetRel(int aRel) {
		return XPCOM.VtblCall(11, getAddress(), aRel);
	}

	/**
	* @param aRel nsAString
	*/
	public int SetRel(int aRel) {
		return XPCOM.VtblCall(12, getAddress(), aRel);
	}

	/**
	* @param aHreflang nsAString
	*/
	public int GetHreflang(int aHreflang) {
		return XPCOM.VtblCall(13, getAddress(), aHreflang);
	}

	/**
	* @param aHreflang nsAString
	*/
	public int SetHreflang(int aHreflang) {
		return XPCOM.VtblCall(14, getAddress(), aHreflang);
	}

	/**
	* @param aType nsAString
	*/
	public int GetType(int aType) {
		return XPCOM.VtblCall(15, getAddress(), aType);
	}

	/**
	* @param aType nsAString
	*/
	public int SetType(int aType) {
		return XPCOM.VtblCall(16, getAddress(), aType);
	}

	/**
	* @param aText nsAString
	*/
	public int GetText(int aText) {
		return XPCOM.VtblCall(17, getAddress(), aText);
	}

	/**
	* @param aText nsAString
	*/
	public int SetText(int aText) {
		return XPCOM.VtblCall(18, getAddress(), aText);
	}

	/**
	* @param aProtocol nsAString
	*/
	public int GetProtocol(int aProtocol) {
		return XPCOM.VtblCall(19, getAddress(), aProtocol);
	}

	/**
	* @param aProtocol nsAString
	*/
	public int SetProtocol(int aProtocol) {
		return XPCOM.VtblCall(20, getAddress(), aProtocol);
	}

	/**
	* @param aHost nsAString
	*/
	public int GetHost(int aHost) {
		return XPCOM.VtblCall(21, getAddress(), aHost);
	}

	/**
	* @param aHost nsAString
	*/
	public int SetHost(int aHost) {
		return XPCOM.VtblCall(22, getAddress(), aHost);
	}

	/**
	* @param aHostname nsAString
	*/
	public int GetHostname(int aHostname) {
		return XPCOM.VtblCall(23, getAddress(), aHostname);
	}

	/**
	* @param aHostname nsAString
	*/
	public int SetHostname(int aHostname) {
		return XPCOM.VtblCall(24, getAddress(), aHostname);
	}

	/**
	* @param aPort nsAString
	*/
	public int GetPort(int aPort) {
		return XPCOM.VtblCall(25, getAddress(), aPort);
	}

	/**
	* @param aPort nsAString
	*/
	public int SetPort(int aPort) {
		return XPCOM.VtblCall(26, getAddress(), aPort);
	}

	/**
	* @param aPathname nsAString
	*/
	public int GetPathname(int aPathname) {
		return XPCOM.VtblCall(27, getAddress(), aPathname);
	}

	/**
	* @param aPathname nsAString
	*/
	public int SetPathname(int aPathname) {
		return XPCOM.VtblCall(28, getAddress(), aPathname);
	}

	/**
	* @param aSearch nsAString
	*/
	public int GetSearch(int aSearch) {
		return XPCOM.VtblCall(29, getAddress(), aSearch);
	}

	/**
	* @param aSearch nsAString
	*/
	public int SetSearch(int aSearch) {
		return XPCOM.VtblCall(30, getAddress(), aSearch);
	}

	/**
	* @param aHash nsAString
	*/
	public int GetHash(int aHash) {
		return XPCOM.VtblCall(31, getAddress(), aHash);
	}

	/**
	* @param aHash nsAString
	*/
	public int SetHash(int aHash) {
		return XPCOM.VtblCall(32, getAddress(), aHash);
	}

	/**
	* @param aCharset nsAString
	*/
	public int GetCharset(int aCharset) {
		return XPCOM.VtblCall(33, getAddress(), aCharset);
	}

	/**
	* @param aCharset nsAString
	*/
	public int SetCharset(int aCharset) {
		return XPCOM.VtblCall(34, getAddress(), aCharset);
	}

	/**
	* @param aCoords nsAString
	*/
	public int GetCoords(int aCoords) {
		return XPCOM.VtblCall(35, getAddress(), aCoords);
	}

	/**
	* @param aCoords nsAString
	*/
	public int SetCoords(int aCoords) {
		return XPCOM.VtblCall(36, getAddress(), aCoords);
	}

	/**
	* @param aName nsAString
	*/
	public int GetName(int aName) {
		return XPCOM.VtblCall(37, getAddress(), aName);
	}

	/**
	* @param aName nsAString
	*/
	public int SetName(int aName) {
		return XPCOM.VtblCall(38, getAddress(), aName);
	}

	/**
	* @param aRev nsAString
	*/
	public int GetRev(int aRev) {
		return XPCOM.VtblCall(39, getAddress(), aRev);
	}

	/**
	* @param aRev nsAString
	*/
	public int SetRev(int aRev) {
		return XPCOM.VtblCall(40, getAddress(), aRev);
	}

	/**
	* @param aShape nsAString
	*/
	public int GetShape(int aShape) {
		return XPCOM.VtblCall(41, getAddress(), aShape);
	}

	/**
	* @param aShape nsAString
	*/
	public int SetShape(int aShape) {
		return XPCOM.VtblCall(42, getAddress(), aShape);
	}

	/**
	* @param aStringifier nsAString
	*/
	public int ToString(int aStringifier) {
		// This is the last slot, the one LAST_METHOD_ID records. Like the getters, it writes its
		// result into the caller's nsAString.
		return XPCOM.VtblCall(43, getAddress(), aStringifier);
	}

}
