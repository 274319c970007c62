package com.ibm.rcp.ws.example;

import com.ibm.rcp.ws.axis.proxyhandler.factory.ProxyHandlerFactory;

import java.rmi.RemoteException;

import org.apache.axis.client.Stub;

/**
 * A web service client proxy of the kind the web service object factory builds for an account:
 * the proxy handler gives its stub what the account holds.
 */
public class EchoProxy {

	public final Stub stub = new Stub() {
	};

	public EchoProxy(String accountKey) throws RemoteException {
		ProxyHandlerFactory handler = ProxyHandlerFactory.INSTANCE.getNewInstance();
		handler.initHandler(stub, accountKey);
		handler.handleStub();
	}
}
