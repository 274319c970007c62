package com.ibm.rcp.ca.utils.internal.caapi.editor;

import java.net.URL;

/**
 * Ties to the composite application editor.
 */
public final class CAEditorUtil {

	private CAEditorUtil() {
	}

	/**
	 * @return the GUID of the application the composite application editor is editing, "" when
	 *         none is: the editor is not part of this program, so it never is
	 */
	public static String getCurrentApplication() {
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return whether the composite application editor is installed: it is not part of this
	 *         program
	 */
	public static boolean isCAEAvailable() {
		return false;
	}

	/**
	 * Opens the application at the URL in the composite application editor.
	 * 
	 * @throws IllegalStateException as the editor is not installed (see isCAEAvailable)
	 */
	public static void editApplication(URL url, boolean newApplication) {
		throw new IllegalStateException("The composite application editor is not installed; cannot edit " + url); //$NON-NLS-1$
	}
}
