package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.AuthenticationEvent;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.AuthenticationListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * Adapts the SWT authentication callback to the service listener. The event is copied in, and
 * after the callback only doit, user and password are written back to the SWT event.
 */
public class AuthenticationListenerWrapper extends WidgetEventListenerWrapper
      implements AuthenticationListener
{



  /**
   * The basic constructor to initialize the instance.
   *
   * @param browser
   *            We need this instance of the browser wrapper for creating our
   *            derived event.
   * @param listener
   *            The actual listener implementation by the application
   */
  public AuthenticationListenerWrapper(WebBrowser browser,
                                       EventListener listener)
  {
    super(browser, listener);
  }

  /**
   * Throws ClassCastException unless the event is an SWT AuthenticationEvent. The location is
   * copied in for the listener to read.
   */
  @Override
  protected TypedEvent cloneEvent(TypedEvent event)
  {
    AuthenticationEvent derivedEvent = new AuthenticationEvent(browser);

    //------------------------------
    // Clone important event specific details
    derivedEvent.setDoit(((org.eclipse.swt.browser.AuthenticationEvent) event).doit);
    derivedEvent.setUser(((org.eclipse.swt.browser.AuthenticationEvent) event).user);
    derivedEvent.setPassword(((org.eclipse.swt.browser.AuthenticationEvent) event).password);
    derivedEvent
      .setLocation(((org.eclipse.swt.browser.AuthenticationEvent) event).location);

    //------------------------------
    // Clone the other important details
    derivedEvent.widget = event.widget;
    derivedEvent.data = event.data;
    derivedEvent.display = event.display;
    derivedEvent.time = event.time;
    return derivedEvent;
  }

  /**
   * @see org.eclipse.swt.browser.AuthenticationListener#authenticate(org.eclipse.swt.browser.AuthenticationEvent)
   */
  public void authenticate(
                           org.eclipse.swt.browser.AuthenticationEvent eclipseEvent)
  {
    //--------------------------------
    // Create our derived AuthenticationEvent
    AuthenticationEvent derivedEvent = (AuthenticationEvent) cloneEvent(eclipseEvent);

    //------------------------------
    // Make the callbacks
    ((com.ibm.rcp.browser.service.AuthenticationListener) listener).authenticate(derivedEvent);

    //------------------------------
    // Copy back details from the event that are returned to the Browser.
    eclipseEvent.doit = derivedEvent.isDoit();
    // The location is never copied back, so a listener that changes it has no effect on the
    // browser.
    eclipseEvent.user = derivedEvent.getUser();
    eclipseEvent.password = derivedEvent.getPassword();
  }


}
