/*
 * Decides how the embedded browser reacts to a server certificate it rejected. The DER certificate
 * chain from the event is checked by SSLValidator inside a ModalContext; if it passes, the browser
 * is told to accept and permanently store the certificate and a UI job reloads the Reloadable,
 * otherwise the load is cancelled and the container shows an error. The verdict travels from the
 * validation runnable back to the handler through the isSSLCertTrusted field, so validation has to
 * finish before that field is read.
 */
package com.ibm.rcp.opensocial.container.cert;

import com.ibm.rcp.browser.service.CertificateErrorEvent;
import com.ibm.rcp.browser.service.CertificateErrorListener;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.internal.SSLValidator;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Listener for SSL certificate errors.
 */
public class OpenSocialCertErrorListener implements CertificateErrorListener {

  private static final Logger LOG;
  private static final String CLAZZ;

  static {
    LOG = ContainerPlugin.getLogger();
    CLAZZ = OpenSocialCertErrorListener.class.getName();
  }

  /**
   * Shared between the runnable in doSSLValidationForServerCert, which writes it, and
   * handleCertificateError, which reads it right after that call returns.
   */
  private boolean isSSLCertTrusted = false;
  private Reloadable reloadable = null;

  /**
   * Create a new instance of the listener.
   * 
   * @param r
   *          The Reloadable instance.
   */
  public OpenSocialCertErrorListener(Reloadable r) {
    this.reloadable = r;
  }

  /**
   * Handle a certificate error.
   * 
   * @param event
   *          The certificate error event.
   */
  @SuppressWarnings("boxing")
  public void handleCertificateError(CertificateErrorEvent event) {

    LOG.entering(CLAZZ, "handleCertificateError"); //$NON-NLS-1$

    LOG.logp(Level.FINEST, CLAZZ, "handleCertificateError", "Error Mismatch String: {0}",
        new Object[] {
          event.getErrorMismatchStr()
        });

    LOG.logp(Level.FINEST, CLAZZ, "handleCertificateError", "Error Time String: {0}", new Object[] {
      event.getErrorTimeStr()
    });

    LOG.logp(Level.FINEST, CLAZZ, "handleCertificateError", "Error Untrusted String: {0}",
        new Object[] {
          event.getErrorUntrustedStr()
        });

    List<byte[]> rawCertArray = event.getRawCertInDERArray();

    // With a null or empty chain nothing is decided: the event is left as it arrived, with no
    // reload and no error shown.
    if (rawCertArray != null && rawCertArray.size() > 0) {
      // Performs SSL validation for server cert
      doSSLValidationForServerCert(rawCertArray);

      if (this.isSSLCertTrusted) {
        LOG.logp(Level.FINEST, CLAZZ, "handleCertificateError",
            "Certificate is trusted, telling the browser to store it permanently.");
        // Storing permanently means later loads from the same server should not raise this error
        // again, so the reload below can go through.
        event.setStoreCertPermanently(true);
        event.setDoit(true);
        // The reload is scheduled as a UIJob, so it runs later on the UI thread instead of inside
        // this listener call.
        UIJob reloadJob = new UIJob("Reload") {
          @Override
          public IStatus runInUIThread(IProgressMonitor monitor) {
            reloadable.reload();
            return Status.OK_STATUS;
          }
        };
        reloadJob.schedule();
      } else {
        LOG.logp(Level.WARNING, CLAZZ, "handleCertificateError", MessageKeys.SSL_CERT_NOT_TRUSTED);

        // Cancels the load of the page whose certificate was rejected.
        event.setDoit(false);

        reloadable.getContainer().showContainerError(MessageKeys.SSL_CERT_NOT_TRUSTED);
      }
    }

    LOG.exiting(CLAZZ, "handleCertificateError"); //$NON-NLS-1$
  }

  /**
   * Performs validation of server SSL certificate.
   * 
   * @param certArray
   *          The certificate byte array.
   */
  private void doSSLValidationForServerCert(final List<byte[]> certArray) {
    // A failed validation must not reuse the result of an earlier certificate
    isSSLCertTrusted = false;

    try {
      // Run SSLValidator model to validate certArray
      ModalContext.run(new IRunnableWithProgress() {
        // ModalContext.run blocks its caller until this runnable ends, so the result is ready once
        // doSSLValidationForServerCert returns.
        public void run(IProgressMonitor monitor) throws InvocationTargetException,
            InterruptedException {
          SSLValidator sslValidator = new SSLValidator(certArray);
          isSSLCertTrusted = sslValidator.checkSSLCertTrust();
        }
      }, true, new NullProgressMonitor(), Display.getDefault());
    } catch (Exception e) {
      // Any failure, including an interrupted run, leaves isSSLCertTrusted false from the reset
      // above, so the certificate is then treated as untrusted.
      LOG.logp(Level.WARNING, CLAZZ, "doSSLValidationForServerCert", //$NON-NLS-1$
          "Error while running ModalContext to validate certificate.", e); //$NON-NLS-1$
    }
  }
}
