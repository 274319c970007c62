package com.ibm.rcp.dombrowser.internal.mozilla;

/**
 * Six methods sit in slots nsISupports.LAST_METHOD_ID + 1 to + 6, and their order must match the
 * native interface.
 */
public class nsIMIMEHeaderParam extends nsISupports {
	public static final String NS_IMIMEHEADERPARAM_IID_STRING = "9c9252a1-fdaf-40a2-9c2b-a3dc45e28dde";
	public static final nsID NS_IMIMEHEADERPARAM_IID = new nsID(NS_IMIMEHEADERPARAM_IID_STRING);
	static final int LAST_METHOD_ID = nsISupports.LAST_METHOD_ID + 6;
	
	public nsIMIMEHeaderParam(int/*long*/ address) {
		super(address);
	}
	
	// nsresult GetParameter(in ACString aHeaderVal, const char * aParamName, in ACString aFallbackCharset, in boolean aTryLocaleCharset, [optional] out ACString aCharset, [retval] out AUTF8String aResult);
	public int GetParameter(int /*long*/ aHeaderVal, byte[] paramName, int /*long*/ aFallbackCharset, int /*long*/ aTryLocaleCharset, int /*long*/[] aCharset, int /*long*/ aResult) {
		// paramName is a C string, so the byte array needs a terminating zero byte. aResult is the
		// address of a native string that receives the result, not a Java array.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 1, getAddress(), aHeaderVal, paramName, aFallbackCharset, aTryLocaleCharset, aCharset, aResult);
	}
	
	// nsresult GetParameterHTTP(in ACString aHeaderVal, const char * aParamName, in ACString aFallbackCharset, in boolean aTryLocaleCharset, [optional] out ACString aLang, [retval] out AUTF8String aResult);
	public int GetParameterHTTP(int /*long*/ aHeaderVal, byte[] paramName, int /*long*/ aFallbackCharset, int /*long*/ aTryLocaleCharset, int /*long*/[] aCharset, int /*long*/ aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 2, getAddress(), aHeaderVal, paramName, aFallbackCharset, aTryLocaleCharset, aCharset, aResult);
	}
	
	// ACString DecodeRFC5987Param(in ACString aParamVal);
	public int DecodeRFC5987Param(int /*long*/ aParamVal, int /*long*/ aResult, int /*long*/ aCharset) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 3, getAddress(), aParamVal, aResult, aCharset);
	}
	
	// nsresult GetParameterInternal(in ACString aHeaderVal, const char * aParamName, out ACString aCharset, out ACString aLang, [retval] out ACString aResult);
	public int GetParameterInternal(byte[] aHeaderVal, byte[] paramName, int/*long*/[] aCharset, int/*long*/[] aLang, int/*long*/[] aResult) {
		// Here the header value and parameter name are both byte arrays ending in a zero byte. All
		// three outputs come back in element 0 of their arrays.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 4, getAddress(), aHeaderVal, paramName, aCharset, aLang, aResult);
	}
	
	// nsresult DecodeRFC2047Header(in const char * aHeaderVal, in const char * aDefaultCharset, in boolean aOverrideCharset, in boolean aEatContinuations, [retval] out AUTF8String aResult);
	public int DecodeRFC2047Header(byte[] aHeaderVal, byte[] aDefaultCharset, int/*long*/ aOverrideCharset, int/*long*/ aEatContinuations, int/*long*/ aResult) {
		// Both charset arguments are C strings that need a terminating zero byte. The two boolean
		// flags are passed as integers, 0 meaning false.
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 5, getAddress(), aHeaderVal, aDefaultCharset, aOverrideCharset, aEatContinuations, aResult);		
	}

	// nsresult DecodeParameter(in ACString aParamValue, in const char * aCharset, in const char * aDefaultCharset, in boolean aOverrideCharset, [retval] out AUTF8String aResult);
	public int DecodeParameter(int/*long*/ aParamValue, byte[] aCharset, byte[] aDefaultCharset, int/*long*/ aOverrideCharset, int/*long*/ aResult) {
		return XPCOM.VtblCall(nsISupports.LAST_METHOD_ID + 6, getAddress(), aParamValue, aCharset, aDefaultCharset, aOverrideCharset, aResult);
	}
}
