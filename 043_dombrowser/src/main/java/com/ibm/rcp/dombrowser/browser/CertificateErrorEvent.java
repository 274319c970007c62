package com.ibm.rcp.dombrowser.browser;

import java.util.ArrayList;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This event is filled in for a certificate problem. A listener sets doit and errorFlags to decide
 * the outcome.
 */
public class CertificateErrorEvent extends TypedEvent {

	private static final long serialVersionUID = -3878753435491641781L;
	/**
	 * the host name of the target site
	 */
	public String host;
	/**
	 * the port number of the target site
	 */
	public int port;

	/**
	 * The values are single bits and can be combined: ERROR_UNTRUSTED | ERROR_TIME gives 5. Test
	 * them with &.
	 */
	public static final int ERROR_UNTRUSTED = 1;// 0x0001
	public static final int ERROR_MISMATCH = 2; // 0x0002
	public static final int ERROR_TIME = 4; // 0x0004

	/**
	 * the flags of the certification problem
	 */
	public int errorFlags;

	/**
	 * the string description for the certification problem. Optional.
	 */
	public String ErrorUntrustedStr;
	/**
	 * These are optional texts for the mismatch and time flags. toString skips them when null.
	 */
	public String ErrorMismatchStr;
	public String ErrorTimeStr;

	/**
	 * a list of the raw certification chain
	 */
	public ArrayList<byte[]> rawCertInDERArray;

	/**
	 * whether the certificate is to be accepted
	 */
	public boolean doit = true;
	
	/**
	 * storeCertPermanently indicates whether or not the Plugin can store this certificate (into KeyStore) permanently, when doit==true. 
	 */
	public boolean storeCertPermanently = false;

	public CertificateErrorEvent(Widget widget) {
		super(widget);
	}

	@Override
	public String toString() {
		String s = super.toString();
		
		String errStr = ""; //$NON-NLS-1$

		if(ErrorUntrustedStr != null) errStr += ErrorUntrustedStr + '\n';
		if(ErrorMismatchStr != null) errStr += ErrorMismatchStr + '\n';
		if(ErrorTimeStr != null) errStr += ErrorTimeStr + '\n';

		// This drops the last character of the base text and appends it again as '}', so the extra
		// fields sit inside the braces. Each message present ends with '\n'.
		return s.substring(0, s.length() - 1) + " Target Site host=" + host + " Target Site port=" + port + " Certification Problems=" + errStr + '}';

	}
}
