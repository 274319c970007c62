/*
 * Extends nsIXPCComponentsBase, which ends at slot 6, with slots 7 to 18, so the numbering picks
 * up right where the parent stops. Each method passes getAddress() and its argument to
 * XPCOM.VtblCall and returns that call's int. The getters pass a one-element int array, while
 * SetReturnCode and ReportError pass a single int.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIXPCComponents extends nsIXPCComponentsBase {
	static final int LAST_METHOD_ID = 18;

	public static final String NS_IXPCCOMPONENTS_IID_STRING = "aa28aaf6-70ce-4b03-9514-afe43c7dfda8"; //$NON-NLS-1$
	public static final nsID NS_IXPCCOMPONENTS_IID = new nsID(NS_IXPCCOMPONENTS_IID_STRING);
	
	public nsIXPCComponents(int /*long*/ address) {
		super(address);
	}
	
	/** 7. method */
	public int GetClasses(int /*long*/[] classes) {
		// Slot 7 is nsIXPCComponentsBase.LAST_METHOD_ID (6) plus 1, so changing the base's count
		// shifts every slot in this class.
		return XPCOM.VtblCall(7, getAddress(), classes);
	}

	/** 8. method */
	public int GetClassesByID(int /*long*/[] classesByID) {
		return XPCOM.VtblCall(8, getAddress(), classesByID);
	}

	/** 9. method */
	public int GetStack(int /*long*/[] stack) {
		return XPCOM.VtblCall(9, getAddress(), stack);
	}

	/** 10. method */
	public int GetManager(int /*long*/[] manager) {
		return XPCOM.VtblCall(10, getAddress(), manager);
	}

	/** 11. method */
	public int GetUtils(int /*long*/[] utils) {
		return XPCOM.VtblCall(11, getAddress(), utils);
	}

	/** 12. method */
	public int GetID(int /*long*/[] id) {
		return XPCOM.VtblCall(12, getAddress(), id);
	}

	/** 13. method */
	public int GetException(int /*long*/[] exception) {
		return XPCOM.VtblCall(13, getAddress(), exception);
	}

	/** 14. method */
	public int GetConstructor(int /*long*/[] constructor) {
		return XPCOM.VtblCall(14, getAddress(), constructor);
	}

	/** 15. method */
	public int GetLastResult(int /*long*/[] lastResult) {
		return XPCOM.VtblCall(15, getAddress(), lastResult);
	}
	
	/** 16. method */
	public int GetReturnCode(int /*long*/[] returnCode) {
		return XPCOM.VtblCall(16, getAddress(), returnCode);
	}
	
	/** 17. method */
	public int SetReturnCode(int /*long*/ returnCode) {
		return XPCOM.VtblCall(17, getAddress(), returnCode);
	}
	
	/** 18. method */
	public int ReportError(int /*long*/ message) {
		// ReportError shares its name with nsIXPCComponents_Utils.ReportError, but it sits at slot
		// 18 here and at slot 3 there, so the two calls are not interchangeable.
		return XPCOM.VtblCall(18, getAddress(), message);
	}
}
