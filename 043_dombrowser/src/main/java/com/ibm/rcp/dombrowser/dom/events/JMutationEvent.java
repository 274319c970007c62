/*
 * Exposes a native mutation event to Java listeners: reading the related node, old and new values,
 * attribute name and change kind, and initialising the event. Each method runs the thread check,
 * calls one native method on the casted event, and turns a nonzero result code into a
 * JDOMException carrying that code. Strings pass through temporary DOMString buffers, which are
 * freed whether the call succeeds or fails.
 */
package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMutationEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.events.MutationEvent;

/**
 * JMutationEvent is the Java implementation of the DOM Level 2 mutation events interface.
 */
public final class JMutationEvent extends JEvent implements MutationEvent {

	JMutationEvent(nsISupportsWrapper wrapper) {
		super(wrapper);
	}
	
	/**
	 * The cast is unchecked at compile time, so it throws ClassCastException if the wrapped event
	 * does not implement the mutation interface.
	 */
	private nsIDOMMutationEvent getMutationEvent() {
		return (nsIDOMMutationEvent)getDOMEvent();
	}	

	@Override
	public Node getRelatedNode() {
		checkThreadAccess();
		int a[] = new int[1];
		int result = getMutationEvent().GetRelatedNode(a);
		if (result != 0) throw new JDOMException(result);
		// A zero pointer means the event has no related node, so null is returned instead of a
		// wrapper around address 0.
		if (a[0] == 0) return null;
		nsIDOMNode node = new nsIDOMNode(a[0]);
		Node n = JNode.createNode(wrapper, node);
		// Balances the reference handed back by GetRelatedNode once createNode has built the Java
		// node from it.
		node.Release();
		return n;
	}
	
	@Override
	public String getPrevValue() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getMutationEvent().GetPrevValue(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public String getNewValue() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getMutationEvent().GetNewValue(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public String getAttrName() {
		checkThreadAccess();
		DOMString value = new DOMString();
		int result = getMutationEvent().GetAttrName(value.getAddress());
		if (result != 0) {
			value.freeMemory();
			throw new JDOMException(result);
		}
		String s = value.toString();
		value.freeMemory();
		return s;
	}

	@Override
	public short getAttrChange() {
		checkThreadAccess();
		short[] a = new short[1];
		int result = getMutationEvent().GetAttrChange(a);
		if (result != 0) throw new JDOMException(result);
		return a[0];
	}

	@Override
	public void initMutationEvent(String typeArg, boolean canBubbleArg, boolean cancelableArg, Node relatedNodeArg, String prevValueArg, String newValueArg, String attrNameArg, short attrChangeArg) {
		checkThreadAccess();
		nsIDOMNode relatedNode = null;
		// A Node from another implementation fails this cast with ClassCastException, and a null
		// node is sent as address 0.
		if (relatedNodeArg != null) relatedNode = ((JNode)relatedNodeArg).getDOMNode();
		DOMString type = new DOMString(typeArg);
		DOMString prevValue = new DOMString(prevValueArg);
		DOMString newValue = new DOMString(newValueArg);
		DOMString attrName = new DOMString(attrNameArg);
		int result = getMutationEvent().InitMutationEvent(type.getAddress(), (canBubbleArg)?1:0, (cancelableArg)?1:0, (relatedNode != null)?relatedNode.getAddress():0, prevValue.getAddress(), newValue.getAddress() , attrName.getAddress(), attrChangeArg);
		type.freeMemory();
		prevValue.freeMemory();
		newValue.freeMemory();
		attrName.freeMemory();
		// All four buffers are freed before the result is checked, so a failed initialisation
		// still releases them.
		if (result != 0) throw new JDOMException(result);
	}
}
