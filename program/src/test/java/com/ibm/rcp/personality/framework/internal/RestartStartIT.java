package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * A restart of a data folder whose last session had several windows: the restored windows that
 * the start and later launches show are drawn whole, without an exception at the start, and
 * close without one.
 */
public class RestartStartIT {

	static final String PLATFORM = "com.ibm.rcp.platform.personality";

	/** A second window of the platform personality, then the exit: the model keeps both windows. */
	public static class SecondWindowThenExit implements Runnable {
		public void run() {
			ui(() -> RCPWorkbenchAdvisor.getInstance().openPersonality(PLATFORM));
			ui(() -> PlatformUI.getWorkbench().close());
		}
	}

	/**
	 * A launch of the personality shows its restored window again; each window has the contents
	 * its personality makes (tool bar, switcher, status line).
	 */
	public static class RestoredWindowsWhole implements Runnable {
		public void run() {
			ui(() -> RCPWorkbenchAdvisor.getInstance().openPersonality(PLATFORM));
			IWorkbenchWindow[] windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows());
			assertEquals(2, windows.length);
			for (IWorkbenchWindow w : windows) {
				assertNotNull(ui(() -> w.getShell().getData("platformPersonality")));
			}
			// a restored window closes without a fault (its sidebars empty the page they knew)
			List<Throwable> logged = new CopyOnWriteArrayList<Throwable>();
			ILogListener listener = (status, plugin) -> logged.add(status.getException());
			Platform.addLogListener(listener);
			ui(() -> windows[1].close());
			Platform.removeLogListener(listener);
			assertEquals(Collections.emptyList(), logged);
		}
	}

	@Test
	public void restartAfterSeveralWindows() throws Exception {
		ProgramRun run = new ProgramRun().probes(SecondWindowThenExit.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			run.shutdown();
		}
		assertEquals(PLATFORM, run.windowPersonality);
		assertEquals(0, run.restart(RestoredWindowsWhole.class));
		String log = new String(Files.readAllBytes(run.instance.resolve(".metadata/.log")), "UTF-8");
		assertFalse(log.substring(log.lastIndexOf("!SESSION")).contains("RCPWorkbenchAdvisor.preStartup"));
	}
}
