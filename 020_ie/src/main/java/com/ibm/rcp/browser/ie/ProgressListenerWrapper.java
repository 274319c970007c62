package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * This class implements the a wrapper for the listener on progress of a
 * web page.
 * 
 */
public class ProgressListenerWrapper extends WidgetEventListenerWrapper implements
    ProgressListener {

  /**
   * Creates the wrapper for the listener on the progress of a page
   * loading. The parameter listener is the listener associated to the
   * "real" progress listener to be used for the "real" event
   * handling. The parameter browser is the "proxy" web page
   * viewer on which the listener is installed to handle the progress
   * of a web page loading.
   * 
   * @param browser instance of a web page viewer
   * @param listener instance of a progress listener
   */
  public ProgressListenerWrapper(WebBrowser browser, EventListener listener) {
    // Both callbacks forward a fresh clone and copy nothing back, so changes a listener makes to
    // the clone never reach SWT.
    super(browser, listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.ie.WidgetEventListenerWrapper#cloneEvent(org.eclipse.swt.events.TypedEvent)
   */
  @Override
  protected TypedEvent cloneEvent(TypedEvent event) {
    // The clone's source is the proxy browser. current and total are copied unchanged, so whatever
    // scale SWT reports is passed straight through.
    ProgressEvent clone = new ProgressEvent(browser);
    clone.setCurrent(((org.eclipse.swt.browser.ProgressEvent) event).current);
    clone.setTotal(((org.eclipse.swt.browser.ProgressEvent) event).total);
    clone.time = event.time;
    clone.data = event.data;
    // The SWT widget stays reachable through the widget field even though the source is the proxy.
    clone.widget = event.widget;
    clone.display = event.display;
    return clone;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.ProgressListener#changed(com.ibm.rcp.browser.service.ProgressEvent
   * )
   */
  public void changed(org.eclipse.swt.browser.ProgressEvent event) {
    ((com.ibm.rcp.browser.service.ProgressListener) listener).changed((ProgressEvent) cloneEvent(event));
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.ProgressListener#completed(com.ibm.rcp.browser.service.ProgressEvent
   * )
   */
  public void completed(org.eclipse.swt.browser.ProgressEvent event) {
    ((com.ibm.rcp.browser.service.ProgressListener) listener).completed((ProgressEvent) cloneEvent(event));
  }
}
