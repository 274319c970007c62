/*
 * Forwards a web browser's certificate errors into the container's event system. doEnable reaches
 * the WebBrowser through the container's BrowserAppView part. Unless the browser identifies as
 * "ie" in any letter case, it adds a listener that fires each certificate error with the browser's
 * current document. On "ie" it logs a warning and returns without a listener, so no certificate
 * event is fired there.
 */
package com.ibm.rcp.composite.container.browser.internal.events;

import com.ibm.rcp.browser.service.CertificateErrorEvent;
import com.ibm.rcp.browser.service.CertificateErrorListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.BrowserAppContainer;
import com.ibm.rcp.composite.container.browser.internal.Messages;
import com.ibm.rcp.composite.container.browser.view.BrowserAppView;
import com.ibm.rcp.composite.container.core.events.AbstractEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Certificate error event
 */
public class CertificateError extends AbstractEvent {

  private final static String CLASS = CertificateError.class.getName();
  private final static String PKG = CertificateError.class.getPackage().getName();
  private static Logger _logger = Logger.getLogger(PKG);

  /**
   * Enable event
   */
  @Override
  public void doEnable() {
    _logger.entering(CLASS, "doEnable");

    final WebBrowser browser = ((BrowserAppView)((BrowserAppContainer)getContainer()).getContainerPart()).getWebBrowser();

    // equalsIgnoreCase sends "IE" or "Ie" down this branch as well.
    if (browser.whichBrowser().equalsIgnoreCase("ie")) {
      _logger.logp(Level.WARNING, CLASS, "doEnable", Messages.key_CustomCertificateDialogsNotSupportedOnIE);
      _logger.exiting(CLASS, "doEnable");
      return;
    }

    /**
     * Fire on certificate error.
     */
    browser.addCertificateErrorListener(new CertificateErrorListener() {
      public void handleCertificateError(CertificateErrorEvent event) {
        if (_logger.isLoggable(Level.FINE)) {
          _logger.logp(Level.FINE, CLASS, "handleCertificateError", "Firing event: "+event);
        }
        // getDocument is called for each error, so the fired document is whichever page is loaded
        // when the error is reported.
        fire(event, browser.getDocument());
      }
    });

    _logger.exiting(CLASS, "doEnable");
  }

}
