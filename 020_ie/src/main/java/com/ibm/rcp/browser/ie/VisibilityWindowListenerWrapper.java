package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;

/**
 * This class implements the a wrapper for the listener providing services
 * for managing windows visibility of web applications.
 */
public class VisibilityWindowListenerWrapper extends WindowListenerWrapper implements
    VisibilityWindowListener {

  /**
   * Creates a wrapper for the listener providing services to handle windows
   * visibility in web applications. The parameter listener is the listener
   * associated to the "real" window-visibility listener to be used for the "real"
   * event handling. The parameter browser is the "proxy" web page viewer on
   * which the listener is installed to handle the window visibility in web
   * applications.
   * 
   * @param browser instance of a web page viewer
   * @param listener instance of a window-visibility listener
   */
  public VisibilityWindowListenerWrapper(WebBrowser browser, EventListener listener) {
    // hide forwards a clone and copies nothing back. show copies back only the widget.
    super(browser, listener);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.browser.service.VisibilityWindowListener#hide(com.ibm.rcp.browser.service.WindowEvent)
   */
  public void hide(WindowEvent event) {
    ((com.ibm.rcp.browser.service.VisibilityWindowListener) listener).hide(cloneEvent(event));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.browser.service.VisibilityWindowListener#show(com.ibm.rcp.browser.service.WindowEvent)
   */
  public void show(WindowEvent event) {
    // The clone is kept so the widget chosen by the listener can be copied back.
    com.ibm.rcp.browser.service.WindowEvent clone = cloneEvent(event);
    ((com.ibm.rcp.browser.service.VisibilityWindowListener) listener).show(clone);
    // A null widget on the clone is ignored, so the SWT event keeps its widget.
    if (clone.widget != null) {
      event.widget = clone.widget;
    }
  }
}
