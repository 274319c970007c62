/*
 * Converts between a property-broker param element and a ParamExt, for params under both binding
 * inputs and outputs. Writing prints one self-closing tag. Each attribute is added only when its
 * getter returns non-null, plus the required flag in the WSDL namespace. Reading asks the registry
 * for a new ParamExt and copies each attribute that is present. It always records the namespace of
 * the matched element name.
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
 * Marshall/Unmarshall WSDL <param> element
 */

public class ParamExtSerializer implements ExtensionSerializer,
		ExtensionDeserializer, Serializable {

	private static final long serialVersionUID = -8463029790871677863L;

	public ParamExtSerializer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.wsdl.extensions.ExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {

		ParamExt parameterExtension = (ParamExt) extension;

		if (parameterExtension != null) {
			// The tag prefix is the one def declares for the c2a namespace.
			String elementName = DOMUtils.getQualifiedValue(ExtConstants.NS_URI_C2A, "param", def);
			pw.print("    " + "<" + elementName);
			// Attributes appear in a fixed order, from name to presentIfNullValue, and each is
			// skipped when null. A param read from XML therefore writes back only the attributes
			// it had, apart from its namespace.
			if(parameterExtension.getParamName() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_NAME, parameterExtension.getParamName(), pw);
			}
			if(parameterExtension.getPartName() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_PARTNAME, parameterExtension.getPartName(), pw);
			}
			if(parameterExtension.getBoundTo() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_BOUNDTO, parameterExtension.getBoundTo(), pw);
			}
			if(parameterExtension.getCaption() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_CAPTION, parameterExtension.getCaption(), pw);
			}
			if(parameterExtension.getDescription() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_DESCRIPTION, parameterExtension.getDescription(), pw);
			}
			if(parameterExtension.getClassname() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_CLASS, parameterExtension.getClassname(), pw);
			}
			if(parameterExtension.getPresentIfNullValue() != null){
				DOMUtils.printAttribute(ExtConstants.ATTR_PARAM_PRESENTIFNULLVALUE, parameterExtension.getPresentIfNullValue(), pw);
			}
			
			// A null required value prints nothing, which keeps null distinct from false.
			Boolean requiredVal = parameterExtension.getRequired();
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

		// For BindingInput or BindingOutput parents, PBExtensionRegistry maps this QName to
		// ParamExtImpl, so the cast succeeds for registries built that way.
		ParamExt param = (ParamExt) extReg.createExtension(parentType,
				elementType);

		String partName = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_PARTNAME);
		String paramName = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_NAME);
		String boundTo = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_BOUNDTO);
		String _class = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_CLASS);
		String caption = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_CAPTION);
		String description = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_DESCRIPTION);
		// presentIfNullValue is kept as raw text here, not parsed to a boolean.
		String presentIfNullValue = DOMUtils.getAttribute(el, ExtConstants.ATTR_PARAM_PRESENTIFNULLVALUE);
		
		String requiredVal = DOMUtils.getAttributeNS(
				el, Constants.NS_URI_WSDL, "required");
		
		if (boundTo != null) {
			param.setBoundTo(boundTo);
		}
		if (_class != null) {
			param.setClassname(_class);
		}
		if (caption != null) {
			param.setCaption(caption);
		}
		if (description != null) {
			param.setDescription(description);
		}
		if (presentIfNullValue != null) {
			param.setPresentIfNullValue(presentIfNullValue);
		}
		if (partName != null){
			param.setPartName(partName);
		}
		if (paramName != null) {
			param.setParamName(paramName);
		}
		if (requiredVal != null) {
			// Parsing ignores letter case: true or TRUE gives true, and any other text gives
			// false.
			param.setRequired(new Boolean(requiredVal));
		}
		// The namespace comes from the QName the element was matched on, not from an attribute.
		// For params found through PBExtensionRegistry, that is the c2a namespace.
		String namespacename = elementType.getNamespaceURI();
		param.setParamNameSpace(namespacename);
		
		return param;
	}
}
