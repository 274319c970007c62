package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.startlevel.BundleStartLevel;

/**
 * The program's start as a user runs it: the platform lifecycle sets the start levels, the
 * application's start bundles start, the window of the default personality (named by the
 * default.personality file of the framework bundle) opens with the style manager on its display,
 * and on exit the start bundles stop in reverse order.
 */
public class DefaultPersonalityStartIT {

	private static final List<String> START_BUNDLES = Arrays.asList("com.ibm.rcp.personality.framework",
			"com.ibm.rcp.ui.css", "com.ibm.rcp.jfaceex", "com.ibm.rcp.ui");

	@Test
	public void opensTheDefaultPersonalityWindowAndStopsTheStartBundlesInReverse() throws Exception {
		ProgramRun run = new ProgramRun().run(Collections.<String, String>emptyMap());
		try {
			assertEquals("com.ibm.rcp.platform.personality", run.windowPersonality);
			assertEquals("com.ibm.rcp.ui.css.StyleManager", run.styleService);
			assertEquals(Integer.valueOf(0), run.exitCode);

			List<String> stopped = new ArrayList<String>(run.stopped);
			stopped.retainAll(START_BUNDLES);
			List<String> reversed = new ArrayList<String>(START_BUNDLES);
			Collections.reverse(reversed);
			assertEquals(reversed, stopped);

			Bundle ui = run.bundle("com.ibm.rcp.ui");
			assertEquals(4, ui.adapt(BundleStartLevel.class).getStartLevel());
			assertTrue(ui.adapt(BundleStartLevel.class).isPersistentlyStarted());
		} finally {
			run.shutdown();
		}
	}
}
