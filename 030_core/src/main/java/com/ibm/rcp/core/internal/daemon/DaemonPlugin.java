package com.ibm.rcp.core.internal.daemon;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DaemonPlugin
	implements BundleActivator {

	private static final String CLAZZ_NAME = DaemonPlugin.class.getName();
	private static final String PKG = DaemonPlugin.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	private static String os = System.getProperty("osgi.os"); //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context)
		throws Exception {
		_logger.logp(Level.FINE, CLAZZ_NAME, "start", "DaemonPlugin start()");//$NON-NLS-1$//$NON-NLS-2$
		createDaemon();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context)
		throws Exception {
		_logger.logp(Level.FINE, CLAZZ_NAME, "stop", "DaemonPlugin stop()");//$NON-NLS-1$//$NON-NLS-2$
		destroyDaemon();
	}

	/* ================ CommandQueueD Start ================ */

	/**
	 * Start the daemon for the current platform (CommandQueueD on win32, RcpD otherwise)
	 * 
	 * @throws Exception
	 */
	static void createDaemon()
		throws Exception {

		if (os.equals("win32")) { //$NON-NLS-1$
			createCommandQueueD();
		}
		else {
			createRcpD();
		}
	}

	/**
	 * Stop the daemon for the current platform (CommandQueueD on win32, RcpD otherwise)
	 */
	static void destroyDaemon() {

		if (os.equals("win32")) { //$NON-NLS-1$
			destroyCommandQueueD();
		}
		else {
			destroyRcpD();
		}
	}

	private static void createCommandQueueD()
		throws Exception {
		CommandQueueD.getInstance().startDaemon();
	}

	private static void destroyCommandQueueD() {
		CommandQueueD.saveQueueReference();
		CommandQueueD.destroyInstance();
	}

	/* ================ CommandQueueD End ================ */

	/* ================ RcpD Start ================ */

	private static void createRcpD()
		throws Exception {
		RcpD.getInstance().startDaemon();
	}

	private static void destroyRcpD() {
		RcpD.destroyInstance();
	}

	/* ================ RcpD End ================= */
}
