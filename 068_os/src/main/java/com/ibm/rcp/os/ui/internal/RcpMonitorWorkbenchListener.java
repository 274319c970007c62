/*
 * Records workbench shutdown stages through OSServiceImpl's RCP monitor log, once
 * registerWorkbenchListeners has attached an instance to the running workbench.
 */
package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.os.internal.OSServiceImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class RcpMonitorWorkbenchListener implements IWorkbenchListener {

	private static final String CLASS_NAME = RcpMonitorWorkbenchListener.class.getName();

	private static final Logger logger = Logger
			.getLogger(RcpMonitorWorkbenchListener.class.getPackage().getName());

	public void postShutdown(IWorkbench workbench) {
		OSServiceImpl.getOSServiceImpl().logRcpMonMessage(
				"Finished postshutdown of workbench id " + workbench);
	}

	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		if (forced) {
			OSServiceImpl.getOSServiceImpl().logRcpMonMessage(
					"Forced preshutdown of workbench id " + workbench);
		} else {
			OSServiceImpl.getOSServiceImpl().logRcpMonMessage(
					"Normal preshutdown of workbench id " + workbench);
		}
		// Always returning true means this listener never vetoes shutdown, forced or not.
		return true;
	}

	public static void registerWorkbenchListeners() {
		IWorkbench bench = PlatformUI.getWorkbench();
		// Without a workbench nothing is registered, and only a FINER-level log line records it.
		if (bench != null) {
			bench.addWorkbenchListener(new RcpMonitorWorkbenchListener());
		} else {
			logger.logp(Level.FINER, CLASS_NAME, "registerWorksbenchListeners",
					"Unable to register workbench listener");
		}
	}
}
