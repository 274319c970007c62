package com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions;

import com.ibm.rcp.ws.internal.axis.proxyhandler.ReadAccounts;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis.AxisFault;

/**
 * As a detector it returns a new instance carrying the matched SecurityType. handle invalidates
 * the account.
 */
public class SecurityFaultHandler extends AxisFaultHandler implements FaultDetector {
	

	/**
	 * Class name
	 */
	private static final String CLASS_NAME = SecurityFaultHandler.class.getName();

	/**
	 * Logger
	 */
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.ws.axis.proxyhandler");
	/**
	 * The account name
	 */
	protected String accountKey = "";

	/**
	 * the fault type
	 */
	protected SecurityType type = null;

	/**
	 * The soap security code
	 */
	protected String soapCode = "";

	/**
	 * Server exception name
	 */
	protected String serverExceptionName = "";

	/**
	 * server exception description
	 */
	protected String serverExceptionDesc = "";

	/**
	 * Soap code mapped to a user token failure
	 */
	private static final String WAS_FAIL = "WSEC6521E";

	/**
	 * Soap code mapped to an LTPA failure
	 */
	private static final String LTPA_FAIL = "WSEC6510E";


	/**
	 * Constructor
	 * @param fault
	 */
	public SecurityFaultHandler(AxisFault fault, String accountName,  SecurityType type) {
		this(fault, accountName);
		this.type = type;
	}

	/**
	 * 
	 * @param fault
	 * @param accountName
	 */
	public SecurityFaultHandler(AxisFault fault, String accountName) {
		super(fault);
		this.accountKey = accountName;
		// The soap code is parsed before setType, which relies on it. The fault string must be
		// non-null here.
		setSoapCode(fault.getFaultString());
		// An empty soap code leaves type null unless the three-argument constructor sets it.
		if (!soapCode.equals("")) {
			setType();
		}
		setServerException(fault.getFaultString());
	}

	@Override
	public boolean handle() {
		// The account is invalidated before logging, and the fault is always reported as handled.
		ReadAccounts.invalidateAccount(accountKey);
		logError(CLASS_NAME, "handle");
		return true;
	}


	@Override
	public AxisFaultHandler detect() {
		// Checks run in this order and the first match wins. A 401 becomes HTTP with a LOGIN_FAIL
		// sub type, whose toString is "ws.http.login.fail".
		if (DetectorUtils.deCodeHTTPFault(fault).equals(DetectorUtils.HTTP_CODE_AUTHORIZATION)) {
			return new SecurityFaultHandler(fault, accountKey,
					SecurityType.makeType(SecurityType.HTTP, SecurityType.LOGIN_FAIL));
		}
		if (DetectorUtils.isSoapSecurityException(fault)) {
			// The type comes from the soap code parsed in the constructor.
			return new SecurityFaultHandler(fault, accountKey);
		}
		if (DetectorUtils.isSSLException(fault)) {
			return new SecurityFaultHandler(fault, accountKey, SecurityType.SSL_HANDSHAKE);
		}
		// Catches https socket failures that NetFaultHandler declined because the trust store does
		// not load.
		if (DetectorUtils.isKeyStoreException(fault, accountKey)) {
			return new SecurityFaultHandler(fault, accountKey, SecurityType.SSL_INVALID_KEYSTORE);
		}
		return null;
	}

	/**
	 * set type of exception
	 *
	 */
	private void setType() {
		// The user token code must match exactly, while the LTPA code need only end the soap code.
		// Any other code maps to UNKNOWN.
		if (soapCode.equals(WAS_FAIL)) {
			type = SecurityType.USERTOKEN;
		} else if (soapCode.endsWith(LTPA_FAIL)) {
			type = SecurityType.LTPA;
		} else {
			type = SecurityType.UNKNOWN;
		}
	}

	/**
	 * Sets the fault code
	 * @param faultString the string to parse
	 */
	private void setSoapCode(String faultString) {
		// For "com.ibm.wsspi.wssecurity.SoapSecurityException: WSEC6521E: ..." the code is
		// "WSEC6521E". The trailing ":" is trimmed from both tokens.
		if (faultString.startsWith(AxisFaultHandler.SERVER_SOAP_FAULT)) {
			String toke = "";
			StringTokenizer st = new StringTokenizer(faultString);
			while (st.hasMoreTokens()) {
				toke = extract(st.nextToken()).toString();
				if (toke.equals(AxisFaultHandler.SERVER_SOAP_FAULT)) {
					try {
						// If the class name is the last token, nextToken throws. That is logged,
						// and soapCode stays "".
						soapCode = extract(st.nextToken()).toString();
						return;
					} catch (Exception e) {
						logger.logp(Level.WARNING, CLASS_NAME, "setSoapCode", e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Sets the server exception and the exception description
	 * <code>AxisFaultHandler.SERVER_SOAP_FAULT</code> is trimmed off the start of the string first
	 */
	private void setServerException(String faultString) {
		if (faultString.startsWith(AxisFaultHandler.SERVER_SOAP_FAULT)) {
			// The prefix is removed so that the server class name itself is not taken as the
			// exception name below.
			faultString = faultString.substring(AxisFaultHandler.SERVER_SOAP_FAULT.length());
		}
		String[] exception = parseException(faultString);
		serverExceptionName = exception[0];
		serverExceptionDesc = exception[1];
	}


	/**
	 * Parse the faault string to get the exception name and description
	 * @param string
	 * @return
	 */
	private String[] parseException(String string) {
		String toke = "";
		String serverExcep = "";
		String desc = "";
		StringTokenizer st = new StringTokenizer(string);
		while (st.hasMoreTokens()) {
			toke = extract(new StringBuffer(st.nextToken())).toString();
			try {
				// The first token with three or more dot-separated parts is the exception name,
				// and every later token forms the description. ": WSEC6521E: a.b.FooException: bad
				// token" gives "a.b.FooException" and "bad token".
				if (new StringTokenizer(toke, ".").countTokens() >= 3) {
					serverExcep = toke;
					StringBuffer buff = new StringBuffer();
					// This drains the tokenizer, so the outer loop ends after the first match.
					// With no match, both values stay "".
					while (st.hasMoreTokens()) {
						buff.append(st.nextToken());
						buff.append(" ");
					}
					desc = buff.toString().trim();
				}
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "parseException", e.getMessage(), e);
			}
		}
		return new String[]{serverExcep, desc};
	}


	/**
	 * Trims the token of the last character if it is not a letter
	 * @param string
	 */
	private String extract(String string) {
		return extract(new StringBuffer(string)).toString();
	}

	/**
	 * Trims the token of the last character if it is not a letter
	 * @param sb
	 */
	private StringBuffer extract(StringBuffer sb) {
		// Only one trailing non-letter is removed, so "x):" becomes "x)". Tokens from
		// StringTokenizer are never empty, so charAt is in range.
		if (!Character.isLetter(sb.charAt(sb.length() - 1))) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb;
	}

	/**
	 * returns the soap code
	 * @return
	 */
	public String getSoapCode() {
		return soapCode;
	}

	/**
	 * returns the server exception name
	 * @return
	 */
	public String getServerExceptionName() {
		return serverExceptionName;
	}

	/**
	 * Returns the server exception description
	 * @return
	 */
	public String getServerExceptionDesc() {
		return serverExceptionDesc;
	}
	
	/**
	 * Returns the security type
	 * @return
	 */
	public SecurityType getType() {
		return type;
	}
}
