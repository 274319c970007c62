package com.ibm.rcp.dombrowser;

import com.ibm.rcp.dombrowser.internal.NativeLoaderImpl;

import java.io.File;

/**
 * Loads the native libraries located in the XULRunner runtime, through the loader of this
 * platform.
 */
public final class NativeLoader {

	private static final INativeLoader loader = new NativeLoaderImpl();

	private NativeLoader() {
	}

	public static String getXULRunnerLibrary() {
		return loader.getXULRunnerLibrary();
	}

	public static String getJSLibraryName() {
		return loader.getJSLibraryName();
	}

	public static void loadJNI() {
		loader.loadJNI();
	}

	public static void loadComponents() {
		loader.loadComponents();
	}

	public static File getXULRunnerPath() {
		return loader.getXULRunnerPath();
	}

	public static String[] getPlugInPaths() {
		return loader.getPlugInPaths();
	}
}
