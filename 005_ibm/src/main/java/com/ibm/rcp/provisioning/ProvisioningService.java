package com.ibm.rcp.provisioning;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.xml.sax.InputSource;

/**
 * Provisions the features that applications require. The code of a returned status tells the
 * outcome: 0 done, 1 done once the platform restarts, -1 the platform must restart now, 2 and 3
 * failed or cancelled.
 */
public interface ProvisioningService {

	/**
	 * Processes the requests of one application.
	 * 
	 * @param requests the feature requests
	 * @param id the id of the application (or feature) they are made for, may be null
	 * @param version its version, may be null
	 * @param title its title, shown while the requests are processed
	 * @param monitor the progress monitor, may be null
	 * @param licensePrompt whether licences must be accepted by the user
	 */
	public IStatus process(ProvisioningRequest[] requests, String id, String version, String title,
			IProgressMonitor monitor, boolean licensePrompt);

	/**
	 * Processes the feature requests of an install manifest (the feature elements of its
	 * requirements element).
	 */
	public IStatus process(InputSource installManifest, IProgressMonitor monitor, boolean licensePrompt);

	/**
	 * Runs the actions that were deferred to the next start.
	 */
	public void processDeferredActions(IProgressMonitor monitor);

	/**
	 * Asks the user to restart the platform; waitTime (minutes) and numberOfPrompts both 0 ask now.
	 * 
	 * @param name the name of what needs the restart, empty for the product
	 * @param version its version
	 * @return a status with code 1 if the user chose to restart, else 0
	 */
	public IStatus restartPrompt(int waitTime, int numberOfPrompts, String name, String version);
}
