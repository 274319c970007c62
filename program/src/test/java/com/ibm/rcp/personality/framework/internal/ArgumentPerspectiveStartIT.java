/*
 * Starts the program with -perspective naming the progress perspective. Once the first window is
 * open, it checks on the UI thread that the window's active page shows that perspective. The probe
 * is public with a no-argument constructor because ProgramRun loads and instantiates probes by
 * class name.
 */
package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The first window opens the perspective named with -perspective instead of its personality's.
 */
public class ArgumentPerspectiveStartIT {

	static final String PROGRESS = "com.ibm.rcp.ui.perspectives.ProgressPerspective";

	public static class WindowShowsProgress implements Runnable {
		public void run() {
			assertEquals(PROGRESS, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()));
		}
	}

	@Test
	public void perspectiveArgument() throws Exception {
		ProgramRun run = new ProgramRun().probes(WindowShowsProgress.class);
		try {
			// ProgramRun rethrows a failed probe, or a window that never opened, so this call is
			// the assertion; shutdown runs either way.
			run.run(Collections.<String, String>emptyMap(), "-perspective", PROGRESS);
		} finally {
			run.shutdown();
		}
	}
}
