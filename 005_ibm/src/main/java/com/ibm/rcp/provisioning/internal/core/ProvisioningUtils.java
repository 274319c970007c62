package com.ibm.rcp.provisioning.internal.core;

/**
 * Helpers of the provisioning service.
 */
public final class ProvisioningUtils {

	private ProvisioningUtils() {
	}

	/**
	 * @return whether actions were deferred to this start; the provisioning service of this
	 *         client defers none
	 */
	public static boolean deferredActionsToRun() {
		return false;
	}
}
