package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleTraversalRule extends nsISupports {

static final int LAST_METHOD_ID = 5;
public static final String NS_IACCESSIBLETRAVERSALRULE_IID_STRING = "e197460d-1eff-4247-b4bb-a43be1840dae";
public static final nsID NS_IACCESSIBLETRAVERSALRULE_IID = new nsID(NS_IACCESSIBLETRAVERSALRULE_IID_STRING);

/**
 * FILTER_MATCH and FILTER_IGNORE_SUBTREE are separate bits (1 and 2), so test them with & rather
 * than ==.
 */
public static final short FILTER_IGNORE = 0;
public static final short FILTER_MATCH = 1;
public static final short FILTER_IGNORE_SUBTREE = 2;

/* Skip over accessibles that are invisible. */
public static final int PREFILTER_INVISIBLE = 1;

/* Skip over accessibles that are offscreen. */
public static final int PREFILTER_OFFSCREEN = 2;

/* Skip over accessibles that are not focusable. */
public static final int PREFILTER_NOT_FOCUSABLE = 4;

/* Skip over accessibles with aria-hidden=true. */
public static final int PREFILTER_ARIA_HIDDEN = 8;

/* Skip over accessibles with effective opacity = 0. */
public static final int PREFILTER_TRANSPARENT = 16;

public nsIAccessibleTraversalRule(int address) {
	super(address);
}

/**
 * aPreFilter[0] receives an OR of the PREFILTER_ bits. For example, 1 | 4 = 5 means invisible and
 * unfocusable accessibles are skipped.
 */
public int GetPreFilter (int[] aPreFilter) {
	return XPCOM.VtblCall(3, getAddress(), aPreFilter);
}

public int GetMatchRoles (int[] aRoles, int[] aRoleCount) {
	return XPCOM.VtblCall(4, getAddress(), aRoles, aRoleCount);
}

/**
 * aAcc is a native accessible pointer, and aResult[0] receives the filter result bits.
 */
public int Match (int aAcc, int[] aResult) {
	return XPCOM.VtblCall(5, getAddress(), aAcc, aResult);
}

}
