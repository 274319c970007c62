package com.ibm.collaboration.realtime.orgtree;

import java.util.List;

/**
 * Handles orgTree events - notification on an existence of a new orgNode during the iterator
 * and a notification on the iteration completion event
 */
public interface OrgTreeWalkerHandler {
	/**
	 * Notification for the root node in the hierarchy of the orgTree
	 * @param node - the root orgNode
	 */
	public void handleRootNode(OrgNode node);
	/**
	 * Notification for new orgNode in the hierarchy of the orgTree
	 * @param node - the current orgNode
	 * @param children - the current list of children
	 * @param hierarchyLevel - the current hierarchy level of the node
	 */
	public void handleOrgNode(OrgNode node, List<OrgNode> children, int hierarchyLevel);
	
	/**
	 * Notification that not all children were retrieved during walking the tree.
	 * @param node - the current orgNode whose children hadn't been retrieved
	 * @param errors - list of search errors occurred 
	 */
	public void handleChildrenRetrievalErrors(OrgNode node, List<SearchResultError> errors);
	/**
	 * Notification for the completion of the iteration on the orgTree hierarchy
	 */
	public void handleOrgTreeWalkComplete();
}
