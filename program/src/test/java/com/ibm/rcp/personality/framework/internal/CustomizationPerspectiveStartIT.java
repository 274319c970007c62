/*
 * Writes a plug-in customization file that sets org.eclipse.ui's defaultPerspectiveId to the
 * progress perspective. It starts the program with -plugincustomization naming that file and
 * reuses ArgumentPerspectiveStartIT's probe to check the first window's active perspective.
 */
package com.ibm.rcp.personality.framework.internal;

import static com.ibm.rcp.personality.framework.internal.ArgumentPerspectiveStartIT.PROGRESS;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Test;

/**
 * The first window opens the default perspective of the -plugincustomization file instead of its
 * personality's.
 */
public class CustomizationPerspectiveStartIT {

	@Test
	public void pluginCustomizationArgument() throws Exception {
		Path customization = Files.createTempFile("customization", ".ini");
		// Each line is the bundle id, a slash and the preference name, then the value, written as
		// ISO-8859-1.
		Files.write(customization, ("org.eclipse.ui/defaultPerspectiveId=" + PROGRESS + "\n").getBytes("ISO-8859-1"));
		ProgramRun run = new ProgramRun().probes(ArgumentPerspectiveStartIT.WindowShowsProgress.class);
		try {
			run.run(Collections.<String, String>emptyMap(), "-plugincustomization", customization.toString());
		} finally {
			run.shutdown();
		}
	}
}
