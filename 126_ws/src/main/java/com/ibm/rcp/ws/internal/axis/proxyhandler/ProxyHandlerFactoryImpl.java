package com.ibm.rcp.ws.internal.axis.proxyhandler;

import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.ws.axis.proxyhandler.exceptions.ProxyHandlerException;
import com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory;
import com.ibm.rcp.ws.internal.axis.proxyhandler.exceptions.ProcessAxisFaults;
import com.ibm.rcp.ws.internal.axis.proxyhandler.http.HTTPHeaderService;
import com.ibm.rcp.ws.internal.axis.proxyhandler.resource.Messages;
import com.ibm.rcp.ws.internal.axis.proxyhandler.soap.SOAPHeaderService;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;
import org.apache.axis.transport.http.HTTPConstants;
import org.eclipse.osgi.util.NLS;

/**
 * Each instance serves one stub and account. The ReadAccounts object is built on the first
 * handleStub call and kept, so later calls reuse its credentials unless the account change flags
 * are set.
 */
public class ProxyHandlerFactoryImpl implements ProxyHandlerFactory {

	/** Class name for logging. */
	private static final String CLASS_NAME = ProxyHandlerFactoryImpl.class
			.getName();

	/** Logger. */
	private static final Logger logger = Logger
			.getLogger(Constants.PLUGIN_ID);

	private Stub stub;

	private String accountKey;

	private ReadAccounts readAccounts;

	/**
	 * After the first successful setSOAPHeader this stays true, so SOAP headers are never rebuilt
	 * for this instance, even after the account changes.
	 */
	private boolean SOAPHeader_set;

	private IOfflineManager offmgr = IOfflineManagerFactory.INSTANCE.create();

	/** Shared default instance of the factory. */
	public static final ProxyHandlerFactory s_instance = new ProxyHandlerFactoryImpl();

	public ProxyHandlerFactoryImpl() {
		accountKey = "";
		stub = null;
		readAccounts = null;
		SOAPHeader_set=false;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory#getNewInstance
	 * ()
	 */
	public ProxyHandlerFactory getNewInstance() {
		return new ProxyHandlerFactoryImpl();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory#
	 * initHandler(org.apache.axis.client.Stub, java.lang.String)
	 */
	public void initHandler(Stub stub, String accountKey) {
		this.accountKey = accountKey;
		this.stub = stub;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory#
	 * handleStub()
	 */
	public Stub handleStub() throws RemoteException {

		// if offline, throw execption
		if (offmgr.isOffline()) {
			throw new RemoteException(Messages.CWPWS5000);
		}

		// if accountkey not set, exception
		if (accountKey == null || accountKey.equals("")) {
			throw new RemoteException(Messages.CWPWS5002);
		}

		/*
		 * readAccounts will be null if it is first time(ever) calling stub
		 * building
		 */
		if (readAccounts == null) {
			// On an unknown account this is reset to null, so the next call looks the account up
			// again.
			readAccounts = new ReadAccounts(accountKey);
			readAccounts.initAccounts();
			if (!readAccounts.isValidAccount()) {
				readAccounts = null;
				throw new ProxyHandlerException(NLS.bind(Messages.CWPWS5001,accountKey));
			} else {
				try {
					readAccounts.readFromAccountsAPI();
				} catch (ProxyHandlerException e) {
					throw e;
				}
			}

		}

		/*
		 * Account could be deleted, changed or modified so we need to check
		 * this every time
		 */
		if (readAccounts.isAccountModified) {

			// isAccountModified is set by the account listener. A removed account gets a fresh
			// ReadAccounts because the old object's listener was replaced.
			try {
				/*
				 * If account has been deleted and then created again then its
				 * listener would have been removed. So we need to initalize
				 * readAccounts again.
				 */
				if (readAccounts.isAccountRemoved) {
					readAccounts = new ReadAccounts(accountKey);
					readAccounts.initAccounts();
					if (!readAccounts.isValidAccount()) {
						readAccounts = null;
						throw new ProxyHandlerException(NLS.bind(
								Messages.CWPWS5001, accountKey));
					} else {
						try {
							readAccounts.readFromAccountsAPI();
						} catch (ProxyHandlerException e) {
							throw e;
						}
					}
				} else {// just modify account
					// Re-read before clearing the flag, so a failed read leaves the flag set and
					// the next call reads again.
					readAccounts.readFromAccountsAPI();
					readAccounts.modifiedAccountRead();
				}
			} catch (ProxyHandlerException e) {
				throw e;
			}
		}

		// The token type NO_AUTH matches none of the branches below, so only the SOAP headers and
		// endpoint are applied.
		if (readAccounts.authType != null) {

			// Inspect token type and set Auth attributes in Stub header
			if (readAccounts.getTokenType().equals(Constants.BASIC_AUTH)) {
				stub = new HTTPHeaderService(stub, readAccounts)
						.setHTTPBasicAuth();
			}

			else if (readAccounts.getTokenType().equals(Constants.TAM_AUTHTYPE)
					|| readAccounts.getTokenType().equals(
							Constants.TAM_SSO_AUTHTYPE)
					|| readAccounts.getTokenType().equals(
							Constants.SMINDER_AUTHTYPE)
					|| readAccounts.getTokenType().equals(
							Constants.LTPA_TOKEN)
					|| readAccounts.getTokenType().equals(Constants.PORTAL_AUTH)) {

				setHttpHeader();
			}

			else if (readAccounts.getTokenType().equals(Constants.USERNAME_TOKEN)
					&& (readAccounts.getSecurityCookie() != null)) {
				setHttpHeader();
			}
		}
		
		if(!SOAPHeader_set)
		{
			// Set WSS4J and webEditor SOAP specific headers
			SOAPHeaderService soapHeader = new SOAPHeaderService(stub,
					readAccounts);
			try {
				stub = soapHeader.setSOAPHeader();
			} catch (SOAPException e) {
				// The flag stays false here, so the next call tries the SOAP headers again.
				throw new ProxyHandlerException(Messages.CWPWS5015);
			}
			SOAPHeader_set = true;
		}

		// set endpoint property in Stub, its default value is the server name
		// value provided by user
		setStubEndPointProperty();
		return stub;

	}
	
	/**
	 * Add LTPA and other headers to axis stub
	 * 
	 */
	private void setHttpHeader()
	{
		// Keeps server session cookies across calls on this stub.
		stub.setMaintainSession(true);
		// The value is the array of name=value cookies; for portal accounts it can hold null
		// entries where the ltpa cookie was taken out.
		stub._setProperty(HTTPConstants.HEADER_COOKIE, readAccounts.getSecurityCookie());

	}
	
	/**
	 * Set the webserver endpoint URI in the Stub
	 * 
	 */
	private void setStubEndPointProperty() {
		String endpoint = readAccounts.getEndpoint();
		logger.logp(Level.FINE, CLASS_NAME, "setStubEndPointProperty", "Using Endpoint: "+endpoint);
		// A null or empty endpoint leaves the stub's own address unchanged.
		if (endpoint != null && !endpoint.equals("")) {
			stub._setProperty(Stub.ENDPOINT_ADDRESS_PROPERTY,endpoint);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory#handleAxisFaults
	 * (org.apache.axis.AxisFault)
	 */
	public boolean handleAxisFaults(AxisFault axisFault) {
		// A fault the handler does not recognise is only logged, never rethrown.
		boolean detectAndHandle = ProcessAxisFaults.detectAndHandle(axisFault, accountKey);
		if(!detectAndHandle){
			logger.logp(Level.WARNING, CLASS_NAME, "handleAxisFaults", Messages.CWPWS5016);
		}

		return detectAndHandle;
	}

}
