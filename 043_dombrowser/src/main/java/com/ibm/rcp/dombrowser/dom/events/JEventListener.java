package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.internal.WeakReferenceManager;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOMObject;
import com.ibm.rcp.dombrowser.internal.mozilla.nsID;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEvent;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMEventListener;
import com.ibm.rcp.dombrowser.internal.mozilla.nsISupports;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.events.EventListener;

/**
 * Java-side XPCOM object that forwards native DOM events to a W3C EventListener. It exposes two
 * native interfaces, nsISupports and nsIDOMEventListener, which share one reference count.
 */
public class JEventListener {

  /**
   * Weak reference manager.
   */
  protected WeakReferenceManager weakReferenceManager;

  /**
   * W3C DOM listener.
   */
  protected EventListener w3cListener;

  /**
   * Reference count of the COM interfaces.
   */
  private int refCount;

  /**
   * nsISupports interface of this listener.
   */
  private XPCOMObject supports;

  /**
   * nsIDOMEventListener interface of this listener.
   */
  private XPCOMObject eventListener;

  /**
   * Constructor.
   * 
   * @param w3cListener A W3C listener 
   * @param domNode A DOM node (to get its document)
   * 
   */
  public JEventListener(nsISupportsWrapper domNode, EventListener w3cListener) {
    this.weakReferenceManager = domNode.getWeakReferenceManager();
    this.w3cListener = w3cListener;
    // The interfaces are created last, after both fields are set, because native calls reach
    // HandleEvent through them.
    createCOMInterfaces();
  }

  /**
   * Gets the address that references this listener.
   * 
   * @return Gets the address that references this listener.
   */
  public long getAddress() {
    return eventListener.getAddress();
  }

  /*
   * Increments the reference count.
   */
  int AddRef() {
    refCount++;
    return refCount;
  }

  /*
   * Returns the requested interface of this listener, if supported.
   */
  int QueryInterface(long riid, long ppvObject) {
    // Null pointers are rejected before any native memory is read or written.
    if (riid == 0 || ppvObject == 0) {
      return XPCOM.NS_ERROR_NO_INTERFACE;
    }
    nsID guid = new nsID();
    // An nsID occupies 16 bytes, so exactly that many bytes are copied from riid.
    XPCOM.memmove(guid, riid, 16);

    if (guid.Equals(nsISupports.NS_ISUPPORTS_IID)) {
      XPCOM.memmove(ppvObject, new long[] {
          supports.getAddress()
      }, 8);
      // Every successful QueryInterface counts as one reference, which the caller must balance
      // with Release.
      AddRef();
      return 0;
    } else if (guid.Equals(nsIDOMEventListener.NS_IDOMEVENTLISTENER_IID)) {
      XPCOM.memmove(ppvObject, new long[] {
          eventListener.getAddress()
      }, 8);
      AddRef();
      return 0;
    }
    // On an unknown interface, the out pointer is set to zero so the caller never reads an old
    // value.
    XPCOM.memmove(ppvObject, new long[1], 8);
    return XPCOM.NS_ERROR_NO_INTERFACE;
  }

  /*
   * Decrements the reference count and disposes the interfaces when it reaches zero.
   */
  int Release() {
    refCount--;
    // Both interfaces are disposed only when the shared count reaches exactly zero.
    if (refCount == 0) {
      disposeCOMInterfaces();
    }
    return refCount;
  }

  /**
   * Disposes all the interfaces instances.
   */
  void disposeCOMInterfaces() {
    if (supports != null) {
      supports.dispose();
      supports = null;
    }
    if (eventListener != null) {
      eventListener.dispose();
      eventListener = null;
    }
  }

  /**
   * Creates all needed interfaces.
   */
  void createCOMInterfaces() {
    // Each entry is the argument count of one method slot. The order QueryInterface, AddRef,
    // Release must match the method0 to method2 overrides.
    supports = new XPCOMObject(new int[] {
        2 /* argument counts per method: QueryInterface, AddRef, Release */, 0, 0
    }) {
      public long method0(long[] args) {
        return QueryInterface(args[0], args[1]);
      }

      public long method1(long[] args) {
        return AddRef();
      }

      public long method2(long[] args) {
        return Release();
      }
    };

    // The first three slots route to the same methods as the nsISupports object, so both
    // interfaces share refCount. Slot 3, HandleEvent, takes one argument.
    eventListener = new XPCOMObject(new int[] {
        2 /* argument counts per method */, 0, 0, /* HandleEvent */1
    }) {
      public long method0(long[] args) {
        return QueryInterface(args[0], args[1]);
      }

      public long method1(long[] args) {
        return AddRef();
      }

      public long method2(long[] args) {
        return Release();
      }

      public long method3(long[] args) {
        return HandleEvent(args[0]);
      }
    };
  }

  /**
   * Event dispatcher to Java listeners.
   * 
   * @param domEventAddress Address of the native DOM event.
   * @return result
   */
  int HandleEvent(long domEventAddress) {
    nsIDOMEvent domEvent = new nsIDOMEvent(domEventAddress);
    // Any exception thrown by the W3C listener propagates. Otherwise 0 is always returned to the
    // native caller.
    w3cListener.handleEvent(JEvent.createEvent(weakReferenceManager, domEvent));
    return 0;
  }
}
