package com.ibm.rcp.browser.service;

/**
 * Asked whether to go on when the browser cannot validate a server certificate.
 */
public interface CertificateErrorListener {

	void handleCertificateError(CertificateErrorEvent event);
}
