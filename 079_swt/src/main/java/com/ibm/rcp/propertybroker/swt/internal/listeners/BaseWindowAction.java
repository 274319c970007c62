package com.ibm.rcp.propertybroker.swt.internal.listeners;

import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Base class for Actions that are linked to windows in the workbench.  
 *
 */
public class BaseWindowAction {
	
	/**
	 * True only when the editingApplication attribute is exactly "true", which is case-sensitive.
	 * A missing extension or attribute gives false.
	 */
	static boolean isInCAE(String topologyName) {
		final String componentID = Util
				.getObjectIDFromEntityID(topologyName);
		Map attrs = getComponentAttributes(componentID);
		String value = (String) attrs
				.get("com.ibm.rcp.editingApplication");
		if(value == null) return false;
		return value.equals("true") ? true
				: false;
	}
	
	/**
	 * Returns the attribute map associated with the given component. 
	 * 
	 * @param componentID the componentID to retrieve data for 
	 * 
	 * @return a map representing the attributes associated with the
	 * 			specified componentID 
	 */
	public static Map getComponentAttributes(String componentID) {

		// Reads the extension "com.ibm.rcp.topologyhandler." + componentID. Only the first
		// configuration element's attributes are returned, and a missing extension gives an empty
		// map.
		IExtensionRegistry reg = RegistryFactory.getRegistry();
		IExtension ext = reg.getExtension("com.ibm.rcp.topologyhandler."+componentID);
		if (ext == null) {
		    // the extension is not present
		    // return an empty attribute map
			return new HashMap();
		}

		IConfigurationElement[] configs = ext.getConfigurationElements();
		IConfigurationElement configEl = configs[0];
		
        Map map = new HashMap();

        List attrNames = Arrays.asList(configEl.getAttributeNames());
        
        for (Iterator itr = attrNames.iterator(); itr.hasNext();) {
            String attrName = (String)itr.next();
            map.put(attrName, configEl.getAttribute(attrName));
        }
	    
		return map; 
	}

	/**
	 * Returns the shelf window for the given window.
	 * 
	 * @param page IWorkbenchPage
	 * @return IWorkbenchWindowWithShelfPages
	 */
	public IWorkbenchWindowWithShelfPages getShelfWindow(IWorkbenchPage page) {
		// Returns null when the page's window cannot be adapted to a shelf window.
		IAdapterManager manager = Platform.getAdapterManager();
		IWorkbenchWindow window = page.getWorkbenchWindow();
		return manager.getAdapter(window,IWorkbenchWindowWithShelfPages.class);
	}

}
