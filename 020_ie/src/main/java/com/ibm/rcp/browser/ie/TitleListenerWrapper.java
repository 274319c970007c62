package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * This class implements the a wrapper for the listener on title
 * changes of a web page.
 * 
 */
public class TitleListenerWrapper extends WidgetEventListenerWrapper implements
    TitleListener {

  /**
   * Creates the wrapper for the listener on the title of a web
   * page. The parameter listener is the listener associated to the
   * "real" title listener to be used for the "real" event
   * handling. The parameter browser is the "proxy" web page
   * viewer on which the listener is installed to handle the title of
   * a web page.
   * 
   * @param browser instance of a web page viewer
   * @param listener instance of a title listener
   */
  public TitleListenerWrapper(WebBrowser browser, EventListener listener) {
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
    // The clone's source is the proxy browser. The SWT title is copied in, and changed reads it
    // back afterwards.
    TitleEvent clone = new TitleEvent(browser);
    clone.data = event.data;
    clone.widget = event.widget;
    clone.display = event.display;
    clone.time = event.time;
    clone.setTitle(((org.eclipse.swt.browser.TitleEvent) event).title);
    return clone;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.TitleListener#changed(com.ibm.rcp.browser.service.TitleEvent)
   */
  public void changed(org.eclipse.swt.browser.TitleEvent event) {
    // The clone is kept in a variable so its title can be read after the listener has run.
    TitleEvent clone = (TitleEvent) cloneEvent(event);
    ((com.ibm.rcp.browser.service.TitleListener) listener).changed(clone);
    // Copying the title back lets a service listener replace the title that SWT listeners and the
    // widget see later.
    event.title = clone.getTitle();
  }
}
