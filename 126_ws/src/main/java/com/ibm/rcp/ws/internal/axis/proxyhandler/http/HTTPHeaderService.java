/*
 * Copies the HTTP basic-auth username and password, trimmed, from a ReadAccounts onto an Axis stub
 * and returns that same stub for the call.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.http;

import com.ibm.rcp.ws.internal.axis.proxyhandler.ReadAccounts;

import org.apache.axis.client.Stub;

public class HTTPHeaderService {
	private Stub stub = null;
	private ReadAccounts accounts;

	public HTTPHeaderService() {
	}

	public HTTPHeaderService(Stub stub, ReadAccounts accounts) {

		this.accounts = accounts;
		this.stub = stub;
	}

	/**
	 * Calls trim directly on each credential, so a null username or password throws
	 * NullPointerException.
	 */
	public Stub setHTTPBasicAuth() {
		String username = accounts.getHTTPBasicAuthUsername().trim();
		String password = accounts.getHTTPbasicAuthPassword().trim();
		stub.setUsername(username);
		stub.setPassword(password);

		return stub;
	}

}
