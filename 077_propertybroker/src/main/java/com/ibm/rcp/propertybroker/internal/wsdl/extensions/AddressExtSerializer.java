/*
 * Converts between a property-broker address element and an AddressExt. Writing prints a
 * self-closing tag with the location and, when it is set, the WSDL-namespace required flag.
 * Reading asks the registry for a new AddressExt and copies back only the attributes that are
 * present.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.wsdl.Constants;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Marshalls/Unmarshalls the property-broker WSDL 'address' element
 */

public class AddressExtSerializer implements ExtensionSerializer,
		ExtensionDeserializer, Serializable {

	private static final long serialVersionUID = 8527756684749040164L;

	public AddressExtSerializer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.wsdl.extensions.ExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {

		AddressExt addressExtension = (AddressExt) extension;

		if (addressExtension != null) {
		
			// The tag name uses the prefix def declares for the c2a namespace.
			String elementName = DOMUtils.getQualifiedValue(ExtConstants.NS_URI_C2A, "address",
					def);
			pw.print("    " + "<" + elementName);
			DOMUtils.printAttribute("location", addressExtension
					.getLocationURI(), pw);
			// A null required value writes no attribute at all, rather than false.
			Boolean requiredVal = addressExtension.getRequired();
			if (requiredVal != null) {
				DOMUtils.printQualifiedAttribute(
						Constants.Q_ATTR_REQUIRED, requiredVal
								.toString(), def, pw);
			}
			pw.println("/>");
		}
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element el, Definition def, ExtensionRegistry extReg)
			throws WSDLException {

		// createExtension builds the class the registry maps to this parent type and element,
		// which is AddressExtImpl for Port under PBExtensionRegistry. The cast holds only for
		// registries with such a mapping.
		AddressExt address = (AddressExt) extReg.createExtension(parentType,
				elementType);

		String location = DOMUtils.getAttribute(el, "location");
		String requiredVal = DOMUtils.getAttributeNS(
				el, Constants.NS_URI_WSDL, "required");
		if (location != null) {
			address.setLocationURI(location);
		}
		if (requiredVal != null) {
			// Any text other than true, ignoring case, yields Boolean.FALSE, so required="yes"
			// becomes false.
			address.setRequired(new Boolean(requiredVal));
		}
		return address;
	}
}
