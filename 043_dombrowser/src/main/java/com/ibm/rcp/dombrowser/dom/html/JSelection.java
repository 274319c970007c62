package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.dom.range.JRange;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRange;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISelection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISelectionPrivate;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;

/**
 * Wraps a selection. Please refer to html dom specification for more
 * information.
 * 
 */
public final class JSelection extends JDOMBase {

	public JSelection(nsISupportsWrapper objectWrapper) {
		super(objectWrapper);
	}

	/**
	 * Assumes the wrapper holds an nsISelection. Other interfaces give a ClassCastException.
	 */
	private nsISelection getSelection() {
		return (nsISelection)wrapper.getnsISupports();
	}
	
	private nsISelectionPrivate getSelectionPrivate() {
		// This is a plain Java cast of the same object. It works only if that object is also an
		// nsISelectionPrivate, and fails with ClassCastException otherwise.
		return (nsISelectionPrivate)getSelection();
	}	

	/**
	 * get anchor node
	 */
	public Node getAnchorNode(){
		checkThreadAccess();
		
		int[] aNode = new int[1];
		int rc = getSelection().GetAnchorNode(aNode);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer means the selection has no anchor node. Callers get null.
		if(aNode[0] == 0) {
			return null;
		}
		
		nsIDOMNode domNode=new nsIDOMNode(aNode[0]);
		// The node wrapper is created before Release. Release only balances the reference handed
		// back through aNode.
		Node node = JNode.createNode(wrapper, domNode);
		domNode.Release();
		
		return node;
	}

	/**
	 * get anchor offset
	 */
	public int getAnchorOffset(){
		checkThreadAccess();
		
		int[] anchorOffset=new int[1];
		
		int rc = getSelection().GetAnchorOffset(anchorOffset);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		return anchorOffset[0];
	}

	/**
	 * get focus node
	 */
	public Node getFocusNode(){
		checkThreadAccess();
		
		int[] aNode = new int[1];
		int rc = getSelection().GetFocusNode(aNode);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		// A zero pointer means the selection has no focus node, returned as null.
		if(aNode[0] == 0) {
			return null;
		}
		
		nsIDOMNode domNode=new nsIDOMNode(aNode[0]);
		Node node = JNode.createNode(wrapper, domNode);
		domNode.Release();
		
		return node;
	}

	/**
	 * get focus offset
	 */
	public int getFocusOffset(){
		checkThreadAccess();
		
		int[] focusOffset=new int[1];
		
		int rc = getSelection().GetFocusOffset(focusOffset);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		return focusOffset[0];
	}

	/**
	 * get is collapsed
	 */
	public boolean getIsCollapsed(){
		checkThreadAccess();
		
		int[] isCollapsed=new int[1];
		
		int rc = getSelection().GetIsCollapsed(isCollapsed);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		// The native flag is an int. Any nonzero value counts as collapsed.
		if(isCollapsed[0]==0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * get range count
	 */
	public int getRangeCount(){
		checkThreadAccess();
		
		int[] rangeCount=new int[1];
		
		int rc = getSelection().GetRangeCount(rangeCount);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		return rangeCount[0];
	}

	/**
	 * get range at
	 * 
	 * @param index
	 */
	public JRange getRangeAt(int index) {
		checkThreadAccess();
		
		int[] aNode = new int[1];
		// Any index check is left to the native call. A nonzero code becomes a JDOMException,
		// while a zero pointer becomes null.
		int rc = getSelection().GetRangeAt(index, aNode);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		if(aNode[0] == 0) {
			return null;
		}
		
		nsIDOMRange aRange=new nsIDOMRange(aNode[0]);
		JRange range=new JRange(new nsISupportsWrapper (wrapper, aRange));
		aRange.Release();
		
		return range;
	}

	/**
	 * Collapse to a particular position in the given node.
	 * 
	 * @param node
	 * @param offset
	 */
	public void collapse(Node node, int offset) {
		checkThreadAccess();

		// Nodes that are not JNode, including null, are ignored without error and leave the
		// selection unchanged.
		if (!(node instanceof JNode))
			return;

		// The offset is passed through as is. Any range check is left to the native call, whose
		// nonzero code is thrown.
		int rc = getSelection().Collapse(((JNode)node).getDOMNode().getAddress(), offset);
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	* Extend the selection to a particular position in the given node.
	* 
	* @param node
	* @param offset
	*/

	public void extend(Node node, int offset) {
		checkThreadAccess();
		
		// As in collapse, a node that is not a JNode is silently skipped.
		if( !( node instanceof JNode ) ) return;

		int rc = getSelection().Extend(((JNode)node).getDOMNode().getAddress(), offset );
		if (rc != 0){
		     throw new JDOMException(rc);
		}

	}

	/**
	 * Collapse selection to beginning of the current selection range
	 * 
	 */
	public void collapseToStart() {
		checkThreadAccess();
		
		int rc = getSelection().CollapseToStart();
		if (rc != 0){
		     throw new JDOMException(rc);
		}

	}

	/**
	 * Collapse selection to end of the current selection range
	 * 
	 */
	public void collapseToEnd() {
		checkThreadAccess();
		
		int rc = getSelection().CollapseToEnd();
		if (rc != 0){
		     throw new JDOMException(rc);
		}

	}

	/**
	 * Check to see if the node is part of the selection.
	 * 
	 * @param node
	 * @param isFullySelected
	 * 
	 */
	public boolean containsNode(Node node, boolean isFullySelected) {
		checkThreadAccess();
		
		// A node that is not a JNode, or null, is reported as not contained rather than rejected.
		if( !( node instanceof JNode ) ) return false;
		int[] contain=new int[1];
		// isFullySelected is passed as 1 or 0. The result flag counts as true for any nonzero
		// value.
		int rc = getSelection().ContainsNode(((JNode)node).getDOMNode().getAddress(),isFullySelected?1:0, contain);
		if (rc != 0){
			throw new JDOMException(rc);
		}
		if(contain[0] == 0) return false;
		else return true;

	}

	/**
	 * Select all children of the given node.
	 * 
	 * @param node
	 */
	public void selectAllChildren(Node node) {
		checkThreadAccess();
		
		// Non-JNode input changes nothing and throws nothing.
		if( !(node instanceof JNode)) return;
		int rc = getSelection().SelectAllChildren(((JNode)node).getDOMNode().getAddress());
		
		if (rc != 0){
		     throw new JDOMException(rc);
		}
	}

	/**
	 * Add a range to a selection.
	 * 
	 * @param range
	 */
	public void addRange(JRange range) {
		checkThreadAccess();
		
		// range must not be null, because a null range fails with NullPointerException before the
		// native call.
		int rc = getSelection().AddRange(range.getDOMRange().getAddress());
		if (rc != 0){
			throw new JDOMException(rc);
		}
	}

	/**
	 * Remove this range from this selection.
	 * 
	 * @param range
	 */
	public void removeRange(JRange range) {
		checkThreadAccess();
		
		// As in addRange, a null range gives a NullPointerException.
		int rc = getSelection().RemoveRange(range.getDOMRange().getAddress());
		if (rc != 0){
			throw new JDOMException(rc);
		}

	}

	/**
	 * Clear all selections.
	 * 
	 */
	public void removeAllRanges() {
		checkThreadAccess();
		
		int rc = getSelection().RemoveAllRanges();
		if (rc != 0){
		     throw new JDOMException(rc);
		}
	}

	/**
	 * Delete the selected content from the document.
	 * 
	 */
	public void deleteFromDocument() {
		checkThreadAccess();
		
		int rc = getSelection().DeleteFromDocument();
		if (rc != 0){
		     throw new JDOMException(rc);
		}
	}

	/**
	 * Notify the selection of a change of the language direction.
	 */
	public void selectionLanguageChange(boolean langRTL){
		checkThreadAccess();
		
		// The direction flag is passed as 1 for right-to-left and 0 otherwise.
		int rc = getSelectionPrivate().SelectionLanguageChange(langRTL?1:0);
		if (rc != 0){
			throw new JDOMException(rc);
		}
	}

	/**
	 * to string
	 */
	@Override
	public String toString(){
		checkThreadAccess();
		
		// This delegates to the interface object's toString. It still goes through the thread
		// check, so even logging a selection from another thread is subject to that check.
		return getSelection().toString();
	}
}
