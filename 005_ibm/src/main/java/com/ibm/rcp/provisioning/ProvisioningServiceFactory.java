/*
 * Hands out one shared provisioning service, created on the first call; the synchronized getter
 * keeps concurrent first calls from making two.
 */
package com.ibm.rcp.provisioning;

import com.ibm.rcp.provisioning.internal.core.ProvisioningServiceImpl;

/**
 * Gives the provisioning service.
 */
public final class ProvisioningServiceFactory {

	private static ProvisioningService instance;

	private ProvisioningServiceFactory() {
	}

	public static synchronized ProvisioningService getInstance() {
		if (instance == null) {
			instance = new ProvisioningServiceImpl();
		}
		return instance;
	}
}
