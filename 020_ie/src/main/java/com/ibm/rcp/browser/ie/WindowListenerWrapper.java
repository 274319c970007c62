package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;

import java.util.EventListener;

/**
 * This class implements the a wrapper for the listener providing services
 * on handling windows in web applications.
 * 
 */
public abstract class WindowListenerWrapper extends ListenerWrapper {

  /**
   * Web page viewer on which the listener is to be handled by the listener.
   */
  WebBrowser browser;

  /**
   * Creates a listener wrapper to handle an event in a web application
   * providing services on windows. The parameter listener is the listener
   * associated to the "real" event listener to be used for the "real" event
   * handling. The parameter browser is the "proxy" web page viewer on which
   * actions are to be handled by the proxy listener.
   * 
   * @param browser web page viewer
   * @param listener event listener
   */
  public WindowListenerWrapper(WebBrowser browser, EventListener listener) {
    super(listener);
    this.browser = browser;
  }
  
  /**
   * Create a clone of the wrapped window event.
   * 
   * @param event Event to be wrapped
   * @return Clone of the <code>event</code>
   */
  public WindowEvent cloneEvent(org.eclipse.swt.browser.WindowEvent event) {
    // The proxy browser is the source of the clone. The window features are copied field by field
    // below.
    WindowEvent clone = new WindowEvent(browser);
    clone.setAddressBar(event.addressBar);
    // The browser field is not copied from SWT.
    if (event.browser != null) {
      // The browser is read back from the widget data that OpenWindowListenerWrapper.open stores.
      // It is null if that was never set. Any other object under that key fails the cast.
      clone.setBrowser((WebBrowser) event.widget.getData("open.WebBrowser"));
    }
    clone.setLocation(event.location);
    clone.setMenuBar(event.menuBar);
    clone.setRequired(event.required);
    clone.setSize(event.size);
    clone.setStatusBar(event.statusBar);
    clone.setToolBar(event.toolBar);
    clone.widget = event.widget;
    clone.data = event.data;
    clone.display = event.display;
    clone.time = event.time;
    return clone;
  }

}
