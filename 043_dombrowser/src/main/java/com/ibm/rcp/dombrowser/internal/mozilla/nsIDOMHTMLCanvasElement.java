/*
 * Wraps a native canvas-element object by address. Width, height and mozOpaque are Get/Set pairs
 * on slots 3 to 8, read through int arrays and written as plain ints, followed by three export
 * calls on slots 9 to 11.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

@SuppressWarnings("restriction")
public class nsIDOMHTMLCanvasElement extends nsISupports {

	static final int LAST_METHOD_ID = 11;
	public static final String NS_IDOMHTMLCANVASELEMENT_IID_STRING = "4e8f1316-b601-471d-8f44-3c650d91ee9b"; //$NON-NLS-1$
	public static final nsID NS_IDOMHTMLCANVASELEMENT_IID = new nsID(
			NS_IDOMHTMLCANVASELEMENT_IID_STRING);

	public nsIDOMHTMLCanvasElement(int address) {
		super(address);
	}

	public int GetWidth(int[] aWidth) {
		return XPCOM.VtblCall(3, getAddress(), aWidth);
	}

	public int SetWidth(int aWidth) {
		return XPCOM.VtblCall(4, getAddress(), aWidth);
	}

	public int GetHeight(int[] aHeight) {
		return XPCOM.VtblCall(5, getAddress(), aHeight);
	}

	public int SetHeight(int aHeight) {
		return XPCOM.VtblCall(6, getAddress(), aHeight);
	}

	public int GetMozOpaque(int[] aMozOpaque) {
		return XPCOM.VtblCall(7, getAddress(), aMozOpaque);
	}

	public int SetMozOpaque(int aMozOpaque) {
		return XPCOM.VtblCall(8, getAddress(), aMozOpaque);
	}

	/**
	* @param aType nsAString
	* @param aOptions nsIVariant
	* @param _retval nsAString
	*/
	public int ToDataURL(int aType, int aOptions, int _retval) {
		// Passes three handles in order (type, options and the result string), so the result goes
		// to the nsAString handle given as _retval.
		return XPCOM.VtblCall(9, getAddress(), aType, aOptions, _retval);
	}

	/**
	* @param aType nsAString
	* @param _retval nsIFile
	*/
	public int MozGetAsFile(int aType, int aSubjectPrincipal, int[] _retval) {
		// Forwards aType, aSubjectPrincipal and the _retval array in that order; the order must
		// match the native method's parameters.
		return XPCOM.VtblCall(10, getAddress(), aType, aSubjectPrincipal,
				_retval);
	}

	/**
	* @param aContext nsAString
	* @param _retval nsIVariant
	*/
	public int MozGetIPCContext(int aContext, int[] _retval) {
		return XPCOM.VtblCall(11, getAddress(), aContext, _retval);
	}

}
