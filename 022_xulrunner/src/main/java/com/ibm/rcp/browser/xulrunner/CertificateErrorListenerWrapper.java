/*
 * Routes the DOM browser's certificate-error callback to a service-level CertificateErrorListener.
 * The host, port, error flags, the three error strings, the raw DER certificate bytes and the doit
 * and store-permanently flags are copied into a new service event. After the wrapped listener
 * runs, only doit and storeCertPermanently are copied back, and these carry the listener's
 * decision to the browser.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.CertificateErrorEvent;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.dombrowser.browser.CertificateErrorListener;

import java.util.EventListener;

import org.eclipse.swt.events.TypedEvent;

public class CertificateErrorListenerWrapper extends WidgetEventListenerWrapper implements CertificateErrorListener{

	public CertificateErrorListenerWrapper(WebBrowser browser, EventListener listener) {
		super(browser, listener);
	}
	
    // Clone event from browser interface to  service interface 
	protected TypedEvent cloneEvent(TypedEvent event) {
		
		// Bound to the browser held by the superclass; the SWT widget, data, display and time are
		// copied afterwards so the event keeps the source's context.
		CertificateErrorEvent newEvent = new CertificateErrorEvent(browser);

		newEvent.setDoit(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).doit);
		newEvent.setHost(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).host);
	    newEvent.setPort(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).port);
	    newEvent.setErrorFlags(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).errorFlags);
		newEvent.setErrorMismatchStr(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).ErrorMismatchStr);
		newEvent.setErrorTimeStr(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).ErrorTimeStr);
		newEvent.setErrorUntrustedStr(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).ErrorUntrustedStr);
		newEvent.setRawCertInDERArray(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).rawCertInDERArray);
		newEvent.setStoreCertPermanently(((com.ibm.rcp.dombrowser.browser.CertificateErrorEvent)event).storeCertPermanently);
		
	    newEvent.widget = event.widget;
		newEvent.data = event.data;
		newEvent.display = event.display;
		newEvent.time = event.time;

		return newEvent;
	}

	@Override
	public void handleCertificateError(
			com.ibm.rcp.dombrowser.browser.CertificateErrorEvent event) {
		CertificateErrorEvent newEvent = (CertificateErrorEvent) cloneEvent(event);
		((com.ibm.rcp.browser.service.CertificateErrorListener)listener).handleCertificateError(newEvent);
		// Other fields the listener edits are dropped; the browser only learns whether to proceed
		// and whether to keep the certificate.
		event.doit = newEvent.isDoit(); 
		event.storeCertPermanently = newEvent.isStoreCertPermanently();
	}
	
}
