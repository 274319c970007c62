package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

import javax.wsdl.extensions.ExtensionRegistry;

public class PortletWSDLExtFactory extends WSDLFactoryImpl {
   
    /**
     * Creates the extension registry with the portlet extensions.
     */
    public ExtensionRegistry newPopulatedExtensionRegistry() {
        // Returns a fresh registry on each call, with the portlet extensions registered.
        return new PortletPBExtensionRegistry();
    }
}
