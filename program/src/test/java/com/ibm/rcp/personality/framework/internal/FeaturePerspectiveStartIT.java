package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The first window opens the first perspective of the plug-in of the primary feature named with
 * -feature instead of its personality's.
 */
public class FeaturePerspectiveStartIT {

	static final String SYNCHRONIZATION = "com.ibm.rcp.syncui.SyncUIPrespective";

	/** The primary feature's perspective, in a window of the program's product. */
	public static class WindowShowsSynchronization implements Runnable {
		public void run() {
			assertEquals(SYNCHRONIZATION, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()));
			assertEquals("Client Platform", Platform.getProduct().getName());
		}
	}

	/**
	 * A primary feature of the install's features folder whose plug-in contributes one
	 * perspective; Equinox takes -feature as the product too, and the launcher names the
	 * program's product after it.
	 */
	@Test
	public void featureArgument() throws Exception {
		String primary = "probe.primary";
		Path feature = Paths.get("target/runtime/features/probe.primary_1.0.0");
		Files.createDirectories(feature);
		Files.write(feature.resolve("feature.xml"), ("<?xml version=\"1.0\"?><feature id=\"" + primary
				+ "\" version=\"1.0.0\" primary=\"true\" plugin=\"com.ibm.rcp.syncui\"/>").getBytes("UTF-8"));
		ProgramRun run = new ProgramRun().probes(WindowShowsSynchronization.class);
		try {
			run.run(Collections.<String, String>emptyMap(), "-feature", primary);
			assertEquals(RestartStartIT.PLATFORM, run.windowPersonality);
		} finally {
			run.shutdown();
			Files.delete(feature.resolve("feature.xml"));
			Files.delete(feature);
		}
	}
}
