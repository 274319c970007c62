package com.ibm.rcp.jface.themes;

import com.ibm.rcp.swt.swidgets.StyleService;

import java.net.URL;

/**
 * The IThemeService interface gives access to the theme management
 */
public interface IThemeService {
	
	//-----------------------------------------------------------------------------------
	// Public
	//-----------------------------------------------------------------------------------

	/**
	 * Gets the completed Stylesheet of the workbench: The Theme-StyleSheet and all declared Windows-StyleSheets and
	 * Widget-StyleSheets
	 * @return The URL of completed stylesheet, <b>null</b> otherwise
	 */
	URL getStyleSheet();

	/**
	 * Returns the current theme id
	 * @return the theme id, <b>null</b> otherwise
	 */
	String getCurrentThemeId();

	/**
	 * Sets the current theme.
	 * @param id The ID of the theme to set
	 */
	void setCurrentTheme(String id);		

	/**
	 * Get the related <code>StyleService</code> of the current display.
	 * @return StyleService object
	 */
	StyleService getStyleService();				
	
	/**
	 * Applies an association between one user URL for a StyleSheet and the user StyleSheet
	 * @param styleSheet The URL of the user StyleSheet to apply
	 */
	void applyUserStyleSheet(URL styleSheet);		
	
	/**
	 * Removes the support for a user StyleSheet.
	 * @param url The URL of the StyleSheet to remove
	 */
	void removeUserStyleSheet(URL url);
	
	/**
	 * Determines whether the StyleService contains a user StyleSheet with a particular URL
	 * @param url The URL of a user StyleSheet
	 * @return <b>true<b> if its the case
	 */
	boolean containUserStyleSheet(URL url);

}
