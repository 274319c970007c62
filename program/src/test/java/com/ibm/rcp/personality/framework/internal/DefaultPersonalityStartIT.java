package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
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
 * and on exit the start bundles stop in reverse order. The platform's thread that opens the first
 * window wakes the display when done, and SWT's sleep loses a wake that comes before it polls
 * (under Xvfb no other event comes): here each wake of the display is lost until the windows are
 * open, and the start still goes on to its window.
 */
public class DefaultPersonalityStartIT {

	private static final List<String> START_BUNDLES = Arrays.asList("com.ibm.rcp.personality.framework",
			"com.ibm.rcp.ui.css", "com.ibm.rcp.jfaceex", "com.ibm.rcp.ui");

	@Test
	public void opensTheDefaultPersonalityWindowAndStopsTheStartBundlesInReverse() throws Exception {
		boolean[] stood = new boolean[1];
		ProgramRun run = new ProgramRun();
		Thread loser = loseTheWakes(Thread.currentThread(), run, stood);
		run.run(Collections.<String, String>emptyMap());
		try {
			loser.join();
			assertFalse("the start stood still before its first window", stood[0]);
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

	/**
	 * Loses each wake of the display, as Display.sleep does with a wake that comes before it polls,
	 * until the start left the opening of the windows (or a minute passed; then wakes it and tells
	 * that the start stood still).
	 */
	private static Thread loseTheWakes(Thread main, ProgramRun run, boolean[] stood) {
		Thread loser = new Thread(() -> {
			try {
				Object display = null;
				while (display == null) {
					Thread.sleep(1);
					display = run.context == null ? null : run.bundle("org.eclipse.swt").loadClass("org.eclipse.swt.widgets.Display")
							.getMethod("findDisplay", Thread.class).invoke(null, main);
				}
				Class<?> type = display.getClass();
				Field wake = type.getDeclaredField("wake");
				wake.setAccessible(true);
				boolean opening = false;
				for (long end = System.nanoTime() + 60000000000L; System.nanoTime() < end;) {
					for (int i = 0; i < 100000; i++) {
						wake.setBoolean(display, false);
					}
					boolean in = false;
					for (StackTraceElement e : main.getStackTrace()) {
						in |= e.getMethodName().equals("openWindows");
					}
					if (opening && !in) {
						return;
					}
					opening |= in;
				}
				stood[0] = true;
				type.getMethod("wake").invoke(display);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "loses the wakes");
		loser.setDaemon(true);
		loser.start();
		return loser;
	}
}
