/*
 * Static checks that classify an Axis fault for the fault detectors. They test whether it is an
 * HTTP fault and which status code it carries, whether it is a SOAP security fault, whether an SSL
 * handshake failure sits in its cause chain, and whether a socket failure on an https endpoint
 * comes with a trust store that cannot be loaded. The trust store test reads the standard
 * javax.net.ssl system properties and loads the store. The endpoint protocol comes from an account
 * lookup through ReadAccounts.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import com.ibm.rcp.ws.axis.proxyhandler.exceptions.ProxyHandlerException;
import com.ibm.rcp.ws.internal.axis.proxyhandler.ReadAccounts;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLHandshakeException;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

public class DetectorUtils {

	/**
	 * Class name
	 */
	private static final String CLASS_NAME = DetectorUtils.class.getName();

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ws.axis.proxyhandler");
	
	/**
	 * http fault code
	 */
	protected static final QName HTTP_FAULT_CODE =
		new QName("http://xml.apache.org/axis/", "HTTP");

	/**
	 * http authorization code
	 */
	protected static final String HTTP_CODE_AUTHORIZATION = "401";

	/**
	 * http notFound code
	 */
	protected static final String HTTP_CODE_NOTFOUND = "404";
	
	/**
	 * Checks if the user has specified a valid trust store location
	 * @return
	 */
	 public static boolean isValidKeyStore() {
		 
		 
		 // Without a trust store property the method returns false and loads nothing.
		 String keyStorePath = System.getProperty("javax.net.ssl.trustStore");
		 if (keyStorePath != null) {
					KeyStore keyStore;
					// The type falls back from trustStoreType to keyStoreType, then to JKS.
					String keyStoreType =  
						(System.getProperty("javax.net.ssl.trustStoreType") != null)
								? System.getProperty("javax.net.ssl.trustStoreType")
								: (System.getProperty("javax.net.ssl.keyStoreType")
								== null) ? "JKS" : System.getProperty("javax.net.ssl.keyStoreType");
					char[] password =
						(System.getProperty("javax.net.ssl.trustStorePassword")
							== null) ? "".toCharArray() :
						System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
					FileInputStream in = null;
					try {
						keyStore = KeyStore.getInstance(keyStoreType);
						in = new FileInputStream(keyStorePath);
						// A completed load is the only test of validity; each exception caught
						// below is logged at INFO and leads to false.
						keyStore.load(in, password);
						return true;
					} catch (KeyStoreException e) {
						logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
					} catch (NoSuchAlgorithmException e) {
						logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
					} catch (CertificateException e) {
						logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
					} catch (FileNotFoundException e) {
						logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
					} catch (IOException e) {
						logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
					} finally {
						// The stream stays null if getInstance or the FileInputStream constructor
						// threw, so it is closed only when it was opened.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								logger.logp(Level.INFO, CLASS_NAME, "isValidKeyStore", e.getMessage(), e);
							}
						}
					}
		}
			return false;
	 }

	/**
	 * Returns the protocol for the end point.
	 * @param accountName the account name
	 * @return
	 */
	public static String getEndPointProtocol(String accountName) {
		// initAccounts runs before readFromAccountsAPI; if the lookup fails, the error is logged
		// and the endpoint is still read from the search object.
		ReadAccounts search = new ReadAccounts(accountName);
		search.initAccounts();
		try {
			search.readFromAccountsAPI();
		} catch (ProxyHandlerException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "getEndPointProtocol",  e.getMessage(), e);
		}
		try {
			return (new URL(search.getEndpoint())).getProtocol();
		} catch (MalformedURLException e) {
			logger.logp(Level.INFO, CLASS_NAME, "getEndPointProtocol",  e.getMessage(), e);
		}
		return "";
	}
	/**
	 * Checks if this is an invalid keystore location exception
	 * @param fault
	 * @return
	 */
	 public static boolean isKeyStoreException(AxisFault fault, String accountName) {

		// Only https endpoints can produce a keystore fault; any other protocol returns false
		// without walking the chain.
		if (getEndPointProtocol(accountName).equals("https")) {
			 Throwable t = fault;
			 while (t != null) {
				 // A SocketException anywhere from the fault down to its root cause counts only
				 // when the trust store also fails to load.
				 if (t instanceof SocketException && !DetectorUtils.isValidKeyStore()) {
					 return true;
				 }
				 t = t.getCause();
			 }
		}
		 return false;
	 }


	 /**
	  * Decodes the HTTP error code.
	  * @param fault the axis fault
	  * @return
	  */
	 public static String deCodeHTTPFault(AxisFault fault) {
		 int beg = -1;
		 int end = -1;
		 String code = "";
		 if (isHTTPFault(fault)) {
			 try {
				 // A fault string of "(404)Not Found" gives beg 0 and end 4, so the code is
				 // substring(1, 4), which is "404". If either bracket is missing, the code stays
				 // "".
				 beg = fault.getFaultString().indexOf("(");
				 end = fault.getFaultString().indexOf(")");
				 if (beg >= 0 && end >= 0) {
					 code = fault.getFaultString().substring(beg + 1, end);
				 }
			 } catch (Exception e) {
				 logger.logp(Level.SEVERE, CLASS_NAME, "deCodeHTTPFault", fault.getFaultString(), fault);
			 }
		 }
		 return code;
	 }


	 /**
	  * Checks if this is an HTTP fault
	  * @param fault the fault to check
	  * @return
	  */
	 private static boolean isHTTPFault(AxisFault fault) {
		 // Matches only faults whose code equals the Axis HTTP fault QName.
		 return fault.getFaultCode().equals(DetectorUtils.HTTP_FAULT_CODE);
	 }

	 /**
	  * Checks if it is soap security exception.
	  * @param fault the axis fault.
	  * @return
	  */
	 public static boolean isSoapSecurityException(AxisFault fault) {
		 // Either the WSS FailedAuthentication fault code or a fault string beginning with the
		 // server's SOAP security exception class name is enough.
		 if (fault.getFaultCode().equals(AxisFaultHandler.QNAME_SOAP_SECURITY)) return true;
		 if (fault.getFaultString().startsWith(AxisFaultHandler.SERVER_SOAP_FAULT)) return true;
		 return false;
	 }


	 /**
	  * Is SSL Exception
	  * @param fault
	  * @return
	  */
	 public static boolean isSSLException(AxisFault fault) {
		 // Walks from the fault itself through each getCause() until a handshake failure is found
		 // or the chain ends.
		 Throwable t = fault;
		 while (t != null) {
			 if (t instanceof SSLHandshakeException) {
				 return true;
			 }
			 t = t.getCause();
		 }
		 return false;
	 }

}
