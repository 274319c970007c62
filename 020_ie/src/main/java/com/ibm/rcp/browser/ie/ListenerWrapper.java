package com.ibm.rcp.browser.ie;

import java.util.EventListener;

/**
 * Provide an abstraction of a listener wrapper to handle an event.
 * The classes that are implementing this abstraction are the
 * corresponding listeners of the different classes defined SWT API.
 * 
 */
public class ListenerWrapper {
  
  /**
   * Listener to handle that is contained in the wrapper.
   */
  EventListener listener;
  
  /*
   * Create a wrapper that will contain a listener to handle.
   * 
   * @param listener Listener
   */
  public ListenerWrapper(EventListener listener) {
    // The listener is kept as given. Subclasses cast it to their service listener type when an
    // event arrives, so a wrong type fails there, not here.
    this.listener = listener;
  }
  
  /**
   * Returns the listener that is inside the wrapper
   * @return Listener that is contained inside the wrapper
   */
  public EventListener getListener() {
    return listener;
  }
  
}
