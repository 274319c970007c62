package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * This class implements the a wrapper for the listener on location
 * changes that are implemented in SWT
 * 
 */
public class LocationListenerWrapper extends WidgetEventListenerWrapper implements
    LocationListener {

  /**
   * Creates the wrapper for the listener of location changes.
   * The parameter listener is the listener associated to the "real"
   * location listener to be used for the "real" event handling.
   * The parameter browser is the "proxy" web browser on which
   * the listener is installed to handle location changes in web pages.
   * 
   * @param browser instance of a web browser
   * @param listener instance of a location listener
   */
  public LocationListenerWrapper(WebBrowser browser, EventListener listener) {
    super(browser, listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.LocationListener#changed(com.ibm.rcp.browser.service.LocationEvent)
   */
  public void changed(LocationEvent event) {
    // The service listener sees a service event rather than the SWT one. The results it leaves on
    // the clone are copied back below.
    com.ibm.rcp.browser.service.LocationEvent clone =
        (com.ibm.rcp.browser.service.LocationEvent) cloneEvent(event);
    ((com.ibm.rcp.browser.service.LocationListener) listener).changed(clone);
    // Copying doit back lets a service listener that calls setDoit(false) in changing cancel the
    // SWT location change.
    event.doit = clone.isDoit();
    // The widget is copied back only when non-null, so a listener that clears it cannot null out
    // the widget on the SWT event.
    if (clone.widget != null) {
      event.widget = clone.widget;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.service.LocationListener#changing(com.ibm.rcp.browser.service.LocationEvent
   * )
   */
  public void changing(LocationEvent event) {
    com.ibm.rcp.browser.service.LocationEvent clone =
        (com.ibm.rcp.browser.service.LocationEvent) cloneEvent(event);
    ((com.ibm.rcp.browser.service.LocationListener) listener).changing(clone);
    event.doit = clone.isDoit();
    if (clone.widget != null) {
      event.widget = clone.widget;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ibm.rcp.browser.ie.WidgetEventListenerWrapper#cloneEvent(org.eclipse.swt.events.TypedEvent)
   */
  @Override
  protected TypedEvent cloneEvent(TypedEvent event) {
    // The proxy browser becomes the source of the clone. The SWT widget is still carried in the
    // widget field.
    com.ibm.rcp.browser.service.LocationEvent clone =
        new com.ibm.rcp.browser.service.LocationEvent(browser);
    clone.setDoit(((LocationEvent) event).doit);
    clone.setLocation(((LocationEvent) event).location);
    clone.setTop(((LocationEvent) event).top);
    clone.widget = event.widget;
    clone.data = event.data;
    clone.display = event.display;
    clone.time = event.time;
    return clone;
  }
}
