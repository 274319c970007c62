package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/**
 * A personality named with -personality wins over the DEFAULT_PERSONALITY_ID preference.
 */
public class ArgumentPersonalityStartIT {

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
}
