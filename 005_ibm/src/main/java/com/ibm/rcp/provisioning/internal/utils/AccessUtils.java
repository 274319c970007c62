package com.ibm.rcp.provisioning.internal.utils;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * What the current user may change in the installation the provisioning works on.
 */
public final class AccessUtils {

	/** System property the installer sets to true while it runs the provisioning. */
	public static final String INSTALLER_MODE_PROPERTY = "com.ibm.rcp.provisioning.installerMode"; //$NON-NLS-1$

	private AccessUtils() {
	}

	/**
	 * True while the installer runs the provisioning: it may write the whole installation.
	 */
	public static boolean isInstallerMode() {
		return Boolean.getBoolean(INSTALLER_MODE_PROPERTY);
	}

	/**
	 * True when the platform is installed for several users: each user's configuration area
	 * lies outside the shared install area.
	 */
	public static boolean isMultiUserMode() {
		URL install = getURL(Platform.getInstallLocation());
		URL config = getURL(Platform.getConfigurationLocation());
		return install != null && config != null && !config.toString().startsWith(install.toString());
	}

	/**
	 * True when installed in system mode: a multi-user installation whose install area this user
	 * may write.
	 */
	public static boolean isSystemAdmin() {
		URL install = getURL(Platform.getInstallLocation());
		return isMultiUserMode() && "file".equals(install.getProtocol()) && isFileWritable(new File(install.getPath())); //$NON-NLS-1$
	}

	/**
	 * True when running in an administrator context in a multi-user installation: the user is
	 * the superuser.
	 */
	public static boolean isDomainAdmin() {
		return isMultiUserMode() && "root".equals(System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isFileWritable(File file) {
		return file.canWrite();
	}

	private static URL getURL(Location location) {
		return location == null ? null : location.getURL();
	}
}
