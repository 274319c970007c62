/*
 * Maps custom widget actions, declared as extensions of the customWidgetAction extension point, to
 * keys built from a provider id and an optional widget id. The map is filled on first use with
 * configuration elements. getCustomWidgetAction swaps each element for its created IActionDelegate
 * the first time it is looked up, so later lookups reuse that delegate. An extension tracker then
 * adds or removes entries as extensions come and go. All access to the map holds the registry's
 * own lock.
 */
package com.ibm.rcp.toolbox.internal.action;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.dynamichelpers.ExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.core.runtime.dynamichelpers.IExtensionTracker;
import org.eclipse.core.runtime.dynamichelpers.IFilter;
import org.eclipse.ui.IActionDelegate;

public class CustomWidgetActionRegistry {
	
	public static final String customWidgetActionExtensionPointID = "com.ibm.rcp.toolbox.customWidgetAction";
	public static final String CLASS = "class";
	public static final String ID = "id";	
	public static final String PROVIDER_ID = "providerId";
	public static final String WIDGET_ID = "widgetId";	
	
	/**
	 * Each value is either an IConfigurationElement not yet created or the IActionDelegate made
	 * from it; it stays null until getProvidersInternal first runs.
	 */
	private HashMap customWidgetActions;
	private static CustomWidgetActionRegistry customWidgetActionRegistry = null;
	private ExtensionTracker customWidgetActionExtensionTracker;

	/**
	 * The lock on the class makes sure only one instance is ever created, even when threads race
	 * on the first call.
	 */
	public static synchronized CustomWidgetActionRegistry getInstance() {
		if (customWidgetActionRegistry == null)
			customWidgetActionRegistry = new CustomWidgetActionRegistry();
		return customWidgetActionRegistry;
	}
	
	private CustomWidgetActionRegistry() {
	}

	/**
	 * The key is "a|b" for providerId "a" and widgetId "b", or just "a" when widgetId is null.
	 * Returns null when the key is absent or creating the delegate fails.
	 */
	public IActionDelegate getCustomWidgetAction(String providerId, String widgetId) {
		Map th = getProvidersInternal();
		// The lock is held while the element is created and stored, so concurrent callers see a
		// single delegate for each key.
		synchronized (this) {
			Object action = null;
			if (widgetId != null) { 
				action = th.get(providerId+"|"+widgetId);
			} else {
				action = th.get(providerId);
			} 
			if (action instanceof IActionDelegate) {
				return (IActionDelegate)action;
			} else if (action instanceof IConfigurationElement) {
				return initAction((IConfigurationElement)action);
			}
		}
		return null;
	}

	/**
	 * The first call loads every current extension and only then registers the tracker handler.
	 * Both steps run under the lock, so no lookup sees a half-filled map.
	 */
	private synchronized Map getProvidersInternal() {
		if (customWidgetActions == null) {
			customWidgetActions = new HashMap();
			IExtensionPoint extensionPoint = RegistryFactory.getRegistry().getExtensionPoint(
					customWidgetActionExtensionPointID);
			IExtension[] extensions = extensionPoint.getExtensions();

			for(int i=0;i<extensions.length;i++) {
				IConfigurationElement[] elements = extensions[i].getConfigurationElements();
				for(int j=0;j<elements.length;j++) {
					addActionConfigElement(elements[j]);
				}
			}

			CustomWidgetActionExtentionListener listener = new CustomWidgetActionExtentionListener();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			// The handler is filtered to this extension point and updates the same map.
			customWidgetActionExtensionTracker = new ExtensionTracker(registry);
			
			// register handler with extension tracker
			IFilter filter = ExtensionTracker.createExtensionPointFilter(extensionPoint);
			customWidgetActionExtensionTracker.registerHandler(listener, filter);	
			
		}
		
		return customWidgetActions;
	}

	/**
	 * The created delegate replaces its element in the map. On a CoreException or a class that is
	 * not an IActionDelegate, the element stays in the map, so a later lookup tries again.
	 */
	private IActionDelegate initAction(IConfigurationElement element) {
		try {
			IActionDelegate action = (IActionDelegate) element.createExecutableExtension(CLASS);
			addAction(element, action);
			return action;
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null or empty widgetId keys by providerId alone. A duplicate key overwrites the earlier
	 * entry.
	 */
	private synchronized void addAction(IConfigurationElement element, IActionDelegate action) {
		final String providerId = element.getAttribute(PROVIDER_ID);
		final String widgetId = element.getAttribute(WIDGET_ID);
		if (widgetId != null && widgetId.length() > 0) 
			customWidgetActions.put(providerId+"|"+widgetId, action);
		else {
			customWidgetActions.put(providerId, action);
		}
	}
	
	private synchronized void addActionConfigElement(IConfigurationElement element) {
		final String providerId = element.getAttribute(PROVIDER_ID);
		final String widgetId = element.getAttribute(WIDGET_ID);
		if (widgetId != null && widgetId.length() > 0) 
			customWidgetActions.put(providerId+"|"+widgetId, element);
		else {
			customWidgetActions.put(providerId, element);
		}
	}
	
	/**
	 * Removes whatever is stored under the key, whether an element or an already created delegate.
	 */
	private synchronized void removeActionConfigElement(IConfigurationElement element) {
		final String providerId = element.getAttribute(PROVIDER_ID);
		final String widgetId = element.getAttribute(WIDGET_ID);
		if (widgetId != null && widgetId.length() > 0) 
			customWidgetActions.remove(providerId+"|"+widgetId);
		else {
			customWidgetActions.remove(providerId);
		}
	}
	
	/**
	 * Each callback reaches the outer synchronized methods, so tracker events lock the registry
	 * the same way lookups do.
	 */
	private class CustomWidgetActionExtentionListener implements IExtensionChangeHandler {

		public void addExtension(IExtensionTracker tracker, IExtension extension) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			
			for(int i=0; i < elements.length; i++) {
				IConfigurationElement element = elements[i];
				
				addActionConfigElement(element);
			}
		}

		public void removeExtension(IExtension extension, Object[] objects) {
			IConfigurationElement[] elements = extension.getConfigurationElements();
			
			for(int i=0; i < elements.length; i++) {
				IConfigurationElement element = elements[i];
				
				removeActionConfigElement(element);
			}
		}			
			
	}	
}
