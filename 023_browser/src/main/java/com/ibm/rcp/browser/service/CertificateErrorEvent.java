package com.ibm.rcp.browser.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The browser could not validate the certificate of a server. The listener sets doit to go on
 * with the connection.
 */
public class CertificateErrorEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String host;

	private List<byte[]> rawCertInDERArray = new ArrayList<byte[]>();

	private boolean doit = false;

	public CertificateErrorEvent(Widget widget) {
		super(widget);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the server's certificate chain, each certificate DER encoded, the server's first
	 */
	public List<byte[]> getRawCertInDERArray() {
		return rawCertInDERArray;
	}

	public void setRawCertInDERArray(List<byte[]> certs) {
		this.rawCertInDERArray = certs;
	}

	public boolean getDoit() {
		return doit;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}
}
