/*
 * A single shared factory that wraps any Account target and ID in a PortalRemoteService; any other
 * target, including null, yields null.
 */
package com.ibm.rcp.portal.app.remote.service;

import com.ibm.rcp.accounts.Account;

public final class RemoteServiceFactory {
	/**
	 * Created eagerly at class load, so instance() needs no locking.
	 */
	private static final RemoteServiceFactory _instance = new RemoteServiceFactory();

	private RemoteServiceFactory() {};
	
	public static RemoteServiceFactory instance(){return _instance;}
	
	public RemoteService createService(Object target, String id) {
		RemoteService svc = null;
		if (target instanceof Account){
			Account acc = (Account) target;
			if (acc.getType().equals("com.ibm.rcp.portal.catalog.ui.PortalAccount")) {
			}
			svc = new PortalRemoteService(acc, id);
		}
		return svc;
	}

}
