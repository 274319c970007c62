package com.ibm.rcp.core.internal.daemon;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.rcp.core.internal.launcher.Main;
import com.ibm.rcp.personality.framework.internal.ProgramRun;
import com.ibm.rcp.personality.framework.internal.RestartStartIT;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Started with -nogui the program opens no window, and keeps running: its daemon opens the
 * personality that a second launch names. A later start of the data folder opens its window.
 * The data folder's last session left a window, which the -nogui start keeps hidden; before the
 * launch the workbench's auto-save can copy the model ({@link RestartStartIT.ModelCopied}).
 */
public class NoGuiStartIT {

	/** The one window is the one the second launch asked for. */
	public static class OnlyTheLaunchedWindow implements Runnable {
		public void run() {
			IWorkbenchWindow[] windows = ui(() -> PlatformUI.getWorkbench().getWorkbenchWindows());
			assertEquals(1, windows.length);
			assertEquals(DaemonCommandIT.PERSONALITY, DaemonCommandIT.SecondLaunchOpensPersonality.personality(windows[0]));
		}
	}

	static boolean running(ProgramRun run) throws Exception {
		Bundle workbench = run.context == null ? null : run.bundle("org.eclipse.ui.workbench");
		return workbench != null && (Boolean) workbench.loadClass(PlatformUI.class.getName()).getMethod("isWorkbenchRunning").invoke(null);
	}

	@Test
	public void noGuiOpensNoWindow() throws Exception {
		ProgramRun run = new ProgramRun().probes(OnlyTheLaunchedWindow.class);
		run.instance = Files.createTempDirectory("rcp-instance");
		assertEquals(0, run.restart());
		Throwable[] copy = new Throwable[1];
		String before = System.getProperty("rcp.data");
		Thread launcher = new Thread(() -> {
			try {
				// once the program runs its workbench and its daemon, a second launch names a personality
				File sid = null;
				for (int i = 0; i < 1200 && (sid == null || !sid.exists() || !running(run)); i++) {
					Thread.sleep(100);
					String data = System.getProperty("rcp.data");
					sid = data == null || data.equals(before) ? null : new File(data, ".sid");
				}
				try {
					((Runnable) run.bundle("com.ibm.rcp.client.probes").loadClass(RestartStartIT.ModelCopied.class.getName()).getConstructor().newInstance()).run();
				} catch (Throwable t) {
					copy[0] = t;
				}
				new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
						new File("target/runtime/plugins/com.ibm.rcp.client.program_1.0.0.jar").getAbsolutePath(),
						Main.class.getName(), "-data", sid.getParent(), "-personality", DaemonCommandIT.PERSONALITY).inheritIO().start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		launcher.setDaemon(true);
		launcher.start();
		try {
			run.run(Collections.<String, String>emptyMap(), "-nogui");
		} finally {
			run.shutdown();
		}
		// the platform ran until the launch came, and a later start of its data folder opens a window
		assertNull(copy[0]);
		assertEquals(DaemonCommandIT.PERSONALITY, run.windowPersonality);
		assertEquals(0, run.restart());
	}
}
