/*
 * Holds the result of reading a WSDL schema element: its target namespace and the list of Type
 * entries found in it. The types list only grows, since addTypes appends and getTypes exposes that
 * same list.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions.impl;

import com.ibm.rcp.propertybroker.internal.wsdl.extensions.ExtConstants;
import com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt;
import com.ibm.rcp.propertybroker.property.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class TypesExtImpl  implements TypesExt
{

	protected QName elementType      = ExtConstants.Q_ELEM_WSDL_SCHEMA;
	/**
	 * Filled from the element QName by setElementType, and null before that call.
	 */
	protected String nameSpace       = null;
	protected Boolean required       = null; 
	/**
	 * Set by the deserializer from the schema element's targetNamespace attribute; it is
	 * independent of nameSpace, which comes from the element QName.
	 */
	protected String targetNamespace = null;
    protected List types             = new ArrayList();

    /* (non-Javadoc)
     * @see javax.wsdl.extensions.ExtensibilityElement#getElementType()
     */
    public QName getElementType()
    {
    	return elementType;
    }
    
    /* (non-Javadoc)
     * @see javax.wsdl.extensions.ExtensibilityElement#getRequired()
     */
    public Boolean getRequired()
    {
      return required;
    }
    
    /* (non-Javadoc)
     * @see javax.wsdl.extensions.ExtensibilityElement#setElementType(javax.xml.namespace.QName)
     */
    public void setElementType(QName elemType)
    {
    	elementType = elemType;
    	nameSpace = elemType.getNamespaceURI();
    }

    /* (non-Javadoc)
     * @see javax.wsdl.extensions.ExtensibilityElement#setRequired(java.lang.Boolean)
     */
    public void setRequired(Boolean b)
    {
      required = b;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt#getTargetNamespace()
     */
	public String getTargetNamespace() {
		return targetNamespace;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt#setTargetNamespace(java.lang.String)
     */
    public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt#addTypes(com.ibm.rcp.propertybroker.property.Type[])
     */
    public void addTypes(Type[] typesArray) {
       // Appends in order without checking for duplicates, e.g. adding [a, b] then [b, c] gives
       // [a, b, b, c].
       types.addAll(Arrays.asList(typesArray));
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.propertybroker.internal.wsdl.extensions.TypesExt#getTypes()
     */
    public List getTypes() {
        // Returns the held list, not a copy, so edits by the caller change this element's types.
        return types;
    }

}
