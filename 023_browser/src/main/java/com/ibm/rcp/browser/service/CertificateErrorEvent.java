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

	private int port;

	private int errorFlags;

	private String errorUntrustedStr;

	private String errorMismatchStr;

	private String errorTimeStr;

	private boolean storeCertPermanently;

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

	public boolean isDoit() {
		return doit;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * @return what is wrong with the certificate: 1 untrusted, 2 for another host, 4 out of date
	 */
	public int getErrorFlags() {
		return errorFlags;
	}

	public void setErrorFlags(int errorFlags) {
		this.errorFlags = errorFlags;
	}

	public String getErrorUntrustedStr() {
		return errorUntrustedStr;
	}

	public void setErrorUntrustedStr(String errorUntrustedStr) {
		this.errorUntrustedStr = errorUntrustedStr;
	}

	public String getErrorMismatchStr() {
		return errorMismatchStr;
	}

	public void setErrorMismatchStr(String errorMismatchStr) {
		this.errorMismatchStr = errorMismatchStr;
	}

	public String getErrorTimeStr() {
		return errorTimeStr;
	}

	public void setErrorTimeStr(String errorTimeStr) {
		this.errorTimeStr = errorTimeStr;
	}

	/**
	 * @return whether the browser is to keep trusting the certificate after this session
	 */
	public boolean isStoreCertPermanently() {
		return storeCertPermanently;
	}

	public void setStoreCertPermanently(boolean storeCertPermanently) {
		this.storeCertPermanently = storeCertPermanently;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}
}
