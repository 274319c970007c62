/*
 * Wraps a native object's address and forwards each call to XPCOM.VtblCall with a fixed slot index
 * from 3 to 7, the address from getAddress() and the caller's arguments. Each method returns the
 * int that XPCOM.VtblCall returns. The FIXUP_ constants are bit values that can be OR-ed into the
 * aFixupFlags argument of CreateFixupURI and GetFixupURIInfo.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURIFixup extends nsISupports {
		
	/**
	 * Equals the highest slot index used below (7, IsDomainWhitelisted), so it must change if a
	 * slot is added.
	 */
	static final int LAST_METHOD_ID = 7;
	
	public static final String NS_IURIFIXUP_IID_STRING = "1da7e9d4-620b-4949-849a-1cd6077b1b2d"; //$NON-NLS-1$
	public static final nsID NS_IURIFIXUP_IID = new nsID(NS_IURIFIXUP_IID_STRING);
	
	/**
	 * These are powers of two with 4 left out, so they combine by OR: ALLOW_KEYWORD_LOOKUP |
	 * FIX_SCHEME_TYPOS gives 9, and NONE (0) sets no bit.
	 */
	public static final int FIXUP_FLAG_NONE = 0;
	public static final int FIXUP_FLAG_ALLOW_KEYWORD_LOOKUP = 1;
	public static final int FIXUP_FLAGS_MAKE_ALTERNATE_URI = 2;
	public static final int FIXUP_FLAG_FIX_SCHEME_TYPOS = 8;

	public nsIURIFixup (int /*long*/ address) {
		super(address);
	}		
				
	public int CreateExposableURI(int /*long*/ aURI, int /*long*/[] _retval) {
		return XPCOM.VtblCall(3, getAddress(), aURI, _retval);
	}
		
	/**
	 * aFixupFlags is an int built from the FIXUP_ constants above; GetFixupURIInfo at slot 5 takes
	 * the same inputs but fills fixupInfo instead of _retval.
	 */
	public int CreateFixupURI(int /*long*/ aStringURI, int /*long*/ aFixupFlags, int /*long*/[] aPostData, int /*long*/[] _retval) {
		return XPCOM.VtblCall(4, getAddress(), aStringURI, aFixupFlags, aPostData, _retval);
	}
		
	public int GetFixupURIInfo(int /*long*/ aStringURI, int /*long*/ aFixupFlags, int /*long*/[] aPostData, int /*long*/[] fixupInfo) {
		return XPCOM.VtblCall(5, getAddress(), aStringURI, aFixupFlags, aPostData, fixupInfo);
	}
		
	public int KeywordToURI(int /*long*/ aKeyword, int /*long*/[] aPostData, int /*long*/[] _retval) {
		return XPCOM.VtblCall(6, getAddress(), aKeyword, aPostData, _retval);
	}
		
	public int   IsDomainWhitelisted(int /*long*/ aDomain, int /*long*/ aPort, int /*long*/[] _retval) {
		return XPCOM.VtblCall(7, getAddress(), aDomain, aPort, _retval);
	}
			
}
