package com.ibm.rcp.ui.browser;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input for a browser editor.  This class is a holder of the input configuration.
 */
public class BrowserInput implements IEditorInput
{
private static final String IBM_COPYRIGHT =
"\r\n\r\nLicensed Materials - Property of Example Corp\r\n" +
"Example Client Product\r\n" +
"(C) Copyright Example Corp 2003, 2005. All Rights Reserved.\r\n" +
"US Government Users Restricted Rights - Use, duplication or\r\n" +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\r\n\r\n";


/**
 * The map is stored as passed, so changes made by whoever holds it show here.
 */
private Map config;

/**
 * BrowserInput constructor.
 * @param config  The hash map of configuration properties.
 */
public BrowserInput(Map config) {
	this.config = config;
}

/**
 * Get the hash map of configuration properties for this editor.
 *
 * @return Map  The hashmap of configuration properties.
 */
public Map getConfiguration() {
	return config;
}


//**************************** IEditorInput *********************************//

public boolean exists() {
	return false;
}

/*
 * Get the image descriptor for the browser.  The configured 'icon' URL is used if
 * present, otherwise the plugin's 'icons/genbrowser.gif' file.
 * @return ImageDescriptor  The ImageDescriptor for the browser input.
 */
public ImageDescriptor getImageDescriptor() {
	// Starts as the missing-image placeholder, so a failure still returns a usable descriptor
	// rather than null.
	ImageDescriptor descr = ImageDescriptor.getMissingImageDescriptor();
	try {
		// The "icon" value must be a String holding a full URL.
		if(config.containsKey("icon")) {
			URL url = new URL((String)config.get("icon"));
			descr = ImageDescriptor.createFromURL(url);
		}
		else {
			// Falls back to the bundled icon by appending "icons/genbrowser.gif" to the bundle's
			// root URL.
			String expURLStr = BrowserPlugin.getDefault().getBundle().getEntry("/").toExternalForm();
			URL iconURL = new URL(new StringBuffer(String.valueOf(expURLStr)).append("icons/genbrowser.gif").toString());
			descr = ImageDescriptor.createFromURL(iconURL);
		}
	}
	catch(Exception e) {
		String logMsg = BrowserPlugin.getResourceString("BrowserInput.IconError"); //$NON-NLS-1$
		BrowserPlugin.log(IStatus.ERROR, logMsg, null, e);
	}
	return descr;
}

public String getName() {
	// Returns "" when no title is configured.
	String windowTitle = ""; //$NON-NLS-1$
	if (config.containsKey("title"))
		windowTitle = (String)config.get("title");
	return windowTitle;
}

public String getID() {
	// Returns "" when no ID is configured.
	String windowID = ""; //$NON-NLS-1$
	if (config.containsKey("ID"))
		windowID = (String)config.get("ID");
	return windowID;
}

public String getLaunchType() {
	// Returns "" until BrowserEditor has recorded "editor".
	String launch = ""; //$NON-NLS-1$
	if (config.containsKey("launchType"))
		launch = (String)config.get("launchType");
	return launch;
}

/*
 * Get the object that is to be stored for this editor.
 *
 * @return IPersistableElement  Always null.
 */
public IPersistableElement getPersistable() {
	// Returning null means this input is not saved or restored by the workbench.
	return null;
}

public String getToolTipText() {
	return getName();
}

public Object getAdapter(Class arg0) {
	return null;
}

/**
 *  Dispose of the input's components.
 */
public void dispose() {
	// Clears the shared map itself, so other holders of it see it empty; later getters then throw
	// NullPointerException.
	if(config != null) {
		config.clear();
		config = null;
	}
}
}
