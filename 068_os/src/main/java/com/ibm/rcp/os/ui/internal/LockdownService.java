package com.ibm.rcp.os.ui.internal;

import com.ibm.rcp.services.ui.lockdown.ILockdownService;
import com.ibm.tivoli.agentext.win32.registry.Registry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The lockdown service of the client, registered by {@link OSUI}: the status bar's log off and
 * shut down items, the task list and the provisioning restart leave the client through it.
 * "restart" restarts the workbench; "logoff" and "shutdown" close it, and "shutdown" then has
 * Windows shut the system down (the registry library's native call). The other systems' session
 * managers are not reached from here.
 */
public class LockdownService implements ILockdownService {

	private static final String CLASS_NAME = LockdownService.class.getName();

	private static final Logger logger = Logger.getLogger(LockdownService.class.getPackage().getName());

	public void exitLockDown(final String how) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Runnable exit = new Runnable() {
			public void run() {
				if ("restart".equals(how)) { //$NON-NLS-1$
					PlatformUI.getWorkbench().restart();
				} else if (PlatformUI.getWorkbench().close() && "shutdown".equals(how) //$NON-NLS-1$
						&& Platform.OS_WIN32.equals(Platform.getOS())) {
					try {
						Registry.InitiateSystemShutdown(null, 0, false, false);
					} catch (Throwable t) {
						logger.logp(Level.SEVERE, CLASS_NAME, "exitLockDown", t.getMessage(), t); //$NON-NLS-1$
					}
				}
			}
		};
		if (display.getThread() == Thread.currentThread()) {
			exit.run();
		} else {
			display.syncExec(exit);
		}
	}
}
