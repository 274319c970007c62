package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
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

	/**
	 * The sidebar and gadget dialog windows, built by the document window's advisor as well (the
	 * gadget dialogs' through the pop-up window's), start the bundles that the document window
	 * starts, so that each opens when it is the first personality of a start.
	 */
	public static class AdvisorWindowsStartTheDocumentBundles implements Runnable {
		public void run() {
			Map<String, Set<String>> bundles = new HashMap<String, Set<String>>();
			for (IConfigurationElement p : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.lifecycle.personality.startBundles")) {
				Set<String> ids = bundles.computeIfAbsent(p.getAttribute("id"), k -> new HashSet<String>());
				for (IConfigurationElement b : p.getChildren("bundle")) {
					ids.add(b.getAttribute("id"));
				}
			}
			for (String id : new String[] { "com.ibm.rcp.ui.shelf.personality", "com.ibm.rcp.platform.internal.shelfPersonality",
					"com.ibm.rcp.opensocial.container.modalDialogPersonality", "com.ibm.rcp.opensocial.container.openviews.modalDialogPersonality",
					"com.ibm.rcp.opensocial.container.openviews.NonModalDialogPersonality" }) {
				assertEquals(id, bundles.get("com.ibm.rcp.platform.internal.defaultDocumentPersonality"), bundles.get(id));
			}
		}
	}

	@Test
	public void personalityArgumentWinsOverThePreference() throws Exception {
		ProgramRun run = new ProgramRun().probes(WindowShows.class, AdvisorWindowsStartTheDocumentBundles.class).run(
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
