package com.ibm.rcp.core.internal.launcher;

import com.ibm.rcp.core.internal.connect.ConnectFactory;
import com.ibm.rcp.core.internal.sid.LaunchInfo;
import com.ibm.rcp.core.internal.sid.SidModel;
import com.ibm.rcp.core.internal.sid.SidStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The Java side of the launcher. A launch on a workspace whose platform is already running
 * hands its command line to that platform's daemon (RcpD): the daemon's host, port and key are
 * read from the workspace's sid file, and the arguments are sent one a line over a
 * {@link ConnectFactory daemon connection}. Otherwise the launch runs the platform in its own JVM
 * (through the Equinox launcher) with the {@link ShutDownHook} installed.
 */
public class Main {

	private static boolean debug = System.getProperty("eclipse.commands", "").indexOf("-debug") > -1; //$NON-NLS-1$ //$NON-NLS-2$

	private static File mainWorkspace = null;

	static boolean getDebug() {
		return debug;
	}

	/**
	 * @return the workspace of this launch (-data, else the platform's default "workspace"
	 *         folder of the working directory)
	 */
	static File getMainWorkspace() {
		return mainWorkspace;
	}

	/**
	 * @return the named pipe server library of the launcher, in the rcp folder of the RCP home
	 */
	static String getPipeServerDll() {
		return new File(new File(InternalUtils.getRCPHome(), "rcp"), System.mapLibraryName("pipeserver")).getPath(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void main(String[] args) throws Exception {
		mainWorkspace = new File(System.getProperty("user.dir"), "workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < args.length; i++) {
			if ("-debug".equals(args[i])) { //$NON-NLS-1$
				debug = true;
			} else if ("-data".equals(args[i]) && i + 1 < args.length) { //$NON-NLS-1$
				mainWorkspace = new File(args[i + 1]);
			}
		}
		LaunchInfo info = new LaunchInfo();
		info.setRCPInstallId(System.getProperty("com.ibm.rcp.install.id", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		info.setWorkspace(mainWorkspace);
		SidModel sid = SidStore.createStore(info).readSid();
		Socket socket = null;
		try {
			socket = sid == null ? null : new Socket(sid.getHost(), sid.getPort());
		} catch (IOException e) {
			// a sid that no platform answers on is left by a platform that did not exit
		}
		if (socket == null) {
			// no running platform: this launch runs the platform, and at the exit of its JVM the
			// hook removes the workspace's sid
			String os = System.getProperty("os.name").startsWith("Windows") ? "win32" : "other"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Runtime.getRuntime().addShutdownHook(new ShutDownHook("ShutDownHook", info, new ArrayList<String>(), os)); //$NON-NLS-1$
			org.eclipse.equinox.launcher.Main.main(args);
			return;
		}
		try {
			Writer out = new OutputStreamWriter(ConnectFactory.createDaemonConnect(socket, sid).getOutputStream());
			for (int i = 0; i < args.length; i++) {
				out.write(args[i] + "\n"); //$NON-NLS-1$
			}
			out.close();
		} finally {
			socket.close();
		}
	}
}
