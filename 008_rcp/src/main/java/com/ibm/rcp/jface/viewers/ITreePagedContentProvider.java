package com.ibm.rcp.jface.viewers;

/**
 * ITreePagedContentProvider is the interface to provide tree structure for the paged trees
 * 
 * 
 */
public interface ITreePagedContentProvider extends IPagedContentProvider {
	
	/**
	 * The Parent this element kept to handle insert and remove functions
	 * 
	 * @param element
	 * @return parent of the element
	 */
	public Object getParent(Object element);
	
	/**
	 * Whether or not this element has children
	 * 
	 * @param element
	 * @return <code>true</code> if this element has children,
	 *         <code>false</code> in all other cases
	 */
	public boolean hasChildren(Object element);
	
	/**
	 * Returns the number of children which the given element has.
	 * 
	 * @param element
	 * @return the number of children which the given element has
	 */	
	public int getChildrenCount(Object element);
}
