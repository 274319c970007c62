/*
 * Runs once at workbench early startup. When ProvisioningUtils reports pending deferred actions,
 * it hands them to the provisioning service.
 */
package com.ibm.rcp.provisioning.ui.internal;

import com.ibm.rcp.provisioning.ProvisioningServiceFactory;
import com.ibm.rcp.provisioning.internal.core.ProvisioningUtils;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IStartup;

public class ProvisioningStartup implements IStartup {
	
	public ProvisioningStartup() {
    }

	public void earlyStartup() {
		boolean deferredActionsToRun = ProvisioningUtils.deferredActionsToRun();
		if (deferredActionsToRun) {
			// A NullProgressMonitor shows no progress and never requests cancellation.
			ProvisioningServiceFactory.getInstance().processDeferredActions(new NullProgressMonitor());
		}	
	}

}
