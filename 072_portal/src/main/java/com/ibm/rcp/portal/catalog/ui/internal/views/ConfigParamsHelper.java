/*
 * Reads the attributes of one extension registered under the
 * "com.ibm.rcp.topologyhandler.components" extension point into a name-to-value map. The extension
 * is found by its simple identifier, which must equal the given id with every '.' replaced by '_';
 * for example "a.b.c" matches "a_b_c". Only the first configuration element of that extension is
 * read.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public class ConfigParamsHelper {
	
	private HashMap params = new HashMap();
		
	/**
	 * With a null id, or when no extension matches, the map stays empty and getAttr returns null
	 * for every name.
	 */
	public ConfigParamsHelper(String id){
		if (id!=null) {
			IConfigurationElement element = getConfigElement(id);
			String[] parameterNames = element != null ? element.getAttributeNames() : null; 
			
			for(int i=0; parameterNames!=null && i<parameterNames.length; i++) {
				String name = parameterNames[i];
				String value = element.getAttribute(name);
				params.put(name, value);
			}
		}
	}
	
	public String getAttr(String name) {
		return (String)params.get(name);
	}
	
	public String getServerNameFromURL(String urlStr) {
		String serverName = null;
		
		try {
			URL url = new URL( urlStr );
			serverName = url.getHost();
		} catch (MalformedURLException err) {
			// Ignore exception
		}
		
		return serverName;
	}
	
	private static IConfigurationElement getConfigElement(String id) {
		IExtension ext = getExtentsion(id);
		if (ext == null) {
			return null;
		}
		IConfigurationElement[] elements = ext.getConfigurationElements();
		IConfigurationElement element = null;
		if (elements != null) {
			element = elements[0];
		}		
		return element;
	}

	private static IExtension getExtentsion(String id) {
		IExtensionRegistry reg = RegistryFactory.getRegistry();
		IExtension[] list = reg.getExtensionPoint("com.ibm.rcp.topologyhandler.components").getExtensions();
		IExtension ext = null;

		// The loop stops at the first match, so if several extensions share the identifier, the
		// earliest one in the registry's list wins.
		for (int i = 0; ext == null && list != null && i < list.length; i++) {
			if (list[i].getSimpleIdentifier().equals(id.replace('.', '_')))
				ext = list[i];
		}		
		return ext;
	}	
}
