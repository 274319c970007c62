package com.ibm.rcp.csiviews.providers;

/**
 * Callbacks through which a navigation model pushes node changes, selections, moves and URL text
 * to its viewer.
 */
public interface INavModelListener {

	/**
	 * Called on an already updated node that needs to notify <code>Listener</code>s 
	 * of change. Implementation notifies <code>Listener</code>s with update of <code>element</code>
	 * @param element The entity being updated
	 */
	public void updateNode(Object element);
	
	/**
	 * Called on a node for selection. Currently unnecessary.
	 * @param element The entity being updated
	 */
	public void selectNode(Object element);
	
	/**
	 * Variant of selectNode for an element that is not held in a cache.
	 */
	public void selectNoncachedNode(Object element);
	
	/**
	 * Called on nodes who contain the intended node
	 * @param element The entities to be expanded to show the intended selection node
	 * @param expand Root node
	 */
	public void expandNodes(Object[] element, boolean expand);

	/**
	 * Called on a node whose content is changed, and whose view needs to be updated
	 * @param element The entity being updated
	 * @param parent The parent of the entity being updated
	 * @param labelChange Has the entity's label been changed
	 */
	public void updateNode(Object element, Object parent, boolean labelChange);
	
	/**
	 * Label-only refresh; the three-argument updateNode refreshes content and takes labelChange as
	 * a flag.
	 */
	public void updateNodeLabel(Object element);
	
	/**
	 * sourceParent and sourcePredecessor give the node's old location, so the move can be shown
	 * relative to where it was.
	 */
	public void moveNode(Object element, Object sourceParent, Object sourcePredecessor);
	
	/**
	 * Called on newly added node for repainting & update display
	 * @param element The child-element to be added to the parent
	 */
	public void addNode(Object parent, Object child);
	
	/**
	 * Called on setting viewer's URL field text with current element's URL
	 * @param URL String the text to be set in to URL combo in toobal
	 */
	public void setURL(String URL);
	
	/**
	 * Called on updating viewer source status and source level menu items status
	 * @param element current selected element
	 */
	public void updateSource(Object element);
}
