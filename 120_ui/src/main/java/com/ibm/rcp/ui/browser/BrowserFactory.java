package com.ibm.rcp.ui.browser;

import com.ibm.rcp.ui.internal.browser.BrowserEditor;
import com.ibm.rcp.ui.internal.browser.BrowserNLS;
import com.ibm.rcp.ui.internal.browser.BrowserView;
import com.ibm.rcp.ui.internal.browser.Logging;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * This is a factory that creates {@link EmbeddedBrowser} objects
 */
public class BrowserFactory {
	private static final String _packageName = BrowserFactory.class.getPackage().getName();
    private static final String _clazzName = BrowserFactory.class.getName();
    /**
     * Config maps keyed by browser ID. launch and setBrowserConfigMap add entries; removeBrowser
     * removes and clears them.
     */
    private static Map _browserConfigMap = new HashMap();
    /**
     * Suffix for generated IDs such as "UnknowID0" and then "UnknowID1". It is only incremented,
     * so generated IDs do not repeat within a run.
     */
    private static int _configMapCount = 0;
	/**
	 * BrowserFactory constructor
	 */
	private BrowserFactory() {
		super();
	}

	/**
	 * create and show a single Browser View or Editor based on the configuration information, 
     * or return the active Browser View or Editor if it was previously launched with same configuration id.
	 * 
	 * @param page The IWorkbenchPage in which the created ebBrowser will be held.
	 * @param config The configuration map of the control.
     *   
	 * @return an Embedded Browser View or Editor object
	 */	
	public static EmbeddedBrowser launch(IWorkbenchPage page, Map config, String ID) {
        IWorkbenchPage activePage;
        if(page != null) {
        	activePage = page;
        } else {
        	activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        }
        if (activePage == null) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, 
	                "launch", BrowserNLS.browserPlugin_LaunchError);
            return null;
        }
		try {
			// The empty default means a missing launchType opens a view. Only "editor", in any
			// letter case, opens an editor.
			String launchType = "";
			if(config.containsKey("launchType")) {
				launchType = (String)config.get("launchType");
			}

			if ("editor".equalsIgnoreCase(launchType)) {
				// The editor path stores nothing in the factory maps and ignores the ID argument.
				return ((BrowserEditor)activePage.openEditor(new BrowserInput(config), BrowserPreference.BROWSER_EDITOR_ID)).getBrowser();
			} else {
				// A non-empty ID argument takes precedence over the ID entry in config. A null or
				// empty value in either place falls back to a generated ID.
				if(ID != null && !"".equals(ID)) {
					// ID is not null
				} else {
					if(config.containsKey(BrowserPreference.ID)) {
						ID = (String)config.get(BrowserPreference.ID);
						if(ID == null || "".equals(ID)) {
							ID = "UnknowID" + _configMapCount++;
						}
					} else {
						ID = "UnknowID" + _configMapCount++;
					}
				}
				// Stored under ID before the view is shown. An earlier config for the same ID is
				// replaced, not merged.
				setBrowserConfigMap(ID, config);
				// checks if there is a user-specified primary id in config
				String primaryId = (String)config.get(BrowserPreference.VIEW_PRIMARY);
				if (primaryId == null || primaryId.length() == 0) {
					primaryId = BrowserPreference.BROWSER_VIEW_ID;
				}
				// The workbench reuses an open view with the same primary and secondary ID instead
				// of creating a second one.
				return ((BrowserView)activePage.showView(primaryId, ID, IWorkbenchPage.VIEW_ACTIVATE)).getBrowser();
			}

		} catch (PartInitException e) {
			Logging.logp(Level.SEVERE, _packageName, _clazzName, 
					"launch", BrowserNLS.browserPlugin_LaunchError, e);
		}

		// Reached only when showing the part failed. The missing-page case returns null earlier.
		return null;
	}

	private static Map _browserMap = new HashMap();
	
    /**
     * Return the configuration Map of the browser given its ID
     * 
     * @param ID the viewID
     * @return a Map of configuration of an embeddedBrowser, or null is not found
     */
	public static Map getBrowserConfigMap(String ID) {
		Map map = null;
		if(_browserConfigMap.containsKey(ID)) {
			map = (Map)_browserConfigMap.get(ID);
		}
		return map;
	}
	/**
	 * Sets the configuration Map of the given embedded browser view ID
	 * 
	 * @param ID
	 * @param map
	 */
	public static void setBrowserConfigMap(String ID, Map map) {
		_browserConfigMap.put(ID, map);
	}
	/**
     * Return the browser with the specified ID, or null if no such browser exists
     * 
     * @param ID the browser ID
     * @return an embedded browser
     */	
	public static EmbeddedBrowser getBrowser(String ID) {	
		EmbeddedBrowser browser = null;
		if(_browserMap.containsKey(ID)) {
			browser = (EmbeddedBrowser)_browserMap.get(ID);
		}
		return browser;		
	}
	
    /**
     * Set the browser and its ID
     */	
	public static void setBrowser(String ID,EmbeddedBrowser embeddedBrowser) {
		// A null or empty ID is silently ignored, so such a browser can never be found by
		// getBrowser.
		if( ID != null && ID.length() > 0) {
			_browserMap.put(ID,embeddedBrowser);
		}
	}

	public static void dispose(BrowserInput editorInput) {
		if(_browserMap != null) {
			if(_browserMap.containsKey(editorInput.getID())) {
				_browserMap.remove(editorInput.getID());
			}
		}
	}
	
	public static void removeBrowser(String ID) {
		if(_browserMap != null) {
			if(_browserMap.containsKey(ID)) {
				_browserMap.remove(ID);
			} 
		}
		if(_browserConfigMap != null) {
			if(_browserConfigMap.containsKey(ID)) {
				// The removed map is also cleared. Any other holder of the same reference, such as
				// the map passed to launch, sees it emptied.
				Map configMap = (Map)_browserConfigMap.remove(ID);
				configMap.clear();
			} 
		}
	}
}
