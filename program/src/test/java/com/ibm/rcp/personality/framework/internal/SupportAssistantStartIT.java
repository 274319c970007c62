package com.ibm.rcp.personality.framework.internal;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

/**
 * A fresh start with -personality of the Support Assistant opens its window: its window, built by
 * the document window's advisor, starts the bundles that advisor reaches.
 */
public class SupportAssistantStartIT {

	@Test
	public void supportAssistantWindowShows() throws Exception {
		ProgramRun run = new ProgramRun().probes(ArgumentPersonalityStartIT.WindowShows.class).run(Collections.emptyMap(),
				"-personality", "com.ibm.rcp.esupport.client.ISAPersonality");
		try {
			assertEquals("com.ibm.rcp.esupport.client.ISAPersonality", run.windowPersonality);
		} finally {
			run.shutdown();
		}
	}
}
