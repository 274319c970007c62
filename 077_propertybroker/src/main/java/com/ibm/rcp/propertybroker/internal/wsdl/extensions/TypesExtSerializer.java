/*
 * Reads a schema element inside WSDL types into a TypesExt that holds its target namespace and one
 * Type per direct child element; writing back is a no-op.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.rcp.propertybroker.internal.property.TypeImpl;
import com.ibm.rcp.propertybroker.property.Type;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Types Extensibility Element Serializer/Deserializer.
 */
public class TypesExtSerializer implements ExtensionSerializer, ExtensionDeserializer, Serializable {
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public TypesExtSerializer() {
    }

    /**
     * Not used; writes nothing.
     */
    public void marshall(Class parentType, QName elementType, ExtensibilityElement extension,
            PrintWriter writer, Definition def, ExtensionRegistry extReg) throws WSDLException {
    }

    /**
     * Returns null for any element type other than the schema QName, so the registry must route
     * only that name here. It also relies on the registry mapping that name to a class that
     * implements TypesExt, or the cast fails.
     */
    public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element element,
            Definition def, ExtensionRegistry extReg) throws WSDLException {
        ExtensibilityElement extension = null;

        if (elementType.equals(ExtConstants.Q_ELEM_WSDL_SCHEMA)) {
            TypesExt typesExt = (TypesExt) extReg.createExtension(parentType, elementType);

            String targetNamespace = DOMUtils.getAttribute(element, "targetNamespace");

            typesExt.setTargetNamespace(targetNamespace);
            Element schemaElement = DOMUtils.getFirstChildElement(element);
            List elements = new ArrayList();
            while (schemaElement != null) {

                // getNodeName keeps the prefix, so a child written as xsd:simpleType yields that
                // exact string, which the check below matches case-insensitively; a child with any
                // other prefix does not match.
                String localName = schemaElement.getNodeName();
                String name = DOMUtils.getAttribute(schemaElement, "name");
                String base = null;
                if ("xsd:SimpleType".equalsIgnoreCase(localName)) {
                    // For a simple type, the base comes from its first child element, e.g. a
                    // restriction child with base xsd:string gives base xsd:string; other kinds of
                    // child keep base null.
                    Element el = DOMUtils.getFirstChildElement(schemaElement);
                    base = el.getAttribute("base");
                }
                elements.add(new TypeImpl(name, base, targetNamespace, localName));
                schemaElement = DOMUtils.getNextSiblingElement(schemaElement);
            }
            typesExt.addTypes((Type[]) elements.toArray(new Type[0]));

            extension = typesExt;

        }

        return extension;
    }
}
