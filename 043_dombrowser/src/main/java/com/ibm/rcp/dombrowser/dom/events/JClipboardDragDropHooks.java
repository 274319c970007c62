/*
 * Implements native clipboard and drag hooks in Java. One vtable forwards QueryInterface, AddRef
 * and Release to this object and its four hook methods to answer, each with a fixed operation
 * code. answer wraps the native DOM event as a Java event, asks the listener, and writes its yes
 * or no back to the native out pointer. The reference count starts at zero, and the vtable is
 * disposed when Release brings it back to zero.
 */
package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIClipboardDragDropHooks;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.events.Event;

/**
 * nsIClipboardDragDropHooks that asks a ClipboardDragDropListener about each clipboard and drag
 * and drop operation of a document.
 */
public class JClipboardDragDropHooks {

	private final nsISupportsWrapper wrapper;
	private final ClipboardDragDropListener listener;
	private XPCOMObject hooks;
	private int refCount = 0;

	public JClipboardDragDropHooks(nsISupportsWrapper wrapper, ClipboardDragDropListener listener) {
		this.wrapper = wrapper;
		this.listener = listener;
		// Argument counts per slot: two for QueryInterface, none for AddRef and Release, two for
		// the first hook and three for each of the other three.
		hooks = new XPCOMObject(new int[] {2, 0, 0, 2, 3, 3, 3}) {
			public long method0(long[] args) {return QueryInterface(args[0], args[1]);}
			public long method1(long[] args) {return AddRef();}
			public long method2(long[] args) {return Release();}
			// The first hook takes only the event and the out pointer, so its result pointer is
			// args[1]; the other three skip a middle argument and take it from args[2].
			public long method3(long[] args) {return answer(args[0], 0, args[1]);}
			public long method4(long[] args) {return answer(args[0], 1, args[2]);}
			public long method5(long[] args) {return answer(args[0], 2, args[2]);}
			public long method6(long[] args) {return answer(args[0], 3, args[2]);}
		};
	}

	public int getAddress() {
		return (int) hooks.getAddress();
	}

	public int AddRef() {
		refCount++;
		return refCount;
	}

	public int Release() {
		refCount--;
		if (refCount == 0 && hooks != null) {
			hooks.dispose();
			hooks = null;
		}
		return refCount;
	}

	int QueryInterface(long riid, long ppvObject) {
		if (riid == 0 || ppvObject == 0) return XPCOM.NS_ERROR_NO_INTERFACE;
		nsID guid = new nsID();
		XPCOM.memmove(guid, riid, nsID.sizeof);
		// nsISupports and the hooks interface are both answered with the same vtable, and each
		// request adds a reference.
		if (guid.Equals(nsISupports.NS_ISUPPORTS_IID) || guid.Equals(nsIClipboardDragDropHooks.NS_ICLIPBOARDDRAGDROPHOOKS_IID)) {
			XPCOM.memmove(ppvObject, new long[] {hooks.getAddress()}, XPCOM.PTR_SIZEOF);
			AddRef();
			return XPCOM.NS_OK;
		}
		XPCOM.memmove(ppvObject, new long[1], XPCOM.PTR_SIZEOF);
		return XPCOM.NS_ERROR_NO_INTERFACE;
	}

	/**
	 * Asks the listener about the operation (0 start drag, 1 drop, 2 copy or drag, 3 paste or
	 * drop) and writes its answer to the native boolean.
	 */
	int answer(long event, int operation, long _retval) {
		// A null native event reaches the listener as a null Event.
		Event jevent = event == 0 ? null : JEvent.createEvent(wrapper.getWeakReferenceManager(), new nsIDOMEvent((int) event));
		boolean allow;
		switch (operation) {
			case 0: allow = listener.allowStartDrag(jevent); break;
			case 1: allow = listener.allowDrop(jevent); break;
			case 2: allow = listener.onCopyOrDrag(jevent); break;
			// Any code other than 0, 1 or 2 falls to the paste or drop question; the vtable passes
			// only 3 here.
			default: allow = listener.onPasteOrDrop(jevent);
		}
		// Writes 1 to allow and 0 to deny, as a 4-byte value. The call itself always returns
		// NS_OK, so a denial is carried only by that value.
		XPCOM.memmove(_retval, new int[] {allow ? 1 : 0}, 4);
		return XPCOM.NS_OK;
	}
}
