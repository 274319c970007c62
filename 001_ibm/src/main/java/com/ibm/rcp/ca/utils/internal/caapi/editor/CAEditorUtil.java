package com.ibm.rcp.ca.utils.internal.caapi.editor;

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
}
