package com.ibm.rcp.provisioning.diho;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IPlatformRunnable;

/**
 * The main implementation of the Provisioning Eclipse application in this
 * plug-in.
 * 
 */

public class ProvisioningApplication implements IPlatformRunnable {

	/** class name */
	private static String CLAZZ_NAME = ProvisioningApplication.class.getName();
	
	/** package name */
	private static final String PKG_NAME = ProvisioningApplication.class.getPackage().getName();
	
	/** formatter logger */
	private static Logger logger = Logger.getLogger(PKG_NAME);

	/**
	 * Constructor
	 */
	public ProvisioningApplication() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IPlatformRunnable#run(java.lang.Object)
	 */
	public Object run(Object args) {
		logger.entering(CLAZZ_NAME, "run"); //$NON-NLS-1$
		Object result = null;
		
		// run the provisioning thread
		ProvisioningThread provThread = new ProvisioningThread();
		provThread.setName("ProvisioningDihoThread");
		provThread.start();
		
		// block while provisioning is going on
		while (provThread.isAlive()) {
			// Interrupts are ignored, so run returns only after the provisioning thread has ended.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		
		// wait up to three more seconds for the thread to end
		try {
			// The loop above exits only once the thread is dead, so this join returns at once.
			provThread.join(3000);
		} catch (InterruptedException e) {}
		
		logger.exiting(CLAZZ_NAME, "run", result); //$NON-NLS-1$
		// Always null; failures are reported only through the thread's logging.
		return result;
		
	}
}
