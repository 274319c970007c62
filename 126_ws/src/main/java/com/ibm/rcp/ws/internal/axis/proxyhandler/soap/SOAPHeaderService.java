/*
 * Prepares an Axis stub's SOAP headers for a call: it drops earlier locale or security headers,
 * adds a locale header, and then, by the token type in ReadAccounts, adds a WS-Security header
 * holding either a username/password token or an LTPA binary token. The private builders log and
 * return null when element construction fails, and setSOAPHeader turns that null into a
 * SOAPException.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.soap;

import com.ibm.rcp.ws.internal.axis.proxyhandler.ReadAccounts;
import com.ibm.rcp.ws.internal.axis.proxyhandler.resource.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.axis.client.Stub;
import org.apache.axis.message.SOAPHeaderElement;
import org.eclipse.core.runtime.Platform;

public class SOAPHeaderService {
	
	// Logging fields
	/** String class name for logger. */
	private static final String CLASS_NAME = SOAPHeaderService.class.getName();

	/** Logger for this class. */
	private static final Logger logger = Logger
			.getLogger("com.ibm.rcp.ws.axis.proxyhandler");

	private Stub stub = null;
	private ReadAccounts accounts;

	public SOAPHeaderService() {
	}

	public SOAPHeaderService(Stub stub, ReadAccounts accounts) {
		this.accounts = accounts;
		this.stub = stub;
	}

	public Stub setSOAPHeader() throws SOAPException {
		SOAPHeaderElement[] headers = stub.getHeaders();
		// If any existing header is named ws:locale or wsse:Security, every header on the stub is
		// cleared, not only the match, so repeat calls do not stack duplicate locale or security
		// headers.
		if (headers.length != 0) {
			for (int i = 0; i < headers.length; i++) {
				if (headers[i].getName().equals("ws:locale")
						|| headers[i].getName().equals("wsse:Security")) {
					stub.clearHeaders();
				}
			}
		}
		// The locale header is always added; with a null authType it is the only one.
		stub.setHeader(setLocale());
		if (accounts.authType != null) {
			// Once authType is set, getTokenType must not return null, or equals throws
			// NullPointerException.
			if (accounts.getTokenType().equals("UsernameToken")) {
				//return SOAPHeader with Username Token
				if(getSOAPHeaderForuserNameToken()==null)
					throw new SOAPException(Messages.CWPWS5005) ;
				
				stub.setHeader(getSOAPHeaderForuserNameToken());

			} else if (accounts.getTokenType().equals("BinarySecurityToken")
					|| accounts.getTokenType().equals("PortalAuth")
					|| accounts.getTokenType().equals("TAM-SPNEGO")) {
				
				//return SOAPHeader with LTPA Token

				if(getSOAPHeaderForBinaryToken()==null)
					throw new SOAPException(Messages.CWPWS5004) ;
				
				stub.setHeader(getSOAPHeaderForBinaryToken());

			}

		}
		return stub;
	}

	/** Builds SOAPHeaderElement with Username Token */
	private SOAPHeaderElement getSOAPHeaderForuserNameToken() {

		SOAPHeaderElement unt = new SOAPHeaderElement(
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
				"wsse:Security");
		// mustUnderstand makes the receiving side fault if it cannot process the Security header.
		unt.setMustUnderstand(true);
		try {
			SOAPElement unt1 = unt.addChildElement("wsse:UsernameToken");
			SOAPElement unn = unt1.addChildElement("Username");
			SOAPElement upd = unt1.addChildElement("Password");
			String username = accounts.getWASUsername().trim();
			String password = accounts.getWASPassword().trim();
			unn.setValue(username);
			upd.setValue(password);
			return unt;
		} catch (SOAPException e) {
			logger
					.logp(
							Level.SEVERE,
							CLASS_NAME,
							"getSOAPHeaderForuserNameToken",
							Messages.CWPWS5005, e);
			
		}
		// Null tells setSOAPHeader that building failed, which it reports as a SOAPException with
		// the same message.
		return null;
	}

	/** Builds SOAPHeaderElement with LTPA Token */
	private SOAPHeaderElement getSOAPHeaderForBinaryToken() {

		SOAPHeaderElement bst = new SOAPHeaderElement(
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
				"wsse:Security");
		bst.setMustUnderstand(true);
		try {
			SOAPElement bst1 = bst.addChildElement("wsse:BinarySecurityToken");
			// Declares the ltpans prefix so the ValueType attribute below can refer to it.
			bst1.setAttribute("xmlns:ltpans",
					"http://www.ibm.com/websphere/appserver/tokentype/5.0.2");
			bst1.setAttribute("EncodingType", "wsse:Base64Binary");
			bst1.setAttribute("ValueType", "ltpans:LTPA");
			bst1.setValue(accounts.getLTPAToken());
			return bst;
		} catch (SOAPException e) {
			logger
					.logp(
							Level.SEVERE,
							CLASS_NAME,
							"getSOAPHeaderForBinaryToken",
							Messages.CWPWS5004, e);
		}
		return null;
	}

	/** Builds SOAPHeaderElement with locale */
	public SOAPHeaderElement setLocale() {
		SOAPHeaderElement sl = new SOAPHeaderElement(
				"http://wed.webservices.axis.ibm.com", "ws:locale");
		// Platform.getNL gives the running platform's locale string, such as en_US.
		sl.setValue(Platform.getNL());
		return sl;

	}
}
