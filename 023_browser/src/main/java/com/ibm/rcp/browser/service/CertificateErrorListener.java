package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked whether to go on when the browser cannot validate a server certificate.
 */
public interface CertificateErrorListener extends EventListener {

	void handleCertificateError(CertificateErrorEvent event);
}
