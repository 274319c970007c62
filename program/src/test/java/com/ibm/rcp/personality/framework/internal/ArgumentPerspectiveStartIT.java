package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The first window opens the perspective named with -perspective, else the default perspective
 * of the -plugincustomization file, else the first perspective of the plug-in of the primary
 * feature named with -feature, instead of its personality's. (The feature's test runs first: a
 * later start in the same JVM opens no window, SWT making one display a process.)
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ArgumentPerspectiveStartIT {

	static final String PROGRESS = "com.ibm.rcp.ui.perspectives.ProgressPerspective";

	static final String SYNCHRONIZATION = "com.ibm.rcp.syncui.SyncUIPrespective";

	/** The primary feature's perspective, in a window of the program's product. */
	public static class WindowShowsSynchronization implements Runnable {
		public void run() {
			assertEquals(SYNCHRONIZATION, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()));
			assertEquals("Client Platform", Platform.getProduct().getName());
		}
	}

	public static class WindowShowsProgress implements Runnable {
		public void run() {
			assertEquals(PROGRESS, ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().getPerspective().getId()));
		}
	}

	@Test
	public void perspectiveArgument() throws Exception {
		ProgramRun run = new ProgramRun().probes(WindowShowsProgress.class);
		try {
			run.run(Collections.<String, String>emptyMap(), "-perspective", PROGRESS);
		} finally {
			run.shutdown();
		}
	}

	@Test
	public void pluginCustomizationArgument() throws Exception {
		Path customization = Files.createTempFile("customization", ".ini");
		Files.write(customization, ("org.eclipse.ui/defaultPerspectiveId=" + PROGRESS + "\n").getBytes("ISO-8859-1"));
		ProgramRun run = new ProgramRun().probes(WindowShowsProgress.class);
		try {
			run.run(Collections.<String, String>emptyMap(), "-plugincustomization", customization.toString());
		} finally {
			run.shutdown();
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
