package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * A fresh start with -personality of the Support Assistant opens its window: its window, built by
 * the document window's advisor, starts the bundles that advisor reaches, and shows no menu bar,
 * as its advisor hides it.
 */
public class SupportAssistantStartIT {

	/** The Support Assistant's window has no menu bar. */
	public static class NoMenuBar implements Runnable {
		public void run() {
			assertNull(Probes.ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar()));
		}
	}

	@Test
	public void supportAssistantWindowShows() throws Exception {
		ProgramRun run = new ProgramRun().probes(ArgumentPersonalityStartIT.WindowShows.class, NoMenuBar.class).run(Collections.emptyMap(),
				"-personality", "com.ibm.rcp.esupport.client.ISAPersonality");
		try {
			assertEquals("com.ibm.rcp.esupport.client.ISAPersonality", run.windowPersonality);
		} finally {
			run.shutdown();
		}
	}
}
