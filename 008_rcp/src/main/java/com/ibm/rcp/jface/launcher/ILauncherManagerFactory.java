package com.ibm.rcp.jface.launcher;

/**
 * Specifies the interface to a {@link LauncherManager} factory.
 */
public interface ILauncherManagerFactory {
    
    /**
     * The factory decides which LauncherManager instance the launcher uses.
     */
    public LauncherManager createLauncherManager();

}
