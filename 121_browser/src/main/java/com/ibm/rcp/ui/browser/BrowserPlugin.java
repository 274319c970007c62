package com.ibm.rcp.ui.browser;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plugin class of the browser bundle.
 * 
 * It controls the resource bundle that this plugin uses for locale
 * sensitive resources, the browser images and the mapping of IDs to
 * <code>BrowserInput</code>s.
 * <b>NB</b>: The property file name
 * <code>browserPluginResources.properties</code> is hard coded in this file.
 */
public class BrowserPlugin extends AbstractUIPlugin 
{

	public static final String	ENABLEAPPLET			= "enableApplet";

	public static final String IBM_COPYRIGHT =
	"\r\n\r\n" +
	"Licensed Materials - Property of Example Corp\r\n" +
	"WebSphere Client Integrator\r\n" +
	"(C) Copyright Example Corp. 2003, 2005. All Rights Reserved.\r\n" +
	"US Government Users Restricted Rights - Use, duplication or\r\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n";
  
	/**
	 * The instance of this class for the currently running workbench.
	 */
	private static BrowserPlugin _plugin;

	/**
	 * The plugin id, i.e. the symbolic name of the bundle.
	 */
	private static String _pluginID;
	
	/**
	 * The log for this plugin.
	 */
	private static ILog _pluginLog;

	/**
	 * The resource bundle.
	 */
	private ResourceBundle _resourceBundle;
	
	/**
	 * Map of BrowserInputs created. Maps BrowserInput IDs to 
	 * BrowserInputs.
	 */
	private static Map _browserInputMap;
	/**
	 * The location of the common plugin resource bundle.
	 */
	private static final String PLUGIN_RESOURCE = 
		"com.ibm.rcp.ui.browser.browserPluginResources";

	/**
	 * Microsoft Internet Explorer image.
	 */
	private static Image _ieImage;
	/**
	 * Mozilla image.
	 */
	private static Image _mozillaImage;

	/**
	 * Constructs an instance of the BrowserPlugin object.
	 */
	public BrowserPlugin() 
	{
	    super();
	    // Set here rather than in start() so that getDefault() and getResourceString() can reach
	    // the instance as soon as the platform constructs it.
	    _plugin = this;
	}

	/**
	 * Launch a browser with the given input.
	 * 
	 * @param input the BrowserInput
	 */
	public static void launch(BrowserInput input) {
		// Needs an active workbench window with an active page; launch() is meant to be called
		// from the UI thread.
		IWorkbenchPage p = 
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().
							getActivePage();
		String id = input.getID();
		// Registered before the part opens, because BrowserView looks the input up by its
		// secondary view ID while it creates its controls. A later launch with the same ID
		// replaces the earlier entry.
		setBrowserInput(id, input);
		try {
			// Any launch type other than "editor" (in any letter case) opens a view, with the
			// input ID as its secondary view ID.
			if (input.getLaunchType().equalsIgnoreCase("editor")) {
				p.openEditor(
						input, 
						"com.ibm.rcp.ui.browser.BrowserEditor");
			} else {
				p.showView(
					"com.ibm.rcp.ui.browser.BrowserView",
					id, 
					IWorkbenchPage.VIEW_ACTIVATE);
			}
		} catch (PartInitException pe) {
			// The failure is only logged, and the input stays registered under its ID.
			log(IStatus.ERROR,
				getResourceString("BrowserPlugin.LaunchError"),
				null,
				pe);
		}
	}

	/**
	 * Get BrowserInput from the map. IDs are associated with BrowserInputs
	 * when a browser is launched.
	 * 
	 * @param id the BrowserInput ID
	 * 
	 * @return The BrowserInput instance, <code> null</code> if no BrowserInput is associated
	 *	with the ID.
	 */
	public static BrowserInput getBrowserInput(String id) {
		BrowserInput input = null;
		// Returns null for an unknown ID. The map exists only after start() has run.
		if (_browserInputMap.containsKey(id)) {
			input = (BrowserInput)_browserInputMap.get(id);
		}
		return input;
	}

	/**
	 * Get a browser Image
	 * 
	 * @param browserType the browser type, "MSIE" for Internet Explorer
	 * 
	 * @return The Image; if <code>browserType</code> is not "MSIE"
	 * 	then the Mozilla icon is returned.
	 */
	public static Image getBrowserImage(String browserType) {
		// Only the exact, case-sensitive string "MSIE" selects the IE icon. browserType must not
		// be null.
		Image image = _mozillaImage;
		if (browserType.equals("MSIE")) {
			image = _ieImage;
		}
		return image;
	}

	/**
	 * Put BrowserInput into the map. IDs are associated with BrowserInputs
	 * when a browser is launched.
	 * 
	 * @param id the BrowserInput ID
	 * @param input The BrowserInput instance.
	 * 
	 */
	public static void setBrowserInput(String id, BrowserInput input) {
		_browserInputMap.put(id, input);
	}

	/**
	 * Initialises the input map, the log, the resource bundle and the
	 * browser images when the plugin is started.
	 * 
	 * @param context the bundle context for this plugin
	 * 
	 * @exception Exception thrown if super class start() method throws an exception.
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);

		// A new map is created on every start, so inputs registered before a restart are dropped.
		_browserInputMap = new HashMap();

		Bundle bundle = getBundle();
		_pluginID = bundle.getSymbolicName();
		// The ID and log must be set before the first log() call below, because log() uses both.
		_pluginLog = getLog(); 

		// Find resource bundle.
		try {
			_resourceBundle = ResourceBundle.getBundle(PLUGIN_RESOURCE);
		} catch (MissingResourceException x) {
			_resourceBundle = null;
			// The message is a literal string here, since there is no bundle to look it up in.
			log(IStatus.ERROR, 
				PLUGIN_RESOURCE + " not found",
				null,
				x);
		}
		//Initialise the images     
		String pluginBase = bundle.getEntry("/").toExternalForm(); 
		URL ieURL;
		URL mozillaURL;
		try {
			// The bundle root URL ends with "/", so appending "icons/ie.gif" gives a path inside
			// the bundle.
			ieURL = new URL(pluginBase + "icons/ie.gif");
			mozillaURL = new URL(pluginBase + "icons/mozilla.gif");
			_ieImage = ImageDescriptor.createFromURL(ieURL).createImage();
			_mozillaImage = ImageDescriptor.createFromURL(mozillaURL).createImage();
		} catch (MalformedURLException e) {
			// If a URL is malformed, both images may stay null, and getBrowserImage() then returns
			// null.
			log(IStatus.ERROR, 
				getResourceString("BrowserPlugin.BadURL"),
				new Object[] {pluginBase + "icons"},
				e);
		}
		log(IStatus.OK, 
			getResourceString("BrowserPlugin.Constructed"),
			null, 
			null);
	}

	/**
	 * This method is called when the plug-in is stopped.
	 * 
	 * @param context the bundle context for this plugin
	 * 
	 * @exception Exception thrown if super class stop() method throws an exception.
	 */
	public void stop(BundleContext context) throws Exception 
	{
		if (_ieImage != null) {
			_ieImage.dispose();
			_ieImage = null;
		}
		if (_mozillaImage != null) {
			_mozillaImage.dispose();
			_mozillaImage = null;
		}
		super.stop(context);
	}

	/**
	 * Returns the instance of this class, that represents this plugin within the 
	 * Eclipse platform.
	 * 
	 * @return the BrowserPlugin object for this plugin
	 */
	public static BrowserPlugin getDefault() 
	{
	    return _plugin;
	}
	
	/**
	 * Get the locale sensitive version of a resource.
	 * @param key The resource key.
	 * @return A locale sensitive version of a resource.
	 */
	public static String getResourceString(String key) 
	{
		// The key itself is the fallback, so a missing entry yields the key text instead of null.
		String result = key;
		try {
			if (_plugin.getResourceBundle() != null) {
				result = _plugin.getResourceBundle().getString(key);
			}
		} catch (MissingResourceException e) {
			// Avoids infinite recursion when the key of the missing resource
			// message is itself missing.
			if (key.equals("BrowserPlugin.MissingResourceException")) {
				log(IStatus.ERROR,
					"MissingResourceException for key " + key,
					null,
					e);
			} else {
				// The missing key is passed as {0} in the looked-up message.
				log(IStatus.ERROR, 
					getResourceString("BrowserPlugin.MissingResourceException"),
					new Object[] {key},
					e);
			}
		}
		return result;
	}

	/**
	 * Log method to obviate the need to build status objects everywhere in
	 * the code.
	 * 
	 * @param severity One of IStatus.OK, IStatus.CANCEL, IStatus.ERROR, IStatus.INFO,
	 *                 or IStatus.WARNING
	 * @param message The log message. Formatted by the MessageFormat utility
	 *                with the given arguments.
	 * @param arguments The optional list of parameters for the format. If arguments
	 *                  are not specifed then null should be supplied.
	 * @param throwable The optional situation providing exception. May be null.
	 */
	public static void log(
		int severity,
		String message,
		Object[] arguments,
		Throwable throwable) 
	{
		// The message always goes through MessageFormat, even when arguments is null, so quotes
		// and braces are interpreted. For example, "can't" is logged as "cant". The
		// plugin-specific status code is always 0.
		_pluginLog.log(new Status(severity, _pluginID, 0,
			MessageFormat.format(message, arguments), throwable));
	}
	
	/**
	 * Gets the resource bundle for this plugin.
	 * 
	 * @return the resource bundle.
	 */
	public ResourceBundle getResourceBundle()
	{
		return _resourceBundle;
	}
	
	/**
	 * Dispose of the BrowserInput properly.
	 * 
	 * @param input the BrowserInput.
	 */
	public static void dispose(BrowserInput input) {
		if (_browserInputMap != null) {
			// Does nothing before start() has created the map, or if this input is no longer
			// registered.
			if (_browserInputMap.containsValue(input)) {
				_browserInputMap.remove(input.getID());
			}
		}
	}
}
