package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * <code>CertificateErrorListener</code> listens for certificate error events
 * sent by a Browser.
 * 
 */
public interface CertificateErrorListener extends SWTEventListener{
	/**
	 * Will be called when certificate errors occur during SSL connection.
	 * If CertificateErrorEvent.errorFlags==0, the certificate check is deemed succeeded. 
	 * <ul>
	 * <li>Set CertificateErrorEvent.errorFlags to <code>0</code> if the server's certification is trusted. CertificateErrorEvent.doit must be <code>true</code>.
	 * <li>Set CertificateErrorEvent.doit to <code>true</code> if the server's certification is to be accepted.
	 * <li>Set CertificateErrorEvent.doit to <code>false</code> if the server's certification is not to be accepted.
	 * </ul>
	 * 
	 * @param event
	 *            an event containing information about the certificate error
	 */
	public void handleCertificateError(CertificateErrorEvent event);
}
