/*
 * Wraps a native applet-element object held by address and exposes its attributes as Get/Set
 * pairs, each a single XPCOM.VtblCall on a fixed vtable slot from 3 to 24. String attributes pass
 * an int handle of an nsAString object. The hspace and vspace getters instead read through an int
 * array, and their setters pass a plain int. The only state is the address kept by the nsISupports
 * base, which every method reads through getAddress().
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLAppletElement extends nsISupports {

	/**
	 * Highest vtable slot this class uses, equal to SetWidth's slot; raise it together with any
	 * slot added after 24.
	 */
	static final int LAST_METHOD_ID = 24;
	public static final String NS_IDOMHTMLAPPLETELEMENT_IID_STRING = "0b7d12c9-4cd3-47db-99c6-0b5ff910446c"; //$NON-NLS-1$
	/**
	 * Parsed once, when the class loads, from the IID string above.
	 */
	public static final nsID NS_IDOMHTMLAPPLETELEMENT_IID = new nsID(
			NS_IDOMHTMLAPPLETELEMENT_IID_STRING);

	public nsIDOMHTMLAppletElement(long address) {
		super(address);
	}

	/**
	* @param aAlign nsAString
	*/
	public int GetAlign(int aAlign) {
		// Slot 3 is the first after the three nsISupports methods; each later Get/Set pair takes
		// the next two slots, getter first.
		return XPCOM.VtblCall(3, getAddress(), aAlign);
	}

	/**
	* @param aAlign nsAString
	*/
	public int SetAlign(int aAlign) {
		return XPCOM.VtblCall(4, getAddress(), aAlign);
	}

	/**
	* @param aAlt nsAString
	*/
	public int GetAlt(int aAlt) {
		return XPCOM.VtblCall(5, getAddress(), aAlt);
	}

	/**
	* @param aAlt nsAString
	*/
	public int SetAlt(int aAlt) {
		return XPCOM.VtblCall(6, getAddress(), aAlt);
	}

	/**
	* @param aArchive nsAString
	*/
	public int GetArchive(int aArchive) {
		return XPCOM.VtblCall(7, getAddress(), aArchive);
	}

	/**
	* @param aArchive nsAString
	*/
	public int SetArchive(int aArchive) {
		return XPCOM.VtblCall(8, getAddress(), aArchive);
	}

	/**
	* @param aCode nsAString
	*/
	public int GetCode(int aCode) {
		return XPCOM.VtblCall(9, getAddress(), aCode);
	}

	/**
	* @param aCode nsAString
	*/
	public int SetCode(int aCode) {
		return XPCOM.VtblCall(10, getAddress(), aCode);
	}

	/**
	* @param aCodeBase nsAString
	*/
	public int GetCodeBase(int aCodeBase) {
		return XPCOM.VtblCall(11, getAddress(), aCodeBase);
	}

	/**
	* @param aCodeBase nsAString
	*/
	public int SetCodeBase(int aCodeBase) {
		return XPCOM.VtblCall(12, getAddress(), aCodeBase);
	}

	/**
	* @param aHeight nsAString
	*/
	public int GetHeight(int aHeight) {
		return XPCOM.VtblCall(13, getAddress(), aHeight);
	}

	/**
	* @param aHeight nsAString
	*/
	public int SetHeight(int aHeight) {
		return XPCOM.VtblCall(14, getAddress(), aHeight);
	}

	/**
	 * Unlike the string getters, this takes an int array, so the value comes back through the
	 * array rather than through a string handle.
	 */
	public int GetHspace(int[] aHspace) {
		return XPCOM.VtblCall(15, getAddress(), aHspace);
	}

	public int SetHspace(int aHspace) {
		return XPCOM.VtblCall(16, getAddress(), aHspace);
	}

	/**
	* @param aName nsAString
	*/
	public int GetName(int aName) {
		return XPCOM.VtblCall(17, getAddress(), aName);
	}

	/**
	* @param aName nsAString
	*/
	public int SetName(int aName) {
		return XPCOM.VtblCall(18, getAddress(), aName);
	}

	/**
	* @param aObject nsAString
	*/
	public int GetObject(int aObject) {
		return XPCOM.VtblCall(19, getAddress(), aObject);
	}

	/**
	* @param aObject nsAString
	*/
	public int SetObject(int aObject) {
		return XPCOM.VtblCall(20, getAddress(), aObject);
	}

	/**
	 * Same pattern as GetHspace, at slot 21.
	 */
	public int GetVspace(int[] aVspace) {
		return XPCOM.VtblCall(21, getAddress(), aVspace);
	}

	public int SetVspace(int aVspace) {
		return XPCOM.VtblCall(22, getAddress(), aVspace);
	}

	/**
	* @param aWidth nsAString
	*/
	public int GetWidth(int aWidth) {
		return XPCOM.VtblCall(23, getAddress(), aWidth);
	}

	/**
	* @param aWidth nsAString
	*/
	public int SetWidth(int aWidth) {
		return XPCOM.VtblCall(24, getAddress(), aWidth);
	}

}
