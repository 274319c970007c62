package com.ibm.rcp.browser.service;

import java.lang.reflect.Constructor;

import org.eclipse.swt.widgets.Composite;

/**
 * A browser engine that a machine may embed (Internet Explorer, XULRunner): it makes the
 * engine's widget and carries out on it what a web browser is asked to do.
 */
public interface BrowserService {

	/**
	 * @return the engine's name, as the browsers created on it report it
	 */
	String whichBrowser();

	/**
	 * @return the constructor (Composite parent, int style) of the engine's widget
	 */
	Constructor getBrowserConstructor();

	/**
	 * @return the preference service of the Mozilla engine that shows the browser's pages
	 */
	MozillaPrefService getMozillaPrefService(Composite browser);
}
