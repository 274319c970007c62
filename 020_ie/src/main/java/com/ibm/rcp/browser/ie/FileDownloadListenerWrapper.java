package com.ibm.rcp.browser.ie;

import com.ibm.rcp.browser.service.FileDownloadEvent;
import com.ibm.rcp.browser.service.WebBrowser;

import java.util.EventListener;

import org.eclipse.swt.browser.FileDownloadListener;
import org.eclipse.swt.events.TypedEvent;

/**
 * Copies the SWT download event into a service event. After the callback, doit, overwrite
 * permission, path and a non-null widget are written back.
 */
public class FileDownloadListenerWrapper extends WidgetEventListenerWrapper
      implements FileDownloadListener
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
  public FileDownloadListenerWrapper(WebBrowser browser,
                                     EventListener listener)
  {
    super(browser, listener);
  }

  @Override
  protected TypedEvent cloneEvent(TypedEvent event)
  {
    FileDownloadEvent derivedEvent = new FileDownloadEvent(browser);

    //------------------------------
    // Clone important event specific details
    derivedEvent.setAllowDownloadOverwrite(((org.eclipse.swt.browser.FileDownloadEvent) event).isAllowDownloadOverwrite());
    // The browser is given to the constructor and set again here.
    derivedEvent.setBrowser(browser);
    derivedEvent
      .setDoit(((org.eclipse.swt.browser.FileDownloadEvent) event).isDoit());
    derivedEvent
      .setMimeType(((org.eclipse.swt.browser.FileDownloadEvent) event).getMimeType());
    derivedEvent
      .setUrl(((org.eclipse.swt.browser.FileDownloadEvent) event).getUrl());

    //------------------------------
    // Clone the other important details
    derivedEvent.widget = event.widget;
    derivedEvent.data = event.data;
    derivedEvent.display = event.display;
    derivedEvent.time = event.time;
    return derivedEvent;
  }

  /**
   * We've encountered a file download, let's tell the application listener about this
   */
  @Override
  public void handleEvent(org.eclipse.swt.browser.FileDownloadEvent eclipseEvent)
  {
    //--------------------------------
    // Create our derived event
    FileDownloadEvent derivedEvent = (FileDownloadEvent) cloneEvent(eclipseEvent);

    //------------------------------
    // Make the callbacks
    ((com.ibm.rcp.browser.service.FileDownloadListener) listener).handleEvent(derivedEvent);

    //------------------------------
    // Copy back details from the event that are returned to the Browser.
    eclipseEvent.setDoit(derivedEvent.isDoit());
    eclipseEvent.setAllowDownloadOverwrite(derivedEvent.isAllowDownloadOverwrite());
    // The path is never read from the SWT event, so the value sent back is only what the derived
    // event holds after the callback.
    eclipseEvent.setPath(derivedEvent.getPath());
    // Copied back only when non-null, so a listener that clears widget leaves the SWT event's
    // widget as it was.
    if (derivedEvent.widget != null)
      eclipseEvent.widget = derivedEvent.widget;
  }
}
