package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.rcp.propertybroker.property.Type;

import java.io.Serializable;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * Extension for a schema under the WSDL types element. It carries the schema's target namespace
 * and the types declared directly inside it.
 */
public interface TypesExt extends ExtensibilityElement, Serializable {
    
    /**
     * Gets the target namespace for the schema.
     *
     * @return String the target namespace for the schema
     */
    public String getTargetNamespace();
    
    /**
     * Defines the target namespace for the schema.
     *
     * @param targetNamespace the target namespace for the schema
     */
    public void setTargetNamespace(String targetNamespace);
    
    /**
     * Adds types to the list of types.
     * 
     * @param types the array of types to be added
     */
    public void addTypes(Type[] types);

    /**
     * Gets the list of types.
     *
     * @return the list of types.
     */
    public List getTypes();
}
