/*
 * Gives a read-only view of a native font face through getters at slots 3 to 13. The three From
 * getters, GetRule and GetSrcIndex fill caller arrays. The name, family, URI, local name, format
 * and metadata getters write into the native object passed in. Each returns the native int result
 * unchanged.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMFontFace extends nsISupports {

	static final int LAST_METHOD_ID = 13;

	public static final String NS_IDOMFONTFACE_IID_STRING = "9a3b1272-6585-4f41-b08f-fdc5da444cd0"; //$NON-NLS-1$
	public static final nsID NS_IDOMFONTFACE_IID = new nsID(NS_IDOMFONTFACE_IID_STRING);

	public nsIDOMFontFace(int /*long*/ address) {
		super(address);
	}

	/**
	 * Each of the three source flags comes back in element 0 of its array.
	 */
	public int GetFromFontGroup(int /*long*/[] aFromFontGroup) {
		return XPCOM.VtblCall(3, getAddress(), aFromFontGroup);
	}

	public int GetFromLanguagePrefs(int /*long*/[] aFromLanguagePrefs) {
		return XPCOM.VtblCall(4, getAddress(), aFromLanguagePrefs);
	}

	public int GetFromSystemFallback(int /*long*/[] aFromSystemFallback) {
		return XPCOM.VtblCall(5, getAddress(), aFromSystemFallback);
	}

	/**
	 * GetName at slot 6 sits between the array getters, because slot order, not grouping by kind,
	 * must match the native layout.
	 */
	public int GetName(int /*long*/ aName) {
		return XPCOM.VtblCall(6, getAddress(), aName);
	}

	public int GetCSSFamilyName(int /*long*/ aCSSFamilyName) {
		return XPCOM.VtblCall(7, getAddress(), aCSSFamilyName);
	}

	public int GetRule(int /*long*/[] aRule) {
		return XPCOM.VtblCall(8, getAddress(), aRule);
	}

	public int GetSrcIndex(int /*long*/[] aSrcIndex) {
		return XPCOM.VtblCall(9, getAddress(), aSrcIndex);
	}

	public int GetURI(int /*long*/ aURI) {
		return XPCOM.VtblCall(10, getAddress(), aURI);
	}

	public int GetLocalName(int /*long*/ aLocalName) {
		return XPCOM.VtblCall(11, getAddress(), aLocalName);
	}

	public int GetFormat(int /*long*/ aFormat) {
		return XPCOM.VtblCall(12, getAddress(), aFormat);
	}

	public int GetMetadata(int /*long*/ aMetadata) {
		return XPCOM.VtblCall(13, getAddress(), aMetadata);
	}
	
}
