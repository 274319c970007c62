/*
 * Passes SWT document-complete notifications on to an application listener. Each one is wrapped in
 * an anonymous service event whose getters read from the captured SWT event instead of copying its
 * values up front.
 */
package com.ibm.rcp.browser.ie;

import java.util.EventListener;

import org.eclipse.swt.browser.DocumentCompleteEvent;
import org.eclipse.swt.browser.DocumentCompleteListener;
import org.w3c.dom.html.HTMLDocument;

public class DocumentCompleteListenerWrapper extends ListenerWrapper implements
                                                                    DocumentCompleteListener {

  /**
   * The basic constructor to initialize the instance.
   * 
   * @param listener
   *            The actual listener implementation by the application
   */
  public DocumentCompleteListenerWrapper(EventListener listener) {
    super(listener);
  }

  /**
   * @see org.eclipse.swt.browser.DocumentCompleteListener#changed(org.eclipse.swt.browser.DocumentCompleteEvent)
   */
  @Override
  public void changed(final DocumentCompleteEvent event) {
    ((com.ibm.rcp.browser.service.DocumentCompleteListener) listener).changed(new com.ibm.rcp.browser.service.DocumentCompleteEvent() {

      @Override
      public HTMLDocument getDocument() {
        // This reads the SWT event on every call, so it returns the event's state at call time.
        return event.getDocument();
      }

      @Override
      public boolean isFinalComplete() {
        // The final-complete flag is forwarded from the SWT event unchanged.
        return event.isFinalComplete();
      }
    });
  }


}
