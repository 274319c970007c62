package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Creates and controls operation of the template handler classes defined as extension by other <br>
 * plug-ins.
 * 
 */
public class TemplateManager {

	/**
	 * Created lazily by get(); the synchronized get() keeps it to one instance.
	 */
	private static TemplateManager s_singleton = null;

	/**
	 * The template handler extension point's ID.
	 */
	public static final String EP_TEMPLATEHANDLER_ID = "com.ibm.rcp.portal.catalog.ui.internal.templatehandler";

	/**
	 * Attribute name within template handler extension point which is used to identify a string <br>
	 * that if matched to the catalog entry selected by the user indicates the extension's template <br>
	 * handler class (from class attribute) is to be used to prepare the CDO resource <br>
	 * <br>
	 * If the string value is set to {@link #DEFAULT_NAME} any catalog entry selected by the user is <br>
	 * handled by the class named by the class attribute of this template handler extension.
	 */
	private static final String ATT_NAME = "name";

	/**
	 * Attribute name within template handler extension point which specifies the class name to use <br>
	 * to handle installation of the CDO when the catalog entry selected by the user matches the <br>
	 * handler's specified name.
	 */
	private static final String ATT_CLASS = "class";

	/**
	 * Default template handler name used to represent any catalog entry.
	 */
	private static final String DEFAULT_NAME = "$Default";

	/**
	 * Keyed by the extension's name attribute. A later contribution with the same name replaces an
	 * earlier one in the map.
	 */
	private HashMap _handlerMap = new HashMap();

	/**
	 * This is used when no specific template handler is found.
	 */
	private ICdoTemplateHandler _defaultHandler;

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	public static synchronized TemplateManager get() {
		if (s_singleton == null) {
			s_singleton = new TemplateManager();
		}
		return s_singleton;
	}

	private TemplateManager() {
		// The registry is read first so that a contributed "$Default" handler wins.
		// DefaultTemplateHandler is used only when no extension supplies one.
		readRegistry();
		if (_defaultHandler == null) {
			_defaultHandler = new DefaultTemplateHandler();
		}
	}

	/**
	 * Read the extension registry and initialise the List of template handlers.
	 */
	private void readRegistry() {
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		IConfigurationElement[] elements = extReg.getConfigurationElementsFor(EP_TEMPLATEHANDLER_ID);
		for (int i = 0; i < elements.length; i++) {
			readElement(elements[i]);
		}
	}

	/**
	 * An element whose class cannot be instantiated (CoreException) is logged and skipped. If
	 * several elements declare "$Default", the last one read wins.
	 */
	private void readElement(IConfigurationElement element) {
		try {
			String name = element.getAttribute(ATT_NAME);
			ICdoTemplateHandler handler = (ICdoTemplateHandler) element.createExecutableExtension(ATT_CLASS);
			if (name.equals(DEFAULT_NAME)) {
				_defaultHandler = handler;
			} else {
				_handlerMap.put(name, handler);
			}
		} catch (CoreException e) {
			Logger.getLogger(TemplateManager.class.getName()).log(Level.WARNING,
					"Unable to create template handler for extension " + EP_TEMPLATEHANDLER_ID, e);
		}
	}

	/**
	 * Determine the appropriate template handler for the specified catalog entry.
	 * 
	 * @param name - the name of the application.
	 * @return the matching handler, or the default handler if none matches.
	 */
	public ICdoTemplateHandler getHandler(String name) {
		// Never returns null, since the constructor always sets _defaultHandler. An unknown or
		// null name yields the default.
		ICdoTemplateHandler handler = (ICdoTemplateHandler) _handlerMap.get(name);
		if (handler == null) {
			handler = _defaultHandler;
		}
		return handler;
	}

	/**
	 * Determine the appropriate template handler for the specified catalog entry.
	 * 
	 * @param app - the composite context application entry.
	 * @return the matching handler, or the default handler if none matches.
	 */
	public ICdoTemplateHandler getHandler(CompositeApplicationEntry app) {
		return getHandler(app.getName());
	}

	/**
	 * Returns the available templates for use.
	 * 
	 * @return List of available installation templates.
	 */
	public ICdoTemplateHandler[] getAvailableTemplates() {
		// Only named handlers are returned; the default handler is not in the map. Order follows
		// the HashMap and is unspecified.
		return (ICdoTemplateHandler[]) _handlerMap.values().toArray(new ICdoTemplateHandler[0]);
	}

	private boolean _pdmInitialized = false;

	private boolean _cdoInitialized = false;

	/**
	 * Tells the program that the CDO version of the composite portlet is being used, and expoints <br>
	 * should be initialized.
	 */
	public void setCdoInitialized(boolean b) {
		_cdoInitialized = b;
	}

	/**
	 * Query to return if the CDO designer module has been initialized.
	 * 
	 * @return True if the CDO has been initialized, false otherwise.
	 */
	public boolean getCdoInitialized() {
		// If the system property equals "platform" in any case, this reports true whatever the
		// flag says. Any other value, or no property, returns the flag.
		if (System.getProperty("default.design.locator") != null) {
			if (System.getProperty("default.design.locator").toLowerCase().equals("platform"))
				return true;
			else
				return _cdoInitialized;
		}

		return _cdoInitialized;
	}

	/**
	 * Tells the program that the PDM version of the composite portlet is being used, and expoints <br>
	 * should be initialized.
	 */
	public void setPdmInitialized(boolean boo) {
		_pdmInitialized = boo;
	}

	/**
	 * Query to return if the PDM designer module has been initialized.
	 * 
	 * @return True if the PDM has been initialized, false otherwise.
	 */
	public boolean getPdmInitialized() {
		// Same property override as getCdoInitialized: "platform" in any case forces true.
		if (System.getProperty("default.design.locator") != null) {
			if (System.getProperty("default.design.locator").toLowerCase().equals("platform"))
				return true;
			else
				return _pdmInitialized;
		}
		return _pdmInitialized;
	}
}
