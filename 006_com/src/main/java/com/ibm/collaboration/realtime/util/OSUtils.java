package com.ibm.collaboration.realtime.util;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * What the client runs on: operating system, its version and architecture.
 */
public final class OSUtils {

	public static final String osName = System.getProperty("os.name", ""); //$NON-NLS-1$ //$NON-NLS-2$

	public static final boolean osWindows = osName.toLowerCase().startsWith("windows"); //$NON-NLS-1$

	public static final boolean osMac = osName.toLowerCase().startsWith("mac"); //$NON-NLS-1$

	public static final boolean osLinux = osName.toLowerCase().startsWith("linux"); //$NON-NLS-1$

	/** True when the Java process is a 32-bit x86 one. */
	public static final boolean x86 = "x86".equals(Platform.getOSArch()) || "i386".equals(System.getProperty("os.arch")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private OSUtils() {
	}

	public static boolean isWin32() {
		return osWindows;
	}

	public static boolean isMac() {
		return osMac;
	}

	public static boolean isLinux() {
		return osLinux;
	}

	/**
	 * @return true on macOS 10.14 (Mojave) or later.
	 */
	public static boolean isMacMojaveOrAbove() {
		if (!osMac)
			return false;
		String[] parts = System.getProperty("os.version", "0").split("\\."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			int major = Integer.parseInt(parts[0]);
			int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
			return major > 10 || (major == 10 && minor >= 14);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Audio calls run on Windows, macOS and Linux.
	 */
	public static boolean platformSupportsAudio() {
		return osWindows || osMac || osLinux;
	}

	/**
	 * Video calls run on Windows and macOS.
	 */
	public static boolean platformSupportsVideo() {
		return osWindows || osMac;
	}

	/**
	 * @return the launcher settings file of the client, .config/rcpinstall.properties in the data
	 *         directory.
	 */
	public static File getRCPInstallPropsFile() {
		File dataDir = new File(Platform.getInstanceLocation().getURL().getFile());
		return new File(new File(dataDir, ".config"), "rcpinstall.properties"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
