/*
 * Implements the W3C DOM range over a native range object. Getters fill a one-slot out array and
 * read it only after check confirms a zero result code. Node results are wrapped through toNode,
 * and setters and mutators pass the raw native address of each JNode argument. cloneRange builds
 * its new JRange on this object's wrapper, so the clone shares the original's context.
 */
package com.ibm.rcp.dombrowser.dom.range;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMRange;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.Range;

/**
 * JRange is the Java implementation of the DOM Level 2 range interface over the native range.
 * Every call whose result code is not 0 throws a JDOMException carrying that code; nodes passed
 * in must be JNode instances of the same browser.
 */
public class JRange extends JDOMBase implements Range {

	public JRange(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	public nsIDOMRange getDOMRange() {
		return (nsIDOMRange) getnsISupports();
	}

	/**
	 * The JNode cast means a Node from another DOM implementation fails with ClassCastException
	 * before any native call, and null fails with NullPointerException; the pointer is narrowed to
	 * int for the native signatures.
	 */
	private static int address(Node node) {
		return (int) ((JNode) node).getDOMNode().getAddress();
	}

	private static void check(int rc) {
		if (rc != 0) throw new JDOMException(rc);
	}

	/** Wraps a node address the range handed out and drops the reference that came with it. */
	private Node toNode(int address) {
		// Zero means the range returned no node, which callers see as null.
		if (address == 0) return null;
		nsIDOMNode node = new nsIDOMNode(address);
		Node n = JNode.createNode(wrapper, node);
		// Released only after createNode has used the pointer, never before.
		node.Release();
		return n;
	}

	public Node getStartContainer() {
		checkThreadAccess();
		int[] result = new int[1];
		// check throws before result[0] is read, so a failed call never wraps whatever the slot
		// holds.
		check(getDOMRange().GetStartContainer(result));
		return toNode(result[0]);
	}

	public int getStartOffset() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().GetStartOffset(result));
		return result[0];
	}

	public Node getEndContainer() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().GetEndContainer(result));
		return toNode(result[0]);
	}

	public int getEndOffset() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().GetEndOffset(result));
		return result[0];
	}

	public boolean getCollapsed() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().GetCollapsed(result));
		// Any nonzero flag means the range is collapsed.
		return result[0] != 0;
	}

	public Node getCommonAncestorContainer() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().GetCommonAncestorContainer(result));
		return toNode(result[0]);
	}

	public void setStart(Node refNode, int offset) {
		checkThreadAccess();
		check(getDOMRange().SetStart(address(refNode), offset));
	}

	public void setEnd(Node refNode, int offset) {
		checkThreadAccess();
		check(getDOMRange().SetEnd(address(refNode), offset));
	}

	public void setStartBefore(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SetStartBefore(address(refNode)));
	}

	public void setStartAfter(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SetStartAfter(address(refNode)));
	}

	public void setEndBefore(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SetEndBefore(address(refNode)));
	}

	public void setEndAfter(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SetEndAfter(address(refNode)));
	}

	public void collapse(boolean toStart) {
		checkThreadAccess();
		// true is passed as 1 and collapses onto the start; false is passed as 0 and collapses
		// onto the end.
		check(getDOMRange().Collapse(toStart ? 1 : 0));
	}

	public void selectNode(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SelectNode(address(refNode)));
	}

	public void selectNodeContents(Node refNode) {
		checkThreadAccess();
		check(getDOMRange().SelectNodeContents(address(refNode)));
	}

	public short compareBoundaryPoints(short how, Range sourceRange) {
		checkThreadAccess();
		short[] result = new short[1];
		// how selects which pair of boundary points to compare, as the DOM Range constants define.
		// sourceRange must be a JRange, and the result follows the DOM convention of -1, 0 or 1.
		check(getDOMRange().CompareBoundaryPoints(how, (int) ((JRange) sourceRange).getDOMRange().getAddress(), result));
		return result[0];
	}

	public void deleteContents() {
		checkThreadAccess();
		check(getDOMRange().DeleteContents());
	}

	public DocumentFragment extractContents() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().ExtractContents(result));
		// The node built by toNode is cast to DocumentFragment; a zero address gives null.
		return (DocumentFragment) toNode(result[0]);
	}

	public DocumentFragment cloneContents() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().CloneContents(result));
		return (DocumentFragment) toNode(result[0]);
	}

	public void insertNode(Node newNode) {
		checkThreadAccess();
		check(getDOMRange().InsertNode(address(newNode)));
	}

	public void surroundContents(Node newParent) {
		checkThreadAccess();
		check(getDOMRange().SurroundContents(address(newParent)));
	}

	public Range cloneRange() {
		checkThreadAccess();
		int[] result = new int[1];
		check(getDOMRange().CloneRange(result));
		// The clone is wrapped before the local reference is released, the same order toNode uses,
		// and a zero address gives null.
		if (result[0] == 0) return null;
		nsIDOMRange range = new nsIDOMRange(result[0]);
		JRange jrange = new JRange(new nsISupportsWrapper(wrapper, range));
		range.Release();
		return jrange;
	}

	public String toString() {
		checkThreadAccess();
		DOMString value = new DOMString();
		// Unlike Object.toString, this calls the native range, so it can fail the thread check or
		// throw JDOMException.
		int rc = getDOMRange().ToString(value.getAddress());
		if (rc != 0) {
			value.freeMemory();
			throw new JDOMException(rc);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	public void detach() {
		checkThreadAccess();
		check(getDOMRange().Detach());
	}
}
