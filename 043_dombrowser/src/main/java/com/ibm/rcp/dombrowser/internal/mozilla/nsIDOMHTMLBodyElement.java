package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLBodyElement extends nsISupports {

	/**
	 * Equals the highest slot below, SetVLink at 14. Six getter and setter pairs follow the
	 * nsISupports entries.
	 */
	static final int LAST_METHOD_ID = 14;
	public static final String NS_IDOMHTMLBODYELEMENT_IID_STRING = "068630db-2c00-43dd-b167-495757a88236"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLBODYELEMENT_IID = new nsID(
			NS_IDOMHTMLBODYELEMENT_IID_STRING);

	public nsIDOMHTMLBodyElement(long address) {
		super(address);
	}

	/**
	* @param aALink nsAString
	*/
	public int GetALink(int aALink) {
		// The getter writes into the caller's nsAString. The setter at slot 4 reads from one. Both
		// return only an nsresult status.
		return XPCOM.VtblCall(3, getAddress(), aALink);
	}

	/**
	* @param aALink nsAString
	*/
	public int SetALink(int aALink) {
		return XPCOM.VtblCall(4, getAddress(), aALink);
	}

	/**
	* @param aBackground nsAString
	*/
	public int GetBackground(int aBackground) {
		return XPCOM.VtblCall(5, getAddress(), aBackground);
	}

	/**
	* @param aBackground nsAString
	*/
	public int SetBackground(int aBackground) {
		return XPCOM.VtblCall(6, getAddress(), aBackground);
	}

	/**
	* @param aBgColor nsAString
	*/
	public int GetBgColor(int aBgColor) {
		return XPCOM.VtblCall(7, getAddress(), aBgColor);
	}

	/**
	* @param aBgColor nsAString
	*/
	public int SetBgColor(int aBgColor) {
		return XPCOM.VtblCall(8, getAddress(), aBgColor);
	}

	/**
	* @param aLink nsAString
	*/
	public int GetLink(int aLink) {
		return XPCOM.VtblCall(9, getAddress(), aLink);
	}

	/**
	* @param aLink nsAString
	*/
	public int SetLink(int aLink) {
		return XPCOM.VtblCall(10, getAddress(), aLink);
	}

	/**
	* @param aText nsAString
	*/
	public int GetText(int aText) {
		return XPCOM.VtblCall(11, getAddress(), aText);
	}

	/**
	* @param aText nsAString
	*/
	public int SetText(int aText) {
		return XPCOM.VtblCall(12, getAddress(), aText);
	}

	/**
	* @param aVLink nsAString
	*/
	public int GetVLink(int aVLink) {
		return XPCOM.VtblCall(13, getAddress(), aVLink);
	}

	/**
	* @param aVLink nsAString
	*/
	public int SetVLink(int aVLink) {
		return XPCOM.VtblCall(14, getAddress(), aVLink);
	}

}
