/*
 * Adds the shared container accessors used by nsIFeed and nsIFeedEntry on top of
 * nsIFeedElementBase, and its slots 7 to 27 pick up right after that base's last slot, 6. Each
 * method hands its slot, the address from getAddress and its argument to XPCOM.VtblCall and
 * returns the result. Getters and setters alternate, with the getter first, and Normalize at 27
 * closes the range.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIFeedContainer extends nsIFeedElementBase {

	/**
	 * Matches Normalize's slot, and nsIFeed and nsIFeedEntry both begin their own methods at 28,
	 * so changing this range means renumbering them too.
	 */
	static final int LAST_METHOD_ID = 27;
	static public final String NS_IFEEDCONTAINER_IID_STRING = "577a1b4c-b3d4-4c76-9cf8-753e6606114f"; //$NON-NLS-1$
	static public final nsID NS_IFEEDCONTAINER_IID = new nsID(NS_IFEEDCONTAINER_IID_STRING);
		
	public nsIFeedContainer(int /*long*/ address) {
		super(address);
	}
	
	/**
	 * GetId takes a plain value rather than an array, and the value goes to slot 7 unchanged.
	 */
	public int /*long*/ GetId(int /*long*/ id) {
		return XPCOM.VtblCall(7, getAddress(), id);
	}
	public int /*long*/ SetId(int /*long*/ id) {
		return XPCOM.VtblCall(8, getAddress(), id);
	}
	/**
	 * The fields pair sits at 9 and 10, two above the id pair, because every property takes a
	 * getter slot followed by a setter slot.
	 */
	public int /*long*/ GetFields(int /*long*/[] fields) {
		return XPCOM.VtblCall(9, getAddress(), fields);
	}
	public int /*long*/ SetFields(int /*long*/ fields) {
		return XPCOM.VtblCall(10, getAddress(), fields);
	}
	public int /*long*/ GetTitle(int /*long*/[] title) {
		return XPCOM.VtblCall(11, getAddress(), title);
	}
	public int /*long*/ SetTitle(int /*long*/ title) {
		return XPCOM.VtblCall(12, getAddress(), title);
	}
	public int /*long*/ GetLink(int /*long*/[] link) {
		return XPCOM.VtblCall(13, getAddress(), link);
	}
	public int /*long*/ SetLink(int /*long*/ link) {
		return XPCOM.VtblCall(14, getAddress(), link);
	}
	public int /*long*/ GetLinks(int /*long*/[] links) {
		return XPCOM.VtblCall(15, getAddress(), links);
	}
	public int /*long*/ SetLinks(int /*long*/ links) {
		return XPCOM.VtblCall(16, getAddress(), links);
	}
	public int /*long*/ GetCategories(int /*long*/[] categories) {
		return XPCOM.VtblCall(17, getAddress(), categories);
	}
	public int /*long*/ SetCategories(int /*long*/ categories) {
		return XPCOM.VtblCall(18, getAddress(), categories);
	}
	public int /*long*/ GetRights(int /*long*/[] rights) {
		return XPCOM.VtblCall(19, getAddress(), rights);
	}
	public int /*long*/ SetRights(int /*long*/ rights) {
		return XPCOM.VtblCall(20, getAddress(), rights);
	}
	public int /*long*/ GetAuthors(int /*long*/[] authors) {
		return XPCOM.VtblCall(21, getAddress(), authors);
	}
	public int /*long*/ SetAuthors(int /*long*/ authors) {
		return XPCOM.VtblCall(22, getAddress(), authors);
	}
	public int /*long*/ GetContributors(int /*long*/[] contributors) {
		return XPCOM.VtblCall(23, getAddress(), contributors);
	}
	public int /*long*/ SetContributors(int /*long*/ contributors) {
		return XPCOM.VtblCall(24, getAddress(), contributors);
	}
	/**
	 * Like GetId, GetUpdated takes a single value rather than an array, and it maps to slot 25
	 * with SetUpdated at 26.
	 */
	public int /*long*/ GetUpdated(int /*long*/ updated) {
		return XPCOM.VtblCall(25, getAddress(), updated);
	}
	public int /*long*/ SetUpdated(int /*long*/ updated) {
		return XPCOM.VtblCall(26, getAddress(), updated);
	}
	/**
	 * Passes no argument besides the address and uses the last slot, 27.
	 */
	public int /*long*/ Normalize() {
		return XPCOM.VtblCall(27, getAddress());
	}

}
