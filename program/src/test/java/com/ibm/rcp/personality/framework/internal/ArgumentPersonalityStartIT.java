package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * A personality named with -personality wins over the DEFAULT_PERSONALITY_ID preference, and its window shows.
 */
public class ArgumentPersonalityStartIT {

	/** The document personality's window shows: the bundles its advisor reaches start with it. */
	public static class WindowShows implements Runnable {
		public void run() {
			assertTrue(Probes.ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().isVisible()));
		}
	}

	@Test
	public void personalityArgumentWinsOverThePreference() throws Exception {
		ProgramRun run = new ProgramRun().probes(WindowShows.class).run(
				Collections.singletonMap("com.ibm.rcp.personality.framework",
						"DEFAULT_PERSONALITY_ID=com.ibm.rcp.platform.internal.launchInNewWindowpersonality\n"),
				"-personality", "com.ibm.rcp.platform.internal.defaultDocumentPersonality");
		try {
			assertEquals("com.ibm.rcp.platform.internal.defaultDocumentPersonality", run.windowPersonality);
		} finally {
			run.shutdown();
		}
	}
}
