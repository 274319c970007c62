package com.ibm.rcp.portal.app.internal.loader.internal;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;

import java.io.File;

import org.eclipse.core.runtime.Platform;

/**
 * Simple manager for CAI files in the local file system
 */
public class CAXmlFilesManager {
    // Static Locals
    public static final String FILE_PATH = Platform.getStateLocation(CaiPlugin.getDefault().getBundle()).toOSString();
    
    /**
     * Computed once when the class loads, from the plug-in state location, so the plug-in must
     * already be available then. The trailing separator lets a file name be appended directly.
     */
    public static final String CACHE_PATH = FILE_PATH + File.separatorChar + "Cache" + File.separatorChar; //$NON-NLS-1$

    public static final String SUCCESS_TIMES = FILE_PATH + File.separatorChar + "SuccessTimes.props"; //$NON-NLS-1$

    /**
     * Get the directory at that path. Create it if not yet done.
     * @param path The directory location
     * @return The directory
     */
    public static final File getDirectory(String path)
    {
    	File dir = new File(path);
    	// Only a missing directory is created, and mkdirs also creates any absent parents.
    	if ( !dir.exists() )
    		dir.mkdirs();
    	return dir;
    }
    
    /**
     * Get the cache dir
     * @return The cache dir
     */
    public static final File getCacheDir()
    {
    	return getDirectory(CACHE_PATH);
    }

    /**
     * Get the file with provided name in the plug-in state location
     * @param name
     * @return The file
     */
    public static final File getFile(String name)
    {
    	// Makes sure the state directory exists; the named file itself is not created.
    	File file = getDirectory(FILE_PATH);
    	return new File(file, name);
    }

}
