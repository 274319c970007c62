/*
 * Gives read-only access to a native history result node's properties through getters on vtable
 * slots 3 to 18. Each getter passes the native pointer from getAddress() to XPCOM.VtblCall and
 * returns the native status code. Numbers and links come back in arrays the caller supplies, with
 * 64-bit values such as times and ids in long arrays. Text-valued properties instead take a native
 * address to write into.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsINavHistoryResultNode extends nsISupports
{

	/**
	 * Equals the slot of the last getter, GetBookmarkGuid.
	 */
	static final int LAST_METHOD_ID = 18;
	public static final String NS_INAVHISTORYRESULTNODE_IID_STRING = "91d104bb-17ef-404b-9f9a-d9ed8de6824c"; //$NON-NLS-1$	
	public static final nsID NS_INAVHISTORYRESULTNODE_IID = new nsID(NS_INAVHISTORYRESULTNODE_IID_STRING);
	
	/**
	 * Type codes to compare with what GetType writes into its int array; values 1 to 4 and 8 have
	 * no name here.
	 */
	public static final int RESULT_TYPE_URI                = 0;
	public static final int RESULT_TYPE_QUERY              = 5;
	public static final int RESULT_TYPE_FOLDER             = 6;
	public static final int RESULT_TYPE_SEPARATOR          = 7;
	public static final int RESULT_TYPE_FOLDER_SHORTCUT    = 9;
	
	public nsINavHistoryResultNode(int /*long*/ address) {
		super(address);
	}

	/**
	 * Receives the parent node's native address in aParent.
	 */
	public int GetParent(int /*long*/[] aParent) {
		return XPCOM.VtblCall(3, getAddress(), aParent);
	}

	public int GetParentResult(int /*long*/[] aParentResult) {
		return XPCOM.VtblCall(4, getAddress(), aParentResult);
	}

	/**
	 * Like the title, icon, tags and identifier getters, this one writes its text to the native
	 * address given rather than into a Java array.
	 */
	public int GetUri(int /*long*/ aUri) {
		return XPCOM.VtblCall(5, getAddress(), aUri);
	}

	public int GetType(int[] aType) {
		return XPCOM.VtblCall(6, getAddress(), aType);
	}

	public int GetTitle(int /*long*/ aTitle) {
		return XPCOM.VtblCall(7, getAddress(), aTitle);
	}

	public int GetAccessCount(int[] aAccessCount) {
		return XPCOM.VtblCall(8, getAddress(), aAccessCount);
	}

	/**
	 * The time is a 64-bit value, hence the long array; the dates added and last modified work the
	 * same way.
	 */
	public int GetTime(long[] aTime) {
		return XPCOM.VtblCall(9, getAddress(), aTime);
	}

	public int GetIcon(int /*long*/ aIcon) {
		return XPCOM.VtblCall(10, getAddress(), aIcon);
	}

	public int GetIndentLevel(int[] aIndentLevel) {
		return XPCOM.VtblCall(11, getAddress(), aIndentLevel);
	}

	public int GetBookmarkIndex(int[] aBookmarkIndex) {
		return XPCOM.VtblCall(12, getAddress(), aBookmarkIndex);
	}

	public int GetItemId(long[] aItemId) {
		return XPCOM.VtblCall(13, getAddress(), aItemId);
	}

	public int GetDateAdded(long[] aDateAdded) {
		return XPCOM.VtblCall(14, getAddress(), aDateAdded);
	}

	public int GetLastModified(long[] aLastModified) {
		return XPCOM.VtblCall(15, getAddress(), aLastModified);
	}

	public int GetTags(int /*long*/ aTags) {
		return XPCOM.VtblCall(16, getAddress(), aTags);
	}

	public int GetPageGuid(int /*long*/ aPageGuid) {
		return XPCOM.VtblCall(17, getAddress(), aPageGuid);
	}

	public int GetBookmarkGuid(int /*long*/ aBookmarkGuid) {
		return XPCOM.VtblCall(18, getAddress(), aBookmarkGuid);
	}
}
