package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

/**
 * Base Axis fault
 */
public abstract class AxisFaultHandler {

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ws.axis.proxyhandler");
	
	/**
	 * The axis fault to handle
	 */
	protected AxisFault fault = null;

	/**
	 * Constructor
	 */
	public AxisFaultHandler(AxisFault af) {
		// The fault is kept as given; logError reads its fault string, so a null fault fails when
		// the handler logs.
		fault = af;
	}

	/**
	 * Log error
	 */
	protected void logError(String clsName, String methodName) {
		// Logs at SEVERE with the fault attached as the thrown value, under the caller's class and
		// method names.
		logger.logp(Level.SEVERE, clsName, methodName, fault.getFaultString(), fault);
	}
	/**
	 * Handles the exceptions accordingly
	 * @return
	 */
	public abstract boolean handle();

	/**
	 * QName for wss soap fault
	 */
	public static final QName QNAME_SOAP_SECURITY =
		new QName("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd","FailedAuthentication");
	
	/**
	 * fault String start of soap security exception
	 */
	public static final String SERVER_SOAP_FAULT = "com.ibm.wsspi.wssecurity.SoapSecurityException";
}
