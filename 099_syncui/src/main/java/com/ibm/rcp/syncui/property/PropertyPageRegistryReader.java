/*
 * Builds a PropertyPageRegistry from every "page" element contributed to the Eclipse property
 * pages extension point. After the first successful build, later callers get that same cached
 * instance.
 */
package com.ibm.rcp.syncui.property;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class PropertyPageRegistryReader {
    
    private static PropertyPageRegistry registry = null;
    
    public static PropertyPageRegistry readPropertyPagesRegistry() {
        // If the extension point is absent, nothing is cached and null is returned, so each later
        // call tries the lookup again.
        if (registry == null){
            IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
            IExtensionPoint extensionPoint = extensionRegistry.getExtensionPoint("org.eclipse.ui.propertyPages");        
            if (extensionPoint != null){
                registry = new PropertyPageRegistry();
                IExtension extensions[] = extensionPoint.getExtensions();
                for (int i=0; i<extensions.length; i++){                        
                    IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();
                    for (int j=0; j<configurationElements.length; j++){
                        // Only "page" elements are read; other element kinds under the extension
                        // are ignored.
                        if ("page".equals(configurationElements[j].getName())){
                            String pageId = configurationElements[j].getAttribute("id");
                            String objectClass = configurationElements[j].getAttribute("objectClass");
                            // A page element missing either its id or its objectClass attribute is
                            // skipped.
                            if (pageId != null && objectClass != null)
                                registry.addPage(objectClass, pageId);
                        }
                    }
                }
            }
        }
        return registry;
    }
 
}
