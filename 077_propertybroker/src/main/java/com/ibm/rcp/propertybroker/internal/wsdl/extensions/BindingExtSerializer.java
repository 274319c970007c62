/*
 * Converts between a property-broker binding element and a BindingExt. Writing emits one
 * self-closing tag. Reading asks the registry for a new BindingExt and copies each attribute it
 * finds, including the WSDL-namespace required flag.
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
 * Marshall/Unmarshall the property-broker WSDL 'binding' element
 */

public class BindingExtSerializer implements ExtensionSerializer,
		ExtensionDeserializer, Serializable {

	private static final long serialVersionUID = -611991825660192385L;

	public BindingExtSerializer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.wsdl.extensions.ExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {

		// A null extension casts to null without error, and then nothing is printed.
		BindingExt bindingExtension = (BindingExt) extension;

		if (bindingExtension != null) {
			String elementName = DOMUtils.getQualifiedValue(ExtConstants.NS_URI_C2A, "binding",
					def);
			// The element is always written as an empty tag, carrying at most the style and
			// wsdl:required attributes.
			pw.print("    " + "<" + elementName);
			// Only style is printed, so a binding written and then read back comes back with its
			// type and action class name unset.
			DOMUtils.printAttribute("style", bindingExtension.getStyle(), pw);
			
			  Boolean requiredVal = bindingExtension.getRequired();
			  if (requiredVal != null) {
			       // A null required value prints no attribute, so null and false stay distinct in
			       // the output.
			       DOMUtils.printQualifiedAttribute(
			               Constants.Q_ATTR_REQUIRED,
			               requiredVal.toString(),
			               def,
			               pw);
			  }
			pw.println("/>");
		}
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element el, Definition def, ExtensionRegistry extReg)
			throws WSDLException {

		// createExtension builds the class mapped for Binding and this QName, which is
		// BindingExtensionImpl under PBExtensionRegistry. Without such a mapping the call throws
		// WSDLException.
		BindingExt binding = (BindingExt) extReg.createExtension(parentType,
				elementType);

		// style, type and class are read from the element; class gives the action class name.
		String style = DOMUtils.getAttribute(el, "style");
		String type = DOMUtils.getAttribute(el, "type");
		String actionClassName = DOMUtils.getAttribute(el, "class");
		String requiredVal = DOMUtils.getAttributeNS(
				el, Constants.NS_URI_WSDL, "required");
		if (style != null) {
			binding.setStyle(style);
		}
		if (type != null) {
			binding.setType(type);
		}
		if (actionClassName != null) {
			binding.setActionClassName(actionClassName);
		}
		if (requiredVal != null) {
			// new Boolean ignores letter case: TRUE gives true, and any other text gives false.
			binding.setRequired(new Boolean(requiredVal));
		}
	
		return binding;
	}
}
