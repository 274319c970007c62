/*
 * Wraps a native security-policy object, adding calls at vtable slots 5 to 17 on top of the
 * nsISerializable wrapper it extends. Each call goes through XPCOM.VtblCall with the stored
 * address and returns the native int result. Two sets of short constants sit alongside: directive
 * codes from 0 to 18 and violation-type codes from 1 to 7. Queries such as GetPolicyCount,
 * GetAllowsEval or PermitsAncestry pass arrays for the native side to write results into, while
 * AppendPolicy and SetRequestContext pass plain addresses.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIContentSecurityPolicy extends nsISerializable {
	/**
	 * Equals the slot of ToJSON, the highest one called; this class calls no slot below 5.
	 */
	static final int LAST_METHOD_ID = 17;
	
	public static final String NS_ICONTENTSECURITYPOLICY_IID_STRING = "b3c4c0ae-bd5e-4cad-87e0-8d210dbb3f9f"; //$NON-NLS-1$
	public static final nsID NS_ICONTENTSECURITYPOLICY_IID = new nsID(NS_ICONTENTSECURITYPOLICY_IID_STRING);
	
	/**
	 * Directive codes run from 0 to 18 with no gaps; NO_DIRECTIVE is 0, so a zero code matches it
	 * rather than DEFAULT_SRC_DIRECTIVE.
	 */
	public static final short NO_DIRECTIVE = 0;
	public static final short DEFAULT_SRC_DIRECTIVE = 1;
	public static final short SCRIPT_SRC_DIRECTIVE = 2;
	public static final short OBJECT_SRC_DIRECTIVE = 3;
	public static final short STYLE_SRC_DIRECTIVE = 4;
	public static final short IMG_SRC_DIRECTIVE = 5;
	public static final short MEDIA_SRC_DIRECTIVE = 6;
	public static final short FRAME_SRC_DIRECTIVE = 7;
	public static final short FONT_SRC_DIRECTIVE = 8;
	public static final short CONNECT_SRC_DIRECTIVE = 9;
	public static final short REPORT_URI_DIRECTIVE = 10;
	public static final short FRAME_ANCESTORS_DIRECTIVE = 11;
	public static final short REFLECTED_XSS_DIRECTIVE = 12;
	public static final short BASE_URI_DIRECTIVE = 13;
	public static final short FORM_ACTION_DIRECTIVE = 14;
	public static final short REFERRER_DIRECTIVE = 15;
	public static final short WEB_MANIFEST_SRC_DIRECTIVE = 16;
	public static final short UPGRADE_IF_INSECURE_DIRECTIVE = 17;
	public static final short CHILD_SRC_DIRECTIVE = 18;

	/**
	 * Violation types start at 1, so 0 matches none of them; their short type matches the first
	 * parameter of LogViolationDetails.
	 */
	public static final short VIOLATION_TYPE_INLINE_SCRIPT = 1;
	public static final short VIOLATION_TYPE_EVAL = 2;
	public static final short VIOLATION_TYPE_INLINE_STYLE = 3;
	public static final short VIOLATION_TYPE_NONCE_SCRIPT = 4;
	public static final short VIOLATION_TYPE_NONCE_STYLE = 5;
	public static final short VIOLATION_TYPE_HASH_SCRIPT = 6;
	public static final short VIOLATION_TYPE_HASH_STYLE = 7;

	public nsIContentSecurityPolicy(int /*long*/ address) {
		super(address);
	}
	public int GetPolicy(int /*long*/ index, int /*long*/ policy) {
		return XPCOM.VtblCall(5, getAddress(), index, policy);
	}
	public int GetPolicyCount(int /*long*/[] policyCount) {
		return XPCOM.VtblCall(6, getAddress(), policyCount);
	}
	public int GetUpgradeInsecureRequests(int /*long*/[] upgradeRequest) {
		return XPCOM.VtblCall(7, getAddress(), upgradeRequest);
	}
	/**
	 * Two out arrays, so one call yields two results, written in the order the arrays are passed.
	 */
	public int GetReferrerPolicy(int /*long*/[] referrerPolicy, int /*long*/[] enforceNoReferrer) {
		return XPCOM.VtblCall(8, getAddress(), referrerPolicy, enforceNoReferrer);
	}
	public int AppendPolicy(int /*long*/ policy, int /*long*/ reportOnly, int /*long*/ deliveredViaMetaTag) {
		return XPCOM.VtblCall(9, getAddress(), policy, reportOnly, deliveredViaMetaTag);
	}
	public int GetAllowsInline(int /*long*/ contentType, int /*long*/ aNonce, int /*long*/ aContent, int /*long*/ lineNumber, int /*long*/[] allowsInline) {
		return XPCOM.VtblCall(10, getAddress(), contentType, aNonce, aContent, lineNumber, allowsInline);
	}
	/**
	 * The out arrays go in this order, shouldReportViolation first and then allowsEval, so
	 * swapping the arguments swaps the results.
	 */
	public int GetAllowsEval(int /*long*/[] shouldReportViolation, int /*long*/[] allowsEval) {
		return XPCOM.VtblCall(11, getAddress(), shouldReportViolation, allowsEval);
	}
	/**
	 * The parameters named nsISupports and nsString are int addresses like the others, not wrapper
	 * objects, and all six arguments reach slot 12 in the order listed.
	 */
	public int LogViolationDetails(short type, int /*long*/ SourceFile, int /*long*/ ScriptSample, int /*long*/ LineNum, int /*long*/ nsISupports, int /*long*/ nsString) {
		return XPCOM.VtblCall(12, getAddress(), type, SourceFile, ScriptSample, LineNum, nsISupports, nsString);
	}
	public int SetRequestContext(int /*long*/ aURI, int /*long*/ aURIReferrer) {
		return XPCOM.VtblCall(13, getAddress(), aURI, aURIReferrer);
	}
	public int PermitsAncestry(int /*long*/ docShell, int /*long*/[] permitsAncestry) {
		return XPCOM.VtblCall(14, getAddress(), docShell, permitsAncestry);
	}
	/**
	 * policyType is a short, while the content type codes in nsIContentPolicyBase are int, so
	 * passing one of those codes needs a cast to short.
	 */
	public int Permits(int /*long*/ aURI, short policyType, int /*long*/ redirectStatus, int /*long*/[] permits) {
		return XPCOM.VtblCall(15, getAddress(), aURI, policyType, redirectStatus, permits);
	}
	/**
	 * decision is a short array, the same type as ACCEPT and the REJECT_* codes in
	 * nsIContentPolicyBase. With seven arguments after the address, this is the widest call in the
	 * class.
	 */
	public int ShouldLoad(int /*long*/ contentType, int /*long*/ contentLocation, int /*long*/ requestOrigin, int /*long*/ requestContext, int /*long*/ mimeTypeGuess, int /*long*/ extra, short[] decision) {
		return XPCOM.VtblCall(16, getAddress(), contentType, contentLocation, requestOrigin, requestContext, mimeTypeGuess, extra, decision);
	}
	public int ToJSON(int /*long*/ aValue) {
		return XPCOM.VtblCall(17, getAddress(), aValue);
	}
}
