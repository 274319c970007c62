package com.ibm.rcp.portal.app.ui.internal;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.rcp.personality.framework.internal.ProgramRun;

/**
 * A start of an installation without login, with "-com.ibm.rcp.portal.app.ui#open <file>" on its
 * command line: the command runs, as at the start of one with login once the user logged in, and
 * opens the application of the file.
 */
public class OpenCommandStartIT {

	public static class ApplicationOpens implements Runnable {
		public void run() {
			try {
				Callable<String> perspective = () -> ui(() -> {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
					return window.getActivePage().getPerspective() == null ? null : window.getActivePage().getPerspective().getId();
				});
				for (int i = 0; i < 300 && !"startedPage1".equals(perspective.call()); i++) {
					Thread.sleep(100);
				}
				assertEquals("startedPage1", perspective.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void openCommandOfTheStartRuns() throws Exception {
		File file = File.createTempFile("started", ".ca");
		file.deleteOnExit();
		Files.write(file.toPath(), new String(Files.readAllBytes(Paths.get("../117_topologyhandler/src/test/resources/sample-application.ca")), "UTF-8")
				.replace("sample", "started").getBytes("UTF-8"));
		ProgramRun run = new ProgramRun().probes(ApplicationOpens.class);
		try {
			run.run(Collections.singletonMap("com.ibm.rcp.security.auth", "loginEnabled=false\n"), "-com.ibm.rcp.portal.app.ui#open", file.getAbsolutePath());
		} finally {
			run.shutdown();
		}
	}
}
