package com.ibm.rcp.jface.viewers;

/**
 * Defines an interface for objects that can be set as the input of a persist capabilities
 * enabled TreeViewer. This interface extends ICollectionInput so that collections placed in
 * Viewers can set the selection and actions as of a collection input. It also defines methods
 * for updating the state of the elements in the viewer's input
 */
public interface IPersistModelInput extends ICollectionInput {
	/**
	 * Get collapsed state of the corresponding element in Viewer's input
	 * @param node Viewer's input element
	 * @return collapsed state of the corresponding element. Collapsed (<code>true</code>)
	 * and expanded (<code>false</code>)
	 */
	public boolean getExpandState(Object node);

	/**
	 * Sets the collapsed state of the given element in the Viewer's input
	 * @param node Viewer's input node
	 * @param expandState collapsed state of the given element. Collapsed (<code>true</code>) and
	 * expanded (<code>false</code>)
	 */
	public void setExpandState(Object node, boolean expandState);
	
	/**
	 * Pairs with getExpandState, whose boolean result alone cannot show that no state was ever
	 * stored for the node. Per the comments above, an expand state of true means collapsed and
	 * false means expanded, so setExpandState(node, true) records a collapsed node.
	 */
	public boolean hasExpandState(Object node);
	
	/**
	 * Get selection state of the specified element in the Viewer's input
	 * @param node Viewer's input node
	 * @return selected state of the given node. Selected (<code>true</code>)
	 * deselected (<code>false</code>)
	 */
	public boolean getSelectionState(Object node);
	
	/**
	 * Sets the selection state of the given element in the Viewer's input
	 * @param node Viewer's input node
	 * @param selectState selection state of the given node in the Viewer's input.
	 * (<code>true</code>) for selected (<code>false</code>) for deselected
	 */
	public void setSelectionState(Object node, boolean selectState);

	/**
	 * Get the object associated with the given element
	 * @return the object associated with the given element. 
	 * @return null if no object has been defined
	 */
	public Object getObject();
	
	/**
	 * Associate an object to the given element
	 * @param the object that is going to be associated with the element
	 */
	public void setObject(Object object);
	
	
}
