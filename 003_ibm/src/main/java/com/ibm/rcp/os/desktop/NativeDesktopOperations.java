package com.ibm.rcp.os.desktop;

import org.eclipse.core.runtime.Platform;

/**
 * Java entry points for native desktop and program-group link operations.
 */
public class NativeDesktopOperations {

    /**
     * Shared by all instances, so the load is attempted by the first constructor that finds it
     * false.
     */
    private static boolean _nativeLibLoaded = false;

    /**
     * System.loadLibrary maps this base name to the platform file name, such as os.dll on Windows.
     */
    private final static String WIN32_NATIVE_LIB_NAME = "os";

    /**
     * Constructor.
     */
    public NativeDesktopOperations() {
        // Later instances skip loading once the flag is set.
        if (!_nativeLibLoaded) {
            loadNativeDesktopOperationsLib();
            // The flag is set even on platforms where nothing was loaded, so the load is never
            // retried. If loadLibrary throws UnsatisfiedLinkError, the constructor fails before
            // reaching this line and the flag stays false.
            _nativeLibLoaded = true;
        }
    }

    /**
     *  Load the correct native library, based on the system's OS.
     */
    private synchronized boolean loadNativeDesktopOperationsLib() {

        // The native library is loaded only on win32. On other platforms the native methods here
        // have no library loaded by this class.
        if (Platform.getOS().equalsIgnoreCase(Platform.OS_WIN32))
            System.loadLibrary(WIN32_NATIVE_LIB_NAME);

        // Always true. A failed load shows up only as the exception thrown by System.loadLibrary.
        return true;
    }

    /**
     * Enables the debugging/trace messages of the native code
     * 
     * @param toFile
     *            debugging output option
     * @param verbose
     *            verbose output option
     * 
     */
    public native void enableDebugging(boolean toFile, boolean verbose);

    /**
     * Compares the link target to the target specified. 
     * This is pecularily windows only specific routine
     * 
     * @param sourceLinkName
     *            source linkfile name
     * @param linkTarget
     *            target to compare
     * @param targetArguments
     *            Parameters to the link
     * @param workingDir
     *            Working directory of the link target
     * @param description
     *            Brief description about the link
     * @param icon
     *            File containing the Icon for the link
     * @param iconIndex
     *            Icon index for multiple icons(if any)
     * @param showCommand
     *            How the link has to processed. Default, min, hide, maxmized
     * 
     * @return true on success
     */
    public native boolean compareWin32LinkProperties(
    		String sourceLinkName, String linkTarget,
            String targetArguments, String workingDir, String description,
            String icon, String iconIndex, String showCommand);
    
    /**
     * Checks the link already exists. If so, then checks wheater or not
     * the target matches, if not, recreates a new link.
     * 
     * @param destLinkFile
     *            source linkfile name
     * @param linkTarget
     *            target to compare
     * @param targetParams
     *            Parameters to the link
     * 
     * @return true on success, false on failure
     * 
     */
    public native boolean checkWin32LinkExistence(String destLinkFile,
            String linkTarget, String targetParams);
    
    /**
     * Creates a link on the user desktop
     * 
     * @param destLinkfile
     *            destination linkfile name
     * @param linkTarget
     *            target of the link
     * @param targetParams
     *            Params to the link
     * @param workingDirectory
     *            Working directory of the link target
     * @param description
     *            Brief description about the link
     * @param icon
     *            File containing the Icon for the link
     * @param iconIndex
     *            Icon index for multiple icons(if any)
     * 
     * @return true on success
     */
    public native boolean createDesktopLink(String destLinkfile,
            String linkTarget, String targetParams, String workingDirectory,
            String description, String icon, String iconIndex);
    
    /**
     * Deletes the link on the user desktop
     * 
     * @param desktopLinkFileName
     *            Name of the link in desktop
     * @param linkTarget
     *            Target of the link
     * 
     * @return true on success
     */
    public native boolean deleteDesktopLink(String desktopLinkFileName,
            String linkTarget);
    
    /**
     * Creates a link in a specified group
     * 
     * @param groupPath
     *            Name of the group &quot;Program Files\MyApp&quot;
     * @param destLinkFile
     *            Destination link file name
     * @param linkTarget
     *            Full name of the link target
     * @param targetParams
     *            Command Parameters to the link
     * @param workingDirectory
     *            Working directory of the link target
     * @param description
     *            Brief description about the link
     * @param icon
     *            File containing the Icon for the link
     * @param iconIndex
     *            Icon index for multiple icons.
     * 
     * @return true on success
     */
    public native boolean createLinkInProgramGroup(
            String groupPath, String destLinkFile,
            String linkTarget, String targetParams,
            String workingDirectory, String description,
            String icon, String iconIndex);

    /**
     * Deletes a previously created link of the specified group
     * 
     * @param parentGroup
     *            Name of the group &quot;Program Files\MyApp&quot;
     * @param linkFileName
     *            Name of the link to be deleted
     * @param linkTarget
     *            Target of the link
     * 
     * @return true on success
     */
    public native boolean deleteLinkInProgramGroup(
            String parentGroup, String linkFileName, String linkTarget);
}
