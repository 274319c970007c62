package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.WindowEvent;

/**
 * This class implements the a wrapper for the listener on opening
 * window that are implemented in SWT
 * 
 */
public class OpenWindowListenerWrapper extends WindowListenerWrapper implements
    OpenWindowListener {

  /**
   * Creates the wrapper for the listener of opening windows. The
   * parameter listener is the listener associated to the "real"
   * opening window listener to be used for the "real" event
   * handling. The parameter browser is the "proxy" web browser on
   * which the listener is installed to handle opening windows in web
   * pages.
   * 
   * @param browser instance of a web browser
   * @param listener instance of an open window listener
   */
  public OpenWindowListenerWrapper(WebBrowser browser, EventListener listener) {
    // The browser is the proxy set as the source of every cloned window event.
    super(browser, listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.browser.service.OpenWindowListener#open(com.ibm.rcp.browser.service.WindowEvent)
   */
  public void open(WindowEvent event) {
    com.ibm.rcp.browser.service.WindowEvent clone = cloneEvent(event);
    ((com.ibm.rcp.browser.service.OpenWindowListener) listener).open(clone);
    // If the listener supplied a browser, SWT gets its composite, which must be an SWT Browser.
    // The WebBrowser is stored under "open.WebBrowser" so WindowListenerWrapper.cloneEvent can
    // find it again. With no browser, the SWT event is left unchanged.
    if (clone.getBrowser() != null) {
      event.browser = (Browser) clone.getBrowser().getBrowserComposite();
      event.widget.setData("open.WebBrowser", clone.getBrowser());
    }
  }
}
