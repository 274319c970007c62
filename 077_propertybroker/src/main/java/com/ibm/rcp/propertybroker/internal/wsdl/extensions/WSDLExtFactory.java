package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.wsdl.factory.WSDLFactoryImpl;

import javax.wsdl.extensions.ExtensionRegistry;

public class WSDLExtFactory extends WSDLFactoryImpl {

    /**
     * Creates the extension registry with the property broker extensions.
     */
    public ExtensionRegistry newPopulatedExtensionRegistry() {
        // Returns a new PBExtensionRegistry on every call, without the portlet-specific
        // registrations.
        return new PBExtensionRegistry();
    }
}
