/*
 * Runs two probes inside a program started by ProgramRun. ClientResetsConnection reads the
 * daemon's host and port from the workspace's sid, sends a partial command and resets the socket.
 * SecondLaunchOpensPersonality starts Main in another JVM with -personality, then polls the
 * workbench until a window of that personality appears, and closes it.
 */
package com.ibm.rcp.core.internal.daemon;

import static com.ibm.rcp.personality.framework.internal.Probes.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ibm.rcp.core.internal.launcher.Main;
import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.sid.SidModel;
import com.ibm.rcp.core.internal.sid.SidStore;
import com.ibm.rcp.personality.framework.internal.ProgramRun;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Collections;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * A second launch (the launcher's Main in another JVM) hands its command line to the running
 * program's daemon, whose DCommandListener opens the personality it names.
 */
public class DaemonCommandIT {

	/**
	 * NoGuiStartIT also compares windows against this id.
	 */
	static final String PERSONALITY = "com.ibm.rcp.platform.internal.defaultDocumentPersonality";

	public static class SecondLaunchOpensPersonality implements Runnable {
		public void run() {
			try {
				// The running program's workspace is passed as -data, so the second launch reaches
				// this program's daemon.
				String workspace = Platform.getInstanceLocation().getURL().getPath();
				Process launch = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
						new File("target/runtime/plugins/com.ibm.rcp.client.program_1.0.0.jar").getAbsolutePath(),
						Main.class.getName(), "-data", workspace, "-personality", PERSONALITY).inheritIO().start();
				assertEquals(0, launch.waitFor());
				// This is a one-element array because the UI lambda can only capture effectively
				// final locals.
				final IWorkbenchWindow[] opened = new IWorkbenchWindow[1];
				// Polls at most 300 times at 100 ms each, about 30 seconds.
				for (int i = 0; i < 300 && opened[0] == null; i++) {
					Thread.sleep(100);
					ui(() -> {
						for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) {
							// A window that doesn't match leaves the earlier result in place.
							opened[0] = PERSONALITY.equals(personality(w)) ? w : opened[0];
						}
					});
				}
				assertNotNull("no window of " + PERSONALITY + " opened", opened[0]);
				ui(() -> opened[0].close());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		static Object personality(IWorkbenchWindow window) {
			try {
				// getDeclaredMethod finds the method only if the window's runtime class declares
				// it itself; setAccessible lets it be called regardless of its access.
				Method configurer = window.getClass().getDeclaredMethod("getWindowConfigurer");
				configurer.setAccessible(true);
				Object c = configurer.invoke(window);
				// Returns the configurer's data under the PersonalityId key, which is compared
				// with PERSONALITY.
				return c.getClass().getMethod("getData", String.class).invoke(c, "com.ibm.rcp.platform.PersonalityId");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A client that resets its connection in the middle of a command line: the daemon serves on. */
	public static class ClientResetsConnection implements Runnable {
		public void run() {
			try {
				LaunchInfo info = new LaunchInfo();
				info.setWorkspace(new File(Platform.getInstanceLocation().getURL().getPath()));
				SidModel sid = SidStore.createStore(info).readSid();
				// The daemon's address comes from the sid that SidStore reads for this workspace.
				Socket socket = new Socket(sid.getHost(), sid.getPort());
				socket.getOutputStream().write("-personality".getBytes("UTF-8"));
				Thread.sleep(500);
				// A linger of zero makes close reset the connection instead of ending it normally,
				// right after a command line with no end.
				socket.setSoLinger(true, 0);
				socket.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void secondLaunchOpensNamedPersonality() throws Exception {
		ProgramRun run = new ProgramRun().probes(ClientResetsConnection.class, SecondLaunchOpensPersonality.class);
		try {
			run.run(Collections.<String, String>emptyMap());
		} finally {
			// Shuts the program down even when a probe fails.
			run.shutdown();
		}
	}
}
