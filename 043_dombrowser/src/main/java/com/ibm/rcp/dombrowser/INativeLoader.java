package com.ibm.rcp.dombrowser;

import java.io.File;

/**
 * Loads the native libraries of the Mozilla browser for the current platform and tells where the
 * XULRunner runtime lies.
 */
public interface INativeLoader {

	/**
	 * @return the name of the XULRunner library the XPCOM glue starts from
	 */
	String getXULRunnerLibrary();

	/**
	 * @return the name of the file holding the JavaScript interpreter
	 */
	String getJSLibraryName();

	/**
	 * Loads the JNI library; does nothing once it is loaded.
	 */
	void loadJNI();

	/**
	 * Loads the components found in the XULRunner runtime.
	 */
	void loadComponents();

	/**
	 * @return the XULRunner directory
	 */
	File getXULRunnerPath();

	/**
	 * @return the directories to look for plug-ins in
	 */
	String[] getPlugInPaths();
}
