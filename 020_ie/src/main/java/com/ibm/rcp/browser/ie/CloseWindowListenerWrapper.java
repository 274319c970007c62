/*
 * Passes SWT close-window notifications on to an application listener, handing it the event built
 * by the inherited cloneEvent instead of the raw SWT WindowEvent.
 */
package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.WindowEvent;

public class CloseWindowListenerWrapper extends WindowListenerWrapper
      implements CloseWindowListener
{



  /**
   *
   * @param browser
   * @param listener
   */
  public CloseWindowListenerWrapper(WebBrowser browser, EventListener listener)
  {
    // The listener is held only as an EventListener but close casts it to the service
    // CloseWindowListener, so another type fails only when a window closes.
    super(browser, listener);
  }

  /**
   * @see org.eclipse.swt.browser.CloseWindowListener#close(org.eclipse.swt.browser.WindowEvent)
   */
  public void close(WindowEvent event)
  {
    //------------------------------
    // Make the callbacks with our derived event
    ((com.ibm.rcp.browser.service.CloseWindowListener) listener).close(cloneEvent(event));
  }


}
