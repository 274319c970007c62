/*
 * Wraps a native DOM event for Java. createEvent probes the native event for the key, mouse,
 * mutation and UI interfaces in that order and builds the matching subclass. Each getter checks
 * the calling thread, calls the native event, usually through a one-slot out array, and turns a
 * nonzero return code into a JDOMException. Targets come back as nodes made by JNode.createNode
 * with this event's wrapper.
 */
package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.JDOMBase;
import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.JNode;
import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMKeyEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMouseEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMMutationEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMNode;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMUIEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * JEvent is the Java implementation of the DOM Level 2 event interface, and the base of the UI,
 * mouse, key and mutation events.
 */
public class JEvent extends JDOMBase implements Event {

	JEvent(nsISupportsWrapper wrapper) {
		super(wrapper);
	}

	/**
	 * Wraps a native event in the Java class of the most specific interface it has: key, mouse,
	 * mutation, UI, else a plain event. The wrapper takes its own reference.
	 */
	public static Event createEvent(WeakReferenceManager manager, nsIDOMEvent event) {
		// One out slot is reused by every QueryInterface probe below; each probe overwrites what
		// the previous one left.
		int[] result = new int[1];
		// Key is tried before mouse and UI, and mutation before UI, so the most specific interface
		// wins. A probe that returns OK with a null pointer counts as no match.
		if (event.QueryInterface(nsIDOMKeyEvent.NS_IDOMKEYEVENT_IID, result) == XPCOM.NS_OK && result[0] != 0) {
			nsIDOMKeyEvent keyEvent = new nsIDOMKeyEvent(result[0]);
			Event jevent = new JKeyEvent(new nsISupportsWrapper(manager, keyEvent));
			// QueryInterface added a reference; the wrapper takes its own, so this one is
			// released.
			keyEvent.Release();
			return jevent;
		}
		if (event.QueryInterface(nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID, result) == XPCOM.NS_OK && result[0] != 0) {
			nsIDOMMouseEvent mouseEvent = new nsIDOMMouseEvent(result[0]);
			Event jevent = new JMouseEvent(new nsISupportsWrapper(manager, mouseEvent));
			mouseEvent.Release();
			return jevent;
		}
		if (event.QueryInterface(nsIDOMMutationEvent.NS_IDOMMUTATIONEVENT_IID, result) == XPCOM.NS_OK && result[0] != 0) {
			nsIDOMMutationEvent mutationEvent = new nsIDOMMutationEvent(result[0]);
			Event jevent = new JMutationEvent(new nsISupportsWrapper(manager, mutationEvent));
			mutationEvent.Release();
			return jevent;
		}
		if (event.QueryInterface(nsIDOMUIEvent.NS_IDOMUIEVENT_IID, result) == XPCOM.NS_OK && result[0] != 0) {
			nsIDOMUIEvent uiEvent = new nsIDOMUIEvent(result[0]);
			Event jevent = new JUIEvent(new nsISupportsWrapper(manager, uiEvent));
			uiEvent.Release();
			return jevent;
		}
		// No probe matched, so the event is wrapped as given, with no release because no reference
		// was taken here.
		return new JEvent(new nsISupportsWrapper(manager, event));
	}

	public nsIDOMEvent getDOMEvent() {
		return (nsIDOMEvent) getnsISupports();
	}

	public String getType() {
		checkThreadAccess();
		DOMString type = new DOMString();
		int rc = getDOMEvent().GetType(type.getAddress());
		if (rc != 0) {
			// Freed before throwing, so the buffer is released on both paths.
			type.freeMemory();
			throw new JDOMException(rc);
		}
		String s = type.toString();
		type.freeMemory();
		return s;
	}

	public EventTarget getTarget() {
		checkThreadAccess();
		int[] result = new int[1];
		// getTarget and getCurrentTarget differ only in the native getter; both go through
		// createTarget.
		int rc = getDOMEvent().GetTarget(result);
		if (rc != 0) throw new JDOMException(rc);
		return createTarget(result[0]);
	}

	public EventTarget getCurrentTarget() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getDOMEvent().GetCurrentTarget(result);
		if (rc != 0) throw new JDOMException(rc);
		return createTarget(result[0]);
	}

	/**
	 * Releases the target reference handed out by the getter; a target that is no node gives null.
	 */
	private EventTarget createTarget(int target) {
		if (target == 0) return null;
		nsISupports targetSupports = new nsISupports(target);
		int[] result = new int[1];
		int rc = targetSupports.QueryInterface(nsIDOMNode.NS_IDOMNODE_IID, result);
		// Any reference from QueryInterface is separate, so the target's own reference can be
		// released right away.
		targetSupports.Release();
		if (rc != 0 || result[0] == 0) return null;
		nsIDOMNode node = new nsIDOMNode(result[0]);
		Node n = JNode.createNode(wrapper, node);
		node.Release();
		// createNode may return a node that is no EventTarget, and such a target is reported as
		// null.
		return n instanceof EventTarget ? (EventTarget) n : null;
	}

	public short getEventPhase() {
		checkThreadAccess();
		short[] result = new short[1];
		int rc = getDOMEvent().GetEventPhase(result);
		if (rc != 0) throw new JDOMException(rc);
		return result[0];
	}

	public boolean getBubbles() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getDOMEvent().GetBubbles(result);
		if (rc != 0) throw new JDOMException(rc);
		// The native boolean arrives as an int, and any nonzero value means true.
		return result[0] != 0;
	}

	public boolean getCancelable() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getDOMEvent().GetCancelable(result);
		if (rc != 0) throw new JDOMException(rc);
		return result[0] != 0;
	}

	public long getTimeStamp() {
		checkThreadAccess();
		int[] result = new int[1];
		int rc = getDOMEvent().GetTimeStamp(result);
		if (rc != 0) throw new JDOMException(rc);
		// The native timestamp is read into an int and widened to long, with no unit conversion
		// here.
		return result[0];
	}

	public void stopPropagation() {
		checkThreadAccess();
		int rc = getDOMEvent().StopPropagation();
		if (rc != 0) throw new JDOMException(rc);
	}

	public void preventDefault() {
		checkThreadAccess();
		int rc = getDOMEvent().PreventDefault();
		if (rc != 0) throw new JDOMException(rc);
	}

	public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
		checkThreadAccess();
		DOMString type = new DOMString(eventTypeArg);
		int rc = getDOMEvent().InitEvent(type.getAddress(), canBubbleArg ? 1 : 0, cancelableArg ? 1 : 0);
		// Freed before rc is checked, so the type string is released on failure too.
		type.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}
}
