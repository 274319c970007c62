package com.ibm.rcp.dombrowser.internal;

import com.ibm.rcp.dombrowser.NativeLoader;

import java.io.File;

/**
 * Wraps calls to <code>{@link com.ibm.rcp.dombrowser.NativeLoader}</code>
 * that provides a way to load native libraries located on XULRunner runtime.
 */
public final class NativeLoaderProxy {

	/** 
     * Gets the name of the XULRunner native library to
     * be loaded by the XULRunner kernel.
     * @return A String containing the name of the XULRunner
     * library.
     */
    public static String getXULRunnerLibrary() {
        // Every method forwards unchanged to the static method of the same name on NativeLoader.
        // This class holds no state and adds no checks.
        return NativeLoader.getXULRunnerLibrary();
    }
    
    /**
     * Gets the name of the file containing the JavaScript interpreter.
     * @return the name of the file containing the JavaScript interpreter.
     */
    public static String getJSLibraryName() {
        return NativeLoader.getJSLibraryName();
    }

    /**
     * Loads the JNI native library. Does nothing
     * if the native library has been already loaded.
     */
    public static void loadJNI () {
    	// Any guard against loading twice lies in NativeLoader, not here.
    	NativeLoader.loadJNI ();
    }

    /**
     * Loads the components to be found in the xulrunner runtime.
     */
    public static void loadComponents() {
    	NativeLoader.loadComponents();
    }
    
    /**
     * Gets the XULRunner path.
     * @return A File object taking to the XULRunner path.
     */
    public static File getXULRunnerPath() {
        return NativeLoader.getXULRunnerPath();
    }
    
    /**
     * Gets the paths where to look for plug-ins.
     * @return An array of Strings where each one represents
     * the path to one plug-ins directory.
     */
    public static String [] getPlugInPaths () {
    	// The array is returned exactly as NativeLoader produced it.
    	return NativeLoader.getPlugInPaths();
    }

}
