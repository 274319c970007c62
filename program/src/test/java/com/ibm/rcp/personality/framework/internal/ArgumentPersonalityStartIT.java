package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A personality named with -personality wins over the DEFAULT_PERSONALITY_ID preference; a
 * restart after a session with several windows opens its windows whole. (The restart's first
 * session, left through the workbench's close, runs last in this JVM.)
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArgumentPersonalityStartIT {

	static final String PLATFORM = "com.ibm.rcp.platform.personality";

	@Test
	public void personalityArgumentWinsOverThePreference() throws Exception {
		ProgramRun run = new ProgramRun().run(
				Collections.singletonMap("com.ibm.rcp.personality.framework",
						"DEFAULT_PERSONALITY_ID=com.ibm.rcp.platform.internal.launchInNewWindowpersonality\n"),
				"-personality", "com.ibm.rcp.platform.internal.defaultDocumentPersonality");
		try {
			assertEquals("com.ibm.rcp.platform.internal.defaultDocumentPersonality", run.windowPersonality);
		} finally {
			run.shutdown();
		}
	}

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
		assertEquals(0, run.restart(RestoredWindowsWhole.class));
		String log = new String(Files.readAllBytes(run.instance.resolve(".metadata/.log")), "UTF-8");
		assertFalse(log.substring(log.lastIndexOf("!SESSION")).contains("RCPWorkbenchAdvisor.preStartup"));
	}
}
