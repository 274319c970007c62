/*
 * Converts between a property-broker action element and an ActionExt. Writing prints the opening
 * tag with its attributes. It then either closes the tag empty or, when constant parameters exist,
 * nests a constant-params block with one constant-param per map entry. Reading asks the registry
 * for a new ActionExt and copies each attribute that is present. It also collects name/value pairs
 * from the children of the first child element, and sets the map only when that map ended up
 * non-empty.
 */
package com.ibm.rcp.propertybroker.internal.wsdl.extensions;

import com.ibm.wsdl.Constants;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Marshall/Unmarshall the property-broker WSDL 'action' element
 */

public class ActionExtSerializer implements ExtensionSerializer,
		ExtensionDeserializer, Serializable {

	private static final long serialVersionUID = -7841819781898965371L;

	public ActionExtSerializer() {
		super();
	}

	/* (non-Javadoc)
	 * @see javax.wsdl.extensions.ExtensionSerializer#marshall(java.lang.Class, javax.xml.namespace.QName, javax.wsdl.extensions.ExtensibilityElement, java.io.PrintWriter, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
	 */
	public void marshall(Class parentType, QName elementType,
			ExtensibilityElement extension, PrintWriter pw, Definition def,
			ExtensionRegistry extReg) throws WSDLException {

		// A null extension casts to null without error, and then nothing is printed.
		ActionExt actionExtension = (ActionExt) extension;

		if (actionExtension != null) {
			String namespace = ExtConstants.NS_URI_C2A;
			// The element name carries whatever prefix def declares for the c2a namespace, so the
			// written tag matches the definition's namespace declarations.
			String elementName = DOMUtils.getQualifiedValue(namespace, "action",
					def);
			pw.print("    " + "<" + elementName);
			DOMUtils.printAttribute("name", actionExtension.getName(), pw);
			DOMUtils.printAttribute("caption", actionExtension.getCaption(), pw);
			DOMUtils.printAttribute("actionNameParameter", actionExtension.getActionNameParameter(), pw);
			DOMUtils.printAttribute("type", actionExtension.getType(), pw);
			DOMUtils.printAttribute("description", actionExtension
					.getDescription(), pw);
			// Both flags are always written as the text true or false, so a reader finds them even
			// when they hold their default value.
			DOMUtils.printAttribute("selectOnMultipleMatch",actionExtension.getSelectOnMultipleMatch()?"true":"false", pw);
			DOMUtils.printAttribute("activeOnStartup",actionExtension.getActiveOnStartup()?"true":"false", pw);
			Boolean requiredVal = actionExtension.getRequired();
			if (requiredVal != null) {
				// The required flag goes out in the WSDL namespace, which is where unmarshall
				// looks for it.
				DOMUtils.printQualifiedAttribute(
						Constants.Q_ATTR_REQUIRED, requiredVal
								.toString(), def, pw);
			}

			Map params = actionExtension.getConstantParams();
			// params must be non-null here. An empty map gives a self-closing action tag;
			// otherwise the tag stays open to hold the nested block.
			if (!params.isEmpty()) {
				Iterator it;
				
				String constElementName = DOMUtils.getQualifiedValue(namespace, "constant-params",
				def);
				String constParamElementName = DOMUtils.getQualifiedValue(namespace, "constant-param",
						def);
				pw.println(">");
				pw.print("        " + "<" + constElementName+">");
				
				Map paramsTmp = new HashMap();
				params = actionExtension.getConstantParams();
				it = params.keySet().iterator();
				while(it.hasNext()){
					pw.print("          " + "<" + constParamElementName);
					// Keys and values are cast to String, so a map holding other types fails here
					// with ClassCastException. Entries come out in the map's own iteration order.
					String key = (String)it.next();
					String value = (String)params.get(key);					
					DOMUtils.printAttribute("name", key, pw);
					DOMUtils.printAttribute("value", value, pw);
					pw.println("/>");
				}
				pw.println("      " + "</" + constElementName + ">");
				pw.println("    " + "</" + elementName + ">");
			} else {
				pw.println("/>");					
			}
		}
	}

	public ExtensibilityElement unmarshall(Class parentType, QName elementType,
			Element el, Definition def, ExtensionRegistry extReg)
			throws WSDLException {

		ActionExt action = (ActionExt) extReg.createExtension(parentType,
				elementType);

		String name = DOMUtils.getAttribute(el, "name");
		String caption = DOMUtils.getAttribute(el, "caption");
		String type = DOMUtils.getAttribute(el, "type");
		String description = DOMUtils.getAttribute(el, "description");
		String selectOnMultipleMatch = DOMUtils.getAttribute(el, "selectOnMultipleMatch");
		String activeOnStartup = DOMUtils.getAttribute(el, "activeOnStartup");
		String actionNameParameter = DOMUtils.getAttribute(el, "actionNameParameter");
		
		Map constantParams = new HashMap();
		
		String requiredVal = DOMUtils.getAttributeNS(
				el, Constants.NS_URI_WSDL, "required");
		try {
			// Only the first child element is treated as the constant-params container. Each of
			// its child elements gives one entry, whatever its tag name.
			Element child = DOMUtils.getFirstChildElement(el);
			if(child!= null){
				constantParams.clear();
				child = DOMUtils.getFirstChildElement(child);
				while(child != null){
					String key = DOMUtils.getAttribute(child, "name");
					String value = DOMUtils.getAttribute(child, "value");
					// A repeated name overwrites the earlier value, so the last one wins.
					constantParams.put(key, value);
					child = DOMUtils.getNextSiblingElement(child);
				}			
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getCause().printStackTrace();
			
		}
		
		
		if (name != null) {
			action.setName(name);
		}
		if (caption != null) {
			action.setCaption(caption);
		}
		if (type != null) {
			action.setType(type);
		}
		if (description != null) {
			action.setDescription(description);
		}
		if (requiredVal != null) {
			action.setRequired(new Boolean(requiredVal));
		}
		if (selectOnMultipleMatch != null) {
			// Parsing ignores letter case: true or TRUE gives true, and any other text, such as
			// yes or 1, gives false.
			action.setSelectOnMultipleMatch(new Boolean(selectOnMultipleMatch).booleanValue());
		}
		if (activeOnStartup != null) {
			action.setActiveOnStartup(new Boolean(activeOnStartup).booleanValue());
		}
		if (actionNameParameter != null) {
			action.setActionNameParameter(actionNameParameter);
		}
		
		// An element without constant-param children leaves the extension with the map its
		// implementation started with.
		if(!constantParams.isEmpty()){
			action.setConstantParams(constantParams);
		}
		
		return action;
	}
}
