package com.ibm.rcp.dombrowser.dom.events;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.dom.views.JAbstractView;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMKeyEvent;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.views.AbstractView;

/**
 * DOM JavaBeans for a key event.
 * 
 */
public final class JKeyEvent extends JUIEvent {

  /**
   * Creates a new event by encapsulating the interface that was previously created in a {@link org.w3c.dom.Document
   * Document}.
   * 
   * @param simpleComponent The wrapped native event.
   */
  JKeyEvent(nsISupportsWrapper simpleComponent) {
    super(simpleComponent);
  }

  /**
   * Retrieves the key event interface.
   * 
   * @return A key event interface.
   */
  private nsIDOMKeyEvent getKeyEvent() {
    // The cast holds only when the wrapped native event is a key event.
    return (nsIDOMKeyEvent) getUIEvent();
  }

  /*
   * Returns the character code of the key.
   */
  public int getCharCode() {
    // The thread check runs before any native call is made.
    checkThreadAccess();

    int[] charCode = new int[1];
    // The native getter writes its result into a one-element array and returns a status code. Any
    // status other than NS_OK becomes a JDOMException.
    int rc = getKeyEvent().GetCharCode(charCode);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    return charCode[0];
  }

  /*
   * Returns the key code of the key.
   */
  public int getKeyCode() {
    checkThreadAccess();

    int[] keyCode = new int[1];
    int rc = getKeyEvent().GetKeyCode(keyCode);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    return keyCode[0];
  }

  /*
   * Returns whether the alt key was pressed.
   */
  public boolean getAltKey() {
    checkThreadAccess();

    int[] isAlt = new int[1];
    int rc = getKeyEvent().GetAltKey(isAlt);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    // The native boolean arrives as an int, and any non-zero value means true.
    return (isAlt[0] != 0) ? true : false;
  }

  /*
   * Returns whether the ctrl key was pressed.
   */
  public boolean getCtrlKey() {
    checkThreadAccess();

    int[] isCtrl = new int[1];
    int rc = getKeyEvent().GetCtrlKey(isCtrl);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    return (isCtrl[0] != 0) ? true : false;
  }

  /*
   * Returns whether the shift key was pressed.
   */
  public boolean getShiftKey() {
    checkThreadAccess();

    int[] isShift = new int[1];
    int rc = getKeyEvent().GetShiftKey(isShift);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    return (isShift[0] != 0) ? true : false;
  }

  /*
   * Returns whether the meta key was pressed.
   */
  public boolean getMetaKey() {
    checkThreadAccess();

    int[] isMeta = new int[1];
    int rc = getKeyEvent().GetMetaKey(isMeta);
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
    return (isMeta[0] != 0) ? true : false;
  }

  /*
   * Initializes the native key event.
   */
  public void initKeyEvent(String typeArg, boolean canBubbleArg, boolean cancelableArg,
      AbstractView viewArg, boolean ctrlKeyArg, boolean altKeyArg,
      boolean shiftKeyArg, boolean metaKeyArg, int keyCodeArg, int charCodeArg) {
    checkThreadAccess();

    // A null view is passed as address 0. A non-null view must be a JAbstractView, or the cast
    // throws ClassCastException.
    long viewI = (viewArg != null) ? ((JAbstractView) viewArg).getAbstractView().getAddress()
        : 0;
    DOMString type = new DOMString(typeArg);
    int rc = getKeyEvent().InitKeyEvent(type.getAddress(), canBubbleArg ? 1 : 0,
        cancelableArg ? 1 : 0, viewI, ctrlKeyArg ? 1 : 0, altKeyArg ? 1 : 0,
        shiftKeyArg ? 1 : 0, metaKeyArg ? 1 : 0, keyCodeArg, charCodeArg);
    // The native string is freed before the status check, so it is released on both success and
    // failure.
    type.freeMemory();
    if (rc != XPCOM.NS_OK) {
      throw new JDOMException(rc);
    }
  }
}
