package com.ibm.rcp.ui.browser;

import com.ibm.rcp.ui.internal.browser.BrowserNLS;
import com.ibm.rcp.ui.internal.browser.BrowserUtil;
import com.ibm.rcp.ui.internal.browser.Logging;

import java.net.URL;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/** 
 * This class provides Browser View configuration information. 
 */

public class BrowserInput implements IEditorInput {
	private static final String _packageName = BrowserInput.class.getPackage().getName();
	private static final String _clazzName = BrowserInput.class.getName();
	/**
	 * The configuration entries of the browser's preference store. See BrowserPreference for the keys.
	 */
	private Map config;
	
	/**
	 * The map is kept by reference, not copied. dispose clears it, which also empties the caller's
	 * map.
	 */
	public BrowserInput(Map config) {
		
		this.config = config;
	}

    /**
     * Return browser configuration
     * 
     * @return a map of configuration entries
     */
	public Map getConfiguration() {
		return config;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor()  {
		// The fallback if the icon URL is malformed or the bundle lookup fails. Errors are logged
		// and never thrown.
		ImageDescriptor imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
		try {			
			if (config.containsKey("icon")) {
				String favIconSrc = (String)config.get("icon");
				imageDescriptor = ImageDescriptor.createFromURL( new URL(favIconSrc));
			} else {
				// The bundle root URL followed by the relative path "icons/genbrowser.gif".
				String browserPluginInstallPath = BrowserUtil.getBundle().getEntry("/").toExternalForm();
				imageDescriptor = ImageDescriptor.createFromURL(new URL(browserPluginInstallPath + "icons/genbrowser.gif"));
			}
		} catch (Exception e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, 
	                "getImageDescriptor", BrowserNLS.browserInput_IconError, e);
		}
		return imageDescriptor;
	}

	/** 
	 * getter to return the name of the editor
     *
     * @return the name of editor
     */
	public String getName() {
		// Returns "" when the title key is absent, but null if the key is present with a null
		// value.
		String name = "";
		if(config.containsKey(BrowserPreference.TITLE)) {
			name = (String)config.get(BrowserPreference.TITLE);
		}	
		return name;
	}
	
	public String getID() {
		String ID = "";
		if(config.containsKey(BrowserPreference.ID)) {
			ID = (String)config.get(BrowserPreference.ID);
		}	
		return ID;
	}
	
	public String getLaunchType() {
		String launchType = "";
		if(config.containsKey(BrowserPreference.LAUNCH_TYPE)) {
			launchType = (String)config.get(BrowserPreference.LAUNCH_TYPE);
		}	
		return launchType;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
        // No persistable element, so this input is not restored when the workbench restarts.
        return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return getName();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
        return null;
	}	
		
	/**
	 * After this, config is null, and every getter that reads it throws NullPointerException.
	 */
	public void dispose() {
		if(config != null) {
			config.clear();
			config = null;
		}
	}
}
