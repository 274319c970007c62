package com.ibm.rcp.ui.shelf;

/**
 * Do not implement this interface. An adapter can be retrieved from an <code>IWorkbenchWindow</code>
 * through the platform adapter manager.
 */
public interface IWorkbenchWindowWithShelfPages {

	/**
	 * Interface fields are implicitly public static final, so LEFT and RIGHT are constants even
	 * without the keyword.
	 */
	public static String LEFT = "LEFT";

	public static String RIGHT = "RIGHT";

	/** 
	 * Gets the shelf pages contained in this <code>WorkbenchWindowWithShelfPages</code>.
	 * 
	 * @return All the shelf pages
	 */
	public ShelfPage[] getShelfPages();

	/**
	 * Gets the shelf page associated to this <code>WorkbenchWindowWithShelfPages</code>.
	 * 
	 * @param name The name of the shelf page to retrieve.
	 * @return This <code>WorkbenchWindowWithShelfPages</code> shelf page
	 */
	public ShelfPage getShelfPage(String name);
}
