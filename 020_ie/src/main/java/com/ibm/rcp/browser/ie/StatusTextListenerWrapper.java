package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.StatusTextEvent;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * This class implements the a wrapper for the listener on status text
 * changes of a web page.
 * 
 */
public class StatusTextListenerWrapper extends WidgetEventListenerWrapper implements
    StatusTextListener {

  /**
   * Creates the wrapper for the listener on the status text of a web
   * page in the SWT implementation. The parameter listener is the
   * listener associated to the "real" status text listener to be used
   * for the "real" event handling. The parameter browser is the
   * "proxy" web page viewer on which the listener is installed to
   * handle the status text of a web page.
   * 
   * @param browser instance of a web page viewer
   * @param listener instance of a status text listener
   */
  public StatusTextListenerWrapper(WebBrowser browser, EventListener listener) {
    // The changed callback forwards a clone and copies nothing back, so text a listener sets on
    // the clone is not returned to SWT.
    super(browser, listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.rcp.browser.ie.WidgetEventListenerWrapper#cloneEvent(org.eclipse.swt.events.TypedEvent)
   */
  @Override
  protected TypedEvent cloneEvent(TypedEvent event) {
    // The clone's source is the proxy browser. The status text is copied as it arrives, including
    // null or empty text.
    StatusTextEvent clone = new StatusTextEvent(browser);
    clone.data = event.data;
    clone.widget = event.widget;
    clone.display = event.display;
    clone.time = event.time;
    clone.setText(((org.eclipse.swt.browser.StatusTextEvent) event).text);
    return clone;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.StatusTextListener#changed(com.ibm.rcp.browser.service.StatusTextEvent
   * )
   */
  public void changed(org.eclipse.swt.browser.StatusTextEvent event) {
    ((com.ibm.rcp.browser.service.StatusTextListener) listener).changed((StatusTextEvent) cloneEvent(event));
  }
}
