// Stands in for com.ibm.wps.app.cai.CompositeApplicationServiceFactory of the portal
// composite-application client API, which no registry serves: gives the registry of the
// composite applications installed on this client.
package com.ibm.wps.app.cai;

public class CompositeApplicationServiceFactory {

	private static CompositeApplicationService instance;

	public static synchronized CompositeApplicationService getServiceInstance() {
		if (instance == null) {
			instance = new CompositeApplicationService();
		}
		return instance;
	}
}
