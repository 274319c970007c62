package com.ibm.rcp.ui.internal.themes;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.IThemeManager;

/**
 * Utility class that offers a few methods to access the current theme.
 *
 */
public class ThemeUtils {

	/**
	 * The id of the V11 theme
	 */
	public final static String V11_THEME = "com.ibm.v11.theme";
	
	/**
	 * Initialised when the class loads, so the workbench must already exist at that point.
	 */
	private static IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
	
	/**
	 * Returns true if the current Eclipse theme is the V11 theme.
	 * @return true if the current Eclipse theme is the V11 theme
	 */
	public static boolean isV11Theme() {
		// Compares the current Eclipse workbench theme, not the RCP theme preference.
		return themeManager.getCurrentTheme().getId().equals(V11_THEME);
		
	}
	
	
}
