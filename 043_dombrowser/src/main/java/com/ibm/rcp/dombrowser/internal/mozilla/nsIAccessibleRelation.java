/*
 * Wraps a native accessible-relation object and exposes four read-only calls at slots 3 to 6. Each
 * call writes its value to element 0 of a caller array and returns the native status code as its
 * int result. The int constants name relation types. Their values run from 0 to 18 and then jump
 * to 20, so no constant here has the value 19.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIAccessibleRelation extends nsISupports {

	static final int LAST_METHOD_ID = 6;
	
	public static final String NS_IACCESSIBLERELATION_IID_STRING = "55b308c4-2ae4-46bc-b4cd-4d4370e0a660";
	public static final nsID NS_IACCESSIBLERELATION_IID =
		new nsID(NS_IACCESSIBLERELATION_IID_STRING);

	public static final int RELATION_LABELLED_BY = 0;
	public static final int RELATION_LABEL_FOR = 1;
	public static final int RELATION_DESCRIBED_BY = 2;
	public static final int RELATION_DESCRIPTION_FOR = 3;
	public static final int RELATION_NODE_CHILD_OF = 4;
	public static final int RELATION_NODE_PARENT_OF = 5;
	public static final int RELATION_CONTROLLED_BY = 6;
	public static final int RELATION_CONTROLLER_FOR = 7;
	public static final int RELATION_FLOWS_TO = 8;
	public static final int RELATION_FLOWS_FROM = 9;
	public static final int RELATION_MEMBER_OF = 10;
	public static final int RELATION_SUBWINDOW_OF = 11;
	public static final int RELATION_EMBEDS = 12;
	public static final int RELATION_EMBEDDED_BY = 13;
	public static final int RELATION_POPUP_FOR = 14;
	public static final int RELATION_PARENT_WINDOW_OF = 15;
	public static final int RELATION_DEFAULT_BUTTON = 16;
	public static final int RELATION_CONTAINING_DOCUMENT = 17;
	public static final int RELATION_CONTAINING_TAB_PANE = 18;
	public static final int RELATION_CONTAINING_APPLICATION = 20;

	public nsIAccessibleRelation(int /*long*/ address) {
		super(address);
	}

	/**
	 * The number written to _retval[0] can be compared against the RELATION_ constants above.
	 */
	public int GetRelationType(int /*long*/ _retval[]) {
		return XPCOM.VtblCall(3, getAddress(), _retval);
	}

	/**
	 * Writes the number of targets to count[0]. GetTarget at slot 5 takes an index, and GetTargets
	 * at slot 6 returns its answer in a single out-value.
	 */
	public int GetTargetsCount(int /*long*/ count[]) {
		return XPCOM.VtblCall(4, getAddress(), count);
	}

	public int GetTarget(int /*long*/ aIndex, int /*long*/ _retval[]) {
		return XPCOM.VtblCall(5, getAddress(), aIndex, _retval);
	}

	public int GetTargets(int /*long*/ _retval[]) {
		return XPCOM.VtblCall(6, getAddress(), _retval);
	}

}
