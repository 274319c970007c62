package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

/**
 * Provides an abstraction of a listener wrapper to handle an SWT
 * event in a web application. The classes that are implementing this
 * abstraction are the corresponding listeners of the different classes
 * defined SWT API.
 * 
 */
public abstract class WidgetEventListenerWrapper extends ListenerWrapper {
  
  /**
   * Web page viewer on which the listener is to be handled by the
   * listener.
   */
  WebBrowser browser;

  /**
   * Creates a listener wrapper to handle an event. The parameter listener is
   * the listener associated to the "real" event listener to be used for the
   * "real" event handling. The parameter browser is the "proxy" web page
   * viewer on which actions are to be handled by the proxy listener.
   * 
   * @param browser web page viewer
   * @param listener event listener
   */
  public WidgetEventListenerWrapper(WebBrowser browser, EventListener listener) {
    // The wrapped listener is stored by ListenerWrapper. This class adds only the proxy browser.
    super(listener);
    // This browser becomes the source of every event that cloneEvent builds. Callers cast the
    // result to their service event type, so each override must return that type.
    this.browser = browser;
  }

  /*
   * Provide an abstraction of an event clone for the listener.
   */
  protected abstract TypedEvent cloneEvent(TypedEvent event);
}
