/*
 * Writes DEFAULT_PERSONALITY_ID into the framework bundle's instance preferences before the start,
 * with no -personality argument. It then checks the personality id that ProgramRun read from the
 * first window.
 */
package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/**
 * Without -personality, the DEFAULT_PERSONALITY_ID preference wins over the default.personality
 * file.
 */
public class PreferencePersonalityStartIT {

	@Test
	public void preferenceWinsOverTheDefaultFile() throws Exception {
		// There are no probes, so run does not fail when no window opens; in that case
		// windowPersonality stays null and the assertion below fails.
		ProgramRun run = new ProgramRun().run(Collections.singletonMap("com.ibm.rcp.personality.framework",
				"DEFAULT_PERSONALITY_ID=com.ibm.rcp.platform.internal.defaultDocumentPersonality\n"));
		try {
			assertEquals("com.ibm.rcp.platform.internal.defaultDocumentPersonality", run.windowPersonality);
		} finally {
			run.shutdown();
		}
	}
}
