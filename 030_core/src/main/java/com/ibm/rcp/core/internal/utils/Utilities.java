package com.ibm.rcp.core.internal.utils;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * Utility class
 * 
 * The configuration directory is the .config folder of the platform workspace.
 * The rcpinstall.properties is stored directly in this configuration root directory.
 */
public class Utilities {

    private static File installPropFile = null;
    private static File launcherPropFile = null;
    private static final String INSTALL_PROPERTIES = "rcpinstall.properties"; //$NON-NLS-1$
    private static final String LAUNCHER_PROPERTIES = "rcplauncher.properties"; //$NON-NLS-1$

    private static File configuration = null;
    private static File workspace = null;

    private static File rcpHome = null;

    // Hide constructor
    private Utilities() {
	// Nothing to do
    }

    /**
     * Get the RCP properties file path. The rcp properties file is store in the root directory of the config location.
     * 
     * @return the rcpinstall.properties file path.
     */
    public static final File getRCPInstallPropFile() {
	// Computed once from the configuration folder and reused for the life of the class, so later
	// changes to the instance location are not seen.
	if (Utilities.installPropFile == null) {
	    Utilities.installPropFile = new File(getPlatformConfiguration(), Utilities.INSTALL_PROPERTIES);
	}
		return installPropFile;
    }

    /**
     * Get the RCP Launcher properties file path. This file is located in the rcp folder of the RCP home.
     * 
     * @return the rcplauncher.properties file path.
     */
	public static final File getRCPLauncherPropFile() {
		if (Utilities.launcherPropFile == null) {
			// When rcp.home is unset or empty, getRCPHome returns null and a null File parent is
			// ignored, which gives the relative path rcp/rcplauncher.properties. That result is
			// cached too.
			Utilities.launcherPropFile = new File(getRCPHome(), "rcp"); //$NON-NLS-1$
			Utilities.launcherPropFile = new File(launcherPropFile, Utilities.LAUNCHER_PROPERTIES);
		}
		return launcherPropFile;
	}

    /**
     * Get the configuration location
     * 
     * @return The configuration location
     */
    public static File getConfiguration() {
	return getPlatformConfiguration();
    }

    /**
     * Get the workspace location
     * 
     * @return The workspace location
     */
    public static File getWorkspace() {
	return getPlatformWorkspace();
    }

    private static File getPlatformConfiguration() {
	if (Utilities.configuration == null) {
	    Utilities.configuration = new File(getPlatformWorkspace(), ".config"); //$NON-NLS-1$
	}
	return configuration;
    }

    private static File getPlatformWorkspace() {
	if (Utilities.workspace == null) {
	    // Only the path part of the instance location URL is used as the workspace directory.
	    String platformWorkspace = Platform.getInstanceLocation().getURL().getPath();
	    Utilities.workspace = new File(platformWorkspace);
	}
	return workspace;
    }

	private static final File getRCPHome() {
		if (Utilities.rcpHome == null) {
			String home = System.getProperty("rcp.home"); //$NON-NLS-1$
			// An empty value counts as unset. rcpHome then stays null, so the property is read
			// again on the next call.
			if (home != null && !home.equals("")) { //$NON-NLS-1$
				Utilities.rcpHome = new File(home);
			}
		}
		return rcpHome;
	}

}
